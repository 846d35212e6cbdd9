package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.filechooser.FileChooserModel;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.reporttemplate.TemplateManager;
import com.ralnoro.apps.citation.model.rom2.editor.LayoutHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.SaveOptionFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportDestinationFolderChooser;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/* Section - Declarations */
/**
 * Save Report Action.  
 * 
 */

public class SaveReportAction extends CitationDialogAction	{

	/**
	 * Open Report Destination Save Options Dialog ERROR message property key string.
	 */
	public static final String ACTION_ERRORS_PROPERTY_OPEN_DIALOG		=	"ACTION_ERRORS_PROPERTY_OPEN_DIALOG";

	/**
	 * Close Report Destination Save Options Dialog ERROR message property key string.
	 */
	public static final String ACTION_ERRORS_PROPERTY_CLOSE_DIALOG		=	"ACTION_ERRORS_PROPERTY_CLOSE_DIALOG";

	
	/**
	 * Name of request attribute indicating the requested command to apply.
	 */
	public static final String APPLY_COMMAND	=	"applyCommand";
	

	/**
	 * Value for apply command 'navigate' request parameter indicating that the apply
	 * command is strictly a navigational type, meaning that the main dialog should
	 * remain visible and the user should continue to choose values.
	 */
	public static final String APPLY_COMMAND_TYPE_NAVIGATE		= "processNavigateRequest";
	
	/**
	 * Request attribute specified to indicate the type of refresh requested to the
	 * Report Selection Dialog upon returning control to that dialog. The type contained
	 * in this attribute defines what the reportSelectionDialogFormBean must do in order
	 * to be refreshed and reloaded with new information.
	 */											
	public static final String WRS_REFRESH_CONVERSION_TYPE				= "wrsRefreshConversionType";

	/**
	 * Request attribute containing the wrs report name path to be selected in the
	 * Report Selection Dialog when the dialog is refreshed.
	 */											
	public static final String WRS_REPORT_NAME							= "wrsReportName";

    /**
	 * Key to the class instance that is interested in the result of the dialog.
	 */
	public static final String SELECTION_INTERFACE_KEY = "com.ralnoro.apps.citation.controller.action.report.SaveReportAction.SELECTION_INTERFACE_KEY";

/*Section - Methods */
	/*-------------------- START DIALOG METHODS -----------------------*/

	/**
	 * Provides customized opening-dialog processing.
	 * 
	 * @param	mapping	        ActionMapping instance
	 * @param	form	        ActionForm instance
	 * @param	errors	        ActionErrors instance
	 * @param	log		        begin and endpoint log to use
	 * @param	request         HttpServletRequest instance
	 * @param	response		HttpServletResponse instance
	 * @param	targetRequest	WebRequestConstants.TARGET_OPENDIALOG_KEY or
	 * 							WebRequestConstants.TARGET_CLOSEDIALOG_KEY
	 * @return ActionForward instance describing where and how control should be forwarded, or null
	 * if response has been completed.
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet exception occurs
	 *
	 * @see CitationAction#execute(ActionMapping,ActionForm,HttpServletRequest,HttpServletResponse)
	 */

   @Override
   public ActionForward openDialog(		ActionMapping mapping,
                                                  						ActionForm form,
                                                  						ActionErrors errors,
                                                  						Log log,
                                                  						HttpServletRequest request,
                                                  						HttpServletResponse response,
                                                  						int targetRequest)
                                                    throws IOException, ServletException
    {
		// Builds a new save-options bean on every open, so nothing entered in an earlier save
		// dialog carries into this one. The bean reaches the session only when a report is open
		// and both setup steps succeed.
		log.log( Log.DEBUG, "ENTERING openDialog........\n\n");
	
		HttpSession session									=	request.getSession();	
		SessionScopeManager ssm								= 	SessionScopeManager.getSessionScopeManager(request);


		

		SaveOptionFormBean saveOptionFormBean	=	new SaveOptionFormBean();
		saveOptionFormBean.setSessionScopeManager(ssm);
	
		// A null result means no report is open. The else branch below throws instead of showing
		// the dialog.
		OpenReport currentOpenReport			= 	OpenReportManager.getCurrentOpenReport(ssm);

		// Proceed only if a report is currently open.
		if(currentOpenReport != null )
		{
			// Set up the destination folder chooser with the initial folder.
			try
			{
				// The bean computes the initial folder from the session and gets it back here. Any
				// exception from either call ends the open on the error page before the save
				// options are populated.
				_updateReportDestinationFolderChooserModel(
                						ssm,
                						saveOptionFormBean,
                						saveOptionFormBean.updateInitialSelectedFolderForSelector(ssm),
                						request,
                						response);
		 	}
			catch(Exception e)
			{
				return sendToErrorPage(e,null,mapping,request);
			}
			// Initialize the Page
			ActionMessage jActionMessage	=	_initializeSaveOptions(saveOptionFormBean, currentOpenReport,ssm);
	
			// A non-null message from populateBean means initialization failed. The bean is then
			// not stored, so the session attribute keeps its previous value.
			if(jActionMessage != null)
			{
				return sendToErrorPage(jActionMessage, getServlet().getServletContext(), mapping, request);
			}
	
	
			log.log( Log.DEBUG, "EXITING openDialog.........\n\n");
		
	
			// The bean is stored under the mapping's name, the same key that closeDialog removes
			// on a successful save.
			session.setAttribute(
								mapping.getName(),
			 					saveOptionFormBean);
	
			return mapping.getInputForward();
		}
		else
		{		
            // The message text comes from the session's localization bundle. The exception
            // propagates to the caller instead of forwarding.
            throw new IllegalStateException(
						ssm.getL10N().getString(
								"error.save.report.no.report.currently.open.to.save.txt")
						);
		}

    }

	/**
	 * Cleans up at close of dialog.
	 *
	 * @param	mapping	        ActionMapping instance
	 * @param	form	        ActionForm instance
	 * @param	errors	        ActionErrors instance
	 * @param	log		        begin and endpoint log to use
	 * @param	request         HttpServletRequest instance
	 * @param	response		HttpServletResponse instance
	 * @return ActionForward instance describing where and how control should be forwarded, or null
	 * if response has been completed.
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet exception occurs
	 */

	@Override
	public  ActionForward closeDialog(	ActionMapping mapping,
                                                      	ActionForm form,
						                                ActionErrors errors,
                                                      	Log log,
                                                      	HttpServletRequest request,
                                                      	HttpServletResponse response,
                              			                int actionTargetRequest)
                                           throws IOException, ServletException
	{

		// Order matters here. Validation comes first. Then the layout is adjusted, the save runs
		// on one of three paths, and the layout is adjusted back. Last, the outcome is chosen from
		// the errors and the returned message.
		log.log( Log.DEBUG, "ENTERING closeDialog.........\n\n");
		
		HttpSession session									=	request.getSession();	
		SessionScopeManager ssm								= 	SessionScopeManager.getSessionScopeManager(request);
		

		ActionMessage actionMessage				= 	null;
		SaveOptionFormBean saveOptionFormBean	= 	(SaveOptionFormBean)form;


		log.log(Log.INFO,saveOptionFormBean);
		
		// On validation failure the errors are kept, RC_FAILURE is set and control returns to the
		// dialog. Nothing is saved and the layout is not touched.
		ActionErrors validationErrors = saveOptionFormBean.validate(mapping, request);
		
		if(!validationErrors.isEmpty())
		{
		    //If error, save the errors record and forward control to the input page
		    errors.add(validationErrors);
	        request.setAttribute(
	        			"com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", 
           						RC_FAILURE);
		    return mapping.getInputForward();
		}
		
		// The report is looked up only after validation, so a validation failure returns to the
		// dialog even when no report is open.
		OpenReport currentOpenReport		=   OpenReportManager.getCurrentOpenReport(ssm);

		if(currentOpenReport != null )
		{


		    boolean isBatch= false;
		    try
		    {
		    	// A failure here is rethrown as an IOException that carries only the localized
		    	// message, not the cause.
		    	isBatch= currentOpenReport.isBatch();
		    }
		    catch(Exception e)
		    {
		        throw new IOException(e.getLocalizedMessage());
		    }

			if(!isBatch)
			{
				// Only non-batch reports get the layout adjustment. It runs before any of the
				// three save paths.
				LayoutHelper.adjustLayoutBeforeDisplay(
				    						ssm,
				    						log,
				    						currentOpenReport);
			}

			// The refresh option picks the save path. "REFRESH_STATIC" publishes,
			// "REFRESH_TEMPLATE" saves a template, and any other value saves the report to the
			// chosen folder. A null option throws NullPointerException.
			if(saveOptionFormBean.getRefreshOption().equals(	
						"REFRESH_STATIC"))
		    {
		        actionMessage=saveOptionFormBean.publish(currentOpenReport);
		    }
		    else
		    	if(saveOptionFormBean.getRefreshOption().equals(
		    					"REFRESH_TEMPLATE"))
		    {
		        // Any folder area other than "PERSONAL_FOLDERS" saves the template to the shared
		        // area.
		        actionMessage=saveOptionFormBean.saveTemplate(currentOpenReport,
		        		saveOptionFormBean.getFolderSelectionArea().equals("PERSONAL_FOLDERS") ?
		    			TemplateManager.PERSONAL : TemplateManager.SHARED);
		    }
		    else
		    {
		    	// get the working url for the save
		    	String dest 			=    saveOptionFormBean.getReportDestinationFolderChooser(ssm).getFileChooserModel().getLocation();
		    	// Every CitationRepositoryException raised in this block, from the url check or
		    	// from the save, is reported as no folder selected.
		    	try
		    	{
		    		// rejects a location that is not a valid folder url
		    		new CitationUrl(dest);
			    	actionMessage=saveOptionFormBean.save(currentOpenReport,dest);
		    	}
		    	catch (CitationRepositoryException cre)
		    	{
		    		// Because this goes into errors, the outcome block below is skipped and the
		    		// result code stays RC_FAILURE.
		    		errors.add("saveReportFailed", new ActionMessage("error.save.report.no.folder.selected.to.save.txt"));
			    	request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", 
			    			RC_FAILURE);
		    	}
		    }
		    

			if(!isBatch)
			{
				// This runs after the save whether or not the folder check failed, matching the
				// earlier adjustment for non-batch reports.
				LayoutHelper.adjustLayoutAfterDisplay(
				    						ssm,
				    						log,
				    						currentOpenReport);
			}


		    // Any error ends the request here. A non-null message keeps the dialog open, and a
		    // null message means success.
		    if(errors.isEmpty())
		    {
			    if(actionMessage != null)
				{
			        // The two "already exists" keys are passed on as confirmation messages, not
			        // errors. Either way the dialog stays open with RC_FAILURE.
			        if(	actionMessage.getKey().equals("confirm.report.already.exists.fmt.txt") ||
			        	actionMessage.getKey().equals("confirm.template.already.exists.fmt.txt")
			        	)
			        {
				        request.setAttribute(
									    		"com.ralnoro.apps.citation.controller.action.CitationAction.CONFIRMATION_MESSAGES_KEY", 
									    		actionMessage);
			        }
				    else
				    {
					    errors.add("saveReportFailed", actionMessage);
				    }
			          
					// The navigate command keeps the dialog visible so the user can keep choosing
					// values.
					request.setAttribute("applyCommand", SaveReportAction.APPLY_COMMAND_TYPE_NAVIGATE);
			        request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", 
			        			RC_FAILURE);
			        
				}
			    else
			    {
				    // Remove modal and refresh main page
				    request.setAttribute("dialogCommand","okDialog");
				    
				    // set the return success
				    request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
				    			RC_SUCCESS);
					
					// The report name and the conversion type below tell the Report Selection
					// Dialog how to refresh and which report to select.
					String reportName = saveOptionFormBean.getReportName();
				    
				    /* prime the reportSelectionDialogFormBean for a refresh request
				     */
				    request.setAttribute( 	
				    		WRS_REFRESH_CONVERSION_TYPE, 
				    		Integer.toString(
				    				saveOptionFormBean.getRefreshConversionTypeOnSave()));
				    		request.setAttribute( 	
				    				WRS_REPORT_NAME, 
				    				reportName);
				    
				    // pass the form on the request to trigger a refresh.
				    
					request.setAttribute(
							mapping.getName(),
							saveOptionFormBean);
						
					// The bean moves from the session to the request. The refresh sees it for this
					// request only, and the next open builds a new bean.
					session.removeAttribute(
							mapping.getName());
			    }
		    }
	
			log.log( Log.DEBUG, "EXITING closeDialog.........\n\n");
			return mapping.getInputForward();
		}
		else
		{
            throw new IllegalStateException(ssm.getL10N().getString(
												"error.save.report.no.report.currently.open.to.save.txt"));
		}
	}

	
	/**
	 * Applies the current values in the dialog, without closing the dialog.
	 * 
	 * @param	mapping	        ActionMapping instance
	 * @param	form	        ActionForm instance
	 * @param	errors	        ActionErrors instance
	 * @param	log		        begin and endpoint log to use
	 * @param	request         HttpServletRequest instance
	 * @param	response		HttpServletResponse instance
	 * @return ActionForward instance describing where and how control should be forwarded, or null
	 * if response has been completed.
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet exception occurs
	 */

	@Override
	public  ActionForward applyDialog(	ActionMapping mapping,
		                                  	ActionForm form,
		                                  	ActionErrors errors,
											Log log,
		                                  	HttpServletRequest request,
		                                  	HttpServletResponse response)
                                           throws IOException, ServletException
    {
	    // Apply never closes the dialog. It returns to the input page unless the folder chooser
	    // fails.
	    SaveOptionFormBean	saveOptionFormBean		= 	(SaveOptionFormBean)form;
	    log.log(Log.DEBUG,"ENTERING applyDialog()....");
	    ActionForward nextFwd						=	mapping.getInputForward();

		// Set the request attribute to indicate who is listening for this dialog's result.
		
	    
	    request.setAttribute( 	SELECTION_INTERFACE_KEY, 
						        mapping.getName());

	    
		ReportDestinationFolderChooser reportDestinationFolderChooser
					= saveOptionFormBean.getReportDestinationFolderChooser(SessionScopeManager.getSessionScopeManager(request));
		
		try
		{
			// Only requests the chooser recognises are handed to it. The model refresh check below
			// runs either way.
			if(ReportDestinationFolderChooser.canProcessRequest(request))
			{
			reportDestinationFolderChooser.processActions(request, response);
			}
	        
	        /*
			 *  if the model is still dirty and needs to be completely
			 *  refreshed, do it now; if it is not and we have a cache, 
			 *  but have reformatted it, rebuild it from the current browse 
			 *  store's cache.
			 */
    	
			FileChooserModel thisFileChooserModel		
							=	reportDestinationFolderChooser.getFileChooserModel();
	    	
			    	
			// A full reload takes precedence over a rebuild from cache. At most one of them runs
			// per request.
			if(thisFileChooserModel.isRefreshNeeded())
			{
			    thisFileChooserModel.loadFileInfo();
			}
			else
			    if(thisFileChooserModel.isReloadFromCacheNeeded())
			    {
			        thisFileChooserModel.loadFilesFromCache();
			    }
		}
		catch(Exception e)
		{
		    // Any exception from the chooser or the model load goes to the error page. The apply
		    // attributes below are then not set.
		    return sendToErrorPage(e,
		            getServlet().getServletContext(),
		            mapping,
		            request);
		}
		
		
	    String nextAction			=	SaveReportAction.APPLY_COMMAND_TYPE_NAVIGATE;
	    
	    
	    request.setAttribute( 	APPLY_COMMAND, 
						        nextAction);
	    
	    // The result code here is the literal "applyDialog", not RC_SUCCESS or RC_FAILURE.
	    request.setAttribute( 	
	    				"com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", 
	    				 "applyDialog");
	    log.log(Log.DEBUG,"EXITING applyDialog()....");

        return nextFwd;


   }


	
	
	
	/*----------------------------------------------------------------------------------------*/
	/* PRIVATE METHODS SECTION */
	
	/**
	 * Initializes state of Destination Report Save Options page
	 * @param saveOptions as SaveOptionFormBean
	 * @param currentOpenReport as OpenReport
	 * @param ssm as SessionScopeManager
	 * @return actionMessage as ActionMessage: null if successful
	 */
	private ActionMessage _initializeSaveOptions(
								SaveOptionFormBean saveOptions, 
								OpenReport currentOpenReport, 
								SessionScopeManager ssm)
	{
		// Returns populateBean's message unchanged, with null meaning success. It logs through the
		// session's log, not the caller's.
		ActionMessage jActionMessage = null;
		
		// Properties for logging
		Log log =  ssm.getLog(this);
		
		log.log( Log.DEBUG, "ENTERING _initializeSaveOptions.........\n\n");
		
        jActionMessage =saveOptions.populateBean(currentOpenReport,ssm);


		log.log( Log.DEBUG, "EXITING _initializeSaveOptions.........\n\n");
		return jActionMessage;
	}

    /**
     * @return updated initial folder selection to either the selected path or the user's personal folder
     */
    private CitationUrl _updateReportDestinationFolderChooserModel(
                                                SessionScopeManager ssm, 
                                                SaveOptionFormBean saveOptions, 
                                                CitationUrl initialSelection,
                                                HttpServletRequest request, 
                                                HttpServletResponse response)
    				throws Exception
	{
	    // The repository comes from AdapterFactory for this session. Exceptions propagate to
	    // openDialog, which routes them to the error page.
	    return 
	     saveOptions.updateReportDestinationFolderChooserModel(
            	    					initialSelection, 
            	    					AdapterFactory.getRepository(ssm),
            	    					true, 
            	    					ssm,
            	    					request, 
            	    					response,
            	    					this);
	}
}
