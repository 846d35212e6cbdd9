/*
 * Form that deletes every selected entry in a single repository call and reports the outcome as a
 * FileOperationResult. The stored URLs are first turned into CitationUrl objects, and if any
 * cannot be parsed the method throws instead of returning a result. Repository failures are mapped
 * to delete-specific messages, and a file blocked because it is open is also logged with the
 * folder and report involved.
 */
package com.ralnoro.apps.citation.view.beans.fileoperation;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryMultiException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.util.Log;

import java.util.Arrays;

import org.apache.struts.action.ActionMessage;

public class DeleteFileFormBean extends AbstractFileOperationFormBean {

    public DeleteFileFormBean() {
        super();
    }

    public FileOperationResult doFileOperation( CitationRepositoryInterface repository ) {

        // Logging the form itself writes its toString dump of all selected entries.
        getLog().log( Log.DEBUG, this );

        FileOperationResult fileOperationResult = null;
        CitationUrl[] citationUrlArray;

        try {
            citationUrlArray = generateFileCitationUrls(repository);
        } catch ( CitationRepositoryException cre ) {
            StringBuffer sb = new StringBuffer("Could not construct a syntactically valid url from the given ");
            sb.append("fileUrl(").append(getFileUrl()).append(")\n");
            getLog().log(Log.INFO, sb.toString(), cre);
            // A URL that cannot be parsed is logged and rethrown as an IllegalStateException whose
            // cause is the repository exception, so the caller gets no FileOperationResult.
            IllegalStateException ise = new IllegalStateException();
            ise.initCause(cre);
            throw ise;
        }

        try {
            repository.delete( Arrays.asList( citationUrlArray ) );
            // On success the result's object is the array of URLs that were deleted.
            fileOperationResult = new FileOperationResult( citationUrlArray );
        } catch ( CitationRepositoryException cre ) {
            getLog().log( Log.INFO, "THIS IS NOT AN ERROR ===>\n", cre );
            // For a batch failure, only the first contained exception decides the message and
            // reason code. If the batch holds none, the result stays null and null is returned.
            if( cre instanceof CitationRepositoryMultiException ) {
                CitationRepositoryException[] cres = ( (CitationRepositoryMultiException) cre ).getExceptions();
                if (cres.length > 0) {
                    fileOperationResult = new FileOperationResult( transformRepositoryException( cres[0] ), cres[0].getReasonCode() );
                }
            } else {
                fileOperationResult = new FileOperationResult( transformRepositoryException( cre ), cre.getReasonCode() );
            }
        }
        return fileOperationResult;
    }

    protected ActionMessage transformRepositoryException( CitationRepositoryException cre ) {

        /**
         * Transform the CitationRepositoryException into an ActionMessage which the view can then use to convey meaningful action error
         * information to the user about a CitationRepositoryException which has occurred on the server-side. If your nomenclature is not
         * here, look to modify com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException()
         */
        String key;
        // Adds delete-specific keys for a missing entry and for a file that is open. Codes without
        // a case get the generic failure key.
        switch ( cre.getReasonCode() ) {

        case CitationRepositoryException.NEED_IMPL:
            key = "error.fileOperation.notYetImplemented.txt";
            break;

        case CitationRepositoryException.NOT_FOUND:
            key = "error.fileOperation.entry.missing.txt";
            break;

        case CitationRepositoryException.NO_PERMISSION:
            key = "error.fileOperation.noPermission.txt";
            break;

        case CitationRepositoryException.NO_PERMISSION_DIR:
            key = "error.fileOperation.noPermission.folder.txt";
            break;

        case CitationRepositoryException.FOLDER_DELETE_FAIL:
            key = "error.folder.delete.partial.txt";
            break;

        case CitationRepositoryException.FILE_CURRENTLY_OPEN:
            // Logs which open report blocked the delete before choosing the key shown to the user.
            logBlockedAction(cre, "error.fileoperation.deleteblocked.fmt.txt");
            key = "error.fileOperation.inUse.txt";
            break;

        case CitationRepositoryException.NO_PERMISSION_ROOT_DIR:
            key = "error.fileOperation.noPermission.rootFolder.txt";
            break;

        default:
            key = "error.fileOperation.failed.txt";
        }
        return new ActionMessage( key );
    }
}
