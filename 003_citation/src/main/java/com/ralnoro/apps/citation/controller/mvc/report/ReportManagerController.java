package com.ralnoro.apps.citation.controller.mvc.report;

import com.ralnoro.apps.citation.controller.WorkBasedServletRequest;
import com.ralnoro.apps.citation.controller.mvc.CitationController;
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
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ORMException;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ORMOpenURLRequest;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ReportManagementForm;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportChooser;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller to support report manager dialog display and report manager actions
 * 
 * 
 *
 */
@Controller
public final class ReportManagerController extends CitationController
{

    public ReportManagerController()
    {
    }
    
    /**
     * RESTful method to open the report management dialog (show initial view/open file chooser)
     * 
     * @param reportManagerForm Bean representing either a newly constructed form or one passed in from a previous call
     * @param request Current request object
     * @param response Current response object
     * @return ModelAndView representing the view to show & any error info
     * @throws IOException
     * @throws ServletException
     */
    @RequestMapping(value = "/reportManager.rest")
    public ModelAndView reportManager(@SessionAttribute(required=false, name="reportManagementForm") ReportManagementForm reportManagerForm, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        // Make sure the form gets reset so it'll be in a reasonable state
        if (reportManagerForm != null)
        {
            reportManagerForm.reset();
        }
        
        // Go on and use our parent class's REST method to process this
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/reportManager");
        return super.processRest(mapping, reportManagerForm, request, response);
    }
    
    /**
     * RESTful method to process a "select report to manage" command (which should cause the report chooser state to be updated)
     * 
     * @param reportManagerForm  Report manager form object
     * @param request Current request object
     * @param response Current response object
     * @return A representation of the view to show along with any error info
     * @throws IOException
     * @throws ServletException
     */
    @RequestMapping(value = "/selectReportToManageCommand.rest")
    public ModelAndView selectReportToManageCommand(@SessionAttribute(required=false, name="reportManagementForm") ReportManagementForm reportManagerForm, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        // Process the request
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/selectReportToManageCommand");
        return super.processRest(mapping, reportManagerForm, request, response);
    }
    
    /**
     * RESTful method to render the report manager dialog without any further processing
     * 
     * @param reportManagerForm Report manager form bean object
     * @param request Current request object
     * @param response Current response object
     * @return ModelAndView for the forward of the render mapping
     * @throws IOException
     * @throws ServletException
     */
    @RequestMapping(value = "/renderReportManager.rest")
    public ModelAndView renderReportManager(@SessionAttribute(required=false, name="reportManagementForm") ReportManagementForm reportManagerForm, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        // Just send everything on down the pipe (no processing required)
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/renderReportManager");
        return new ModelAndView(mapping.forward(null));
    }
    
    /**
     * RESTful method to open the selected report 
     * 
     * @param reportManagerForm Report manager form bean object
     * @param request Current request object
     * @param response Current response object
     * @return A representation of the view to show along with any error info
     * @throws IOException
     * @throws ServletException
     */
    @RequestMapping(value = "/selectReportToOpenCommand.rest")
    public ModelAndView selectReportToOpenCommand(@SessionAttribute(required=false, name="reportManagementForm") ReportManagementForm reportManagerForm, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/selectReportToOpenCommand");
        return super.processRest(mapping, reportManagerForm, request, response);
    }
    
    /**
     * RESTful method to edit the selected report 
     * 
     * @param reportManagerForm Report manager form bean object
     * @param request Current request object
     * @param response Current response object
     * @return A representation of the view to show along with any error info
     * @throws IOException
     * @throws ServletException
     */
    @RequestMapping(value = "/selectReportToEditCommand.rest")
    public ModelAndView selectReportToEditCommand(@SessionAttribute(required=false, name="reportManagementForm") ReportManagementForm reportManagerForm, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/selectReportToEditCommand");
        return super.processRest(mapping, reportManagerForm, request, response);
    }
    
    /**
     * Handles all interactive report manager REST requests
     * 
     * @param mapping ActionMappingEntity object containing all important mapping info for this action
     * @param form ActionForm object containing form data relevant to this action
     * @param errors ActionErrorObjects object containing any ActionMessages that that occurred during the form validation process (already processed);
     *               can be used for populating ActionErrors
     * @param request HttpServletRequest object representing the current request
     * @param response HttpServletResponse string containing the response to this request
     * @return View to show (into which item attributes will be placed) if successful or null if error
     * @throws IOException
     * @throws ServletException
     */
    @Override
    public ModelAndView doPerform(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException
        {
            ModelAndView retval;
            SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
            // The page number is set on every dispatch, before routing, so it is also set for the
            // branch that returns null.
            smgr.setCurrentPage(2);
            Log logger = smgr.getLog(this);
            OpenReportManager openReportMgr = OpenReportManager.getOpenReportManager(smgr);
            // The current report is read once, before the lock. It drives both the unsaved-changes
            // flag and the mode reset in the no-parameter branch.
            OpenReport currentReport = openReportMgr.getCurrentOpenReport();
            
            // The lock is taken on this form instance. The form is bound from the session, so
            // requests in one session that share it are serialized, while other sessions go on in
            // parallel.
            ReportManagementForm reportManagerForm = (ReportManagementForm)form;
    
            // Make certain that only one thread can get in here at the same moment in time
            synchronized (reportManagerForm)
            {
                //
                // Initialize the data for this form
                //
                reportManagerForm.initialize(smgr);
                // This flag is computed from the report as it stood on entry. The mode-2 branch
                // below clears it only after a blank report has been created.
                reportManagerForm.setHasUnsavedReport(currentReport != null && currentReport.savableChangesExist());
                
                //
                // Now determine what action needs to be taken based on the current command ID
                //
                String parameter = mapping.getParameter();
                // The mapping's parameter selects the branch. No parameter means the dialog is
                // being opened, and APPLY, VIEW_REPORT and EDIT_REPORT select the other handlers.
                if (parameter == null)
                {
                    // Make certain that we reset the report & session mode if it is "wizard mode"
                    if (currentReport != null && OpenReportManager.getReportSessionMode(smgr) == 2)
                    {
                        // Attempt to create a synthetic clean blank report & reset the form's report status flag to reflect its new state
                        try
                        {
                            // This runs only when a report is open and the session mode value is
                            // 2. A new blank report is created and switched to wizard mode, and
                            // the dialog then shows no unsaved changes.
                            currentReport = OpenReportManager.createOpenReport(smgr);
                            currentReport.setReportSessionModeToWizard();                             
                            reportManagerForm.setHasUnsavedReport(false);
                        }
                        catch (Exception e)
                        {
                            // A failure is logged, but the dialog still opens. The unsaved flag
                            // keeps the value set above, because the setter after the failing call
                            // never ran.
                            logger.log(Log.ERROR, e.getMessage());
                            currentReport = null;
                        }                        
                    }
                    
                    retval = _processOpenDialogRequest(reportManagerForm, request, mapping, errors);
                }
                else if (APPLY.equals(mapping.getParameter()))
                {
                    retval = _processApplyDialogRequest(reportManagerForm, request, response, mapping, errors);
                }
                else if (VIEW_REPORT.equals(mapping.getParameter()) || EDIT_REPORT.equals(mapping.getParameter()))
                {
                    retval = _processViewReportRequest(reportManagerForm, request, mapping, errors);
                }
                else
                {
                    // Any other parameter returns null, and no view or error message is added.
                    retval = null;
                }
            }
            
            return retval;
        }
        
       
        /**
         * Processes a request to open the report manager dialog: sets up the report chooser model, determines the
         * folder to start selecting reports from and prepares the report chooser for display.
         * 
         * @param reportManagerForm  Form bean representing the report manager dialog
         * @param request HttpServletRequest object representing the current request
         * @param mapping ActionMappingEntity representing the mapping used for this action
         * @param errors Currentl collection of ActionMessageObjects representing the errors that arose during processing
         * @return ModelAndView representing the view to show along with any error info
         */
        private ModelAndView _processOpenDialogRequest(ReportManagementForm reportManagerForm, HttpServletRequest request, ActionMappingEntity mapping, ActionErrorObjects errors)
        {
            SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
            Log logger = smgr.getLog(this);
            reportManagerForm.setSessionScopeManager(smgr);
            
            //
            // Get the invoking mode (if provided as a parameter)
            //
            String invokingMode = request.getParameter("invokingMode");
            try
            {
                // Validation runs before the null check below. A detected script fragment aborts
                // the request with an exception rather than an error view.
                BeanValidator.validateGeneralStringContent(invokingMode);
            }
            catch(BeanValidator.BeanValidatorXSSException exc)
            {
                throw new IllegalArgumentException("SECURITY VIOLATION: potential cross-site scripting detected");
            }
            // Without the parameter, the form keeps whatever invoking mode it already holds.
            if (invokingMode != null)
            {
                reportManagerForm.setInvokingMode(invokingMode);
            }
    
            //
            // Make certain that the underlying model for the selection area of the dialog is ready for display
            //
            ActionMessageObject error = doReportSelectorModelSetup(reportManagerForm, smgr);
            // An inaccessible repository ends processing here, before any folder is looked up.
            if (error != null)
            {
                errors.add("action.GLOBAL_MESSAGE", error);
                return sendToErrorPage(error, request.getSession().getServletContext(), mapping, request);
            }
            
            //
            // Figure out what the anchor folder (root of the hierarchical tree displayed in the selection area) should be; note that we put a certain degree of trust
            // in it being the same as the last location visited by the user (as recorded by their history).
            //
            UserHistory userHistory = smgr.getUserHistory();
            // The starting folder is taken from the first source that yields a non-null location:
            // user history, then the chooser model's current location, then the legacy shared
            // directory.
            NameAndInfo folderEntry = null;
            CitationUrl lastVisitedCitUrl = null;
            CitationUrl initFolderLocation = null;
            
            // use what's most recently been used as the preferred starting folder
            initFolderLocation = userHistory.getReportFolder(100);
            
            //
            // If we still don't have a location then go with whatever the startup location for the directory selection pane was
            //
            if (initFolderLocation == null)
            {
                ReportChooserModel rcModel = (ReportChooserModel) reportManagerForm.getReportChooser(smgr).getFileChooserModel();
                String lastVisitedLocationStr = rcModel.getLocation();        
                
                // A blank location leaves the location null, and so does one that CitationUrl
                // cannot parse. Either way the shared-directory fallback below is used.
                if (!CommonUtils.isEmptyOrWhiteSpace(lastVisitedLocationStr))
                {
                    try
                    {
                        lastVisitedCitUrl = new CitationUrl(lastVisitedLocationStr);
                        initFolderLocation = lastVisitedCitUrl;
                    }
                    catch (CitationRepositoryException exc2)
                    {
                    }
                }
            }
            
            if (initFolderLocation == null)
            {
                initFolderLocation = smgr.getPathHelper().getWRSLegacySharedDir(true);
            }
            
            //
            // Determine the root folder to use as the anchor for the selection tree. This will be the closest existing ancestor folder to the
            // location specified above.
            //
            try
            {
                // The chosen location may not exist any more, so the nearest existing ancestor
                // becomes the root of the selection tree. A lookup failure is treated the same as
                // finding no folder.
                folderEntry = FolderSelectionUtil.closestExistingAncestorFolder(initFolderLocation, smgr);
            }
            catch (CitationRepositoryException exc1)
            {
                logger.log(Log.DEBUG, "Could not locate folder or ancestor of folder at: ", initFolderLocation, "\n\tAttempting to locate root for selection area based on history & user prefs... ");
                logger.log(Log.INFO, exc1);
                folderEntry = null;
            }
            
            //
            // Make certain that we've got a folder available to use as the root for selection. Tell the user to buzz off if we don't.
            //
            if (folderEntry == null)
            {
                // Bail out with a message
                logger.log(Log.DEBUG, "No folder to choose reports from is available. Forwarding to error page");
                
                // This is reached when no ancestor exists or the lookup failed. The user gets the
                // error page instead of the dialog.
                ActionMessageObject reportFolderAccessError = new ActionMessageObject("wrs.controller.action.OpenReportDialogAction.error.no.report.folders.available.txt");
                errors.add("action.GLOBAL_MESSAGE", reportFolderAccessError);
                return sendToErrorPage(reportFolderAccessError, request.getSession().getServletContext(), mapping, request);
            }
   
            //
            // Now fill in the necessary data and force a repopulate
            //
            error = _setSelectorModelLocation(reportManagerForm, folderEntry, smgr);
            if (error != null)
            {
                errors.add("action.GLOBAL_MESSAGE", error);
                return sendToErrorPage(error, request.getSession().getServletContext(), mapping, request);
            }
            ReportChooser activeReportChooser = reportManagerForm.getReportChooser(smgr);
            activeReportChooser.setMode(0);        
    
            //
            // Do some pre-rendering housekeeping for the report selection display area; if there's a problem capture the error and forward
            // it to the appropriate error view
            //
            ModelAndView setupErrorFwd = doPreInitialReportChooserDisplaySetup(activeReportChooser, request, mapping);
            // A non-null result is an error forward from the data load and replaces the dialog's
            // input view.
            if (setupErrorFwd != null)
            {
                return setupErrorFwd;
            }
            
            return new ModelAndView(mapping.getInputForward());
            
        }
           
        /**
         * Carries out appropriate pre-display setup for the report chooser model.
         * <br><br>
         * It does <strong>NOT</strong> load the repository content into the model's file cache. Loading has to be done after this in order to actually
         * populate the model and that is a <em>separate</em> function. However, this method should be called before making the load.
         * 
         * @param reportManagerForm the report manager form to update
         * @param smgr  the session scope manager associated with this user & session
         * @return <code>null</code> if successful, else an explanatory message if the repository could not be accessed
         */
        private ActionMessageObject doReportSelectorModelSetup(ReportManagementForm reportManagerForm, SessionScopeManager smgr)
        {
            ActionMessageObject error = null;
            try
            {
                reportManagerForm.updateReportChooserModel(smgr);
                ReportChooser reportChooser = reportManagerForm.getReportChooser(smgr);
                ReportChooserModel rcModel = (ReportChooserModel)reportChooser.getFileChooserModel();
                // Clearing the cache here means a later load starts without entries from a
                // previous opening. The load itself happens in
                // updateReportChooserModelDataIfNeeded, after the location has been set.
                rcModel.clearFileCache();
            }
            catch (CitationRepositoryException exc)
            {
                smgr.getLog(this).log(Log.ERROR, new LogL10N("wrs.controller.action.errorAccessingRepository.fmt.txt", exc));
                // Only CitationRepositoryException becomes a message. The caller turns any
                // non-null result into an error page.
                error = new ActionMessageObject("error.repository.access.failed.txt");
            }
            
            return error;
        }
       
        /**
         * Sets the report chooser model to have the same location as the specified object (it must be a folder!)
         * 
         * @param reportManagerForm the report manager form bean object to update
         * @param folder The object entry representing the folder whose loaction we should use
         * 
         * @return <code>null</code> if successful, else an explanatory message
         */
        private ActionMessageObject _setSelectorModelLocation(ReportManagementForm reportManagerForm, NameAndInfo folder, SessionScopeManager smgr)
        {
            ActionMessageObject error = null;
            
            ReportChooser activeReportChooser = reportManagerForm.getReportChooser(smgr);    
            try
            {
                ReportChooserModel rcModel = (ReportChooserModel) activeReportChooser.getFileChooserModel();
                // If setFolder rejects the entry with IllegalArgumentException, the failure is
                // logged and returned as a message, not thrown.
                rcModel.setFolder(folder);
            }
            catch (IllegalArgumentException exc)
            {
                smgr.getLog(this).log(Log.ERROR, new LogL10N("wrs.controller.action.errorAccessingRepository.fmt.txt", exc));
                error = new ActionMessageObject("error.repository.access.failed.txt");
            }
            
            return error;
        }
        
        
        /**
         * Performs pre-render setup for the report chooser UI display component
         * 
         * @param reportChooser the report chooser whose display we're preparing for
         * @param request the current request object
         * @param mapping The mapping associated with the action being processed
         * @return Something to forward to if for some reason the setup process shouldn't result in forwarding onward to the display page 
         * (such as in case of an error), else null
         */
        private ModelAndView doPreInitialReportChooserDisplaySetup(ReportChooser reportChooser, HttpServletRequest request, ActionMappingEntity mapping)
        {
            // The flag is read once, so both first-time steps below use the value as it was on
            // entry.
            boolean hasBeenRendered = reportChooser.hasBeenRendered();
            
            if (!hasBeenRendered)
            {
                // One-time component setup runs only before the first render.
                reportChooser.postConstructionSetup();        
            }
            
            ReportChooserModel rcModel = (ReportChooserModel)reportChooser.getFileChooserModel();
            
            ActionMessageObject fileDataUpdateError = updateReportChooserModelDataIfNeeded(rcModel);
            if (fileDataUpdateError != null)
            {            
                // A load failure returns early, so the initial sort below does not run.
                return sendToErrorPage(fileDataUpdateError, request.getSession().getServletContext(), mapping, request);
            }
            
            if (!hasBeenRendered)
            {
                // The initial sort on column 0 runs only before the first render, after the data
                // has loaded. Later calls do not re-sort.
                reportChooser.sort(reportChooser.getFileDetailsTable(), rcModel, rcModel.getColumnName(0), 0);
            }
     
            return null;
        }
    
        /**
         * Checks to see whether or not the model needs to be updated with new data for display and if so updates it,
         * either by reloading the file info or by reloading the files from the cache.
         * 
         * @param reportChooserModel ReportChooserModel instance representing the model whose contents are being updated
         * 
         * @return If there was trouble updating the model, an <code>ActionMessageObject</code> with the appropriate information will be returned.
         * Otherwise <code>null</code> will be returned.
         */
        private ActionMessageObject updateReportChooserModelDataIfNeeded(ReportChooserModel reportChooserModel)
        {        
            //
            // Figure out if we need to load data or if we just need to fetch data from the cache
            //
            try
            {
                //
                // Make sure that we've loaded the contents into the file table
                //
                if (reportChooserModel.isRefreshNeeded())
                {
                    // A full refresh takes precedence. The cache reload is tried only when no
                    // refresh is needed, and neither runs when the model needs neither.
                    reportChooserModel.loadFileInfo();
                }
                else if (reportChooserModel.isReloadFromCacheNeeded()) 
                {
                    reportChooserModel.loadFilesFromCache();
                }
            }
            catch (Exception loadExc)
            {
                // Any exception, checked or unchecked, becomes the same message. The exception
                // itself is not logged here.
                return new ActionMessageObject("wrs.controller.action.OpenReportDialogAction.error.load.folder.contents.txt");        
            }
            
            return null;
        }
        

        /**
         * Processes a request to apply an action in the report manager dialog: the request is passed on to the report chooser
         * and the report list is then updated if needed.
         * 
         * @param reportManagerForm  Form bean representing the report manager dialog
         * @param request HttpServletRequest object representing the current request
         * @param response HttpServletResponse object for the current request
         * @param mapping ActionMappingEntity representing the mapping used for this action
         * @param errors Currentl collection of ActionMessageObjects representing the errors that arose during processing
         * @return View to show (into which item attributes will be placed) if successful or null if the request can't be processed
         * @throws IOException
         */
        private ModelAndView _processApplyDialogRequest(ReportManagementForm reportManagerForm, HttpServletRequest request, HttpServletResponse response, ActionMappingEntity mapping, ActionErrorObjects errors)
            throws IOException
        {
            ModelAndView outForward;
            
            //
            // Pass the request on through to the report chooser; this will cause it to update it's internal state/selected file list properly
            //
            SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
            ReportChooser reportChooser = reportManagerForm.getReportChooser(smgr);
            
            // A request without a command the chooser recognizes returns null and gets only an
            // INFO log entry.
            if (ReportChooser.canProcessRequest(request))
            {
                try
                {
                    reportChooser.processActions(request, response);
                }
                catch (IOException ioExc)
                {
                    // IOException is rethrown to the caller. Other failures are logged, and
                    // processing continues to the list update.
                    throw ioExc;
                }
                catch (Exception cmdExc)
                {
                    smgr.getLog(this).log(Log.ERROR, cmdExc);
                }
                
                // The list is updated even after a failed chooser action, so the view shows the
                // model's current state.
                ActionMessageObject reportListUpdateError = updateReportChooserModelDataIfNeeded((ReportChooserModel)reportChooser.getFileChooserModel());
                if (reportListUpdateError != null)
                {
                    errors.add("action.GLOBAL_MESSAGE", reportListUpdateError);
                    outForward = sendToErrorPage(reportListUpdateError, request.getSession().getServletContext(), mapping, request);
                }
                else
                {
                    outForward = new ModelAndView(mapping.getInputForward());
                }
            }
            else
            {
                smgr.getLog(this).log(Log.INFO, "Unrecognized command detected  -- no action taken. A valid cmdId or EXTENDED_CMDID parameter must be present on the request.");
                outForward = null;
            }
            
            return outForward;
        }
        
        /**
         * Processes a request to open the specified report in the viewer or, depending on the mapping parameter, for "edit".
         * 
         * @param reportManagementForm the report manager form bean object containing the user's input
         * @param request The current request object
         * @param mapping The action mapping associated with this action
         * @param errors Current collection of ActionMessageObjectos representing errors that arose during processing
         * 
         * @return The ModelAndView (redirect/forward) for the user
         */
        private ModelAndView _processViewReportRequest(ReportManagementForm reportManagementForm, HttpServletRequest request, ActionMappingEntity mapping, ActionErrorObjects errors)
        {
            SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
            OpenReportManager openReportMgr = OpenReportManager.getOpenReportManager(smgr);
            
            String reportUrlStr = reportManagementForm.getReportUrl();
            // An empty selection re-shows the dialog with a message, not the error page. The same
            // holds for an unparsable URL below.
            if (CommonUtils.isEmptyOrWhiteSpace(reportUrlStr))
            {
                errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject("wrs.controller.action.OpenReportDialogAction.error.noFileSelected.txt"));
                return new ModelAndView(mapping.getInputForward());
            }
    
            CitationUrl reportUrl = null;
            try
            {
                reportUrl = OpenReportManager.parseReportUrl(smgr, reportUrlStr);
            }
            catch (CitationRepositoryException exc)
            {
                errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject("wrs.controller.action.OpenReportDialogAction.error.reportUrl.syntaxInvalid.txt"));
                return new ModelAndView(mapping.getInputForward());
            }
      
            // Fetching the ROM info is deferred only when opening the report in the viewer.
            try
            {
                // Only the viewer path defers ROM fetching; EDIT_REPORT opens with fetching not
                // deferred.
                boolean isOpenInViewerRequest = VIEW_REPORT.equals(mapping.getParameter());
                ORMOpenURLRequest openRequest = new ORMOpenURLRequest(reportUrl, reportManagementForm.isRepairAuthorized(), false);
                openRequest.setDeferROMFetching(isOpenInViewerRequest);
                 // Repair authorization is copied into this request and cleared before openReport.
                 // It therefore covers this single attempt, even if the open fails.
                 reportManagementForm.setRepairAuthorized(false);
                 
                 openReportMgr.openReport(openRequest);
                 
                 String link = isOpenInViewerRequest ? OpenReportTransactionAssembler.createLinkToOpenCurrentReportInViewer() : 
                                                       OpenReportTransactionAssembler.createLinkToOpenCurrentReportInBuilder();
                 
                 ModelAndView outFwd = ServletUtils.makeRestForward(link);
                 // An ordinary request gets a forward. A WorkBasedServletRequest gets a redirect
                 // to the same link instead.
                 if (! (request instanceof WorkBasedServletRequest))
                 {
                     return outFwd;
                 }
                 else
                 {
                     return ServletUtils.makeRestRedirect(link);
                 }
      
            }
            catch (ORMException exc)
            {
                // Open failures go to the exception handler together with the parsed URL, which is
                // always non-null at this point.
                return _openExceptionHandler.processOpenException(exc, reportUrl, null, request, mapping, errors);
            }
        }

        
// PRIVATE

    private OpenReportExceptionHandlerInterface _openExceptionHandler = new DefaultOpenReportExceptionHandler();    

// Constants    
    public static final String APPLY = "applyDialog";
    /**
     * doPerform compares these values with equals against the mapping's parameter, so they must
     * match the configured mapping parameters exactly.
     */
    public static final String VIEW_REPORT = "viewReport";
    public static final String EDIT_REPORT = "editReport";
    
}
