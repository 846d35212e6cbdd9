/*
 * Base tree node for repository files and folders, holding a CitationUrl, a lazily built node name
 * and an optional URL generator. The name is derived from the parent's name and this node's index.
 * The link comes either from the generator, cached through the superclass URL, or directly from
 * the file URL. Leaf status combines isFolder with isChildInfoAuthoritative, which subclasses can
 * override so that unloaded folders are not reported as empty.
 */
package com.ralnoro.apps.citation.view.tbeans.model.tree;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.servlet.tbeans.models.TreeNode;

/**
 * Abstract superclass for file/folder nodes
 */

public abstract class AbstractFileNode extends com.ralnoro.servlet.tbeans.models.TreeNode {

    /**
     * Computed once by getName and then kept, so a node moved to another position keeps its old
     * name unless setName replaces it.
     */
    private String _name;

    protected AbstractFileNode()
    {
    }

    public abstract String getRealFileName();

    private CitationUrl _fileUrl = null;

    public CitationUrl getFileUrl() {
        return _fileUrl;
    }

    protected void setFileUrl(CitationUrl url) {
        _fileUrl = url;
    }

    public abstract boolean isFolder();

    public String getTitle() {
        return getDescription();
    }

    public String getNodeText() {
        return getText();
    }

    public String getName()
    {
        // If the parent is a TreeNode named "treeNode" and this node sits at index 2, the name
        // becomes "treeNode_2". A node without a TreeNode parent is named "treeNode".
        if (_name==null) {
            javax.swing.tree.TreeNode parent = getParent();
            if ( parent !=null && parent instanceof TreeNode) {
                TreeNode parentNode = (TreeNode)parent;
                StringBuffer buffer = new StringBuffer(parentNode.getName());
                buffer.append("_").append(parentNode.getIndex(this));
                _name = buffer.toString();
            }
            else {
                _name = "treeNode";
            }
        }
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    private FileNodeURLGeneratorInterface _urlGenerator = null;
    public FileNodeURLGeneratorInterface getUrlGenerator() {
        return _urlGenerator;
    }

    public void setUrlGenerator(FileNodeURLGeneratorInterface urlGenerator) {
        _urlGenerator = urlGenerator;
    }

    /**
     * A repository error is logged as a warning and an empty string is returned instead of
     * propagating.
     */
    public String getAbsoluteFilePath() {
        try {
            return getFileUrl().getAbsolutePath();
        }
        catch(CitationRepositoryException exc) {
            SessionScopeManager.getLogWOSession(this).log(Log.WARN, exc);
        }
        return "";
    }

    /**
     * With a generator, a URL already stored in the superclass wins. Otherwise the generated one
     * is stored so later calls reuse it. Without a generator the string is rebuilt from the file
     * URL on every call.
     */
    public String getURL() {
        String href = null;
        FileNodeURLGeneratorInterface fuui = getUrlGenerator();
        if(fuui!=null) {
            href = super.getURL();
            if(href==null) {
                href = fuui.createUrl(this);
                super.setURL(href);
            }
        }
        else {
            href = getFileUrl().toUrlStr();
        }
        return href;
    }
    
    public boolean getAllowsChildren() {
    	return isFolder();
    }

    /**
     * Non-folders are always leaves. A folder counts as a leaf only when its child information is
     * authoritative and it has no children. When the information is not authoritative,
     * getChildCount is not called, which in AbstractFolderNode avoids triggering a load.
     */
    public boolean isLeaf()
    {
      boolean bRet = true;
      if (isFolder()) {
          boolean bChildInfoAuthoritative = isChildInfoAuthoritative();
          int cChildCount = bChildInfoAuthoritative ? getChildCount() : 0;
          bRet = bChildInfoAuthoritative && (cChildCount < 1);
      }
      return bRet;
    }
    
    /**
     * Defaults to true. AbstractFolderNode overrides it to report whether its children have been
     * loaded.
     */
    protected boolean isChildInfoAuthoritative() {
        return true;
    }
}
