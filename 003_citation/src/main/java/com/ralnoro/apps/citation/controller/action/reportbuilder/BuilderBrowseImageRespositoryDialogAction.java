package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.filechooser.FileChooserModel;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.image.ImageHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FolderSelectionUtil;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderImagePropertiesForm;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.image.ImageChooser;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Defines all the processing for the actions for the images in the
 * report builder dialog.
 *
 */
public class BuilderBrowseImageRespositoryDialogAction extends CitationDialogAction {

    /** Request key for the view element adapter */
    public static final String VIEW_ELEMENT_ADAPTER_REQUEST_KEY = BuilderBrowseImageRespositoryDialogAction.class.getName() + ".VIEW_ELEMENT_ADAPTER_REQUEST_KEY";


    /** Request parameter name for the folder selection area identifier */
    public static final String FOLDER_SELECTION_AREA_PARM_NAME = "folderSelectionAreaId";

    /** Request parameter name for the apply command */
    public static final String APPLY_COMMAND = "applyCommand";

    /** Request parameter name to determine if the thumbnail for the selected image is being requested */
    public static final String APPLY_COMMAND_TYPE_THUMBNAIL = "processThumbnailRequest";

    /** Request parameter name to determine that a new folder selection has been made */
    public static final String APPLY_COMMAND_TYPE_NAVIGATE = "processNavigateRequest";

    /**
     * Request scope key for storing the name of the struts interface associated with the dialog on
     * which image selection can be done.
     */
    public static final String SELECTION_INTERFACE_KEY = "com.ralnoro.apps.citation.controller.action.reportbuilder.InsertStoreProcessAction.SELECTION_INTERFACE_KEY";

    /**
     * Method to take care of the opening of the dialog. This method is called
     * and the dialog looks for a href with DialogResponseConstants.OPEN_ACTION_KEY
     * in it.
     *
     * @param mapping           ActionMapping used to select this instance.
     * @param form              ActionForm (optional) The form bean for this
     * 							request (if any).
     * @param errors            Hold the error messages for this request.
     * @param log               Locale sensitive logging capability
     *                          associated with the session object for this
     *                          request.
     * @param request           	HttpServletRequest The request we are handling
     * @param response 				HttpServletResponse The response
     * @param dialogInstanceId 		int  The index of the dialog into
     * 							the form bean array.
     * @exception IOException 		if an input/output error occurs
     * @exception ServletException 	if a servlet exception occurs
     * @return Struts ActionForward forward destination after page processing
     */
    @Override
    public ActionForward openDialog(ActionMapping mapping, ActionForm form,
	    ActionErrors errors, Log log,
	    HttpServletRequest request,
	    HttpServletResponse response,
	    int dialogInstanceId) throws IOException,
                                         ServletException {
	// The log level numbers here and below are passed through unchanged.
	log.log(Log.DEBUG, "ENTERING openDialog........\n\n");

	SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
	// The form must be a BuilderImagePropertiesForm, so the mapping has to be configured with that
	// form class or this cast throws ClassCastException.
	BuilderImagePropertiesForm bipf = (BuilderImagePropertiesForm)form;

	// Make sure we save off the fact the interface that should have the image applied to it if needed.
	request.setAttribute(SELECTION_INTERFACE_KEY, mapping.getName());

	// Determine which type represents the type of image selection interface to show
	String imageSelectionType = request.getParameter("wrsSelectionType");
	// The selection type is only overwritten when the request carries wrsSelectionType, so a
	// reopened dialog keeps the type already held by the form bean.
	if (imageSelectionType != null) {
	    bipf.setImageSelectionType(imageSelectionType);
	}
	// This runs after the selection type is set so that it sees this request's type. A non-null
	// message ends the open on the error page before the chooser is touched.
	ActionMessage errorMessage = bipf.preImageSelectionWork(request, response);
	if (errorMessage != null) {
	    return sendToErrorPage(errorMessage, getServlet().getServletContext(), mapping, request);
	}

	// Only the repository branch below ever sets currentRepoImageFolder. It holds the URL of the
	// selected image itself, and getParent() later gives its folder.
	CitationUrl defParentFolderSelected = null;
	CitationUrl currentRepoImageFolder = null;

	//  If were in repository mode, we need to determine if we need to initialize the folder to the current
	//  selection.
	if ("IMAGE_SELECTION_TYPE_REPOSITORY".equals(bipf.getImageSelectionType())) {
	    // Get the currently selected image for the selected image component, if it exists.
	    String selectedImage = bipf.getImageUrl();

	    // If the image url is valid, then retrieve the parent folder name
	    if (!CommonUtils.isEmptyOrWhiteSpace(selectedImage)) {
		// A malformed image URL is ignored. currentRepoImageFolder stays null, so the default
		// folder is used and no folder-not-found warning is added.
		try {
		    // Get the image URL
		    currentRepoImageFolder = new CitationUrl(selectedImage);
		} catch (CitationRepositoryException cre) {
		    // Ignore if we get an exception.  Just let some defaults occur...
		    currentRepoImageFolder = null;
		}
	    }
	}

	try {
	    // If the current image isn't null, determine the parent folder to the current image.
	    if (currentRepoImageFolder != null) {
		// If getParent() yields null, the null check below still falls back to the default folder.
		defParentFolderSelected = currentRepoImageFolder.getParent();
	    }
	    // Both paths end here: no repository image, an unparsable URL, or an image with no parent
	    // all use the legacy images folder.
	    if (defParentFolderSelected == null) {
		// Retrieve the default if there wasn't a repo image existing
		defParentFolderSelected = ssm.getPathHelper().getWRSLegacyImagesDir(true);
	    }

	    // Prepare the image repository browser for use.
	    CitationUrl parentFolderSelected = _updateImageChooserModel(ssm,bipf,defParentFolderSelected,request,response);

	    // If the folder we placed the browser in isn't the same as the current image, give the registered hint
	    if ((currentRepoImageFolder != null) && (!CommonUtils.equalsConsiderNull(defParentFolderSelected, parentFolderSelected))) {
		// The warning is only added when an existing image was found but the chooser had to open
		// in a different folder than the image's parent.
		errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("warning.insertImage.dlg.folderNotFound.existingImage.txt"));
	    }
	} catch (Exception e) {
	    // Any failure while resolving folders or preparing the chooser abandons the open and goes
	    // to the error page, called here with a null servlet context.
	    return sendToErrorPage(e,null,mapping,request);
	}


	log.log(Log.DEBUG, "EXITING openDialog.........\n\n");

	// The dialog page is rendered through the input forward, together with any warning added
	// above.
	return mapping.getInputForward();
    }

    /**
     * Method to take care of applying the folder selection but not closing
     * the dialog yet.  This is called when the dialog looks for a href with
     * DialogResponseConstants.APPLY_ACTION_KEY in it.
     *
     * @param mapping           ActionMapping used to select this instance.
     * @param form              ActionForm (optional) The form bean for this
     * 							request (if any).
     * @param errors            Hold the error messages for this request.
     * @param log               Locale sensitive logging capability
     *                          associated with the session object for this
     *                          request.
     * @param request           	HttpServletRequest The request we are handling
     * @param response 				HttpServletResponse The response
     * @exception IOException 		if an input/output error occurs
     * @exception ServletException 	if a servlet exception occurs
     * @return Struts ActionForward forward destination after page processing
     */
    @Override
    public ActionForward applyDialog(ActionMapping mapping,
	    ActionForm form,
	    ActionErrors errors,
	    Log log,
	    HttpServletRequest request,
	    HttpServletResponse response)
    throws IOException, ServletException {
	SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
	log.log(Log.DEBUG,"ENTERING applyDialog()....");

	// Every path except the thumbnail request ends on this forward.
	ActionForward success = mapping.getInputForward();

	BuilderImagePropertiesForm bipf = (BuilderImagePropertiesForm)form;
	// fcm is read from the chooser before processActions runs. The refresh checks below use that
	// same reference.
	ImageChooser ifc = bipf.getImageChooser(ssm);
	FileChooserModel fcm = ifc.getFileChooserModel();


	// Make sure we save off the fact the interface that should have the image applied to it if needed.
	request.setAttribute(SELECTION_INTERFACE_KEY, mapping.getName());

	// A missing applyCommand parameter is handled as a folder navigation.
	String command = request.getParameter(APPLY_COMMAND);

	try {
	    //  We need to process thumbnail requests.
	    if ((command != null) && command.equals(APPLY_COMMAND_TYPE_THUMBNAIL)) {
		// The thumbnail branch returns directly, so the navigate marker and the applyDialog result
		// code below are not set for it.
		return _processLoadThumbnailRequest(bipf,request,response, mapping, errors);

		// Otherwise, we need to do a new folder selection.
	    } else {
		// Let the model process if it's active models request.
		if (ImageChooser.canProcessRequest(request)) {
		    // The chooser only handles the request when canProcessRequest finds its parameters in
		    // it.
		    ifc.processActions(request, response);
		}

		// A full refresh takes precedence over a cache reload. At most one of the two runs per
		// request.
		if (fcm.isRefreshNeeded()) {
		    // If the folder needs to be refreshed, reload the file info.
		    fcm.loadFileInfo();
		} else if (fcm.isReloadFromCacheNeeded()) {
		    // If we are changing folder views and the model determines we should just need to reload from the
		    //  in memory cache, then attempt to do so.
		    fcm.loadFilesFromCache();
		}
	    }
	} catch(Exception e) {
	    // On failure the request attributes below are not set.
	    return sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
	}
	// Mark the request as a navigation request.
	request.setAttribute(APPLY_COMMAND, APPLY_COMMAND_TYPE_NAVIGATE);

	// Record the apply result code.
	request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
		"applyDialog");

	log.log(Log.DEBUG,"EXITING applyDialog()....");

	return success;
    }

    /**
     * Method to take care of the closing of the dialog. This method is called
     * when the user accepts the dialog and an image selection has been made.
     * @param mapping           ActionMapping used to select this instance.
     * @param form              ActionForm (optional) The form bean for this
     * 							request (if any).
     * @param errors            Hold the error messages for this request.
     * @param log               Locale sensitive logging capability
     *                          associated with the session object for this
     *                          request.
     * @param request           	HttpServletRequest The request we are handling
     * @param response 				HttpServletResponse The response
     * @param dialogInstanceId 		int  The index of the dialog into
     * 							the form bean array.
     * @exception IOException 		if an input/output error occurs
     * @exception ServletException 	if a servlet exception occurs
     * @return Struts ActionForward forward destination after page processing
     */
    @Override
    public ActionForward closeDialog(ActionMapping mapping, ActionForm form,
	    ActionErrors errors, Log log,
	    HttpServletRequest request,
	    HttpServletResponse response,
	    int dialogInstanceId) throws IOException,
                                         ServletException {
	log.log(Log.DEBUG, "ENTERING closeDialog........\n\n");

	BuilderImagePropertiesForm bipf = (BuilderImagePropertiesForm)form;

	// A null message means the image selection was applied and the dialog may close.
	ActionMessage errorMessage = bipf.postImageSelectionWork(request, response);

	// If the errorMessage has any work to do, then we must stay on this page and give this errorMessage to the
	// user.
	if (errorMessage != null) {

	    // Keys starting with "confirm." are shown as a confirmation prompt instead of an error. In
	    // that case no result code is set.
	    if (errorMessage.getKey().startsWith("confirm.")) {
		request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.CONFIRMATION_MESSAGES_KEY", errorMessage);
	    } else {
		errors.add(ActionErrors.GLOBAL_MESSAGE, errorMessage);
		request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
	    }
	    
	    // Any non-null message keeps the user on this page.
	    return ServletUtils.makeActionForward(mapping);
	}

	// This path means we completed all processing...
	request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);

	// Set this form in the correct session location to make sure it's used in future dialog displays
	request.getSession().setAttribute(mapping.getName(), bipf);

	log.log(Log.DEBUG, "EXITING openDialog.........\n\n");

	return mapping.getInputForward();
    }

    /**
     * This method will assign the appropriate information to the file chooser model.  The
     * file chooser module will underly the image chooser, and will be used to browse the
     * repository folders.
     *
     * @param ssm                       The session scope manager helper.
     * @param form                      The build image dialog form bean.
     * @param sessionParaTargetFolder 	The desired target folder for the image repository.
     * @param request 					The http servlet request
     * @param response 					The http servlet response.
     * @return the folder the image chooser was placed in.
     */
    private CitationUrl _updateImageChooserModel(SessionScopeManager ssm, BuilderImagePropertiesForm form, CitationUrl sessionParaTargetFolder,
	    HttpServletRequest request, HttpServletResponse response)
	    throws Exception {
	// The repository is used both to validate the chooser model and to check the target folder.
	CitationRepositoryInterface repository = AdapterFactory.getRepository(ssm);

	// Get the ImageChooser instance.
	ImageChooser ifc = form.getImageChooser(ssm);

	// Make sure we have a good model.
	form.ensureImageChooserModelExistsAndValid(ifc,repository);
	// The model is read after ensureImageChooserModelExistsAndValid, so it is the one that call
	// left on the chooser.
	FileChooserModel model = ifc.getFileChooserModel();

	// Make sure we clear the entire cache, incase the caches user data has been changed since it was originally cached.
	model.clearFileCache();

	// Determine the real folder we can use.
	CitationUrl validTargetFolder = _getTargetFolderForChooser(sessionParaTargetFolder,repository,true);

	// Set the model so that the model can either recreate the model, or allow a simple switch of folders without
	// refreshing.  This method will not load the objects into the model.
	model.setLocation(validTargetFolder.toUrlStrWOPathUrlType());
	// The chooser is given the model again after its location changes.
	ifc.setModel(model);

	// Load the files needed for the image chooser.
	if (model.isReloadFromCacheNeeded()) {
	    // Files are only loaded here when setLocation decided a cache reload is enough. Otherwise
	    // nothing is loaded by this method.
	    model.loadFilesFromCache();
	}


	// Return the default selected folder information.
	return validTargetFolder;
    }

    /**
     * 	This method will determine if the passed argument is appropriate to use as
     * 	the first default folder to target for image selection.
     *
     * @param sessionParaFolder the actual folder object to be tested.
     * @param cri	 the repository for which this folder will be tested.
     * @param createDefault if true this method will attempt to determine an appropriate folder
     * 						if the passed folder is not appropriate.
     */
    private CitationUrl _getTargetFolderForChooser(CitationUrl sessionParaFolder, CitationRepositoryInterface cri, boolean createDefault) {
	// Start with the assumption the passed selection is valid

	BrowseMetadataInterface unknownSelection = BrowseMetadataHelper.getSingleEntry(sessionParaFolder, cri.getSessionManager());
	// The folder is only accepted when the repository has an entry for it and that entry is a
	// folder. Missing paths and non-folder entries fall through.
	if ((unknownSelection != null) && unknownSelection.isAFolder()) {
	    return sessionParaFolder;
	}

	if (!createDefault) {
	    // A null return is only possible when createDefault is false. The only caller here passes
	    // true.
	    return null;
	}

	// The fallback is the closest existing ancestor folder, or the shared folder when there is
	// none.
	return _determineDefaultSelectionFolder(sessionParaFolder, cri);
    }


    /**
     * This method will process the request to load an existing image's thumbnail.  It always returns the
     * loadThumbnailResponseProcessor forward.
     *
     * @param form                    ActionForm (optional) The form bean for this request (if any).
     * @param request                 HttpServletRequest The request we are handling
     * @param response                HttpServletResponse The response
     * @param errors                  The action error object.
     * @param mapping                 ActionMapping used to select this instance.
     *
     * @return the loadThumbnailResponseProcessor forward
     */
    private ActionForward _processLoadThumbnailRequest(BuilderImagePropertiesForm form, HttpServletRequest request,
						       HttpServletResponse response, ActionMapping mapping, ActionErrors errors) {
	// Get the session scope manager
	SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
	// Messages here go to the session manager's log for this action, not to a caller's log.
	Log log = ssm.getLog(this);

	// Determine the forward for the thumbnail response...
	ActionForward loadThumbnailResponseProcessorForward = mapping.findForward("loadThumbnailResponseProcessor");

	// Determine the selected image...
	String selectedImageForThumbnailUrl = form.getSelectedImageForThumbnailUrl();
	// If the passed image url isn't empty...
	if (!CommonUtils.isEmptyOrWhiteSpace(selectedImageForThumbnailUrl )) {
	    // Variable will contain a citation URL instance, if possible.
	    CitationUrl cu = null;
	    try {
		// For a malformed URL, a generic error is added and the failure is logged. The forward is
		// returned without writing any response body.
		cu = new CitationUrl(selectedImageForThumbnailUrl);
	    } catch(CitationRepositoryException cre) {
		errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.image.thumbnail.retrieval.generic.txt"));
		// Log as an error
		log.log(Log.INFO,L10N.getL10N(ssm).processFormat("error.image.thumbnail.retrieval.malformed.image.url.fmt.txt", selectedImageForThumbnailUrl),cre);
		// Forward to the loadThumbnail response forward.
		return loadThumbnailResponseProcessorForward;
	    }

	    String thumbnailUrl = null;
	    try {
		// Get the thumbnail url
		ImageHelper ih = new ImageHelper(ssm);
		// The thumbnail URL is sent back as a plain UTF-8 text body. The
		// loadThumbnailResponseProcessor forward is still returned afterwards.
		thumbnailUrl = ih.getThumbnailUrlForBrowser(cu);
		PrintWriter out = null;
		try {
		    // Send the thumbnail url as the response.
		    response.setContentType("text/plain;charset=UTF-8");
		    out = response.getWriter();
		    out.write(thumbnailUrl);
		    out.flush();
		} catch (Exception e) {
		    // A failure while writing is only logged. No error message is added for the user.
		    log.log(Log.WARN,L10N.getL10N(ssm).getString("error.image.thumbnail.retrieval.no.image.url.specified.warning.txt"));
		} finally {
		    if (out != null) {
			// The writer is closed even when writing fails.
			out.close();
		    }
		}
	    } catch(CitationRepositoryException cre) {
		ActionMessage am = null;
		try {
		    // The error names the image file when its name can be read from the URL. Otherwise the
		    // generic thumbnail error is used.
		    String imageName = cu.getFileName();

		    am = new ActionMessage("error.image.thumbnail.retrieval.image.name.available.fmt.txt",
			    imageName);
		} catch (CitationRepositoryException e) {
		    am = new ActionMessage("error.image.thumbnail.retrieval.generic.txt");
		}

		errors.add(ActionErrors.GLOBAL_MESSAGE, am);
	    }

	    // Otherwise, show a warning and continue.
	} else {
	    // An empty or whitespace URL writes nothing and adds no error. It is only logged.
	    log.log(Log.WARN, L10N.getL10N(ssm).getString("error.image.thumbnail.retrieval.no.image.url.specified.warning.txt"));
	}
	// Forward to the loadThumbnail response forward.
	return loadThumbnailResponseProcessorForward;
    }

    /**
     * This method will return a default folder that is safe to use for browsing the repository
     * as the first browse location.  This method will return the closest existing ancestor folder
     * of the passed folder, and if none can be found the shared location will be returned.
     *
     * @param sessionParaStartFolder the folder to start searching from.
     * @param cri the repository being accessed, which is needed by the security interface in
     * 			order to determine if the user is able to access specific folders.
     *
     * @return the appropriate folder object that should be used to initialize the file chooser
     * 		with, so that the user will not attempt to access a folder which is in error.
     */
    private static CitationUrl _determineDefaultSelectionFolder(CitationUrl sessionParaStartFolder, CitationRepositoryInterface cri) {
	// Get the appropriate base folders
	CitationUrl ancestorFolder = FolderSelectionUtil.closestExistingAncestorFolderUrl(sessionParaStartFolder, cri);

	// A null ancestor means no existing folder was found above the start folder.
	if (ancestorFolder == null) {
	    ancestorFolder = cri.getSessionManager().getPathHelper().getWRSLegacySharedDir(true);
	}
	return ancestorFolder;
    }
}
