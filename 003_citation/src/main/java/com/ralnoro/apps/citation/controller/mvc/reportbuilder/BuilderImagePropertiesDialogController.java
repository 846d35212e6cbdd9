/*
 * Drives the report builder's image properties dialog. Opening builds a fresh
 * BuilderImagePropertiesForm for the image at the given index in the open report's current
 * section, but only in report session mode 0, and stores it in the session under the mapping name.
 * Applying is steered by the "applyCommand" request parameter: it writes a plain-text thumbnail
 * reply, writes the selected destination location, or just records the "applyDialog" result code.
 * Closing handles the upload case in two rounds. When an uploaded image would overwrite an
 * existing file, the name is parked in the "uploadImageNamePreConfirmed" session attribute and the
 * user is asked to confirm. The next close with confirmation restores that name and commits.
 * Result codes and confirmation messages go back to the view as request attributes.
 */
package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.controller.mvc.upload.FormFile;
import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.image.ImageHelper;
import com.ralnoro.apps.citation.model.rom2.CitationImage;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderImagePropertiesForm;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * This class handles requests for the builder image properties dialog.
 */
@Controller
public class BuilderImagePropertiesDialogController extends CitationDialogController {

    public static final String CMD_OPEN_CREATE_FOLDER = "CMD_OPEN_CREATE_FOLDER";
    public static final String CMD_OK_CREATE_FOLDER = "CMD_OK_CREATE_FOLDER";

    /**
     * Name of the request parameter that applyDialog reads to choose its branch.
     */
    public static final String APPLY_COMMAND="applyCommand";
    /**
     * applyCommand value that makes applyDialog return the thumbnail name and URL as plain text.
     */
    public static final String APPLY_COMMAND_TYPE_THUMBNAIL="processThumbnailRequest";
    public static final String APPLY_COMMAND_TYPE_NAVIGATE="processNavigateRequest"; 
    /**
     * applyCommand value that makes applyDialog return the selected destination location as plain
     * text.
     */
    public static final String APPLY_COMMAND_TYPE_IMAGE_DESTINATION="processImageDestinationRequest";

    /**
     * Maps the dialog URL to the "/builderImageProperties" action mapping; the form argument is
     * null when no "builderImagePropertiesDialogForm" attribute is in the session.
     */
    @RequestMapping("/builderImageProperties.rest")
    public ModelAndView builderImageProperties(@SessionAttribute(required = false, name = "builderImagePropertiesDialogForm") BuilderImagePropertiesForm builderImagePropertiesDialogForm,
    HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderImageProperties");
        return super.processRest(mapping, builderImagePropertiesDialogForm, request, response);
    }

    @Override
    public ModelAndView openDialog (ActionMappingEntity mapping, ActionFormObject form,
                                    ActionErrorObjects errors, Log logger,
                                    HttpServletRequest request, HttpServletResponse response, int index)
    throws IOException, ServletException {

        // TODO - need to handle potential exceptions (?)
        HttpSession session = request.getSession();
        // Session-scoped services used to find the open report and to initialize the form.
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager (session);

        // A new form is built on every open, so no field from an earlier dialog session carries
        // over; at the end it replaces whatever form was stored under the mapping name.
        BuilderImagePropertiesForm imageForm = new BuilderImagePropertiesForm();

        // The mode and the current report together decide whether an element may be selected; mode
        // 0 is build mode.
        int reportSessionMode = OpenReportManager.getReportSessionMode
            (smgr);
        OpenReport openReport = OpenReportManager.getCurrentOpenReport (smgr);
        // session mode 0 is the build report mode
        boolean isBuildReportMode = 
            ((openReport != null)&&(0 == reportSessionMode));
        
        // Both start null; outside build mode the image stays null, which leads to the not-found
        // error page below.
        CitationSection currentSection = null;
        CitationImage image = null;

        try {
            currentSection = openReport.getCurrentCitationSection();

            // Only in build mode is the element at index fetched. The cast assumes that element is
            // an image, and any other element type throws ClassCastException, which the catch
            // below turns into the error page.
            if (isBuildReportMode) {
                // get selected image
                image = (CitationImage)currentSection.getVisualElement(index);
            }

            // Covers both a missing element and a call made outside build mode.
            if (image == null) {
                return sendToErrorPage 
                    (new ActionMessageObject("error.report.element.not.found.txt"),
                     request.getSession().getServletContext(),
                     mapping,
                     request);
            }

            // initialize 
            ActionMessageObject error = imageForm.initialize (currentSection, image, smgr);
            // initialize reports problems by returning a message instead of throwing, and any such
            // message ends the open on the error page.
            if (error != null) {
                return sendToErrorPage 
                    (error,
                     request.getSession().getServletContext(),
                     mapping,
                     request);
            }
        }
        catch (Exception reportAccessExc) {
            // Any other exception while reading the report also goes to the error page instead of
            // propagating to the caller.
            return sendToErrorPage 
                (reportAccessExc,
                 request.getSession().getServletContext(),
                 mapping,
                 request);
        }

        // The form is stored only after successful initialization, so every error path leaves the
        // session's earlier form in place.
        session.setAttribute (mapping.getName(),imageForm);
        // A successful open shows the mapping's input page.
        return new ModelAndView (mapping.getInputForward());
    }

    /**
     * Override applyDialog() to support automatic load of thumbnail via action.
     */
    @Override
    public ModelAndView applyDialog (ActionMappingEntity mapping, ActionFormObject form,
                                     ActionErrorObjects errors, Log logger,
                                     HttpServletRequest request, HttpServletResponse response) 
    throws IOException, ServletException {

        // Marks the start of applyDialog at DEBUG level.
        logger.log (Log.DEBUG, "ENTERING applyDialog()....");

        // Default result, used whenever the request is not a thumbnail or destination request.
        ModelAndView actionForward = new ModelAndView (mapping.getInputForward());
        
        // The form must be a BuilderImagePropertiesForm; any other type throws ClassCastException.
        BuilderImagePropertiesForm imageSelectionForm = (BuilderImagePropertiesForm)form;

        // The parameter may be missing; a null or unrecognized value falls through to the default
        // branch, which only records the result code.
        String applyCmd = request.getParameter(APPLY_COMMAND);

        // Thumbnail requests return early with their own forward and plain-text body.
        if ((applyCmd != null)&&(applyCmd.equals(APPLY_COMMAND_TYPE_THUMBNAIL))) {
            return _processLoadThumbnailRequest(imageSelectionForm, request, response, mapping, errors);
        }
        else if ((applyCmd != null)&&(applyCmd.equals(APPLY_COMMAND_TYPE_IMAGE_DESTINATION))) {
            // Destination requests also return early and write their own plain-text body.
            return _processGetImageDestinationRequest(imageSelectionForm, request, response, mapping, errors);
        }
        else {
            // record the apply result code
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", 
                            "applyDialog");
        }

        // Reached only on the default branch, since both special commands return before this
        // point.
        logger.log (Log.DEBUG, "EXITING applyDialog()....");

        return actionForward;
    }
     
    @Override
    public ModelAndView closeDialog (ActionMappingEntity mapping, ActionFormObject form,
                                     ActionErrorObjects errors, Log logger,
                                     HttpServletRequest request, HttpServletResponse response,
                                     int index)
    throws IOException, ServletException {

        // The form must be a BuilderImagePropertiesForm; any other type throws ClassCastException.
        BuilderImagePropertiesForm imageForm = (BuilderImagePropertiesForm)form; 
        // Set only when an overwrite still needs the user's confirmation; it then keeps the commit
        // below from running.
        boolean needConfirm = false;

        // Locks on the session form so that two close requests on the same form run one at a time
        // through the confirm-and-commit steps.
        synchronized (imageForm) {
 
            // IF image selection method is upload, need to confirm overwrite (if existing)
            String selectionType = imageForm.getImageSelectionType();
            // Only uploads need an overwrite check, and getImageSelectionType must not return null
            // here; other selection types go straight to the commit step.
            if (selectionType.equals("IMAGE_SELECTION_TYPE_UPLOAD")) {
                FormFile uploadedImageFile = imageForm.getUploadedImageFile();

                // Holds the name saved by an earlier close that asked for confirmation; it is
                // absent on the first round.
                String uploadImageName = (String)request.getSession().
                                            getAttribute("uploadImageNamePreConfirmed");

                // validate uploadImageName.....
                try {
                    // Checks the saved name before it is put back into the form; content that
                    // fails the check aborts the request with an IllegalArgumentException.
                    BeanValidator.validateGeneralStringContent(uploadImageName);
                }
                catch(BeanValidator.BeanValidatorXSSException e1) {
                    throw new IllegalArgumentException ("SECURITY VIOLATION: potential cross-site scripting detected");
                }
                
                // The saved name is restored into the form on the confirmation submit only, and
                // then removed, so it carries over for one confirmation round only.
                if (uploadImageName != null) {
                    // If the user did not confirm, the saved name is dropped and the form keeps
                    // its current name text.
                    if (imageForm.isOverwriteImageFileConfirmed()) {
                        imageForm.setImageNameText(uploadImageName);
                    }
                    (request.getSession()).removeAttribute("uploadImageNamePreConfirmed");
                }
        
                // A confirmed overwrite skips the existence check entirely and goes straight to
                // the commit step.
                if (!imageForm.isOverwriteImageFileConfirmed()) {
                    // An upload needs a file with a non-empty file name; otherwise the else branch
                    // below records an error.
                    if ((uploadedImageFile != null)&&
                            (!CommonUtils.isEmpty(uploadedImageFile.getFileName()))) {
        
                        // need to check if existing image of the same name exists at destination.
                        if (imageForm.
                                imageFileExistsAtDestination (SessionScopeManager.getSessionScopeManager(request), request, response)) {
        
                            if (uploadedImageFile != null) {
                                // Keeps the uploaded file's stream on the form so the content is
                                // still at hand for the confirmation round.
                                InputStream fileInputStream = uploadedImageFile.getInputStream();
                                imageForm.setConfirmedUploadedFileInputStream(fileInputStream);
                            }
        
                            // preserve the upload image name specified
                            uploadImageName = imageForm.getImageNameText();
                            (request.getSession()).setAttribute ("uploadImageNamePreConfirmed", uploadImageName);
                            
                            // image exists - let user confirm overwrite of existing image
                            request.setAttribute
                                ("com.ralnoro.apps.citation.controller.action.CitationAction.CONFIRMATION_MESSAGES_KEY",
                                 new ActionMessageObject
                                     ("error.edit.image.overwrite.fmt.txt",uploadImageName));
        
                            // A pending confirmation blocks the commit below and marks this round
                            // as failed.
                            needConfirm = true;
                            // RC_FAILURE here means confirmation is pending, not a hard error.
                            request.setAttribute
                                ("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", 
                                 RC_FAILURE);
                        }
                    }
                    else {
                        // upload was specified, but no file was specified
                        // need to return error
                        ActionMessageObject error = new ActionMessageObject
                                ("error.edit.image.properties.no.upload.file.specified.txt");
                        // Adding this error makes the errors list non-empty, which also skips the
                        // commit below.
                        errors.add("action.GLOBAL_MESSAGE",error);
        
                        request.setAttribute
                            ("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", 
                             RC_FAILURE);
        
                    }
                }
            }

            // A commit needs both no pending confirmation and no recorded errors; any error
            // already in the list blocks it too.
            if ((!needConfirm)&&(errors.isEmpty())) {
                // disallow commits with errors present
                ActionMessageObject error = imageForm.commitChanges
                    (SessionScopeManager.getSessionScopeManager(request), request, response); 

                // On success the form leaves the session; on failure it stays so the user can
                // correct it and close again.
                if (error == null) {
                    request.getSession().removeAttribute(mapping.getName());
                                request.setAttribute
                                    ("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
                }
                else {
                    // The commit's error message is shown as a global message and the result is
                    // marked as failed.
                    errors.add("action.GLOBAL_MESSAGE",error);
                    request.setAttribute
                        ("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
                }
            }

            // Logs the form state at INFO level, whatever the outcome.
            logger.log(Log.INFO, imageForm);
        }
        // Every close path returns to the input page; the request attributes tell the view whether
        // the close succeeded, failed or needs confirmation.
        return new ModelAndView (mapping.getInputForward());
    }
     
    /*
     * Private method to process thumbnail load request.
     */
    private ModelAndView _processLoadThumbnailRequest (BuilderImagePropertiesForm imageForm,
                            HttpServletRequest request, HttpServletResponse response,
                            ActionMappingEntity mapping, ActionErrorObjects errors) {

        // The logger is taken from the session scope manager, because this helper receives no
        // logger from its caller.
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        Log logger = smgr.getLog(this);

        // always use loadThumbnailResponseProcessor in this case, so lets explicitly forward as such
        ModelAndView outForward = new ModelAndView (mapping.forward("loadThumbnailResponseProcessor"));

        // The image URL comes from the session form.
        String imageLocation = imageForm.getImageUrl ();
    
        if (!CommonUtils.isEmptyOrWhiteSpace(imageLocation)) {
            CitationUrl targetImageCitUrl;
            try {
                // Parsing is split from the lookup so a malformed location gets its own log
                // message and an early return.
                targetImageCitUrl = new CitationUrl (imageLocation);
            }
            catch (CitationRepositoryException urlExc) {
                // The user sees only the generic message, while the log below records the bad
                // location and the exception.
                errors.add("action.GLOBAL_MESSAGE",
                            new ActionMessageObject("error.image.thumbnail.retrieval.generic.txt"));

                logger.log (Log.INFO,
                            new LogL10N("error.image.thumbnail.retrieval.malformed.image.url.fmt.txt",
                                            imageLocation),
                            urlExc);
                // Returns right after the malformed-URL error, so nothing is written to the
                // response body.
                return outForward;
            }
        
            try {
                ImageHelper imageHelper = new ImageHelper(smgr);
                // The thumbnail URL is stored on the form as is, with no quote escaping, unlike
                // the header and footer dialog.
                String browserUrlForTargetImage = imageHelper.getThumbnailUrlForBrowser(targetImageCitUrl);
                String selectedImageName = imageForm.getSelectedImageNameForDisplay();
                imageForm.setBrowserUrlForSelectedImageThumbnail(browserUrlForTargetImage);

                PrintWriter out = null;

                try {
                    response.setContentType("text/plain;charset=UTF-8");
                    // Builds the body by joining the labelled parts: a name "logo.png" and a URL
                    // "/t?id=1" give "ImageName=[logo.png]ImageUrl=[/t?id=1]". Each blank part is
                    // left out, so the body can be empty.
                    StringBuffer buffer = new StringBuffer ();

                    if (!CommonUtils.isEmptyOrWhiteSpace(selectedImageName)) {
                        buffer.append ("ImageName=[" + selectedImageName + "]");
                    }
                    if (!CommonUtils.isEmptyOrWhiteSpace(browserUrlForTargetImage)) {
                        buffer.append ("ImageUrl=[" + browserUrlForTargetImage + "]");
                    }

                    out = response.getWriter();
                    out.write(buffer.toString());
                    out.flush();
                }
                catch (Exception e) {
                    // A failure while writing is only logged; no message is added for the user.
                    logger.log (Log.WARN,
                        new LogL10N("error.image.thumbnail.retrieval.no.image.url.specified.warning.txt"));
                }
                finally {
                    // Closes the writer whenever it was obtained, whether or not the write
                    // succeeded.
                    if (out != null) {
                        out.close();
                    }
                }
            }
            catch (Exception urlExc) {
                // error - get image name for error message, or GENERIC message
                ActionMessageObject error = null;
                try {
                    // If the lookup fails, the message names the image when a file name can be
                    // read from the URL, and falls back to the generic text when it cannot.
                    String imageName = targetImageCitUrl.getFileName();
                    error = 
                        new ActionMessageObject("error.image.thumbnail.retrieval.image.name.available.fmt.txt",
                                                imageName);
                }
                catch(CitationRepositoryException cre) {
                    error = 
                        new ActionMessageObject("error.image.thumbnail.retrieval.generic.txt");
                }

                // The lookup error shows as a global message, and nothing is written to the
                // response body on this path.
                errors.add("action.GLOBAL_MESSAGE",error);
            }
        }
        else {
            // No image URL on the form means no response body, only a warning in the log.
            logger.log(Log.WARN, 
                       new LogL10N("error.image.thumbnail.retrieval.no.image.url.specified.warning.txt"));
        }
        
        // Every path ends at the "loadThumbnailResponseProcessor" forward.
        return outForward;
    }    

    private ModelAndView _processGetImageDestinationRequest (BuilderImagePropertiesForm imageForm,
                            HttpServletRequest request, HttpServletResponse response,
                            ActionMappingEntity mapping, ActionErrorObjects errors) {

        // The logger is taken from the session scope manager, as in the thumbnail helper.
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        Log logger = smgr.getLog(this);

        // always use loadThumbnailResponseProcessor in this case, so lets explicitly forward as such
        ModelAndView outForward = new ModelAndView (mapping.forward("loadThumbnailResponseProcessor"));

        // The form derives the display text for the chosen destination from the request.
        String selectedLocation = imageForm.getSelectedLocationForDisplay(request, response);

        // validate selectedLocation
        try {
            // The location is checked before it is echoed back; content that fails the check
            // aborts the request with an IllegalArgumentException.
            BeanValidator.validateGeneralStringContent(selectedLocation);
        }
        catch(BeanValidator.BeanValidatorXSSException e1) {
            throw new IllegalArgumentException ("SECURITY VIOLATION: potential cross-site scripting detected");
        }
    
        // A blank location writes nothing and only logs a warning.
        if (!CommonUtils.isEmptyOrWhiteSpace(selectedLocation)) {

            PrintWriter out = null;

            try {
                response.setContentType("text/plain;charset=UTF-8");
                out = response.getWriter();
                // The body is just the location text, with no labels around it.
                out.write(selectedLocation);
                out.flush();
            }
            catch (Exception e) {
                logger.log (Log.WARN,
                    new LogL10N("error.image.selected.location.retrieval.warning.txt"));
            }
            finally {
                // Closes the writer whenever it was obtained, as in the thumbnail helper.
                if (out != null) {
                    out.close();
                }
            }
        }
        else {
            logger.log(Log.WARN, 
                       new LogL10N("error.image.selected.location.retrieval.warning.txt"));
        }
        
        // Returns the "loadThumbnailResponseProcessor" forward whether or not anything was
        // written.
        return outForward;    
    }
}
