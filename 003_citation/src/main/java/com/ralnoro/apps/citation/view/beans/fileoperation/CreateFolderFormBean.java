/*
 * Form for creating a folder. It holds the parent folder URL, the requested name and an optional
 * description, asks the repository for the parent directory, and creates the child in it. Success
 * gives a result carrying the new directory and stores the folder's actual name back in the form.
 * A repository failure gives a result with a folder-specific message and the reason code. reset
 * clears only the requested name, so the parent URL, description and target action survive between
 * requests.
 */
package com.ralnoro.apps.citation.view.beans.fileoperation;

import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.util.Log;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class CreateFolderFormBean extends AbstractFileOperationFormBean {

    private String _targetFormAction = null;

    private String _parentFolderUrl = null;
    private String _newFolderName = null;
    private String _newFolderDescription = null;

    public CreateFolderFormBean(){
        super();
    }

    public FileOperationResult doFileOperation(CitationRepositoryInterface repository){

        Log localLog = getLog();
        localLog.log(Log.DEBUG, "Entering doFileOperation....\n\n");

        CitationDirectoryInterface newFolder = null;
        FileOperationResult fileOperationResult = null;
        String sParentFolderUrl = getParentFolderUrl();
        String sNewFolderName = getNewFolderName();
        String sNewFolderDescription = getNewFolderDescription();


        try {
            // Both the parent lookup and the creation can throw CitationRepositoryException, and
            // in either case no folder object reaches the result.
            newFolder = repository.getDirectory( sParentFolderUrl, false ).createDirectory( sNewFolderName );
            // A null description leaves the new folder's description unchanged, while an empty
            // string is still applied.
            if( null != sNewFolderDescription )
                newFolder.setDescription( sNewFolderDescription );
            //reset FormBean with the name of the created folder, which
            //may differ from the user input.
            setNewFolderName(newFolder.getName());

            // The result's success object is the directory just created.
            fileOperationResult = new FileOperationResult(newFolder);
        } catch (CitationRepositoryException cre){
            // Failures here are expected outcomes at the user level, so they are logged at INFO
            // rather than as errors.
            localLog.log(Log.INFO, "THIS IS NOT AN ERROR ===>\n", cre);
            fileOperationResult =
                new FileOperationResult(transformRepositoryException(cre), cre.getReasonCode());
        }

        localLog.log(Log.DEBUG, "\n\nExiting doFileOperation....\n");

        return fileOperationResult;
    }

    public String getNewFolderName(){

        return _newFolderName;
    }

    public String getNewFolderDescription(){

        return _newFolderDescription;
    }

    public String getParentFolderUrl(){
        return _parentFolderUrl;
    }

    public void setNewFolderName(String newName){
    /* Set as initially provided then re-set with the persisted name.*/
        _newFolderName = newName;
    }

    public void setNewFolderDescription(String newDescription){

        _newFolderDescription = newDescription;
    }

    public void setParentFolderUrl(String parentUrl){
        _parentFolderUrl = parentUrl;
    }

    public String getTargetFormAction(){
        return _targetFormAction;
    }

    public void setTargetFormAction(String targetFormAction){
        _targetFormAction = targetFormAction;
    }

    protected ActionMessage transformRepositoryException(CitationRepositoryException cre){

        /**
         * Transform the CitationRepositoryException into an
         * ActionMessage which the view can then use to convey
         * meaningful action error information to the user about
         * a CitationRepositoryException which has occurred on the
         * server-side. If your nomenclature is not here, look to modify
         * com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException()
         */
        String key;
        // Extends the base mapping with folder-specific keys for duplicate names, permissions and
        // illegal names. Codes without a case still get the generic failure key.
        switch(cre.getReasonCode()) {

        case CitationRepositoryException.NEED_IMPL:
            key = "error.fileOperation.notYetImplemented.txt";
            break;

        case CitationRepositoryException.ALREADY_EXISTS:
            key = "error.createFolder.folderAlreadyExists.txt";
            break;

        case CitationRepositoryException.NO_PERMISSION:
            key = "error.createFolder.noPermission.txt";
            break;

        case CitationRepositoryException.NO_PERMISSION_DIR:
            key = "error.createFolder.noPermission.folder.txt";
            break;

        case CitationRepositoryException.FOLDER_DELETE_FAIL:
            key = "error.folder.delete.partial.txt";
            break;

        case CitationRepositoryException.BAD_NAME:
            key = "error.folder.illegalCharacters.fmt.txt";
            // The illegal-name message takes the list of forbidden characters as its format
            // argument, so this case returns its own message at once instead of reaching the
            // message below, which has no arguments.
            return new ActionMessage( key, "\\\\ / : * ? \" < > | @ # &" );

        case CitationRepositoryException.NO_PERMISSION_ROOT_DIR:
            key = "error.fileOperation.noPermission.rootFolder.txt";
            break;

        default:
            key = "error.fileOperation.failed.txt";
        }
        return new ActionMessage( key );
    }

    public void reset(ActionMapping actionMapping,
                  HttpServletRequest httpServletRequest) {

        super.reset(actionMapping, httpServletRequest);

        // Clearing the name before Struts fills the form again stops a name from an earlier
        // request from appearing when the new request sends none.
        _newFolderName = null;
    }
}
