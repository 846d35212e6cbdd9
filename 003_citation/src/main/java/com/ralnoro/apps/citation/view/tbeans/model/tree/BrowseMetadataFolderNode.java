package com.ralnoro.apps.citation.view.tbeans.model.tree;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataFilterInterface;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataTreeNode;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.FileMetadataRenderer;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.MutableTreeNode;

/**
 * Folder node whose user object is a BrowseMetadataTreeNode for a folder. Its children are built
 * from that tree node's children. Those children are either read up front or fetched the first
 * time the node is populated (incremental loading).
 */
public class BrowseMetadataFolderNode extends AbstractFolderNode {

    //--------------------------------------------------------------------------------
    // private members
    //--------------------------------------------------------------------------------
        
    private boolean _isIncrementalDataLoading = false;
    private BrowseMetadataFilterInterface _typesFilter;
    
    //--------------------------------------------------------------------------------
    // ctors
    //--------------------------------------------------------------------------------
     
    public BrowseMetadataFolderNode(CitationUrl urlIn, SessionScopeManager smgrIn, 
            boolean incementalDataLoadingIn, BrowseMetadataFilterInterface typesFilter) 
    throws CitationRepositoryException {
        // A null tree node goes to super here. The real user object is set in _init once tn has
        // been built.
        super(urlIn, null, false, smgrIn);
        
        BrowseMetadataTreeNode tn = null;
        // Incremental mode reads only this one entry and leaves the children to populate(). When
        // that entry is not found, one level is read instead, as populate() does.
        // Otherwise the whole subtree is read now, as the last argument is true.
        if (incementalDataLoadingIn) {
            tn = newBrowseMetadataTreeNode(urlIn, smgrIn);
            if (tn == null) {
                tn = BrowseMetadataHelper.getFilesAsTree(urlIn, smgrIn,
                        typesFilter, false);
            }
        }
        else {
            tn = BrowseMetadataHelper.getFilesAsTree(urlIn, smgrIn,
                    typesFilter, true);
        }
        
        _init(tn, typesFilter, incementalDataLoadingIn);
    }

    public BrowseMetadataFolderNode(BrowseMetadataTreeNode tn, boolean incementalDataLoadingIn, 
            SessionScopeManager smgrIn, BrowseMetadataFilterInterface typesFilter) {
        // The URL is taken from the tree node, so tn must not be null.
        super(tn.getInfo().getUrl(), tn, false, smgrIn);
        _init(tn, typesFilter, incementalDataLoadingIn);
    }

    private void _init(BrowseMetadataTreeNode tn, BrowseMetadataFilterInterface typesFilter,
            boolean incementalDataLoadingIn) {
        // setUserObject throws IllegalArgumentException when tn is not a folder, so neither
        // constructor accepts a file entry.
        setUserObject(tn);
        _typesFilter = typesFilter;
        _isIncrementalDataLoading = incementalDataLoadingIn;
        
        setDefaultImage(getFileTypeBasedImage(getSessionScopeManager(), tn));
        setExpandedImage(getFileTypeBasedExpandedImage(getSessionScopeManager(), tn));
        
        // Default shared generator. newChildNode replaces it on child folders and files with this
        // node's own generator.
        setUrlGenerator(NodeURLGenerator._NODE_URL_GENERATOR_INSTANCE);        
    }
    
    //--------------------------------------------------------------------------------
    // abstract methods
    //--------------------------------------------------------------------------------

    protected NameAndInfo getFolderInfo() {
        return getBrowseMetadata().getInfo();
    }
    
    protected BrowseMetadataTreeNode getBrowseMetadata() {
        return (BrowseMetadataTreeNode)getUserObject();
    }

    public String getDescription() {
        return getFolderInfo().getDescription();
    }

    /**
     * Returns true only when the tree node was re-read from the repository. Returns false when
     * population is already running or the cached tree node was reused. The children are rebuilt
     * in both of the last two cases too.
     */
    protected boolean populate(boolean force) throws CitationRepositoryException {
        // The in-progress flag is read before taking the lock. A call made while _populate is
        // running returns without rebuilding.
        if (isPopulationInProgress()) {
            // short-circuit.
            return false;
        }
        boolean rval = false;
        synchronized(this) {
            BrowseMetadataTreeNode tn = getBrowseMetadata();
            
            // if the node has not been pre-populated, read from repository.
            if (force || tn == null || 
                    !(tn.getAuthoritativelyKnowIfHaveChildren())) {
                // Reads again when forced, when nothing is cached, or when the cached node does
                // not know whether it has children. Nodes made by newBrowseMetadataTreeNode are in
                // that last state. In incremental mode only one level is read.
                CitationUrl sel = getFileUrl();
                tn = BrowseMetadataHelper.getFilesAsTree(sel,
                        getSessionScopeManager(), _typesFilter, !_isIncrementalDataLoading);
                
                // store the metadata info, since we have it.
                setUserObject(tn);
                
                rval = true;
            }
            // Runs even when nothing was re-read, so the child nodes always match the current user
            // object.
            _populate(tn);            
        }
        return rval;
    }

    /**
     * Replaces every current child with nodes built from tn's children, sorted before they are
     * added.
     */
    private void _populate(BrowseMetadataTreeNode tn) 
    throws CitationRepositoryException {
        synchronized(this) {
            setPopulationInProgress(true);
            try {
            Log log = getLog();
            log.log(Log.DEBUG, "Populating node ==> ", getName());

            int c = super.getChildCount();
            // Removing from the last index down keeps the indices still to be removed valid.
            for (int i = c - 1; i >= 0; i--) {
                log.log(Log.DEBUG, getName(), " removing child [",log.toString(i),"]");
                remove(i);
            }

            List kids = tn.getChildren();
            int nKids = kids.size();
            List rval = new ArrayList(nKids);
            for (Iterator iter = kids.iterator(); iter.hasNext();) {
                BrowseMetadataTreeNode kidTn = (BrowseMetadataTreeNode)iter.next();
                rval.add(newChildNode(kidTn));
            }
            // The whole batch is sorted before any node is added, so children are only ever
            // attached in sorted order.
            sortNodes(rval, getSessionScopeManager());
            for (Iterator itr = rval.iterator(); itr.hasNext();) {
                MutableTreeNode mtn = (MutableTreeNode) itr.next();
                add(mtn);
            }
            setPopulated(true);
            }
            finally {
                setPopulationInProgress(false);
            }
        }
    }

    /**
     * Folders become BrowseMetadataFolderNode with the same loading mode and filter. Everything
     * else becomes a FileItemNode. Subclasses override this to build other node types.
     */
    protected AbstractFileNode newChildNode(BrowseMetadataTreeNode kid) throws CitationRepositoryException {
        
        BrowseMetadataFolderNode rval = null;
        
        NameAndInfo btn = kid.getInfo();
        if(btn.isFolder()) {
            rval = new BrowseMetadataFolderNode(kid, _isIncrementalDataLoading, getSessionScopeManager(),_typesFilter);
            // Children take this node's generator instead of the default one set in _init.
            rval.setUrlGenerator(getUrlGenerator());
            return rval;
        }
        else {
            return _createFileNode(kid);            
        }
    }
    
    private AbstractFileNode _createFileNode(BrowseMetadataTreeNode kid) throws CitationRepositoryException {
        AbstractFileNode rval;
        NameAndInfo btn = kid.getInfo();
        CitationUrl urlTmp = btn.getUrl();
        rval = new FileItemNode(urlTmp, kid, getSessionScopeManager());
        rval.setUrlGenerator(getUrlGenerator());
        rval.setText(urlTmp.getFileNameWOExtension());
        rval.setDescription(btn.getDescription());
        rval.setDefaultImage(getFileTypeBasedImage(getSessionScopeManager(), kid));        
        return rval;
    }

    //--------------------------------------------------------------------------------
    // setUserObject() override
    //--------------------------------------------------------------------------------

    public void setUserObject(Object userObjectIn) {
        // strategy: before letting super update the field, we must ensure that:
        //      update file is instance of BrowseMetadataTreeNode and is folder.
        if (userObjectIn != null) {
            // Null passes the checks and is handed to super unchanged.
            if (!(userObjectIn instanceof BrowseMetadataTreeNode)) {
                StringBuffer sb =
                    new StringBuffer("The \"userObject\" parameter must be of type BrowseMetadataTreeNode.");
                sb.append(" Type of object specified was ==> ");
                sb.append(userObjectIn.getClass());
                throw new IllegalArgumentException(sb.toString());
            }
            if (!((BrowseMetadataTreeNode)userObjectIn).getInfo().isFolder()) {
                throw new IllegalArgumentException("folder parameter is not a folder.");
            }
        }
        super.setUserObject(userObjectIn);
    }
    
    //--------------------------------------------------------------------------------
    // protected and/or static helper methods
    //--------------------------------------------------------------------------------

    protected static BrowseMetadataTreeNode newBrowseMetadataTreeNode(CitationUrl url, SessionScopeManager smgr) {
        // Builds a single entry with no children, or returns null when the entry is not found.
        // Setting the children flag to false makes the first populate() read the children from the
        // repository.
        BrowseMetadataTreeNode rval = null;
        BrowseMetadataInterface tmp = BrowseMetadataHelper.getSingleEntry(url, smgr);
        if (tmp != null) {
            NameAndInfo nai = new NameAndInfo(smgr, tmp, url);
            rval = new BrowseMetadataTreeNode(null, nai);
            rval.setAuthoritativelyKnowIfHaveChildren(false);
        }
        return rval;
    }

    public static String getFileTypeBasedImage(SessionScopeManager smgrIn, 
            BrowseMetadataTreeNode tnIn) {
        return FileMetadataRenderer.getFileTypeBasedImage(smgrIn, tnIn.getFileDescription());
    }

    /**
     * It uses a different value if the folder is open rather than closed.  This method is
     * implicitly implementation specific and might not be a good idea to expose.
     */
    public static String getFileTypeBasedExpandedImage(SessionScopeManager smgrIn, 
            BrowseMetadataTreeNode tnIn) {
        NameAndInfo info = tnIn.getInfo();
        String rval = null;
        // Folders other than "my folder" get the open-folder image. "My folder" entries and
        // non-folders keep their normal image when expanded.
        if (info.isFolder() && !tnIn.getFileDescription().isMyFolder()) {
            rval = ThemeUtils.getImageFileNameAndSubFolders(smgrIn, "wrs_folderOpen");
        }
        else {
            rval = getFileTypeBasedImage(smgrIn, tnIn);
        }
        return rval;
    }
    
    /**
     * This method uses the filePath to populate the tree node, if necessary, from the 
     * current node to at least the specified point in the tree.
     * 
     * @param nodeIn root of where to check.
     * @param filePathIn path to put in tree.
     */
    public static void ensureNodePopulatedToSBIPLocation(BrowseMetadataFolderNode nodeIn, 
            String filePathIn) throws Exception {
        CitationUrl url = new CitationUrl(filePathIn);
        ensureNodePopulatedToSBIPLocation(nodeIn, url);
    }

    /**
     * This method uses the URL to populate the tree node, if necessary, from the 
     * current node to at least the specified point in the tree.
     * 
     * @param nodeIn root of where to check.
     * @param urlIn location to put in tree.
     */
    public static void ensureNodePopulatedToSBIPLocation(BrowseMetadataFolderNode nodeIn, 
            CitationUrl urlIn) throws Exception {
        CitationUrl nodeUrl = nodeIn.getFileUrl();
        // Targets outside this node's subtree are ignored.
        if (urlIn.isDescendentOf(nodeUrl)) {
            PathHelper ph = nodeIn.getSessionScopeManager().getPathHelper();
            String[] nodePathEls = _getPathElements(nodeUrl, ph);
            String[] urlPathEls = _getPathElements(urlIn, ph);
            // Example: node path [root, a] and target path [root, a, b, c] give diff 2, so ["b",
            // "c"] is passed on.
            int diff = (urlPathEls.length - nodePathEls.length);
            if (diff > 0) {
                String[] newPathEls = new String[diff];
                System.arraycopy(urlPathEls, nodePathEls.length, newPathEls, 0, diff);
                nodeIn.ensureNodePathPopulated(newPathEls);
            }
        }
    }
    
    /**
     * Finds the descendant node whose URL matches the user-specified URL.
     * 
     * @param nodeIn The node to search below.
     * @param urlIn The URL of the file object needed.
     * @return the matching node, or null if none is found or the URL is invalid.
     */
    public static AbstractFileNode findNodeByUrl(AbstractFolderNode nodeIn, String urlIn) {
        AbstractFileNode rval = null;
        try {
            CitationUrl url = new CitationUrl(urlIn);
            rval = findNodeByUrl(nodeIn, url);
        }
        catch(CitationRepositoryException cre) {
            // A URL string that cannot be parsed gives null instead of an exception.
            rval = null;
        }
        return rval;
    }
    
    public AbstractFileNode findNodeByUrl(CitationUrl urlIn) {
        return findNodeByUrl(this, urlIn);
    }
    
    /**
     * Finds the descendant node whose URL matches the user-specified URL.
     * 
     * @param nodeIn The node to search below.
     * @param urlIn The URL of the file object needed.
     * @return the matching node, or null if none is found.
     */
    public static AbstractFileNode findNodeByUrl(AbstractFolderNode nodeIn, CitationUrl urlIn) {
        AbstractFileNode rval = null;
        
        CitationUrl nodeUrl = nodeIn.getFileUrl();
        if (urlIn.isDescendentOf(nodeUrl)) {
            PathHelper ph = nodeIn.getSessionScopeManager().getPathHelper();
            try {
                String[] nodePathEls = _getPathElements(nodeUrl, ph);
                String[] urlPathEls = _getPathElements(urlIn, ph);
                int diff = (urlPathEls.length - nodePathEls.length);
                // Only paths deeper than nodeIn are searched. A path of the same depth gives null.
                if (diff > 0) {
                    // The search starts at the first path element below nodeIn.
                    rval = findNodeByPath(nodeIn, urlPathEls, nodePathEls.length);
                }
            }
            catch(CitationRepositoryException cre) {
                rval = null;
            }
        }
        
        return rval;
    }
    
    /**
     * Returns the file names of urlIn's ancestors with urlIn itself last. Comparing the lengths of
     * two results therefore gives their difference in depth.
     */
    private static String[] _getPathElements(CitationUrl urlIn, PathHelper phIn) 
    throws CitationRepositoryException {
        CitationUrl[] nodePath = phIn.getAncestorsMyFolderAware(urlIn);
        // The ancestor list may or may not already end with urlIn. Appending it when absent keeps
        // the last element always urlIn.
        if (!CommonUtils.contains(nodePath, urlIn)) {
            CitationUrl[] tmpNodePath = nodePath;
            nodePath = new CitationUrl[tmpNodePath.length + 1];
            System.arraycopy(tmpNodePath, 0, nodePath, 0, tmpNodePath.length);
            nodePath[nodePath.length -1] = urlIn;
        }

        String[] rval = null;
        if (CommonUtils.isEmpty(nodePath)) {
            rval = CommonUtils.EMPTY_STRING_ARRAY;
        }
        else {
            List elements = ListFactory.newList(nodePath.length);
            for (int i = 0; i < nodePath.length; i++) {
                elements.add(nodePath[i].getFileName());
            }
            rval = (String[]) elements.toArray(new String[elements.size()]);
        }
        return rval;
    }
    //--------------------------------------------------------------------------------
    // member class to generate key from node for finding node in tree
    //--------------------------------------------------------------------------------

    private static class NodeURLGenerator implements FileNodeURLGeneratorInterface {

        static final NodeURLGenerator _NODE_URL_GENERATOR_INSTANCE = new NodeURLGenerator();

        /**
         * Folder nodes take the URL from their tree-node info. Other nodes use getFileUrl().
         */
        public String createUrl(AbstractFileNode node) {
            String rval = null;
            if (node instanceof BrowseMetadataFolderNode) {
                NameAndInfo info = ((BrowseMetadataFolderNode)node).getFolderInfo();
                rval =  info.getUrl().toUrlStr();
            }
            else {
                rval = node.getFileUrl().toUrlStr();                
            }
            return rval;
        }
    }
}
