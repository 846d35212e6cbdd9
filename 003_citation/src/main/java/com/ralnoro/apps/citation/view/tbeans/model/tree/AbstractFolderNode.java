/*
 * Abstract folder node whose children are loaded lazily from a repository. Every child-access
 * override first calls populateIfNotAlready, which runs the subclass's populate(false) while
 * isPopulated is false. The constructor requires a folder URL and a session scope manager, sets
 * themed folder icons and installs a shared URL generator. Children can be ordered by comparing
 * their file URLs with the session's path comparator, through sortChildren or sortedInsert. Path
 * helpers walk the tree by real file name or by display text, and the refresh methods force
 * repopulation.
 */
package com.ralnoro.apps.citation.view.tbeans.model.tree;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.WRSPathComparator;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.servlet.tbeans.models.TreeNode;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * Abstract superclass for folder/directory nodes. The 
 * icon location is set to show a generic folder.
 */

public abstract class AbstractFolderNode extends AbstractFileNode {

    /**
     * The populated flag is set by subclasses through setPopulated and cleared by
     * invalidateSubTree. The in-progress flag is only stored here, apart from refresh resetting it
     * to false.
     */
    private boolean _bIsPopulated         = false;
    private boolean _bIsSubFoldersOnly    = false;
    private boolean _bIsNodePopulating   = false;

    /**
     * Cached display name of the folder, filled by _getFolderName and cleared by refresh.
     */
    private String _folderName = null;
    private SessionScopeManager _sessionScopeManager = null;
    /**
     * Orders nodes by their file URLs using the session's path comparator. Both arguments are cast
     * to AbstractFileNode, so any list sorted with it must hold only such nodes or a
     * ClassCastException is thrown.
     */
    private static final class RealFileNameComparisonHelper implements Comparator {
    	private WRSPathComparator _delegate = null;
    	RealFileNameComparisonHelper(SessionScopeManager smgr) {
    		_delegate = smgr.getPathHelper().getPathComparator();
    	}
    	public int compare(Object o1, Object o2) {
    		AbstractFileNode someFNode = (AbstractFileNode)o1;
    		AbstractFileNode someOtherFNode = (AbstractFileNode)o2;
    		
    		CitationUrl someUrl = someFNode.getFileUrl();
    		CitationUrl someOtherUrl = someOtherFNode.getFileUrl();
    		
    		return _delegate.compare(someUrl, someOtherUrl);
    	}
    }

    protected AbstractFolderNode(CitationUrl folderUrl, Object userObject, boolean foldersOnly, SessionScopeManager smgr)
    {
        super();
        // Both arguments are checked before any state is set, so a rejected call leaves no
        // half-configured node behind.
        if (folderUrl==null) {
            throw new IllegalArgumentException("folderUrl parameter must be non-null CitationUrl");
        }
        if (smgr==null) {
        	throw new IllegalArgumentException("smgr parameter must be non-null SessionScopeManager");
        }
        _bIsPopulated = false;
        // Icon directory and folder images are resolved from the session's theme, with separate
        // closed and open images.
        setImageLocation(ThemeUtils.getImageDir(smgr));
        setFileUrl(folderUrl);
        setUserObject(userObject);
        setSubFoldersOnly(foldersOnly);
        setDefaultImage(ThemeUtils.getImageFileNameAndSubFolders(smgr, "wrs_Folder"));
        setExpandedImage(ThemeUtils.getImageFileNameAndSubFolders(smgr, "wrs_folderOpen"));
        setAllowsChildren(true);
        // Nodes share one stateless generator. AbstractFileNode.getURL stores the string it
        // produces, so each node asks for its URL only once.
        setUrlGenerator(NodeURLGenerator._NODE_URL_GENERATOR_ISNTANCE);
        _setSessionManager(smgr);
    } // end constructor

    /**
     * Get the Log. Called from subclasses. 
     * @return the <code>Log</code>
     */
    protected Log getLog() {
    	// The session manager is assigned last in the constructor, so the fallback covers any
    	// logging done before that assignment.
    	return _sessionScopeManager==null?SessionScopeManager.getLogWOSession(this):_sessionScopeManager.getLog(this);
    }
    /**
     * Get the <code>Locale</code>. Called from subclasses.
     * @return the <code>Locale</code>
     */
    protected Locale getLocale() {
        return _sessionScopeManager==null?Locale.getDefault():_sessionScopeManager.getLocale();
    }
    private void _setSessionManager(SessionScopeManager smgr) {
    	_sessionScopeManager = smgr;
    }
    protected SessionScopeManager getSessionScopeManager() {
    	return _sessionScopeManager;
    }
    /**
     * Set the folders-only file type filter flag. When true, only folders are
     * added for this node.
     * @param foldersOnly the filter flag
     */
    protected void setSubFoldersOnly(boolean foldersOnly)
    {
        _bIsSubFoldersOnly = foldersOnly;
    }

    /**
     * Get the folders-only file type filter flag. When true, only folders are
     * added as children of this node.
     * @return the filter flag
     */
    public boolean isSubFoldersOnly()
    {
        return _bIsSubFoldersOnly;
    }

    /**
     * Refresh this node from the repository. If already populated, populate again.
     * If not populated, populate.
     * @see #populate
     */
    public synchronized void refresh() throws CitationRepositoryException {
        // The in-progress flag and cached display name are cleared before populate(true) forces a
        // reload whether or not the node was already populated.
        setPopulationInProgress(false);
        _folderName = null;
        populate(true);
    }
    
    protected void setPopulated(boolean populated) {
        _bIsPopulated = populated;
    }
    
    /**
     * Has this node been populated?
     * @return true if populate() has been completed, else false
     */
    public boolean isPopulated()
    {
        return _bIsPopulated;
    }

    public boolean isPopulationInProgress() {
        return _bIsNodePopulating;
    }

    public void setPopulationInProgress(boolean bNodeIsPopulating) {
        _bIsNodePopulating = bNodeIsPopulating;
    }

    /**
     * Only this node's flag is cleared, so the next child access reloads this folder while
     * descendants keep their own state.
     */
    public void invalidateSubTree() {
        _bIsPopulated = false;
    }

    protected void populateIfNotAlready()
    {
        // A repository failure is logged rather than thrown, so accessors such as children() still
        // return whatever children the node currently has.
        if (! isPopulated()) {
            try {
                populate(false);
            } catch (CitationRepositoryException e) {
                getLog().log(Log.ERROR, e);
            }
        }
    }

    /**
     * Ask the repository for this folder's children and create nodes appropriate for them.
     * @throws CitationRepositoryException
     * @return true if children populated, false otherwise.
     */
    protected abstract boolean populate(boolean bforceRefresh) throws CitationRepositoryException;

    /**
     * Sorts the given list in place while holding the list's own monitor.
     */
    protected static void sortNodes(List list, SessionScopeManager smgr) {
        synchronized(list) {
            Collections.sort(list, getComparator(smgr));
        }
    }

    protected static Comparator getComparator(SessionScopeManager smgr) {
        Comparator comparator = new RealFileNameComparisonHelper(smgr);
        return comparator;
    }

    /**
     * Sort the children of this node
     */
    public synchronized void sortChildren() {
        // children() loads the node first. The snapshot is then removed, sorted and re-added in
        // order, and each add passes the TreeNode type check again.
        List kids = Collections.list(children());
        removeAllChildren();
        sortNodes(kids, this.getSessionScopeManager());
        for(Iterator iter = kids.iterator(); iter.hasNext(); ) {
            add((MutableTreeNode)iter.next());
        }
    }

    /**
     * Perform a sorted insert. Assumes that the current contents
     * of the node are already sorted or empty.
     * @param node the node to be inserted in sorted order
     */
    public synchronized void sortedInsert(AbstractFileNode node)
    {
        // Inserts before the first child that compares strictly greater, so equal keys land after
        // existing equals. With children A and C, inserting B passes A at index 0 and is inserted
        // at index 1, giving A, B, C. If no child is greater, the index equals the child count and
        // the node is appended.
        Comparator c = getComparator(this.getSessionScopeManager());
        int index = 0;
        for (Enumeration e = children(); e.hasMoreElements(); ) {
            AbstractFileNode child = (AbstractFileNode) e.nextElement();
            if (c.compare(node, child) < 0) {
                insert(node, index);
                break;
            }
            ++index;
        }
        if (index == getChildCount()) {
            add(node);
        }
    }

    public AbstractFileNode findNodeByPath(String[] path) {
    	return findNodeByPath(this,path);
    }

    public static AbstractFileNode findNodeByPath(AbstractFolderNode root, String[] path) {
    	return findNodeByPath(root, path, 0);
    }

    protected static AbstractFileNode findNodeByPath(AbstractFolderNode root, String[] path, int level) {
        AbstractFileNode ret = null;
        // An unpopulated root or an exhausted path returns null without loading anything, so an
        // empty path always gives null.
        if (! root.isPopulated() || level >= path.length) {
            return ret;
        }
        // For path {"a","b"}, child "a" is found at level 0. Since level 1 is still inside the
        // path, the search continues in "a" if it is a folder. A file found before the last
        // segment ends the search with null.
        AbstractFileNode afn = root.getChildByRealFileName(path[level]);
        int newLevel = level + 1;
        if (afn != null) {
            if (newLevel >= path.length) {
                ret = afn;
            }
            else if (afn instanceof AbstractFolderNode) {
                ret = findNodeByPath((AbstractFolderNode)afn,path,newLevel);
            }
            else {
                ret = null;
            }
        }
        return ret;
    }

    public void ensureNodePathPopulated(String[] path)
        throws CitationRepositoryException
    {
        // Unlike findNodeByPath, this walk loads each folder it passes and matches children by
        // display text rather than real file name. An empty path does nothing.
        if (path.length > 0) {
            _ensureNodePathPopulated(path, 0);
        }
    }

    private void _ensureNodePathPopulated(String[] path, int level)
        throws CitationRepositoryException
    {
        // The parent's lock is held while each child folder locks itself, so locks are taken
        // top-down along the path. A segment with no matching child simply ends the walk.
        synchronized(this) {
            if (! isPopulated()) {
                populate(false);
            }
            String target = path[level];
            for (Enumeration e = children(); e.hasMoreElements();) {
                AbstractFileNode node = (AbstractFileNode) e.nextElement();
                if (! target.equals(node.getText())) {
                    continue;
                }
                int newLevel = level + 1;
                if (node instanceof AbstractFolderNode && (newLevel < path.length)) {
                    AbstractFolderNode folder = (AbstractFolderNode) node;
                    folder._ensureNodePathPopulated(path, newLevel);
                }
                break;
            }
        }
    }

    /**
     * Recurses into every folder child, loading the entire subtree below this node.
     */
    public synchronized void ensureEntireSubtreePopulated()
        throws CitationRepositoryException
    {
        if (! isPopulated()) {
            populate(false);
        }
        for (Enumeration e = children(); e.hasMoreElements(); ) {
            Object obj = e.nextElement();
            if (obj instanceof AbstractFolderNode) {
                ((AbstractFolderNode)obj).ensureEntireSubtreePopulated();
            }
        }
    }

    /**
     * This node is refreshed before its children are enumerated, so the recursion visits the
     * freshly loaded children.
     */
    public synchronized void refreshEntireSubtree()
        throws CitationRepositoryException
    {
        refresh();
        for (Enumeration e = children(); e.hasMoreElements(); ) {
            Object obj = e.nextElement();
            if (obj instanceof AbstractFolderNode) {
                ((AbstractFolderNode) obj).refreshEntireSubtree();
            }
        }
    }


    /**
     * Matches on getName, the generated or assigned node name, and returns the first match or
     * null. Every child is cast to TreeNode, which add enforces.
     */
    public TreeNode getChildNodeByName(String name) {
        TreeNode ret = null;
        for(Enumeration kids = children();kids.hasMoreElements();) {
            TreeNode kid = (TreeNode) kids.nextElement();
            if(name.equals(kid.getName())) {
                ret = kid;
                break;
            }
        }
        return ret;
    }

    /**
     * children() may load the folder before the search, and the first child whose real file name
     * matches is returned.
     */
    public AbstractFileNode getChildByRealFileName(String name) {
        AbstractFileNode ret = null;
        for(Enumeration kids = children();kids.hasMoreElements();) {
            AbstractFileNode kid = (AbstractFileNode) kids.nextElement();
            if(name.equals(kid.getRealFileName())) {
                ret = kid;
                break;
            }
        }
        return ret;
    }

    /**
     * A repository error yields an empty real file name, which findNodeByPath will not match for
     * any non-empty segment.
     */
    public String getRealFileName() {
        try {
            return getFileUrl().getFileName();
        }
        catch(CitationRepositoryException exc) {
            return "";
        }
    }

    public boolean isFolder() {
        return true;
    }

    /**
     * A blank or missing cached name is fetched again on each call. On a repository error the
     * cache is reset and an empty string is returned, so a later call retries.
     */
    private String _getFolderName() {
        String retName = _folderName;
        if(CommonUtils.isEmptyOrWhiteSpace(_folderName)) {
            try {
                _folderName = getFileUrl().getFileNameForDisplay();
                retName = _folderName;
            }
            catch(CitationRepositoryException exc) {
                _folderName = null;
                retName = "";
            }
        }
        return retName;
    }
    /**
     * Text set explicitly through setText takes precedence over the folder's display name.
     */
    public String getText() {
        String text = super.getText();
        if (text == null) {
            text = _getFolderName();
        }
        return text;
    }
    /**
     * This and the following accessor overrides load this node before delegating, so callers never
     * see an unloaded folder as empty.
     */
    public Enumeration children() {
        populateIfNotAlready();
        return super.children();
    }
    public javax.swing.tree.TreeNode getChildAt(int arg0) {
        populateIfNotAlready();
        return super.getChildAt(arg0);
    }
    public int getChildCount() {
        populateIfNotAlready();
        return super.getChildCount();
    }
    public int getDepth() {
        populateIfNotAlready();
        return super.getDepth();
    }
    public Enumeration preorderEnumeration() {
        populateIfNotAlready();
        return super.preorderEnumeration();
    }
    public Enumeration postorderEnumeration() {
        populateIfNotAlready();
        return super.postorderEnumeration();
    }
    public Enumeration breadthFirstEnumeration() {
        populateIfNotAlready();
        return super.breadthFirstEnumeration();
    }
    public Enumeration depthFirstEnumeration() {
        populateIfNotAlready();
        return super.depthFirstEnumeration();
    }
    public javax.swing.tree.TreeNode getFirstChild() {
        populateIfNotAlready();
        return super.getFirstChild();
    }
    public javax.swing.tree.TreeNode getLastChild() {
        populateIfNotAlready();
        return super.getLastChild();
    }
    public DefaultMutableTreeNode getFirstLeaf() {
        populateIfNotAlready();
        return super.getFirstLeaf();
    }
    public DefaultMutableTreeNode getLastLeaf() {
        populateIfNotAlready();
        return super.getLastLeaf();
    }

    private static class NodeURLGenerator implements FileNodeURLGeneratorInterface {
        static final NodeURLGenerator _NODE_URL_GENERATOR_ISNTANCE = new NodeURLGenerator();
        public String createUrl(AbstractFileNode fnode) {
            return fnode.getFileUrl().toUrlStrWOPathUrlType();
        }
    }
    
    /**
     * A non-null node that is not a TreeNode is rejected with a localized message, because lookups
     * such as getChildNodeByName cast every child to TreeNode.
     */
    public void add(MutableTreeNode node) {
        if (node!=null && !(node instanceof TreeNode)) {
            L10N l10n = L10N.getL10N((Locale)null);
            throw new IllegalArgumentException(l10n.processFormat("wrs.view.tbeans.IncorrectClassForTreeNode.fmt.txt", node.getClass().getName()));
        }
        super.add(node);
    }

    /**
     * Leaf node for a plain file. The constructor throws if the file name cannot be read, because
     * it uses that name as the node text.
     */
    protected static class FileItemNode extends AbstractFileNode {
        SessionScopeManager _smgr = null;
        public FileItemNode(CitationUrl fileUrl, Object userObj, SessionScopeManager smgr) throws CitationRepositoryException {
            _smgr = smgr;
            setFileUrl(fileUrl);
            setText(fileUrl.getFileName());
            setUserObject(userObj);
            setAllowsChildren(false);
        }
        /**
         * Falls back to an empty string when the file name cannot be read.
         */
        public String getRealFileName() {
            String realFileName = null;
            try {
                realFileName = getFileUrl().getFileName();
            }
            catch(CitationRepositoryException exc) {
                realFileName = "";
            }
            return realFileName;
        }
        public boolean isFolder() {
            return false;
        }
    }

    /**
     * Ties leaf reporting to loading, so an unpopulated folder reports itself as a non-leaf
     * without fetching its children.
     */
    protected boolean isChildInfoAuthoritative() {
        return isPopulated();
    }
}
