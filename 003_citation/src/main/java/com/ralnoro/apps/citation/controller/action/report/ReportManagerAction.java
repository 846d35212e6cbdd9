/*
 * Runs the report management dialog and picks one of three paths from the action mapping's
 * parameter. With no parameter it prepares the report chooser for display. With "applyDialog" it
 * passes chooser commands on and reloads the chooser model. With "viewReport" or "editReport" it
 * opens the report whose URL is on the form and forwards to the viewer or the builder. Every path
 * works on the ReportManagementForm while holding its lock, and reaches session state through the
 * SessionScopeManager and OpenReportManager. A failure becomes an ActionMessage that is added to
 * errors, and the request goes to an error page or back to the input page.
 */
package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.WorkBasedServletRequest;
import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.filechooser.ReportChooserModel;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserHistory;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FolderSelectionUtil;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ORMException;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ORMOpenURLRequest;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ReportManagementForm;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportChooser;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public final class ReportManagerAction
  extends CitationAction
{

  /** The exception handling of open report exceptions is collected together */
  private OpenReportExceptionHandlerInterface _openExceptionHandler;
  
  /**
   * Installs the default handler that _processViewReportRequest uses to turn an ORMException into
   * a forward.
   */
  public ReportManagerAction()
  {
    _openExceptionHandler = new DefaultOpenReportExceptionHandler();
  }
  
  /**
   * Mapping parameter values that select a branch in doPerform; a null parameter selects the
   * open-dialog path, and any other unlisted value selects nothing, so doPerform returns a null
   * forward.
   */
  public static final String APPLY = "applyDialog";
  public static final String VIEW_REPORT = "viewReport";
  public static final String EDIT_REPORT = "editReport";

  public ActionForward doPerform(ActionMapping mapping,
                                 ActionForm form,
                                 ActionErrors errors,
                                 Log log,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
  throws IOException, ServletException
  {

    ActionForward result = null;
    SessionScopeManager scopeManager =
      SessionScopeManager.getSessionScopeManager(request);
    // The current page is recorded in session scope before any branch runs, so every path records
    // it.
    final int controllingPage = 2;
    scopeManager.setCurrentPage(controllingPage);

    OpenReport targetReport = OpenReportManager.
    getOpenReportManager(scopeManager).getCurrentOpenReport();
  
    ReportManagementForm omForm = (ReportManagementForm)form;
    // Locking the form makes requests that share this form instance run one at a time, so one
    // request's initialize and chooser updates cannot interleave with another's.
    synchronized(omForm)
    {
      omForm.initialize(scopeManager);
      // The flag is true only when a report is open and has savable changes; with no open report
      // it is false.
      omForm.setHasUnsavedReport(targetReport != null
                                 && targetReport.savableChangesExist());
      if ( mapping.getParameter() == null )
      {
        // In wizard session mode with a report already open, a new open report is created in
        // wizard mode and the unsaved flag is cleared; if that throws, the message is logged and
        // the dialog still opens.
        if(targetReport != null && OpenReportManager.getReportSessionMode(scopeManager) == OpenReport.REPORT_SESSION_MODE_WIZARD)
        {                        
          try
          {
            //Switch from auto-serve to open report dialog(wizard) mode
            OpenReportManager.createOpenReport(scopeManager).setReportSessionModeToWizard();
            omForm.setHasUnsavedReport(false);
          }
          catch(Exception e)
          {
            log.log(Log.ERROR, e.getMessage());
            targetReport = null;
          }
        }
        
        result = _processOpenDialogRequest(omForm, request, mapping, errors);
      }
      else if( APPLY.equals(mapping.getParameter()) )
      {
        result = _processApplyDialogRequest(omForm, request, response, mapping, errors);
      }
      else if(VIEW_REPORT.equals(mapping.getParameter()) || EDIT_REPORT.equals(mapping.getParameter()))
      {
        result = _processViewReportRequest(omForm, request, mapping, errors);
      }
    }   // synchronized form monitor
    return result;
  }




  /**
   * Steps run in a fixed order: refresh the chooser model, pick a start location, resolve it to an
   * existing folder, point the model at it, then prepare the chooser for first display; the first
   * failure ends the request on an error page.
   */
  private ActionForward _processOpenDialogRequest(ReportManagementForm omForm,
                                                  HttpServletRequest request,
                                                  ActionMapping mapping,
                                                  ActionErrors errors)
  {
    SessionScopeManager scopeManager =
      SessionScopeManager.getSessionScopeManager(request);
    Log log = scopeManager.getLog(this);
    omForm.setSessionScopeManager(scopeManager);

    // The invoking mode is set only when the request carries it, so an earlier value on the form
    // stays otherwise.
    String invokingMode = request.getParameter("invokingMode");
    if(invokingMode != null)
    {
      omForm.setInvokingMode(invokingMode);
    }

    ActionMessage message = doReportSelectorModelSetup(omForm, scopeManager);
    if (message != null)
    {
      // Could not update selector the model.
      errors.add(ActionMessages.GLOBAL_MESSAGE, message);
      return sendToErrorPage(
          message, getServlet().getServletContext(), mapping, request);
    }

    // Try to set the report chooser's location to latest user selection
    final UserHistory userHistory = scopeManager.getUserHistory();

    CitationUrl loc = null;

    loc = userHistory.getReportFolder(UserHistory.OPERATION_CHOOSE_REPORT);

    if (loc == null)
    {
      ReportChooser chooser = omForm.getReportChooser(scopeManager);
      ReportChooserModel model =
        (ReportChooserModel)chooser.getFileChooserModel();
      String chooserLoc = model.getLocation();
      // A blank location is skipped, and one that fails to parse is ignored, which leaves loc null
      // so the shared-directory fallback applies.
      if (! CommonUtils.isEmptyOrWhiteSpace(chooserLoc))
      {
        try
        {
          loc = new CitationUrl(chooserLoc);
        }
        catch (CitationRepositoryException e)
        {        
        }
      }
    }

    if (loc == null)
    {
      loc = scopeManager.getPathHelper().getWRSLegacySharedDir(true);
    }

    NameAndInfo searchFolder = null;
    try
    {
      // Walks up from loc to the nearest folder that exists; if the lookup throws, the error is
      // logged and searchFolder stays null, which leads to the no-folders error page below.
      searchFolder =
        FolderSelectionUtil.closestExistingAncestorFolder(loc, scopeManager);
    }
    catch (CitationRepositoryException ex)
    {
      log.log(Log.DEBUG, "Could not locate folder or ancestor of folder at: ",
        loc, "\n\tAttempting to locate root for selection area based on " +
        "history & user prefs... ");
      log.log(Log.INFO, ex);
    }

    // Reached when no ancestor exists or the lookup failed; the user gets the no-report-folders
    // message instead of an empty chooser.
    if (searchFolder == null)
    {
      String warning =
        "No folder to choose reports from is available. "
        + "Forwarding to error page";
      //TODO: NLS.
      log.log(Log.DEBUG, warning);
      ActionMessage reportFoldersUnavailableError = new ActionMessage(
        "wrs.controller.action.OpenReportDialogAction.error.no.report.folders.available.txt");
      errors.add(ActionMessages.GLOBAL_MESSAGE, reportFoldersUnavailableError);
      return sendToErrorPage(reportFoldersUnavailableError, getServlet().getServletContext(), mapping, request);            
    }

    message = _setSelectorModelLocation(omForm, searchFolder, scopeManager);
    if (message != null)
    {
      errors.add(ActionMessages.GLOBAL_MESSAGE, message);
      return sendToErrorPage(
          message, getServlet().getServletContext(), mapping, request);
    }

    // Fetches the chooser again so the display setup below sees the model after the folder has
    // been set.
    ReportChooser selector  = omForm.getReportChooser(scopeManager);

    // Reset the chooser mode before its initial display
    selector.setMode(0);
    // Returns a forward only on failure; null means the chooser is ready and the input page is
    // shown.
    ActionForward forward = doPreInitialReportChooserDisplaySetup(
      selector, request, mapping);
    if (forward != null)
    {
      return forward;
    }

    ActionForward actionForward = mapping.getInputForward();

    return actionForward;
  }

  /**
   * Updates the chooser model and then clears its file cache, so the next display loads fresh file
   * information instead of rows cached earlier. A repository failure logs a localized message and
   * returns a generic access-failed message; null means success.
   */
  private ActionMessage doReportSelectorModelSetup(
      ReportManagementForm omForm, SessionScopeManager scopeManager)
  {
    ActionMessage message = null;
    try
    {
      omForm.updateReportChooserModel(scopeManager);
      ReportChooser chooser = omForm.getReportChooser(scopeManager);
      ReportChooserModel model = (ReportChooserModel)
        chooser.getFileChooserModel();
      model.clearFileCache();
    }
    catch (CitationRepositoryException ex)
    {
      String msg = L10N.getL10N(scopeManager).processFormat(
        "wrs.controller.action.errorAccessingRepository.fmt.txt", ex);
      scopeManager.getLog(this).log(Log.ERROR, msg);
      message = new ActionMessage("error.repository.access.failed.txt");
    }
    return message;
  }

  /**
   * Sets the location in the selector model to the one specified.
   *
   * @param omForm the form containing report and chooser info
   * @param loc the location to show
   * @param scopeManager the user's scope manager
   *
   * @return an ActionMessage if an error occurs, else null
   */
  private ActionMessage _setSelectorModelLocation(
      ReportManagementForm omForm, NameAndInfo loc,
      SessionScopeManager scopeManager)
  {
    ActionMessage message = null;
    ReportChooser chooser = omForm.getReportChooser(scopeManager);
    try
    {
      ReportChooserModel model = (ReportChooserModel)
        chooser.getFileChooserModel();
      // The model signals a folder it cannot use with IllegalArgumentException, which is turned
      // into the same access-failed message that doReportSelectorModelSetup uses.
      model.setFolder(loc);
    }
    catch (IllegalArgumentException ex)
    {
      String msg = L10N.getL10N(scopeManager).processFormat(
        "wrs.controller.action.errorAccessingRepository.fmt.txt", ex);
      scopeManager.getLog(this).log(Log.ERROR, msg);
      message = new ActionMessage("error.repository.access.failed.txt");
    }
    return message;
  }

  /**
   * Returns a forward for an error page if this method fails for any reason.
   */
  private ActionForward doPreInitialReportChooserDisplaySetup(
    ReportChooser reportChooser, HttpServletRequest request, 
    ActionMapping mapping)
  {
    ActionForward forward = null;
    
    // The rendered flag is read once, so both the post-construction setup and the initial sort
    // happen only before the chooser's first display; later displays keep the current order.
    boolean prev = reportChooser.hasBeenRendered();
    if (! prev)
    {
      reportChooser.postConstructionSetup();
    }
    ReportChooserModel model = (ReportChooserModel)
      reportChooser.getFileChooserModel();

    // Ensure that data requiring a refresh is loaded if folder objects have
    // been potentially updated since the last access (directory changed, 
    // new folder chosen from recent list, etc.)
    ActionMessage errorResourceKey =
      updateReportChooserModelDataIfNeeded(model);
    if (errorResourceKey != null)
    {
      // Unable to correctly respopulate model
      return sendToErrorPage(errorResourceKey, 
                             getServlet().getServletContext(),
                             mapping, request);              
    }
    
    if (! prev)
    {
      // Sort it, according to the first column header.
      reportChooser.sort(reportChooser.getFileDetailsTable(), model,
                       model.getColumnName(0), 0);
    }

    // Always null here, since every failure has already returned an error-page forward.
    return forward;
  }
  
  /**
   * Reloads fully when a refresh is needed, otherwise rebuilds the table from cached rows when
   * asked, otherwise does nothing. Any exception becomes the load-folder-contents message, and
   * null means the model is ready.
   */
  private ActionMessage updateReportChooserModelDataIfNeeded(
    ReportChooserModel model)
  {
    try
    {
      if (model.isRefreshNeeded())
      {
        // loading initial base model contents and previous information was
        // invalidated when the folder was set.
        model.loadFileInfo();
      }
      else if (model.isReloadFromCacheNeeded())
      {
        // refresh the table contents from the previously loaded filerows
        model.loadFilesFromCache();
      }
      // else the model should already be ready to display
      return null;
    }
    catch (Exception ex)
    {
      // Unable to correctly respopulate model
      return new ActionMessage(
          "wrs.controller.action.OpenReportDialogAction.error.load.folder.contents.txt");    
    }        
  }

  private ActionForward _processApplyDialogRequest(
    ReportManagementForm omForm, HttpServletRequest request,
    HttpServletResponse response, ActionMapping mapping, ActionErrors errors)
  throws IOException
  {
    ActionForward result;
    SessionScopeManager scopeManager = SessionScopeManager
      .getSessionScopeManager(request);
    ReportChooser reportChooser = omForm.getReportChooser(scopeManager);
    // Only requests that the chooser recognizes as commands are processed; the others are logged
    // and get a null forward.
    if (ReportChooser.canProcessRequest(request))
    {
      try
      {
        reportChooser.processActions(request, response);
      }
      catch (IOException e)
      {
        // IOException is rethrown so the servlet container sees it; any other chooser failure is
        // only logged, and the model is still refreshed and redisplayed.
        throw e;
      }
      catch (Exception e)
      {
        scopeManager.getLog(this).log(Log.ERROR, e);
      }      

      ReportChooserModel rcModel =
        (ReportChooserModel)reportChooser.getFileChooserModel();
      // A chooser command may have changed the folder or cache, so the model is brought up to date
      // before the input page is shown again.
      ActionMessage actionMessage =
        updateReportChooserModelDataIfNeeded(rcModel);
      if (actionMessage != null)
      {
        // Unable to correctly respopulate model
        errors.add(ActionMessages.GLOBAL_MESSAGE, actionMessage);
        return sendToErrorPage(
            actionMessage, getServlet().getServletContext(), mapping, request);
      } 
      else
      {
        result = mapping.getInputForward();
      }
    }
    else
    {
      SessionScopeManager scope = SessionScopeManager
        .getSessionScopeManager(request);
      scope.getLog(this).log(Log.INFO, "Unrecognized command "
        + "detected  -- no action taken. A valid cmdId or EXTENDED_CMDID "
        + "parameter must be present on the request.");
      // A null forward means no command was recognized and this action chose no page to show.
      result = null;
    }
    return result;
  }


  /**
   * Opens the report selected on the form in the viewer or the builder.
   *
   * @param omForm the form requesting the open request
   *
   * @return the action forward to follow after opening the report
   */
  private ActionForward _processViewReportRequest(
    ReportManagementForm omForm, HttpServletRequest request, 
    ActionMapping mapping, ActionErrors errors)
  {
    // Input errors (a blank URL or bad URL syntax) send the user back to the dialog with a
    // message; open failures go to the exception handler.
    SessionScopeManager scopeManager =
      SessionScopeManager.getSessionScopeManager(request);

    OpenReportManager orMgr = OpenReportManager.
      getOpenReportManager(scopeManager);
    ActionForward result = null;

    String urlString = omForm.getReportUrl();
    if(CommonUtils.isEmptyOrWhiteSpace(urlString))
    {
      //notify no file was selected.
      ActionMessage invalidReportAction =
          new ActionMessage(
          "wrs.controller.action.OpenReportDialogAction.error.noFileSelected.txt");
      errors.add(ActionMessages.GLOBAL_MESSAGE, invalidReportAction);

      result = mapping.getInputForward();
      return result;
    }

    CitationUrl url = null;
    try
     {
       // The form's URL string is parsed through OpenReportManager; a syntax error returns to the
       // input page rather than an error page.
       url = OpenReportManager.parseReportUrl(scopeManager, urlString);
     }
     catch (CitationRepositoryException ex)
     {
       //notify that report syntax is invalid.
       ActionMessage invalidReportAction =
           new ActionMessage(
                             "wrs.controller.action.OpenReportDialogAction.error.reportUrl.syntaxInvalid.txt");
       
       errors.add(ActionMessages.GLOBAL_MESSAGE, invalidReportAction);
       result = mapping.getInputForward();
       return result;
     }
  
    try
    {
      boolean isViewMode =
        VIEW_REPORT.equals(mapping.getParameter());
      // The repair authorization is read from the form and then cleared, so it applies to this one
      // open request only.
      ORMOpenURLRequest orRequest = new ORMOpenURLRequest(url,
              omForm.isRepairAuthorized(), false);

      // In view mode, fetching is deferred; edit mode fetches immediately.
      orRequest.setDeferROMFetching(isViewMode);
      // Reset the Auth flag.
      omForm.setRepairAuthorized(false);
      
      orMgr.openReport(orRequest);

      String forwardToName =
          isViewMode ?
          OpenReportTransactionAssembler.createLinkToOpenCurrentReportInViewer() :
           OpenReportTransactionAssembler.createLinkToOpenCurrentReportInBuilder();

      // The forward name is built from a link to the current open report, so openReport must have
      // succeeded before this point.
      result = ServletUtils.makeActionForward(forwardToName); 
      // When in Work based, use a browser redirect.
      if(request instanceof WorkBasedServletRequest)
      {
        result.setRedirect(true);
      }
    }
    catch (ORMException e)
    {
      // The handler receives the parsed URL and a null third argument, and its forward is returned
      // as the result.
      result = _openExceptionHandler.processOpenException( e, url, null, 
                                                           request, mapping, errors);
      
    }

    return result;
  }  
  
}
