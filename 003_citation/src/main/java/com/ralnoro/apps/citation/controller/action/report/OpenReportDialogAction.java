package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.filechooser.ReportChooserModel;
import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserHistory;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FolderSelectionUtil;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ChooseReportForm;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ORMException;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ORMOpenURLRequest;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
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

/**
 * 
 * <P>
 * A custom {@link CitationDialogAction} to initialize, modify, and perform
 * tasks on behalf of the "Open Report From Repository" dialog. This dialog
 * displays a file list from one location in the repository, and allows the user
 * to select a report to open.
 * </P>
 *  
 */
public class OpenReportDialogAction extends CitationDialogAction 
{
    /**
     * The nested handler holds no fields of its own, so one instance serves every request handled
     * by this action.
     */
    private OpenReportExceptionHandlerInterface _openExceptionHandler = 
    	new OpenReportExceptionHandler();

    // Request attribute key used to ask for the location displayed in the dialog
    // to be refreshed.
    public static final String REFRESH_LOCATION = "REFRESH_LOCATION";
    
    // openDialog will forward to this page to ask the user to select a report to open.. 
    private static final String SELECT_REPORTS_PAGE_FWD_NAME = "renderOpenReportDialog";

    /**
     * Action methed invoked when dialog's command forward (set in struts-config)
     * is processed.
     * 
     */
    public ActionForward openDialog(
        ActionMapping mapping, 
        ActionForm form, 
        ActionErrors errors, 
        Log logger, 
        HttpServletRequest request, 
        HttpServletResponse response,
        int dialogId)
        throws IOException, ServletException
    {
		ActionForward retval;
		ChooseReportForm chooseReportForm = (ChooseReportForm) form;
		
 		// The form instance is the lock, so requests that share this form run one at a time while
 		// the chooser and its model are being changed.
 		synchronized(chooseReportForm) 
        {
 	        retval = _processOpenDialogRequest(chooseReportForm, request,
										       mapping, errors);
		}
 	
 	    return retval;
	}

     private ActionForward _processOpenDialogRequest(
         ChooseReportForm chooseReportForm, 
         HttpServletRequest request, 
         ActionMapping mapping,
         ActionErrors errors)
    {
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        
        // Make sure the report chooser form has a reference to the SessionScopeManager instance
        // for this form, as needed. This is important to do early on in order for other code
        // invoked from this action to be able to quickly obtain it from the form..
        chooseReportForm.setSessionScopeManager(smgr);
        
        // Model setup must succeed before any starting location is looked up; on failure the user
        // goes straight to the error page.
        ActionMessage error = doReportSelectorModelSetup(chooseReportForm, smgr);
        if (error != null)
        {
            errors.add(ActionErrors.GLOBAL_MESSAGE, error);
            return sendToErrorPage(error, getServlet().getServletContext(), 
                                   mapping, request);
        }

        UserHistory userHistory = smgr.getUserHistory();
        NameAndInfo folderEntry = null;
        
        // Location for folder used to display contents for selection.
        CitationUrl initFolderLocation = null;     
        
        // First attempt: the report folder from the user history.
        initFolderLocation = userHistory.getReportFolder(UserHistory.OPERATION_CHOOSE_REPORT);
        // The starting folder is tried in this order: the user history, then the location the
        // dialog last showed, then the shared directory, so a later source is used only when every
        // earlier one gave nothing.
        if (initFolderLocation == null)
        {
            // Next, try the location the dialog last showed (if any).
            ReportChooserModel rcModel = (ReportChooserModel)chooseReportForm.getReportChooser(smgr).getFileChooserModel();
            String lastVisitedLocationStr = rcModel.getLocation();
            if (!CommonUtils.isEmptyOrWhiteSpace(lastVisitedLocationStr))
            {
                try
                {
                    // A malformed last-visited string throws here, leaving initFolderLocation null
                    // so that the shared-directory fallback applies.
                    CitationUrl lastVisitedCitUrl = new CitationUrl(lastVisitedLocationStr);
                    initFolderLocation = lastVisitedCitUrl;
                }
                catch (CitationRepositoryException crExc)
                {
                    // Continue.. leaving initFolderLocation null to indicate we weren't 
                    // able to compute an appropriate initial folder to choose reports from.
                }
            }
        }
        
        if (initFolderLocation == null)
        {
            // As a final alternative, we'll start folder selection from the shared directory.
            initFolderLocation = smgr.getPathHelper().getWRSLegacySharedDir(true);
        }
        
        try
        {
            // The chosen location may no longer exist, so the nearest existing ancestor folder is
            // listed instead; a null result is handled below the same way as an exception.
            folderEntry = FolderSelectionUtil.closestExistingAncestorFolder(initFolderLocation, smgr);
        }
        catch (CitationRepositoryException folderExc)
        {
            // There's currently no safe location in the repository that we can choose to list the contents of
            Log logger = smgr.getLog(this);
            logger.log(Log.DEBUG, "Could not locate folder or ancestor of folder at: ", initFolderLocation, "\n\tAttempting to locate root for selection area based on history & user prefs... ");
            logger.log(Log.INFO, folderExc);
            // Set explicitly so the check below sends the user to the error page.
            folderEntry = null;
        }
        
        if (folderEntry == null)
        {
            // No usable starting folder whose children (reports) we could list..
            // send the user to the error page
            smgr.getLog(this).log(Log.DEBUG, "No folder to choose reports from is available. Forwarding to error page");
            ActionMessage reportFolderAccessError = new ActionMessage("wrs.controller.action.OpenReportDialogAction.error.no.report.folders.available.txt");
            errors.add(ActionErrors.GLOBAL_MESSAGE, reportFolderAccessError);
            return sendToErrorPage(reportFolderAccessError, getServlet().getServletContext(), mapping, request);
        }
        
        // Set up the initial folder to show when the dialog is rendered.. 
        ActionMessage locationError = _setSelectorModelLocation(chooseReportForm, folderEntry, smgr);
        if (locationError != null)
        {
            errors.add(ActionErrors.GLOBAL_MESSAGE, locationError);
            return sendToErrorPage(locationError, getServlet().getServletContext(), 
                                   mapping, request);
        }

 		ReportChooser activeReportChooser = 
 			chooseReportForm.getReportChooser(smgr);
 		activeReportChooser.setMode(0);

        ActionForward setupErrorFwd =
            doPreInitialReportChooserDisplaySetup(activeReportChooser, request,mapping);
        // A non-null forward means the folder data could not be loaded and points to the error
        // page.
        if (setupErrorFwd != null) return setupErrorFwd;
        
        // Go to the "ask the user to choose a report to open" page..
        return mapping.findForward(SELECT_REPORTS_PAGE_FWD_NAME);
    }

    /**
     * Returns null when the chooser is ready to render, otherwise the error page forward.
     */
    private ActionForward doPreInitialReportChooserDisplaySetup(ReportChooser reportChooser, HttpServletRequest request, 
                                                                ActionMapping mapping)
    {
        // Read once, before postConstructionSetup runs, so that both the setup and the initial
        // sort happen only on the chooser's first display and a later open keeps the user's sort.
        boolean hasBeenRendered = reportChooser.hasBeenRendered();
        if (!hasBeenRendered)
        {
    		reportChooser.postConstructionSetup();
          
        }
        
        // Ensure the report chooser model object is up to date and ready for rendering..
        ReportChooserModel rcModel = 
            (ReportChooserModel)reportChooser.getFileChooserModel();
        ActionMessage fileDataUpdateError = 
            updateReportChooserModelDataIfNeeded(rcModel, request);
	
        if (fileDataUpdateError != null)
        {
            return 
                sendToErrorPage(fileDataUpdateError, getServlet().getServletContext(), 
                                mapping, request);
        }

        // Sorting runs after the data update above, so on first display the rows being sorted are
        // those of the current folder.
        if (!hasBeenRendered)
        {
            // Initial sort on the first column
            reportChooser.sort(reportChooser.getFileDetailsTable(), rcModel,
                				rcModel.getColumnName(0), 0);
        }
        
        return null;
    }
    
    /**
     * Returns null on success, or the message to show when the repository cannot be reached.
     */
    private ActionMessage doReportSelectorModelSetup(ChooseReportForm chooseReportForm, 
                                                     SessionScopeManager smgr)
    {
        ActionMessage error = null;
        try
        {
            chooseReportForm.updateReportChooserModel(smgr);
            // Note: need to clear the contents of the cache each time. Otherwise, the model will leverage
            // the contents of the last folder built as a base:
            ReportChooser reportChooser = chooseReportForm.getReportChooser(smgr);
            ReportChooserModel rcModel = 
                 (ReportChooserModel)reportChooser.getFileChooserModel();
            rcModel.clearFileCache();
        }
        catch (CitationRepositoryException exc)
        {
            smgr.getLog(this).log(Log.ERROR, 
                new LogL10N("wrs.controller.action.errorAccessingRepository.fmt.txt", 
                            exc));
            error = new ActionMessage("error.repository.access.failed.txt");
        }
        return error;
    }
    
    /**
     * Returns null on success; setFolder rejects the folder by throwing IllegalArgumentException,
     * which is logged and turned into a message.
     */
    private ActionMessage _setSelectorModelLocation(ChooseReportForm chooseReportForm, NameAndInfo folder,
                                                      SessionScopeManager smgr)
    {
        ActionMessage error = null;
        ReportChooser activeReportChooser = chooseReportForm.getReportChooser(smgr);
        try
        {
            ReportChooserModel rcModel = 
                 (ReportChooserModel)activeReportChooser.getFileChooserModel();
            rcModel.setFolder(folder);
        }
        catch (IllegalArgumentException exc)
        {
            smgr.getLog(this).log(Log.ERROR, 
                new LogL10N("wrs.controller.action.errorAccessingRepository.fmt.txt", 
                            exc));
            error = new ActionMessage("error.repository.access.failed.txt");
        }
        return error;
    }


    /**
     * Action method invoked when dialog is closed (dismissed via Command
     * Button's forward (set in struts-config)
     * 
     */
    public ActionForward closeDialog(
        ActionMapping mapping, 
        ActionForm form, 
        ActionErrors errors, 
        Log logger,
        HttpServletRequest request, 
        HttpServletResponse response,
        int dialogId)
        throws IOException, ServletException
    {
        logger.log(Log.DEBUG, "ENTERING closeDialog");
        ActionForward retval;
        ChooseReportForm chooseReportForm = (ChooseReportForm) form;
 		synchronized(chooseReportForm) 
        {
 	        retval = _processCloseDialogRequest(chooseReportForm, request, 
										        mapping, errors);
		}
        logger.log(Log.DEBUG, "EXITING closeDialog");
 	
 	    return retval;
    }
    
    private ActionForward _processCloseDialogRequest(
        ChooseReportForm chooseReportForm, 
        HttpServletRequest request, 
        ActionMapping mapping,
        ActionErrors errors)
    {
        // The open report manager is bound to this request's session scope manager.
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        OpenReportManager openReportMgr = 
            OpenReportManager.getOpenReportManager(smgr);
        
        String reportUrlStr = chooseReportForm.getReportUrl();
        // With no report chosen, only an error is recorded and the request ends through the normal
        // close exit, which then reports RC_FAILURE.
        if (CommonUtils.isEmptyOrWhiteSpace(reportUrlStr))
        {
            errors.add(ActionErrors.GLOBAL_MESSAGE,
                       new ActionMessage("wrs.controller.action.OpenReportDialogAction.error." +
                                         "noFileSelected.txt"));
        }
        else
        {
            CitationUrl reportUrl = null;
            try
            {
                reportUrl = OpenReportManager.parseReportUrl(smgr, reportUrlStr);
            }
            catch (CitationRepositoryException exc)
            {
                errors.add(ActionErrors.GLOBAL_MESSAGE,
                           new ActionMessage("wrs.controller.action.OpenReportDialogAction.error." +
                                             "reportUrl.syntaxInvalid.txt"));
            }

            // Null only when parsing failed, in which case the syntax error is already recorded
            // and the close exit below reports failure.
            if (reportUrl != null)
            {
                try
                {
                    ORMOpenURLRequest openRequest = 
                        new ORMOpenURLRequest(reportUrl, chooseReportForm.isRepairAuthorized(),
                                              false);
                    // The open is requested with ROM fetching deferred.
                    openRequest.setDeferROMFetching(true);
                    // The repair flag was already passed into the request above; clearing it here,
                    // before openReport, limits it to this one open attempt even when openReport
                    // throws.
                    chooseReportForm.setRepairAuthorized(false);
                    openReportMgr.openReport(openRequest);
                    // On success the dialog exits to its input page with RC_SUCCESS, unless
                    // earlier errors were recorded.
                    return _processDialogCloseExit(request, mapping, errors);
                }
                catch (ORMException exc)
                {
                    // Assumption: no ROM information is yet available for the report we attempted to open 
                    // (since the user did not specify one, less calculated one for us)..
                    return 
                        _openExceptionHandler.
                            processOpenException(exc, reportUrl, null, request, mapping, errors);
                }
            }
        }
        
		return _processDialogCloseExit(request, mapping, errors); 
    }

    /**
     * Static so that the nested exception handler can use the same exit; the result code is
     * RC_SUCCESS only when no error of any kind was added during this request.
     */
    private static ActionForward _processDialogCloseExit(HttpServletRequest request, 
                                                          ActionMapping mapping,
                                                          ActionErrors errors)
    {
        // Record on the request whether this form's actions succeeded or failed.
        if (errors.isEmpty())
        {
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", 
                                 RC_SUCCESS);
        }
        else
        {
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", 
                                 RC_FAILURE);
        }
        return mapping.getInputForward();
    }
    
    /**
     * Action method invoked when "Apply" is submitted (set in
     * struts-config).
     * 
     */
    public ActionForward applyDialog(
        ActionMapping mapping, 
        ActionForm form, 
        ActionErrors errors, 
        Log logger,
        HttpServletRequest request, 
        HttpServletResponse response)
        throws IOException, ServletException
    {
        logger.log(Log.DEBUG, "ENTERING applyDialog");
        ActionForward retval;
 	    ChooseReportForm chooseReportForm = (ChooseReportForm) form;
 	    
 	    synchronized(chooseReportForm)
        {
            retval = 
                _processApplyDialogRequest(chooseReportForm, request, response, 
                                           mapping, errors);
 	    }

 	    logger.log(Log.DEBUG, "EXITING applyDialog");
	
	    return retval;
    }
    
    private ActionForward _processApplyDialogRequest(
        ChooseReportForm chooseReportForm, 
        HttpServletRequest request, 
        HttpServletResponse response, 
        ActionMapping mapping,
        ActionErrors errors)
        throws IOException
    {
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        ReportChooser reportChooser = chooseReportForm.getReportChooser(smgr);
        
        ActionForward outForward = null;
        
        // For a request the chooser cannot handle, only a log entry is written and outForward
        // stays null, so no forward is made.
        if (ReportChooser.canProcessRequest(request))
        {
            HttpActionProvider ap = reportChooser.getActionProvider();
            // The action provider uses the session locale for the actions processed below.
            ap.setLocale(smgr.getLocale());
            try
            {
                // An IOException is passed to the caller, but any other failure is only logged so
                // that the model refresh below and the return to the input page still happen.
                reportChooser.processActions(request, response);
            }
            catch (IOException ioExc)
            {
                // Re-throw to caller..
                throw ioExc;
            }
            catch (Exception cmdExc)
            {
                smgr.getLog(this).log(Log.ERROR, cmdExc);
            }

            // If load of folder cache from file fails, we treat 
            // this as a serious failure
            ActionMessage reportListUpdateError =
                updateReportChooserModelDataIfNeeded(
                    (ReportChooserModel)reportChooser.getFileChooserModel(),
                    request);
            // A failure to load the folder contents after the actions ran is treated as serious
            // and sends the user to the error page.
            if (reportListUpdateError != null)
            {
                errors.add(ActionErrors.GLOBAL_MESSAGE, reportListUpdateError);
                outForward = 
                    sendToErrorPage(reportListUpdateError, getServlet().getServletContext(), 
                                    mapping, request);
            }
            else
            {
                // Return the user to the page we are being called from..
                outForward = mapping.getInputForward();
            }
        }
        else
        {
            // Write a log message indicating that parameters sent
            // were not recognized.
            smgr.getLog(this).log(Log.INFO, "Unrecognized command detected  -- no action taken. A valid cmdId or EXTENDED_CMDID parameter must be present on the request.");
        }
       
        return outForward;
    }

    private ActionMessage updateReportChooserModelDataIfNeeded(ReportChooserModel reportChooserModel,
                                                               HttpServletRequest request)
    {
        try
        {
            // A full refresh takes precedence over a reload from cache; when neither is needed
            // nothing is loaded and null is returned.
            if (reportChooserModel.isRefreshNeeded())
            {
                reportChooserModel.loadFileInfo();
            }
            else if (reportChooserModel.isReloadFromCacheNeeded())
            {
                reportChooserModel.loadFilesFromCache();
            }
            return null;
        }
        catch (Exception loadExc)
        {
            SessionScopeManager session = getSessionScopeManager(request);

            String msgKey =
                "wrs.controller.action.OpenReportDialogAction.error.load.folder.contents.txt";
            String userMsg = session.getL10N().getString(msgKey);
            session.getLog(this).log(Log.WARN, userMsg, loadExc);
            return new ActionMessage(msgKey);
        }
    }

    /**
     * The handler changes two targets only: the page that prompts to repair unresolved references,
     * and the place to go after an open, which here closes the dialog.
     */
    private static class OpenReportExceptionHandler
        extends DefaultOpenReportExceptionHandler
    {
        private OpenReportExceptionHandler()
        {
            // Empty
        }

        protected ActionForward getRepairUnresolvedReferencePageLocation(HttpServletRequest request,
                                                                         ActionMapping mapping)
        {
            return mapping.findForward("promptForUnresolvedReferenceRepairDialog");
        }

        protected ActionForward getBaseLocation(OpenReport report,
                                                HttpServletRequest request,
                                                ActionMapping mapping,
                                                ActionErrors errors)
        {
            // When we're used in a dialog context, we want to exit that dialog 
            // and return to the user context that activated it
            return _processDialogCloseExit(request, mapping, errors);
        }
    }

}
