/*
 * Base Struts form for file operations on a citation repository. It holds one or more selected
 * entries as three parallel lists (URL, file name and directory path), which setFileUrls fills
 * together, plus a folder flag. Subclasses implement doFileOperation, using
 * generateFileCitationUrls to turn the stored URLs into CitationUrl objects and
 * transformRepositoryException to turn failures into view messages. When a session manager is set
 * it supplies logging and localization; without one, logging falls back to a log that needs no
 * session.
 */
package com.ralnoro.apps.citation.view.beans.fileoperation;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.util.ListFactory;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public abstract class AbstractFileOperationFormBean extends ActionForm implements FileOperationFormInterface {

    /**
     * setFileUrls keeps these lists in step, so index i of each list describes the same entry.
     * They stay null until the first non-empty setFileUrls call.
     */
    private List _fileUrls = null;
    private List _fileNames = null;
    private List _filePaths = null;

    /**
     * True when the selected entry is a folder. It decides whether a single name is turned into a
     * report display name.
     */
    private boolean _bIsFolder = false;

    /**
     * Transient, so it is not serialized with the form and is null after deserialization until set
     * again.
     */
    private transient SessionScopeManager _sessionScopeManager;

    public void setSessionScopeManager(SessionScopeManager sessionScopeManager) {
        _sessionScopeManager = sessionScopeManager;
    }

    protected SessionScopeManager getSessionScopeManager() {
        return _sessionScopeManager;
    }

    public Log getLog() {
        return ( null == _sessionScopeManager ?
                 SessionScopeManager.getLogWOSession(this) :
                 _sessionScopeManager.getLog(this) );
    }

    public L10N getL10N() {
        return L10N.getL10N( _sessionScopeManager );
    }

    public String getFileName() {

        // Returns the first entry's name, or null when nothing is selected.
        return (!CommonUtils.isEmpty(_fileNames) ? (String)_fileNames.get(0) : null );
    }

    public String getFileNameWOExtension() {

        // Returns "" when nothing is selected.
        if( CommonUtils.isEmpty( _fileNames ) )
            return "";
        else {
            int size = _fileNames.size();
            // With several items selected, the name becomes the localized "multiple items" text
            // with the count. That path also works when the session manager is not set.
            if( size > 1 ) {//This situation is specific to MoveCopy
                // For example, three selected items give the localized multiple-items text
                // formatted with 3, with its quotes escaped for the page.
                return PagePropertyBean.escapeQuotes(getL10N().
                            processFormat("moveCopy.dialog.multipleItems.fmt.txt",
                            new Integer(size)));
            }
        }

        // With exactly one entry, a file name is turned into its report display name through
        // ReportDescription, while a folder name is returned unchanged. A name whose URL failed to
        // parse is "".
        String name = getFileName();
        if( name == null )
            name = "";
        else {
            if( !isFolder() )
                name = ReportDescription.determineChooseReportDisplayName(name);
        }

        return name;
    }

    /**
     * Converts the stored URLs in order, so result[i] matches _fileUrls[i]. The first URL that
     * CitationUrl rejects throws, and no partial array is returned. An empty selection gives a
     * zero-length array.
     */
    protected synchronized CitationUrl[] generateFileCitationUrls(CitationRepositoryInterface repository) throws CitationRepositoryException {

        if( CommonUtils.isEmpty(_fileUrls) ) {
            return new CitationUrl[0];
        }
        CitationUrl[] citationUrls = new CitationUrl[_fileUrls.size()];

        int count = 0;
        String citationUrlString = null;
        for( Iterator iterator = _fileUrls.iterator(); iterator.hasNext(); count++ ) {
            citationUrlString = (String)iterator.next();
            getLog().log(Log.DEBUG, "Attempting to construct CitationUrl from url String -->", citationUrlString);
            citationUrls[count] = new CitationUrl(citationUrlString);
        }

        return citationUrls;
    }

    /**
     * Creates only the lists that are still null and keeps the existing ones.
     */
    private void _ensureInternalFileListsNonNull() {

        if(_fileUrls == null)
            _fileUrls = ListFactory.newList();
        if(_fileNames == null)
            _fileNames = ListFactory.newList();
        if(_filePaths == null)
            _filePaths = ListFactory.newList();
    }

    public String[] getFileUrls() {

        // Returns a new array on each call, so callers cannot change the lists through it. Before
        // any lists exist it returns the shared empty array.
        return _fileUrls == null
            ? CommonUtils.EMPTY_STRING_ARRAY
            : (String[])_fileUrls.toArray(new String[_fileUrls.size()]);
    }

    public void setFileUrls(String[] fileUrls) {

        // Existing entries are cleared first, so each call replaces the selection instead of
        // adding to it. A null or empty argument therefore leaves nothing selected.
        if(!CommonUtils.isEmpty(_fileUrls))
            _fileUrls.clear();

        if(!CommonUtils.isEmpty(_fileNames))
            _fileNames.clear();

        if(!CommonUtils.isEmpty(_filePaths))
            _filePaths.clear();

        if(!CommonUtils.isEmpty(fileUrls)) {

            _ensureInternalFileListsNonNull();

            String fileUrl, fileName, filePath;
            for( int count = 0; count < fileUrls.length; count++ ) {

                fileUrl = fileUrls[count];
                // A URL that CitationUrl cannot parse is still stored, with "" as its name and
                // path, so the three lists keep equal length. For example, one valid and one bad
                // URL give names [name, ""].
                try {
                    CitationUrl citationUrl = new CitationUrl(fileUrl);
                    fileName = citationUrl.getFileName();
                    filePath = citationUrl.getDirPath();
                } catch( CitationRepositoryException silent ) {
                    //Better to just swallow this exception; have SAS/MR page-developed view
                    //  still render and allow the user's interaction with this
                    //  App to "crash-and-burn"...
                    fileName = "";
                    filePath = "";
                }

                //The lists were initialized above, so no null checks are needed.
                _fileUrls.add( fileUrl );
                _fileNames.add( fileName );
                _filePaths.add( filePath );
            }
        }
    }

    public void setFileUrl(String fileUrl) {

        // Replaces the selection with exactly this one URL.
        setFileUrls(new String[] { fileUrl });
    }

    public String getFileUrl() {

        return (!CommonUtils.isEmpty(_fileUrls) ? (String)_fileUrls.get(0) : null );
    }

    public int getFileCount() {

        return CommonUtils.isEmpty(_fileUrls) ? 0 : _fileUrls.size();
    }

    public boolean isFolder() {

        return _bIsFolder;

    }

    public void setFolder(boolean bIsFolder) {

        _bIsFolder = bIsFolder;
    }

    public void setFolder(String sIsFolder) {

        // "true" in any letter case sets the flag; null or any other text clears it.
        _bIsFolder = "TRUE".equalsIgnoreCase(sIsFolder);
    }

    /***
     * This is the main method that should be called to execute a file operation.
     */
    public abstract FileOperationResult doFileOperation(CitationRepositoryInterface repository);

    /**
     * Always returns an empty error set, so Struts validation never rejects this form unless a
     * subclass overrides it.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

        ActionErrors errors = new ActionErrors();
        return errors;
    }

    public String toString() {

        int size, nameSize, pathSize;
        String fileName = null,
               filePath = null;

        StringBuilder sb = new StringBuilder(300);

        sb.append( "\n" ).append( getClass().getName() ).append( " Content dump:" ).
            append( "\n--------------------------------------" ).
            append( "\n\t" ).append( "isFolder = " ).append( isFolder() );

        // An empty selection prints the labels with no values.
        if( CommonUtils.isEmpty( _fileUrls ) ) {
            sb.append( "\n\t" ).append( "fileName = " ).
				append( "\n\t" ).append( "filePath = " ).
				append( "\n\t" ).append( "fileUrl = " );
        } else {
            size = _fileUrls.size();

			// Names and paths are read only up to their own sizes and print as null beyond them,
			// so the dump still works if the lists differ in length.
			nameSize = CommonUtils.isEmpty( _fileNames ) ? 0 :  _fileNames.size();
			pathSize = CommonUtils.isEmpty( _filePaths ) ? 0 :  _filePaths.size();
			String fileUrl;
            for( int count = 0; count < size; count++ ) {//Won't traverse the lists more than once...
                fileUrl = (String) _fileUrls.get( count );
				fileName = count < nameSize ? (String)_fileNames.get( count ) : null;
				filePath = count < pathSize ? (String)_filePaths.get( count ) : null;
                sb.append("\n\n")
                    .append("\n\t")
                    .append("fileName[").append( count ).append( "] = " ).append( fileName )
                    .append("\n\t")
                    .append("filePath[").append( count ).append( "] = " ).append( filePath )
                    .append("\n\t")
                    .append("fileUrl[").append( count ).append( "] = " ).append( fileUrl );
            }
        }
        sb.append( "\n--------------------------------------" );

        return sb.toString();
    }

    protected ActionMessage transformRepositoryException(CitationRepositoryException cre) {

    /**
     * Transform the CitationRepositoryException into an
     * ActionMessage which the view can then use to convey
     * meaningful action error information to the user about
     * a CitationRepositoryException which has occurred on the
     * server-side. If your nomenclature is not here, look to modify
     * com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException()
     */
        String key;
        // Maps the reason code to a message key, and any code without its own case gets the
        // generic failure key. Subclasses override this method to add keys for their own
        // operation.
        switch(cre.getReasonCode()) {

        case CitationRepositoryException.NEED_IMPL:
            key = "error.fileOperation.notYetImplemented.txt";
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

        case CitationRepositoryException.NO_PERMISSION_ROOT_DIR:
            key = "error.fileOperation.noPermission.rootFolder.txt";
            break;

        default:
            key = "error.fileOperation.failed.txt";
        }
        return new ActionMessage( key );
    }

    protected void logBlockedAction(CitationRepositoryException cre, String key) {
    /*Log a message naming the containing folder and the open report
      that blocked the action.*/
    CitationUrl thatReport = cre.getOpenReport();
    CitationUrl thisFolder = cre.getContainingFolder();

    // Logs a warning only when both the blocking open report and the containing folder are known.
    // The key is formatted with the folder first and the report second.
    if( null != thatReport && null != thisFolder)
        getLog().log( Log.WARN, getL10N().processFormat(key, thisFolder, thatReport ) );
    }
}
