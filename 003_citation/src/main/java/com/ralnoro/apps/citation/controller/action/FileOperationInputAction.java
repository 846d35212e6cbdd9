package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.filechooser.FileChooserModel;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.fileoperation.CreateFolderFormBean;
import com.ralnoro.apps.citation.view.beans.fileoperation.MoveCopyFileFormBean;
import com.ralnoro.apps.citation.view.beans.fileoperation.RenameFileFormBean;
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

/*
 * This class extend CitationAction to provide custom processing on the inputs and outputs to
 * dialogs that deal with file management, such as Copy, Move, Rename, etc.
 *
 */
public class FileOperationInputAction extends CitationAction {

    public static final String NAVIGATE_COMMAND = "NAVIGATE";

    /**
     * Dispatches on the mapping parameter. The parameter must be set, because a null value throws
     * NullPointerException at the NAVIGATE comparison.
     */
    public final ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors,
        Log log, HttpServletRequest request, HttpServletResponse response) throws IOException,
        ServletException {

        ActionForward afwd = null;
        // now check the file operation to attempt
        String operationMode = mapping.getParameter();

        // Get the "folder" request parameter, defaulting to FALSE when absent
        String folderInd =
            request.getParameter("folder");
        // Defaulting to "FALSE" means the rename dialog never receives a null folder flag.
        if (folderInd == null) {
            folderInd = "FALSE";
        }

        if (operationMode.equals(NAVIGATE_COMMAND)) {
            // normal navigation of the tree, on any of the copy/move dialog.
            afwd =
                _processMoveCopyFileChooserNavigation(form, mapping, errors, request, response);
        } else if ("CREATE_FOLDER"
            .equals(operationMode)) {
            // create new folder
            afwd =
                _processOpenCreateFolderDialog(form, mapping, request, folderInd);
        } else if ("COPY".equals(operationMode)
            || "MOVE".equals(operationMode)) {
            // copy or move commands.
            afwd =
                _processOpenMoveCopyDialog(form, mapping, errors, operationMode, folderInd, request,
                    response);
        } else if ("RENAME"
            .equals(operationMode)) {
            // rename selected files command
            afwd =
                _processOpenRenameDialog(form, mapping, request, folderInd);
        } else {
            // no such command exists
            log.log(
                Log.DEBUG,
                "No action taken because no valid file operation (COPY, MOVE or RENAME) was specified");

            /* no op */
            return null;
        }

        return afwd;
    }

    /*
     * process the rfs navigating command
     */
    private ActionForward _processMoveCopyFileChooserNavigation(ActionForm form,
        ActionMapping mapping, ActionErrors errors, HttpServletRequest request,
        HttpServletResponse response) {
        // navigation command for simple navigate only move copy parts
        MoveCopyFileFormBean fwd = (MoveCopyFileFormBean) form;

        // Process the command and update form
        try {
            // On failure the error is logged and reported, and the same input forward as on
            // success is returned, so the dialog redisplays with the message.
            processRFSRequest(fwd, request, response);
        } catch (Exception e) {
            Log log = SessionScopeManager.getLog(request, this);
            log.log(Log.ERROR, "Could not process RFS request ---> ", e);
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
                "error.save.folderAccessFailure.txt"));
            return mapping.getInputForward();
        }

        return mapping.getInputForward();
    }

    /*
     * handle the "new folder" command
     */
    private ActionForward _processOpenCreateFolderDialog(ActionForm form, ActionMapping mapping,
        HttpServletRequest request, String isFolderInd) {
        // get the handy session manager
        SessionScopeManager mgr = SessionScopeManager.getSessionScopeManager(request);

        // create new form to bean for new folder. For creating a new folder
        CreateFolderFormBean prevFwd = (CreateFolderFormBean) form;
        // A fresh bean replaces the submitted one; only the parent folder URL carries over.
        CreateFolderFormBean fwd = new CreateFolderFormBean();

        fwd.setSessionScopeManager(mgr);

        // parent folder
        fwd.setParentFolderUrl(prevFwd.getParentFolderUrl());

        // If the parent URL is missing or malformed, this returns null before the session bean is
        // replaced.
        if (_noteFileExceptions(new String[] { fwd.getParentFolderUrl() }, mgr.getLog(this))) {
            return null;
        }

        fwd.setNewFolderName(mgr
            .getL10N()
            .getString("createNewFolder.dialog.nameField.defaultValue.txt"));

        // Stored under the mapping's form name, so the dialog's next submission finds it.
        request.getSession().setAttribute(mapping.getName(), fwd);

        return mapping.getInputForward();
    }

    private ActionForward _processOpenMoveCopyDialog(ActionForm form, ActionMapping mapping,
        ActionErrors errors, String command, String isFolderInd, HttpServletRequest request,
        HttpServletResponse response) {
        MoveCopyFileFormBean prevFwd = (MoveCopyFileFormBean) form;
        MoveCopyFileFormBean fwd = new MoveCopyFileFormBean();

        // The folder flag is taken from the submitted form, not from the "folder" request
        // parameter.
        boolean isCopyFolder = prevFwd.isFolder();
        fwd.setFolder(isCopyFolder);
        fwd.setFileUrls(prevFwd.getFileUrls());

        // now initialize the move copy form
        SessionScopeManager mgr = SessionScopeManager.getSessionScopeManager(request);
        Log log = mgr.getLog(this);
        fwd.setSessionScopeManager(mgr);

        String[] fileUrls = fwd.getFileUrls();
        // Empty or malformed URLs stop processing before the session bean is replaced.
        if (_noteFileExceptions(fileUrls, log)) {
            return null;
        }

        // now initialize the listing
        boolean isMoveOperation =
            "MOVE".equals(command);
        fwd.setOperationMove(isMoveOperation);

        try {
            // The last selected URL seeds the folder chooser; with three URLs that is index 2. The
            // check above guarantees the array is not empty.
            _updateReportDestinationFolderChooserModel(mgr, fwd,
                new CitationUrl(fileUrls[fileUrls.length - 1]), request, response);
        } catch (Exception e) {
            // A chooser failure still stores the bean and returns the input forward, now carrying
            // the error message.
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
                "error.save.folderAccessFailure.txt"));
            log.log(Log.ERROR, "Failed to access folders\n", e);
        }

        request.getSession().setAttribute(mapping.getName(), fwd);

        return mapping.getInputForward();
    }

    /*
     * goes to the rename dialog. that is it.
     */
    private ActionForward _processOpenRenameDialog(ActionForm form, ActionMapping mapping,
        HttpServletRequest request, String isFolderInd) {
        HttpSession session = request.getSession();

        SessionScopeManager mgr = SessionScopeManager.getSessionScopeManager(request);
        RenameFileFormBean prevFwd = (RenameFileFormBean) form;

        String[] fileUrls = prevFwd.getFileUrls();
        if (_noteFileExceptions(fileUrls, mgr.getLog(this))) {
            return null;
        }

        // create new object for rename folders

        RenameFileFormBean fwd = new RenameFileFormBean();

        fwd.setSessionScopeManager(mgr);

        // files to rename
        fwd.setFileUrls(fileUrls);

        // new name field defaulted to old name
        fwd.setNewName(fwd.getFileNameWOExtension());

        String fileDescription;
        try {
            // The description is read from the first URL only. A repository error leaves both the
            // current and the new description null.
            fileDescription = new CitationUrl(fileUrls[0]).getDescription(mgr);
        } catch (CitationRepositoryException e) {
            // fileDescription is null, it's ok to proceed
            fileDescription = null;
        }
        fwd.setFileDescription(fileDescription);
        // new description field defaulted to old description
        fwd.setNewDescription(fileDescription);

        // Uses the request's "folder" parameter, which defaults to "FALSE" when absent.
        fwd.setFolder(isFolderInd);

        session.setAttribute(mapping.getName(), fwd);

        return mapping.getInputForward();
    }

    /*
     * Validate the files
     */
    private boolean _noteFileExceptions(String[] files, Log log) {
        try {
            if (CommonUtils.isEmpty(files)) {
                log.log(Log.DEBUG, "NO FILE SPECIFIED");
                return true;
            } else {
                /* try converting to citation urls */
                toCitationUrls(files);
            }
        } catch (Exception e) {
            log.log(Log.DEBUG,
                "PROCESSING TERMINATED. MALFORMED FILE LOCATION DETECTED. FILES REQUESTED ---> ",
                files);
            return true;
        }
        return false;
    }

    /*
     * Utility method to convert nulls and string arrays into citation urls
     */
    private static CitationUrl[] toCitationUrls(String[] in) throws CitationRepositoryException {
        // Null input yields null, not an empty array.
        if (in == null) {
            return null;
        } else {
            CitationUrl[] out = new CitationUrl[in.length];
            for (int i = 0; i < in.length; i++) {
                out[i] = new CitationUrl(in[i]);
            }
            return out;
        }
    }

    /*
     * Handle the rfs request
     */
    private void processRFSRequest(MoveCopyFileFormBean fwd, HttpServletRequest request,
        HttpServletResponse response) throws Exception {

        ReportDestinationFolderChooser rfc =
            fwd.getReportDestinationFolderChooser(SessionScopeManager
                .getSessionScopeManager(request));

        // Process report folder chooser's command (if there is any).
        if (ReportDestinationFolderChooser.canProcessRequest(request)) {
            // Chooser actions run only when the chooser recognizes the request. The model is
            // refreshed or reloaded afterwards either way.
            rfc.processActions(request, response);
        }

        FileChooserModel cacheModel = rfc.getFileChooserModel();

        // A needed refresh takes priority over a cache reload, and at most one of them runs.
        if (cacheModel.isRefreshNeeded()) {
            cacheModel.loadFileInfo();
        } else if (cacheModel.isReloadFromCacheNeeded()) {
            cacheModel.loadFilesFromCache();
        }
    }

    /*
     * Initialize the initial section of rfs dialog
     */
    private CitationUrl _updateReportDestinationFolderChooserModel(SessionScopeManager mgr,
        MoveCopyFileFormBean fwd, CitationUrl newUrl, HttpServletRequest request,
        HttpServletResponse response) throws Exception {

        // The repository comes from AdapterFactory for this session.
        return fwd.updateReportDestinationFolderChooserModel(newUrl, AdapterFactory
            .getRepository(mgr), true, mgr, request, response, this);
    }

}
