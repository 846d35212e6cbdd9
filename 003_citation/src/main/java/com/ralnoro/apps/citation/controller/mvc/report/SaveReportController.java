/*
 * Runs the save-report dialog: opening it, navigating its destination-folder chooser, and closing
 * it with the actual save. openDialog builds a fresh SaveOptionFormBean, points its folder chooser
 * at the initial save folder, fills the bean from the session's current open report and stores it
 * in the session under the mapping name. applyDialog runs chooser actions from the request and
 * reloads the chooser's file list when needed. closeDialog validates the form, then publishes,
 * saves a template or saves to the chosen folder, adjusting the layout around the save for
 * non-batch reports, and reports the outcome through request attributes.
 */
package com.ralnoro.apps.citation.controller.mvc.report;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.model.filechooser.FileChooserModel;
import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.reporttemplate.TemplateManager;
import com.ralnoro.apps.citation.model.rom2.editor.LayoutHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.report.SaveOptionFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportDestinationFolderChooser;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class SaveReportController extends CitationDialogController {

    public static final String ACTION_ERRORS_PROPERTY_OPEN_DIALOG = "ACTION_ERRORS_PROPERTY_OPEN_DIALOG";
    public static final String ACTION_ERRORS_PROPERTY_CLOSE_DIALOG = "ACTION_ERRORS_PROPERTY_CLOSE_DIALOG";    
    /**
     * Request attribute key that closeDialog, after a failed save, and applyDialog set to
     * APPLY_COMMAND_TYPE_NAVIGATE.
     */
    public static final String APPLY_COMMAND = "applyCommand";
    public static final String APPLY_COMMAND_TYPE_NAVIGATE = "processNavigateRequest"; 
    /**
     * Request attribute keys filled only after a successful save: the form's refresh conversion
     * type as a decimal string, and the saved report name.
     */
    public static final String WRS_REFRESH_CONVERSION_TYPE = "wrsRefreshConversionType";
    public static final String WRS_REPORT_NAME = "wrsReportName";
    /**
     * Request attribute key whose value applyDialog sets to the mapping's name.
     */
    public static final String SELECTION_INTERFACE_KEY = "com.ralnoro.apps.citation.controller.mvc.report.SaveReportController.SELECTION_INTERFACE_KEY";
    
    /**
     * Both REST entry points take the form bean from the "saveOptionsForm" session attribute,
     * which may be absent because required is false, and pass it with their own action mapping to
     * processRest.
     */
    @RequestMapping("/saveReport.rest")
    public ModelAndView saveReport(@SessionAttribute(required=false, name="saveOptionsForm") SaveOptionFormBean formBean, HttpServletRequest request, HttpServletResponse response)  throws IOException, ServletException {
        // handle REST version of this action.  Basic init of the form
        // is taken care of by superclass.
        ActionMappingEntity mapping = (ActionMappingEntity) MvcConfig.getActionMappingEntity("/saveReport");  
        return super.processRest(mapping, formBean, request, response);
    }
    
    @RequestMapping("/saveReportApplyCommand.rest")
    public ModelAndView saveReportApplyCommand(@SessionAttribute(required=false, name="saveOptionsForm") SaveOptionFormBean formBean, HttpServletRequest request, HttpServletResponse response)  throws IOException, ServletException {
        // handle REST version of the apply command.  Basic init of the form
        // is taken care of by superclass.
        ActionMappingEntity mapping = (ActionMappingEntity) MvcConfig.getActionMappingEntity("/saveReportApplyCommand");  
        return super.processRest(mapping, formBean, request, response);
    }
    
    @Override
	public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request,
			HttpServletResponse response, int index) throws IOException, ServletException {
		logger.log(Log.DEBUG, "ENTERING openDialog........\n\n");
   
        HttpSession session = request.getSession();
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
 
        // A new bean is built on every open, so nothing from an earlier dialog is carried over; it
        // replaces any bean already stored under the mapping name.
        SaveOptionFormBean saveOptionsForm = new SaveOptionFormBean();
        
        try {
        	// An XSS validation failure here is only recorded as a global message; opening carries
        	// on with the bean as it stands.
        	saveOptionsForm.setSessionScopeManager(smgr);
        }
        catch(BeanValidator.BeanValidatorXSSException e) {
            errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject(e.getMessage()));
        }
        
        OpenReport currentReport = OpenReportManager.getCurrentOpenReport(smgr);
        
        ActionMessageObject error=null;
        
        if(currentReport != null) {

            // get the file chooser model (creates if it does not exist) and set the location to the
            // initial save folder
            try {
            	// The form computes the initial folder, which is then used to set up the
            	// destination folder chooser. A failure in either step sends the user to the error
            	// page and the dialog does not open.
            	CitationUrl folderUrl = saveOptionsForm.updateInitialSelectedFolderForSelector(smgr);
                // setup ReportDestinationFolderChooserModel
                _updateReportDestinationFolderChooserModel(smgr, saveOptionsForm, folderUrl, request, response);
            } catch (Exception cre) {
                return sendToErrorPage(cre, null, mapping, request);
            }            
            
            try {
            	// A BeanValidatorXSSException raised while populating is added to the errors and
            	// leaves error null, so the dialog still opens; only a returned message aborts to
            	// the error page.
            	error=_initializeSaveOptions(saveOptionsForm,currentReport,smgr);
        	}
        	catch (BeanValidator.BeanValidatorXSSException e) {
                errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject(e.getMessage()));
            }
            
            if (null != error) {
                // Errors, bomb
                return sendToErrorPage(error, request.getSession().getServletContext(), mapping, request);
            }

            logger.log(Log.DEBUG, "EXITING openDialog.........\n\n");
	    	form=saveOptionsForm;
	     	// The bean is kept in the session under the mapping name so it outlives this request;
	     	// closeDialog removes it again after a successful save.
	     	session.setAttribute(mapping.getName(), saveOptionsForm);
	    	
	    	return new ModelAndView(mapping.getInputForward());
            
     	} else {
            // Opening with no current report throws instead of showing a form message; closeDialog
            // does the same.
            throw new IllegalStateException((new LogL10N("error.save.report.no.report.currently.open.to.save.txt")).toString());
        }
    }

    @Override
	public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request,
			HttpServletResponse response, int index) throws IOException, ServletException {
		logger.log(Log.DEBUG, "ENTERING closeDialog.........\n\n");
       
	    HttpSession session = request.getSession();
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		SaveOptionFormBean saveForm = (SaveOptionFormBean) form;
        boolean isBatch;
		logger.log(Log.INFO, saveForm);

        // Failed validation returns before the report is touched, sets the result code to
        // RC_FAILURE and shows the dialog's input page again.
        ActionErrorObjects validationErrors=saveForm.validate(mapping, request);

        // Validate the input - if this fails, stop here and return these errors
        if (!validationErrors.isEmpty()) {
            errors.add(validationErrors);
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
            return new ModelAndView(mapping.getInputForward());
        }

        // Save this report
        ActionMessageObject error = null;

        OpenReport currentReport = OpenReportManager.getCurrentOpenReport(smgr);

        if (null != currentReport) {
            // reports can be batch - we check for this now and if so, we don't change the layout
            try {
            	// Any failure to determine batch mode is rethrown as an IOException carrying only
            	// its localized message.
            	isBatch = currentReport.isBatch();
			} catch (Exception e) {
	 	           throw new IOException(e.getLocalizedMessage());
			}
			// The same isBatch value gates the matching adjustLayoutAfterDisplay call below, so
			// the layout is adjusted and restored only for non-batch reports.
			if (!isBatch) {
				// make sure the layout has been adjusted
				LayoutHelper.adjustLayoutBeforeDisplay(smgr, logger, currentReport);
			}
						
			// retain the group break values of the report before saving
			saveForm.saveRetainGroupBreakValues(currentReport);
			
            // refreshOption selects the kind of save: "REFRESH_STATIC" publishes,
            // "REFRESH_TEMPLATE" saves a template, and any other value saves the report into the
            // folder chooser's current location.
            if (saveForm.getRefreshOption().equals("REFRESH_STATIC")) {
                // Publish a static report
                error = saveForm.publish(currentReport);
            }
            else if (saveForm.getRefreshOption().equals("REFRESH_TEMPLATE")) {
                // Save a template
                Object location = saveForm.getFolderSelectionArea().equals("PERSONAL_FOLDERS") ? TemplateManager.PERSONAL : TemplateManager.SHARED;
                // The template location is PERSONAL when the folder selection area is
                // "PERSONAL_FOLDERS" and SHARED for any other value.
                error = saveForm.saveTemplate(currentReport, location);
            }
            else {
                ReportDestinationFolderChooser reportDestinationFolderChooser = saveForm.getReportDestinationFolderChooser(smgr);
                FileChooserModel chooserModel = reportDestinationFolderChooser.getFileChooserModel();
                String parentUrlStr  = chooserModel.getLocation();
                // Building a CitationUrl from the chooser location is the folder check. If it
                // throws CitationRepositoryException, save is never called, a "no folder selected"
                // message is added and the result code becomes RC_FAILURE.
                try {
                    // validate the folder URL before saving
                    new CitationUrl(parentUrlStr);
                    error = saveForm.save(currentReport, parentUrlStr);
                }
                catch (CitationRepositoryException re) {
                    // no folder selected for targeted save
                    ActionMessageObject folderError = new ActionMessageObject("error.save.report.no.folder.selected.to.save.txt");
                    errors.add("saveReportFailed", folderError);
                    request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
                }
            }
            
            // Runs after all three branches, including the no-folder case, to restore the layout
            // adjusted earlier.
            if (!isBatch) {
            	LayoutHelper.adjustLayoutAfterDisplay(smgr, logger, currentReport);
            }
            
            // The outcome block runs only when no errors were recorded. For example, a missing
            // folder leaves "saveReportFailed" in errors, so neither the failure nor the success
            // attributes below are set, and the RC_FAILURE from the catch stands.
            if (errors.isEmpty()) {
                // An "already exists" key, for either a report or a template, is passed as a
                // confirmation message rather than an error; any other message is added as a save
                // failure. Both cases set the navigate apply command and RC_FAILURE.
                if (null != error) {
                    // handle errors from the save
                    if (error.getKey().equals("confirm.report.already.exists.fmt.txt") || error.getKey().equals("confirm.template.already.exists.fmt.txt")) {
                        // special case, if there's a conflict we may want the user to be able to do something about it
                        request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.CONFIRMATION_MESSAGES_KEY", error);
                    } else {
                        errors.add("saveReportFailed", error);
                    }
                    request.setAttribute(APPLY_COMMAND, APPLY_COMMAND_TYPE_NAVIGATE);
                    request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
                } else {
					// On success the dialog is told to close with "okDialog" and the conversion
					// type and report name are exposed. The form moves from the session to the
					// request, so it no longer stays in the session.
					request.setAttribute("dialogCommand", "okDialog");
                    request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
                    String reportName=saveForm.getReportName();
                    int refreshConverionType=saveForm.getRefreshConversionTypeOnSave();
                    request.setAttribute(WRS_REFRESH_CONVERSION_TYPE, Integer.toString(refreshConverionType));
                    request.setAttribute(WRS_REPORT_NAME, reportName);
                    request.setAttribute(mapping.getName(), saveForm);
                    session.removeAttribute(mapping.getName());
                }
            }

        }
        else {
            throw new IllegalStateException((new LogL10N("error.save.report.no.report.currently.open.to.save.txt")).toString());
        }
                
        logger.log(Log.DEBUG, "EXITING closeDialog.........\n\n");
        return new ModelAndView(mapping.getInputForward());

	}

    /**
     * Handle apply command for the SaveReport dialog.
     * Processes pending file chooser actions and reloads the chooser contents
     * when needed.
     */
    @Override
	public ModelAndView applyDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
        SaveOptionFormBean saveOptionFormBean = (SaveOptionFormBean)form;
        logger.log(Log.DEBUG, "ENTERING applyDialog()....");
        
        ModelAndView actionForward = new ModelAndView(mapping.getInputForward());
        request.setAttribute(SELECTION_INTERFACE_KEY, mapping.getName());
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        ReportDestinationFolderChooser reportDestinationFolderChooser = saveOptionFormBean.getReportDestinationFolderChooser(smgr);

        try {
            // Chooser actions run only when the request carries something the chooser can handle,
            // but the location is marked as changed by the user in either case.
            if (ReportDestinationFolderChooser.canProcessRequest(request)) {
                reportDestinationFolderChooser.processActions(request, response);
            }
            saveOptionFormBean.setLocationChangedByUser(true);
            FileChooserModel chooserModel = reportDestinationFolderChooser.getFileChooserModel();
            // A full refresh through loadFileInfo takes precedence over a reload from the cache;
            // when neither flag is set, the current file list is kept.
            if (chooserModel.isRefreshNeeded()) {
                chooserModel.loadFileInfo();
            }
            else if (chooserModel.isReloadFromCacheNeeded()) {
                chooserModel.loadFilesFromCache();
            }
        } catch (Exception cre) {
            // Any chooser failure sends the user to the error page instead of back to the dialog.
            return sendToErrorPage(cre, request.getSession().getServletContext(), mapping, request);
        }            

        request.setAttribute(APPLY_COMMAND, APPLY_COMMAND_TYPE_NAVIGATE);
        // The result code here is the literal "applyDialog", not RC_SUCCESS or RC_FAILURE.
        request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", "applyDialog");

        logger.log(Log.DEBUG, "EXITING applyDialog()....");
        
        return actionForward;
    }
    
    /**
     * populates the save options form from the report
     */
    private ActionMessageObject _initializeSaveOptions(SaveOptionFormBean saveOptionsForm, OpenReport report, SessionScopeManager smgr) throws BeanValidator.BeanValidatorXSSException {
    	Log logger = smgr.getLog(this);      
        logger.log(Log.DEBUG, "ENTERING _initializeSaveOptions.........\n\n");          
        // populateBean fills the form from the report and returns null on success, or a message
        // that openDialog treats as fatal.
        ActionMessageObject outError = saveOptionsForm.populateBean(report, smgr);
        logger.log(Log.DEBUG, "EXITING _initializeSaveOptions.........\n\n");
        
        return outError;
    }

    /**
     * Updates the ReportDestinationFolderChooser model of the save options form
     * to the specified folder.
     * 
     * @param smgr session scope manager
     * @param saveOptionsForm form holding the chooser model
     * @param folderUrl folder to select
     * @param request request
     * @param response response
     * @return calculated file chooser folder for this report
     */
    
    private CitationUrl _updateReportDestinationFolderChooserModel(SessionScopeManager smgr,
    		SaveOptionFormBean saveOptionsForm, CitationUrl folderUrl, 
    		HttpServletRequest request, HttpServletResponse response) throws Exception {

    	// The session's repository is passed along with the target folder, and the result is
    	// whatever folder the form's update method computes.
    	CitationRepositoryInterface repository = AdapterFactory.getRepository(smgr);

        return saveOptionsForm.updateReportDestinationFolderChooserModel(folderUrl,repository,true,smgr,request,response,this);
        
    }

}
