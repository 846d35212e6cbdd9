/*
 * Prepares and shows the dialogs for renaming, moving and copying files and for creating a folder,
 * and handles navigation inside the move/copy destination chooser. Each .rest endpoint looks up a
 * mapping by path and passes the optional session form bean to the inherited processRest, and
 * doPerform chooses a handler from the mapping parameter. The open handlers copy a few fields from
 * the incoming form into a fresh bean, check that the file URLs parse as CitationUrl, fill in
 * defaults, and store the new bean in the session under the mapping name before forwarding to the
 * mapping's input page. A null return means no forward; this happens for empty or malformed URLs
 * and for an unrecognised operation.
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.filechooser.FileChooserModel;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.fileoperation.CreateFolderFormBean;
import com.ralnoro.apps.citation.view.beans.fileoperation.MoveCopyFileFormBean;
import com.ralnoro.apps.citation.view.beans.fileoperation.RenameFileFormBean;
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

/**
 * The location for handling the input checking for file operations
 */
@Controller
public class FileOperationInputController extends CitationController {
	/**
	 * Mapping parameter value that selects chooser navigation instead of opening a dialog.
	 */
	public static final String NAVIGATE_COMMAND = "NAVIGATE";

    /**
     * Process a request to open the rename file dialog.
     */
	    @RequestMapping("/openRenameFileDialog.rest")
	    public ModelAndView openRenameFileDialog(@SessionAttribute(required = false, name = "renameFileForm") RenameFileFormBean form,
	            HttpServletRequest request, HttpServletResponse response)
		throws java.io.IOException, ServletException {
		// The form is read from the renameFileForm session attribute and is null when that
		// attribute is absent.
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/openRenameFileDialog");
		return super.processRest(mapping, form, request, response);      
	    }
	    /**
     	* Process a request to open the move file dialog.
     	*/
	    @RequestMapping("/openMoveFileDialog.rest")
	    public ModelAndView openMoveFileDialog(@SessionAttribute(required = false, name = "moveCopyFileForm") MoveCopyFileFormBean form,
	            HttpServletRequest request, HttpServletResponse response)
		throws java.io.IOException, ServletException {
		// Move and copy share the moveCopyFileForm session attribute; only the mapping parameter
		// tells them apart.
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/openMoveFileDialog");
         	return super.processRest(mapping, form, request, response);      
	    }
	    /**
     	* Process a request to open the copy file dialog.
     	*/
	    @RequestMapping("/openCopyFileDialog.rest")
	    public ModelAndView openCopyFileDialog(@SessionAttribute(required = false, name = "moveCopyFileForm") MoveCopyFileFormBean form,
	            HttpServletRequest request, HttpServletResponse response)
		throws java.io.IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/openCopyFileDialog");
         	return super.processRest(mapping, form, request, response);      
	    }
	    /**
       	* Process a request made from the copy/move dialog.
     	*/
            @RequestMapping("/applyCopyMoveDialog.rest")
	    public ModelAndView applyCopyMoveDialog(@SessionAttribute(required = false, name = "moveCopyFileForm") MoveCopyFileFormBean form,
	            HttpServletRequest request, HttpServletResponse response)
		throws java.io.IOException, ServletException {
		// Reads the same moveCopyFileForm session attribute as the move and copy endpoints.
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/applyCopyMoveDialog");
         	return super.processRest(mapping, form, request, response);      
	    }
	    /**
     	* Process an RFS request for a create folder form
     	*/
            @RequestMapping("/openCreateFolder.rest")
	    public ModelAndView openCreateFolder(@SessionAttribute(required = false, name = "createFolderForm") CreateFolderFormBean form,
	            HttpServletRequest request, HttpServletResponse response)
		throws java.io.IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/openCreateFolder");
         	return super.processRest(mapping, form, request, response);      
	    }
	    

    @Override
    public ModelAndView doPerform(ActionMappingEntity mapping,
	    ActionFormObject form,
            ActionErrorObjects errors,
            HttpServletRequest request,
            HttpServletResponse response)
            throws java.io.IOException, ServletException {
        // The mapping parameter (NAVIGATE, CREATE_FOLDER, COPY, MOVE or RENAME) selects the
        // handler below.
        String fileOperation = mapping.getParameter();
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        Log logger = smgr.getLog(this);

        // Only the rename path stores this value, through setFolder; a missing parameter becomes
        // the string "FALSE".
        String folder = request.getParameter("folder");
	if(folder == null){
	    folder = "FALSE";
	}
		
        if (fileOperation.equals(NAVIGATE_COMMAND))
			return _processMoveCopyFileChooserNavigation(form, mapping, request, response);
        if ("CREATE_FOLDER".equals(fileOperation)){
	    return _processOpenCreateFolderDialog(form, mapping, request, folder);
	}

	if ("COPY".equals(fileOperation) || "MOVE".equals(fileOperation)){
	    return _processOpenMoveCopyDialog(form, mapping, errors, fileOperation, folder, request, response);
	}

	if ("RENAME".equals(fileOperation)){

	    return _processOpenRenameDialog(form, mapping, request, folder);
	}
      
        // Any other parameter value is logged at debug level, and null produces no forward.
        logger.log(Log.DEBUG, "No action taken because no valid file operation (COPY, MOVE or RENAME) was specified");
        return null;
    }

    private ModelAndView _processMoveCopyFileChooserNavigation(ActionFormObject form, 
		ActionMappingEntity mapping,
		HttpServletRequest request,
		HttpServletResponse response) 
    {

	// This errors collection is local to the method, so the message added on failure is not the
	// one doPerform received.
	ActionErrorObjects errors = new ActionErrorObjects();
        // If the form is missing, processRFSRequest throws on it and the catch branch below
        // handles the failure.
        MoveCopyFileFormBean moveCopyForm = (MoveCopyFileFormBean) form;
	
        try
        {
			processRFSRequest(moveCopyForm, request, response);
        } catch (Exception e)
        {
            SessionScopeManager.getLog(request, this).log(Log.ERROR, "Could not process RFS request ---> ", e);
            ActionMessageObject returnError = new ActionMessageObject("error.save.folderAccessFailure.txt");
            errors.add("action.GLOBAL_MESSAGE", returnError);
            // Success and failure both return to the mapping's input page, so the chooser is shown
            // again after an error.
            return new ModelAndView(mapping.getInputForward());
        }
        return new ModelAndView(mapping.getInputForward());
    }
    

    private ModelAndView  _processOpenCreateFolderDialog(ActionFormObject 
		form, ActionMappingEntity
		mapping, HttpServletRequest request,
		String folder ) {

        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

        // Only the parent folder URL is carried from the incoming form into the fresh bean.
        CreateFolderFormBean kickStartForm = (CreateFolderFormBean) form;
	CreateFolderFormBean createFolderForm =
            new CreateFolderFormBean();

	createFolderForm.setSessionScopeManager(sessionScopeManager);
       	createFolderForm.setParentFolderUrl(kickStartForm.getParentFolderUrl());
        // The single parent URL is wrapped in a one-element array so the shared URL check can be
        // reused.
        String [] parentFolderUrlAsArray = new String[1];
        parentFolderUrlAsArray[0] = createFolderForm.getParentFolderUrl();

	// Stops with no forward when the parent URL is empty or cannot be parsed.
	if (_noteFileExceptions(parentFolderUrlAsArray, sessionScopeManager.getLog(this))) return null;
	// The folder name field starts with a localized default text.
	String defaultFolderName = sessionScopeManager.getL10N().getString("createNewFolder.dialog.nameField.defaultValue.txt");
	createFolderForm.setNewFolderName(defaultFolderName);
	// Storing under the mapping name replaces any earlier form of that dialog in the session.
	request.getSession().setAttribute(mapping.getName(), createFolderForm);
	return new ModelAndView(mapping.getInputForward());
    }

    private ModelAndView _processOpenMoveCopyDialog(ActionFormObject form, 
	    ActionMappingEntity mapping, ActionErrorObjects errors , 
	    String fileOperation, String folder, HttpServletRequest request,
	    HttpServletResponse response ) {
    
	MoveCopyFileFormBean kickStartForm = (MoveCopyFileFormBean) form;
	MoveCopyFileFormBean moveCopyForm =
            new MoveCopyFileFormBean();
	// Only the folder flag and the file URLs are taken from the incoming form.
	moveCopyForm.setFolder(kickStartForm.isFolder());
	moveCopyForm.setFileUrls(kickStartForm.getFileUrls());
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        Log log = sessionScopeManager.getLog(this);
        moveCopyForm.setSessionScopeManager(sessionScopeManager);
	String[] fileUrls = moveCopyForm.getFileUrls();

	if (_noteFileExceptions(fileUrls, log)) return null;

	// One bean type serves both operations; this flag records whether the files are moved or
	// copied.
	moveCopyForm.setOperationMove("MOVE".equals(fileOperation));
	try {
	    // The last selected URL is the location hint for the destination chooser; for URLs [a, b]
	    // it uses b. The array is not empty here because _noteFileExceptions returned false.
	    CitationUrl defaultLocationHint = new CitationUrl(fileUrls[fileUrls.length - 1]);
	    this._updateReportDestinationFolderChooserModel(sessionScopeManager, moveCopyForm, defaultLocationHint, request, response);
	} catch (Exception exc) {
	    ActionMessageObject returnError = new ActionMessageObject("error.save.folderAccessFailure.txt");
	    errors.add("action.GLOBAL_MESSAGE", returnError);
	    log.log(Log.ERROR, "Failed to access folders\n", exc);
	}

       	request.getSession().setAttribute(mapping.getName(), moveCopyForm);
	return new ModelAndView(mapping.getInputForward());

    }

    private ModelAndView _processOpenRenameDialog(ActionFormObject form, 
	    ActionMappingEntity mapping,
	    HttpServletRequest request, String folder) {
        HttpSession session = request.getSession();
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

	RenameFileFormBean kickStartForm = (RenameFileFormBean)form;
     
	// Unlike the other open handlers, the URLs are checked before the fresh bean is created.
	String[] fileUrls = kickStartForm.getFileUrls();
	
	if (_noteFileExceptions(fileUrls, sessionScopeManager.getLog(this))) return null;

	RenameFileFormBean renameForm = new RenameFileFormBean();
	renameForm.setSessionScopeManager(sessionScopeManager);
	// The URLs must be set before the next line, because the default new name is derived from
	// them.
	renameForm.setFileUrls(fileUrls);
	renameForm.setNewName(renameForm.getFileNameWOExtension());
	String originalDescription;
	try{
	    // The description is taken from the first URL only.
	    CitationUrl citUrl = new CitationUrl(fileUrls[0]);
	    originalDescription = citUrl.getDescription(sessionScopeManager);
	}  catch (CitationRepositoryException e) {
	    // A repository failure leaves the description null instead of stopping the dialog.
	    originalDescription = null;
        }
	renameForm.setFileDescription(originalDescription);
	// Current and new description start equal, so the dialog opens with the description unchanged.
	renameForm.setNewDescription(originalDescription);
	renameForm.setFolder(folder);

	session.setAttribute(mapping.getName(), renameForm);
	
	return new ModelAndView(mapping.getInputForward());
    }

    /**
     * Returns true when processing must stop, either because the array is null or empty or because
     * any URL fails to parse; returns false only when every URL converts.
     */
    private boolean _noteFileExceptions(String[] fileUrls, Log logger) {

      	try {
	    if (CommonUtils.isEmpty(fileUrls)) {
                logger.log(Log.DEBUG, "NO FILE SPECIFIED");
                return true;
	    }
	    // verify fileUrls not malformed
	    toCitationUrls(fileUrls);
        } catch (Exception e) {
	    // The whole URL array is passed to the log call so the rejected input can be traced.
	    logger.log(Log.DEBUG, "PROCESSING TERMINATED. MALFORMED FILE LOCATION " +
			    "DETECTED. FILES REQUESTED ---> ", fileUrls);
            return true;
        }
	return false;
    }
    
    /**
     * Convenience method for converting URL strings to multiple <code>CitationUrl</code> objects.
     * @param urlStrings the URL strings to convert
     * @return an array of <code>CitationUrl</code> objects (null if <code>urlStrings</code> is null).
     * @throws CitationRepositoryException if a URL string cannot be converted
     */
    private static CitationUrl [] toCitationUrls (String [] urlStrings) throws CitationRepositoryException
    {
        // A null input gives a null result, and an empty array gives an empty one; the first URL
        // that fails to convert throws.
        if (urlStrings == null) return null;
        CitationUrl [] outURLs = new CitationUrl[urlStrings.length];
        for (int i = 0; i < urlStrings.length; i++) {
            outURLs[i] = new CitationUrl(urlStrings[i]);
        }
        return outURLs;
    }
    
    /**
     * The chooser first handles the request only when it recognises the request as one of its own,
     * and then its model is brought up to date. A full refresh from the repository takes priority
     * over a reload from cache, and when neither is flagged the model is left as it is.
     */
    private void processRFSRequest(MoveCopyFileFormBean moveCopyFileFormBean, HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
	ReportDestinationFolderChooser reportDestinationFolderChooser = moveCopyFileFormBean.getReportDestinationFolderChooser(smgr);
        
        if (ReportDestinationFolderChooser.canProcessRequest(request))
        {
            reportDestinationFolderChooser.processActions(request, response);
        }
        FileChooserModel chooserModel = reportDestinationFolderChooser.getFileChooserModel();
        if (chooserModel.isRefreshNeeded())
        {
            chooserModel.loadFileInfo();
        }
        else if (chooserModel.isReloadFromCacheNeeded())
        {
            chooserModel.loadFilesFromCache();
        }
    }
    private CitationUrl _updateReportDestinationFolderChooserModel(SessionScopeManager smgr, MoveCopyFileFormBean moveCopyFileFormBean, CitationUrl fileUrl,
            HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
	// The repository is looked up for the current session and passed on, together with the hint
	// URL, to the form bean that builds the destination chooser.
	CitationRepositoryInterface repository = AdapterFactory.getRepository(smgr);
	return moveCopyFileFormBean.updateReportDestinationFolderChooserModel(fileUrl, repository, true, smgr, request, response, this);
    }

}
