package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.image.ImageHelper;
import com.ralnoro.apps.citation.model.rom2.CitationImage;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderImagePropertiesForm;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.upload.FormFile;

/**
 * Action class for the Builder Image Properties Dialog.
 *
 */
public class BuilderImagePropertiesDialogAction extends CitationDialogAction {
	public final static String CMD_OPEN_CREATE_FOLDER="CMD_OPEN_CREATE_FOLDER";
	public final static String CMD_OK_CREATE_FOLDER="CMD_OK_CREATE_FOLDER";
	
	/**
	 * The request parameter that selects the applyDialog sub-operation, with its values. Only the
	 * thumbnail and image-destination values have their own branch in applyDialog.
	 */
	public static final String APPLY_COMMAND = "applyCommand";
	public static final String APPLY_COMMAND_TYPE_THUMBNAIL = "processThumbnailRequest";
	public static final String APPLY_COMMAND_TYPE_NAVIGATE = "processNavigateRequest";
	public static final String APPLY_COMMAND_TYPE_IMAGE_DESTINATION = "processImageDestinationRequest";

	/**
	 * Builds a new form rather than using the one passed in, and stores it in the session under
	 * the mapping name before returning the input forward.
	 */
	public ActionForward openDialog(ActionMapping actionMapping, ActionForm actionForm, ActionErrors actionErrors, Log logger, HttpServletRequest servletRequest, HttpServletResponse servletResponse, int elementId) throws IOException, ServletException {
		// Obtain the user's session scope manager.
		HttpSession session = servletRequest.getSession();
		SessionScopeManager userManager = SessionScopeManager.getSessionScopeManager(session);

		// Create the form bean for the dialog.
		BuilderImagePropertiesForm imagePropertiesForm = new BuilderImagePropertiesForm();
		
		// The image is only taken from the open report (report session mode 0).
		//
		int reportSessionMode = OpenReportManager.getReportSessionMode(userManager);
		
		OpenReport openReport = OpenReportManager.getCurrentOpenReport(userManager);
		// The element is looked up only when a report is open and the session mode is 0. Otherwise
		// imagePropertiesExt stays null and the error page is shown.
		boolean getImageFromReport = (null != openReport && OpenReport.REPORT_SESSION_MODE_BUILDER == reportSessionMode);
		
    	// The image to use.
    	//
		CitationImage imagePropertiesExt = null;
    	
    	// Retrieve the Image Element Properties.
    	//
		CitationSection citationSection = null;
		
	    // Any exception during the lookup goes to the error page, including a ClassCastException
	    // when elementId names an element that is not an image.
	    try {
			citationSection = openReport.getCurrentCitationSection();
	    	if (getImageFromReport) {
	      		// Look up the image element.
			    imagePropertiesExt = (CitationImage) citationSection.getVisualElement(elementId);
	    	}
		    if (null == imagePropertiesExt) {
		        return sendToErrorPage(new ActionMessage("error.report.element.not.found.txt"), getServlet().getServletContext(), actionMapping, servletRequest);
		    }
		} catch(Exception e) {
	        return sendToErrorPage(e, getServlet().getServletContext(), actionMapping, servletRequest);
		}
		
		// Initialize the form with data from the image element properties.
	    ActionMessage detailedException = imagePropertiesForm.initialize(citationSection, imagePropertiesExt, userManager);
	    // initialize reports failure by returning a message instead of throwing. A non-null
	    // message means the form is not saved.
	    if (null != detailedException) {
	        return sendToErrorPage(detailedException, getServlet().getServletContext(), actionMapping, servletRequest);
	    }
	    
		// Save the form bean.
		session.setAttribute(actionMapping.getName(), imagePropertiesForm);
		return actionMapping.getInputForward();
	}


    /**
     * Thumbnail and destination requests write their reply straight to the response and return the
     * "loadThumbnailResponseProcessor" forward. An absent or other command sets the result code
     * "applyDialog" and returns the input forward.
     */
    public ActionForward applyDialog(ActionMapping actionMapping, ActionForm actionForm,
            ActionErrors actionErrors, Log logObj, HttpServletRequest servletRequest,
            HttpServletResponse servletResponse) throws IOException, ServletException 
    {
    	logObj.log(Log.DEBUG, "ENTERING applyDialog()....");
    	
    	// Define the return (as a default).
    	//
        ActionForward actionForward = actionMapping.getInputForward();

        // Take the appropriate action based on the defined application command.
    	//
    	BuilderImagePropertiesForm imagePropertiesForm = (BuilderImagePropertiesForm)actionForm;
        String applyCommand = servletRequest.getParameter(APPLY_COMMAND);

        if (null != applyCommand &&
        		applyCommand.equals(APPLY_COMMAND_TYPE_THUMBNAIL)) {
            // NOTE: This routine writes the data directly to the response.
        	return _processLoadThumbnailRequest(imagePropertiesForm,
                    servletRequest, servletResponse, actionMapping,
                    actionErrors);
        } else if (null != applyCommand &&
                		applyCommand.equals(APPLY_COMMAND_TYPE_IMAGE_DESTINATION)) {
                    // NOTE: This routine writes the data directly to the response.
                	return _processGetImageDestinationRequest(imagePropertiesForm,
                            servletRequest, servletResponse, actionMapping,
                            actionErrors);
        }
        
        servletRequest.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", "applyDialog");

    	logObj.log(Log.DEBUG, "EXITING applyDialog()....");

        return actionForward;
    } // applyDialog()
    
	/**
	 * Uploads take two passes. If the target file already exists, the first submit keeps the
	 * upload stream, saves the image name in the session and returns a confirmation message. The
	 * resubmit with overwrite confirmed restores that name and commits.
	 */
	public ActionForward closeDialog(ActionMapping actionMapping, ActionForm actionForm, ActionErrors actionErrors, Log logObj, HttpServletRequest servletRequest, HttpServletResponse servletResponse, int elementId)
    throws IOException, ServletException {
		BuilderImagePropertiesForm bipForm = (BuilderImagePropertiesForm)actionForm;
		
		boolean returnWithConfirmationMsg = false;

		// Locking the form serialises concurrent submits of the same session form. The upload
		// stream and the saved name are shared between the two passes.
		synchronized(bipForm) {
            // The selection type must be non-null here, or this comparison throws.
            if (bipForm.getImageSelectionType().equals("IMAGE_SELECTION_TYPE_UPLOAD")) {
                FormFile uploadedImageFile = bipForm.getUploadedImageFile();
    
                // Attempt to pull the image name back down from the session (we may need to re-append
                // it to the form's image name) ... if it's there.
                String savedImageNameText = (String)servletRequest.getSession().getAttribute("uploadImageNamePreConfirmed");
                // The saved name is restored only on the confirmation submit, before the overwrite check.
                // Revalidation of the confirmation submit can change the form's name text.
                if (null != savedImageNameText) {
                	if (bipForm.isOverwriteImageFileConfirmed()) {
                		bipForm.setImageNameText(savedImageNameText);
                	}
                	servletRequest.getSession().removeAttribute("uploadImageNamePreConfirmed");
                }
                
                if (!bipForm.isOverwriteImageFileConfirmed())
                {
	        		// Before overwrite is confirmed, an upload with no file or an empty file name
	        		// is an error and nothing is committed.
	        		if (null != uploadedImageFile && !CommonUtils.isEmpty(uploadedImageFile.getFileName())) {
	            		// See whether file exists at the destination.
	            		boolean imageFileExistsAtDestination = bipForm.imageFileExistsAtDestination(SessionScopeManager.getSessionScopeManager(servletRequest), servletRequest, servletResponse);

                        // When the file does not exist at the destination, no confirmation is
                        // needed and the commit below runs in this same request.
                        if (imageFileExistsAtDestination)
                        {
	                		if (null != uploadedImageFile) {
	                			// Keep the uploaded file's stream for the commit after confirmation.
	                			bipForm.setConfirmedUploadedFileInputStream(uploadedImageFile.getInputStream());
	                		}

	                        // Save our "validated/confirmed" image name text value so that we can "repair" it after
                            // the re-validation processing has been done.
	                        String preValidatedImageNameText = bipForm.getImageNameText();
                            servletRequest.getSession().setAttribute("uploadImageNamePreConfirmed", preValidatedImageNameText);

                            servletRequest.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.CONFIRMATION_MESSAGES_KEY", 
    								new ActionMessage("error.edit.image.overwrite.fmt.txt", preValidatedImageNameText));
	                        returnWithConfirmationMsg = true;
	                        servletRequest.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
                        } // See whether file exists at the destination.
	            	} else {
	                	actionErrors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.edit.image.properties.no.upload.file.specified.txt"));
	                    servletRequest.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
	            	} // if user selected "Upload" radio button
                } // if user is not confirming overwrite
            } // if upload selected

            // Commits only when no confirmation is pending and no error was added. A returned
            // message marks failure and keeps the form in the session.
            if (!returnWithConfirmationMsg && actionErrors.isEmpty()) {
                ActionMessage detailedException = bipForm.commitChanges(SessionScopeManager.getSessionScopeManager(servletRequest), servletRequest, servletResponse);
                
                if (null == detailedException) {
                    servletRequest.getSession().removeAttribute(actionMapping.getName());
                    servletRequest.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
                } else {
                	actionErrors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, detailedException);
                    servletRequest.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
                }
            } // if we are not returning with confirmation message (i.e. replace image)

            logObj.log(Log.INFO, bipForm);
		} // synchronized
			
		return actionMapping.getInputForward();
	}
    

    /**
     * Replies with bracketed pairs, and blank values are left out, so the body can be empty. For
     * example, name "logo.png" and URL "/t?id=5" give "ImageName=[logo.png]ImageUrl=[/t?id=5]".
     */
    private ActionForward _processLoadThumbnailRequest(
            BuilderImagePropertiesForm imagePropertiesForm,
            HttpServletRequest servletRequest,
            HttpServletResponse servletResponse, ActionMapping actionMapping,
            ActionErrors actionErrors) {
    	// Obtain the user's session scope manager.
   		//
       	SessionScopeManager userManager = SessionScopeManager
                .getSessionScopeManager(servletRequest);

       	// Obtain the logger.
       	//
       	Log logger = userManager.getLog(this);

       	// Obtain the action forward.
       	//
        ActionForward actionForward = actionMapping.findForward("loadThumbnailResponseProcessor");
        
        // Obtain the "bare" (dagger) image URL.
        //
        String daggerImageUrl = imagePropertiesForm.getImageUrl();
        if (!CommonUtils.isEmptyOrWhiteSpace(daggerImageUrl)) {
        	CitationUrl citationUrlOfNewImage = null;
          	try { 	
           		citationUrlOfNewImage = new CitationUrl(daggerImageUrl);
        	} catch (CitationRepositoryException cre) {
				// An unparsable URL gives a generic message plus a logged warning, and nothing is
				// written to the response.
				actionErrors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.image.thumbnail.retrieval.generic.txt"));

				// Log the malformed image URL.
        		//					
        		logger.log(Log.INFO,
        				L10N.getL10N(userManager).processFormat("error.image.thumbnail.retrieval.malformed.image.url.fmt.txt", daggerImageUrl),
        				cre);
						
				return actionForward;
        	}
        	
        	try {
        		ImageHelper imageHelper = new ImageHelper(userManager);
        		String newBrowserUrlForSelectedImageName = imageHelper
                        .getThumbnailUrlForBrowser(citationUrlOfNewImage);
        		
        		String imageNameOfNewImage = imagePropertiesForm.getSelectedImageNameForDisplay();
        		
        		// Store the thumbnail URL of the selected image in the form.
        		//
        		imagePropertiesForm.setBrowserUrlForSelectedImageThumbnail(newBrowserUrlForSelectedImageName);

        		PrintWriter writer = null;
                
        		// Write failures are logged and swallowed. The thumbnail URL already stored in the
        		// form stays set.
        		try {
                	servletResponse.setContentType("text/plain;charset=UTF-8");

                	
                	// Build name/value pairs in a bracketed "mini-format"
                	// so that the browser can parse out each loaded value.
                	//
                	StringBuffer buf = new StringBuffer();
        	    	if (!CommonUtils.isEmptyOrWhiteSpace(imageNameOfNewImage)) {
        	    		buf.append("ImageName=[" + imageNameOfNewImage + "]");
        	    	}
        	    	if (!CommonUtils.isEmptyOrWhiteSpace(newBrowserUrlForSelectedImageName)) {
        	    		buf.append("ImageUrl=[" + newBrowserUrlForSelectedImageName + "]");
        	    	}
                    writer = servletResponse.getWriter();
                    writer.write(buf.toString());
                    writer.flush();
                } catch (Exception wex) {
                    logger.log(Log.WARN, L10N.getL10N(userManager).getString("error.image.thumbnail.retrieval.no.image.url.specified.warning.txt"));
                	// Intentionally ignore this error.
                } finally {
                    if (null != writer) {
                        writer.close();
                    }
                } // try
        	} catch(Exception ex) {
        		// The thumbnail could not be retrieved; report the image name if available.
        		//
            	ActionMessage message;
        		// A failed thumbnail lookup reports the image's file name when the URL yields one,
        		// and the generic message otherwise.
        		try {
        			String imageName = citationUrlOfNewImage.getFileName();
        			message = new ActionMessage("error.image.thumbnail.retrieval.image.name.available.fmt.txt", imageName);
        		} catch (CitationRepositoryException cex) {
        			message = new ActionMessage("error.image.thumbnail.retrieval.generic.txt");
        		} // try
				actionErrors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, message);
        	} // try
    	   } else {
           logger.log(Log.WARN, L10N.getL10N(userManager).getString("error.image.thumbnail.retrieval.no.image.url.specified.warning.txt"));
       } // if the user has not selected an image.

		return actionForward;
    } // processLoadThumbnailRequest()
    

    
    /**
     * Writes the display name of the selected folder as plain text. A blank name leaves the body
     * empty and logs a warning.
     */
    private ActionForward _processGetImageDestinationRequest(
            BuilderImagePropertiesForm imagePropertiesForm,
            HttpServletRequest servletRequest,
            HttpServletResponse servletResponse, ActionMapping actionMapping,
            ActionErrors actionErrors) {
    	// Obtain the user's session scope manager.
   		//
       	SessionScopeManager userManager = SessionScopeManager
                .getSessionScopeManager(servletRequest);

       	// Obtain the logger.
       	//
       	Log logger = userManager.getLog(this);

       	// Obtain the action forward.
       	//
        ActionForward actionForward = actionMapping.findForward("loadThumbnailResponseProcessor");
        
        // Obtain the currently selected folder for display.
        //
        String selectedFolderName = imagePropertiesForm
                .getSelectedLocationForDisplay(servletRequest,
                        servletResponse);
        
        if (!CommonUtils.isEmptyOrWhiteSpace(selectedFolderName)) {    	        
    		PrintWriter writer = null;
            
    		try {
            	servletResponse.setContentType("text/plain;charset=UTF-8");

    			// Store the newly selected location for display via HTTP
                // response.
                //
                writer = servletResponse.getWriter();
                writer.write(selectedFolderName);
                writer.flush();
            } catch (Exception wex) {
                logger.log(Log.WARN, L10N.getL10N(userManager).getString("error.image.selected.location.retrieval.warning.txt"));
            	// Intentionally ignore this error.
            } finally {
                if (null != writer) {
                    writer.close();
                }
            } // try
		} else {
	           logger.log(Log.WARN, L10N.getL10N(userManager).getString("error.image.selected.location.retrieval.warning.txt"));
	    } // if no location is selected.

		return actionForward;
    } // processGetImageDestinationRequest()
} // class
