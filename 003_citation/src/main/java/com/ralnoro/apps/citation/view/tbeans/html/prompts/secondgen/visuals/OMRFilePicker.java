/*
 * Builds the repository browsing dialog for a prompt: a directory picker whose dialog shows a tree
 * rooted at a configured folder, or at the server's root folder when none is given, with that root
 * node visible. initializeDirectoryFileDialog creates the dialog lazily, wires its change handler
 * and caller id, and installs the navigation model from newNavigationModel into the dialog's
 * viewer. If wiring or building the model fails, the exception is stored on the dialog, whose
 * content then becomes an error page with the stack trace instead of the tree. Tree nodes get
 * their URLs from a generator that walks up to the topmost file node and asks the folder prompt
 * model for the path relative to it.
 */
package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataFilterInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.ci.CI_OMRFolderPrompComponentModel;
import com.ralnoro.apps.citation.view.tbeans.model.tree.AbstractFileNode;
import com.ralnoro.apps.citation.view.tbeans.model.tree.BrowseMetadataFolderNode;
import com.ralnoro.apps.citation.view.tbeans.model.tree.FileNodeURLGeneratorInterface;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.servlet.tbeans.datasource.directoryfile.DirectoryFileDialog;
import com.ralnoro.servlet.tbeans.datasource.directoryfile.DirectoryFilePicker;
import com.ralnoro.servlet.tbeans.html.AjaxTreeView;
import com.ralnoro.servlet.tbeans.remotefileselector2.directoryfile.DirectoryFileViewer;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.swing.models.remotefileselector2.ifileservice.tree.BaseIFileServiceTreeModel;
import com.ralnoro.util.ExceptionUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.swing.tree.TreeNode;

/**
 * Overrides the DirectoryFilePicker behavior used by prompts to browse the repository.
 * The root folder is listed as the visible top node of the tree.
 */

public class OMRFilePicker extends DirectoryFilePicker
{
    /**
     * Folder shown as the tree root; when null, newNavigationModel looks up the server's root
     * folder URL instead.
     */
    private CitationUrl _rootFolder;
    private SessionScopeManager _sessionScopeManager;
    /**
     * Created on first use by _getLog and reset to null by cleanup.
     */
    private Log _log;

    /** 
     * Creates the new Directory picker.
     * 
     * @see com.ralnoro.servlet.tbeans.datasource.directoryfile.DirectoryFilePicker#DirectoryFilePicker(com.ralnoro.services.user.UserContextInterface, String, List)
     */
    public OMRFilePicker(SessionScopeManager sessionScopeManager)
    {
        // A null root folder means the tree starts at the server's root folder.
        this(sessionScopeManager, null);
    }
    
    /** 
     * Creates the new Directory picker.
     * 
     * @see com.ralnoro.servlet.tbeans.datasource.directoryfile.DirectoryFilePicker#DirectoryFilePicker(com.ralnoro.services.user.UserContextInterface, String, List)
     */
    public OMRFilePicker(SessionScopeManager sessionScopeManager, CitationUrl rootFolder)
    {
        // The base picker gets no user context, no id and an empty item list.
        this(null, null, new ArrayList(0), sessionScopeManager, rootFolder);
    }
    
    /**
     * @see com.ralnoro.servlet.tbeans.datasource.directoryfile.DirectoryFilePicker#DirectoryFilePicker(UserContextInterface, String, List)
     */
    private OMRFilePicker(UserContextInterface u, String id, List items, SessionScopeManager sessionScopeManager, CitationUrl rootFolder)
    {
        super(u, id, items);
        
        _sessionScopeManager = sessionScopeManager;
        _rootFolder = rootFolder;
        
        setType("INPUT_TYPE");
    }

    /**
     * @return rootFolder
     */
    public CitationUrl getRootFolder()
    {
        return _rootFolder;
    }

    /**
     * The directories-only check box is never shown.
     */
    @Override
    public boolean isDirectoriesOnlyCheckBoxVisible()
    {
        return false;
    }

    /**
     * Resolves the log on first use: from the session scope manager when one is held, otherwise
     * through the session-less lookup, which is also the path taken after cleanup has cleared the
     * manager.
     */
    private Log _getLog()
    {
        if( _log == null )
        {
            _log = _sessionScopeManager == null ? SessionScopeManager.getLogWOSession(this) : _sessionScopeManager.getLog(this);
        }

        return _log;
    }
    @Override
    public void cleanup(HttpSession session)
    {
        // The base cleanup runs first; clearing the cached log afterwards makes the next _getLog
        // call resolve a log again.
        super.cleanup(session);
        _log = null;
        _sessionScopeManager = null;
    }

    /**
     * Overridden to return no exception;  subclasses should override this
     * method with specific validation needs.
     */
    public void validate(Object value, Locale locale ) throws Exception {}

    /**
     * Override the root folder to use the prompt-configured folder.
     * 
     * @see com.ralnoro.servlet.tbeans.datasource.directoryfile.DirectoryFilePicker#initializeDirectoryFileDialog()
     */
    public void initializeDirectoryFileDialog()
    {
        // The dialog is built only while none is set; later calls keep the existing dialog and its
        // navigation model.
        if ( getDialog() == null ) 
        {
            // resetWorkspace is overridden with an empty body, so a workspace reset does nothing
            // to this dialog.
            OMRFileDialog dialog = new OMRFileDialog(getId() + "_directoryFileDialog")
            {
                @Override
                public void resetWorkspace() 
                { 
                }
            };
            
            // Any failure while wiring the viewer or building the model is caught here, so a
            // dialog is still set and the error is rendered in its content rather than thrown to
            // the caller.
            try
            {
                dialog.setOnChange(this.getOnChange());
                dialog.setCallerId(this.getId());
                dialog.setDirectoriesOnlyCheckBoxVisible( isDirectoriesOnlyCheckBoxVisible() );
                
                // this is the main guts of the directory file picker
                BaseIFileServiceTreeModel navModel = newNavigationModel( isDirectoriesOnly() );

                // The viewer and tree view are found by component id; a missing component or one
                // of another type throws here and ends up in the error content.
                DirectoryFileViewer directoryFileViewer = (DirectoryFileViewer) dialog.getComponent( "DIRECTORY_FILE_VIEWER" );
                directoryFileViewer.setTreeNavigationModel( navModel );
                // show the root node
                ((AjaxTreeView)directoryFileViewer.getComponent( "DFV_TREEVIEW" )).setRootNodeVisible(true);
            }
            catch( Exception e )
            {
                dialog.setContentException(e);
                _getLog().log( Log.ERROR, e );
            }
    
            // Stored even when building failed, so the error dialog is the one that gets shown.
            setDialog(dialog);
        }
    }
    
    /**
     * Builds the tree model: the root node is the configured folder or, if none, the server's root
     * folder, and the midtier filter comes from the folders-only roots when directoriesOnly is
     * true, else from all roots. For example, with directoriesOnly true and no root folder, the
     * root node is the server root URL filtered with the folders-only roots filter.
     */
    @SuppressWarnings("unchecked")
    BaseIFileServiceTreeModel newNavigationModel( boolean directoriesOnly ) throws Exception
    {
        OMRNavModel navModel = new OMRNavModel();
        navModel.setDirectoriesOnly(directoriesOnly);
        
        CitationUrl rootFolderUrl = getRootFolder(); 
        if ( rootFolderUrl == null)
        {
            rootFolderUrl = Server.getServer(_sessionScopeManager).getRootFolderUrl();
        }
        
        BrowseMetadataFilterInterface midtierFilter = ReposRootsManager.getReposRootsManager(_sessionScopeManager).
                                    getReposRootsInfo( (directoriesOnly 
                                            ? ReposRootsManager.REPOS_TYPE_FOLDERS_ONLY 
                                            : ReposRootsManager.REPOS_TYPE_ALL) ).getMidtierFilter();

        BrowseMetadataFolderNode root = new BrowseMetadataFolderNode(rootFolderUrl,
            _sessionScopeManager, true, midtierFilter );
        // Each node's URL is produced by FileNodeUrlGenerator, relative to the top of this tree.
        root.setUrlGenerator(new FileNodeUrlGenerator(_sessionScopeManager));
        navModel.setRoot(root);
        return navModel;
    }
    
    /**
     * Adds nothing to the base model; newNavigationModel creates its models through this type.
     */
    private static class OMRNavModel extends BaseIFileServiceTreeModel
    {
    }
    
    @SuppressWarnings("serial")
    private static class OMRFileDialog extends DirectoryFileDialog
    {
        /**
         * Failure recorded while building the dialog; when set, writeContent renders it instead of
         * the tree.
         */
        private Throwable _contentException;

        public OMRFileDialog( String id ) 
        {
            super( id );
        }
        
        Throwable getContentException() { return _contentException; }
        void setContentException( Throwable exception ) { _contentException = exception; }

        /**
         * Renders the normal dialog content when no failure was recorded; otherwise writes the
         * themed stylesheet imports, a localized heading and the stack trace inside a pre block,
         * then a script.
         */
        protected void writeContent(PrintWriter pw) throws IOException
        {
            if ( getContentException() == null )
            {
                super.writeContent(pw);
            }
            else
            {
                Throwable throwable = null;
                
                StringBuffer sb = null;
                String styleSheetImports = null;
                
                throwable = getContentException();
                
                L10N l10n;
                
                // Localized strings come from the session scope manager of the bound request, or
                // from the thread's L10N when no request is bound.
                HttpServletRequest request = getRequest();
                if ( request == null )
                {
                    l10n = L10N.getThreadL10N();
                }
                else
                {
                    l10n = SessionScopeManager.getSessionScopeManager(request).getL10N();
                }

                styleSheetImports = ThemeUtils.getCitationThemableStyleSheetImportHtml(request, "citation_prompts.css");

                sb = new StringBuffer(500);
                sb.append("\n" );
                sb.append(styleSheetImports).append("\n");
                sb.append("<div class=\"promptRequestErrorExceptionDetailsContainer\"><h3>").append( l10n.getString("request.error.txt")).append("</h3>");
                sb.append("<pre>");
                // The stack trace is appended straight into the buffer, leaving out frames from
                // the default excluded packages.
                ExceptionUtil.generateStackTrace(sb, throwable, ExceptionUtil.DEFAULT_EXCLUDED_PACKAGES, true );
                sb.append( "</pre></div>");
                
                sb.append(JavaScriptIncludeHandler.getStartScript()).append("\n");
                // Clears the body's unload handler, so it does not run when this error page is
                // left.
                sb.append("document.body.onunload = null;");
                sb.append(JavaScriptIncludeHandler.getEndScript());
                
                pw.println( sb.toString() );
            }
        }
    }
    
    /**
     * Produces node URLs as paths relative to the topmost file node of the node's tree, holding
     * the session scope manager it was built with.
     */
    private static class FileNodeUrlGenerator implements FileNodeURLGeneratorInterface
    {
        private SessionScopeManager _sessionScopeManager;
        
        FileNodeUrlGenerator(SessionScopeManager sessionScopeManager)
        {
            _sessionScopeManager = sessionScopeManager;
        }
        
        /**
         * We create a path here that is absolute minus the rootPath using the path generation
         * routine of CI_OMRFolderPrompComponentModel.
         * 
         * @param fileNode
         * @return properly formatted path
         */
        public String createUrl(AbstractFileNode fileNode)
        {
            // Walks up until the parent is not a file node, so curNode ends as the topmost file
            // node; for a node two folders below the root it steps twice and stops at the root,
            // and a node without a file-node parent is its own top.
            AbstractFileNode curNode = fileNode;
            while (true)
            {
                TreeNode parent = curNode.getParent();
                if ( !(parent instanceof AbstractFileNode) )
                {
                    break;
                }
                curNode = (AbstractFileNode) parent;
            }
        
            // The node's URL and the top node's URL are handed to the folder prompt model's path
            // routine, so both trees produce paths the same way.
            return CI_OMRFolderPrompComponentModel.getPath(fileNode.getFileUrl(), curNode.getFileUrl(), _sessionScopeManager);
        }
    }    
}
