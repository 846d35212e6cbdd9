/*
 * Wraps a NameAndInfo as one node of a tree, with a link to its parent and a list of children. The
 * child list and the file description are each built on first request and then reused. hasChildren
 * reads the field directly, so a node that never received a child reports false without allocating
 * a list. The authoritative-children flag is only stored and returned here, for callers to record
 * whether the child set is known to be complete.
 */
package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.apps.citation.model.filechooser.FileDescriptionInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A tree node wrapping a NameAndInfo, with a parent link, lazily created
 * children and a lazily created file description.
 */
public class BrowseMetadataTreeNode 
{
    private BrowseMetadataTreeNode _parent;
    private NameAndInfo _info;
    private FileDescriptionInterface _fileDescriptionImpl;
    /**
     * Nothing in this class changes this flag when children are added; only the setter does.
     */
    private boolean _authoritativelyKnowIfHaveChildren;
    private List _children;
    
    public BrowseMetadataTreeNode(BrowseMetadataTreeNode parent, NameAndInfo info)
    {
        _parent = parent;
        _info = info;
    }

    public void addChild(BrowseMetadataTreeNode child)
    {
        getChildren().add(child);
    }
    
    public NameAndInfo getInfo()
    {
        return _info;
    }

    public FileDescriptionInterface getFileDescription()
    {
        if (_fileDescriptionImpl == null)
        {
            // Created once from the info's own session and browse metadata; later calls return the
            // same instance.
            _fileDescriptionImpl = new FileDescriptionImpl(_info.getSession(), _info, _info.getBrowseMetadata());
        }
        return _fileDescriptionImpl;
    }   
 
    public List getChildren()
    {
        if (_children == null)
        {
            _children = new ArrayList();
        }
        
        return _children;
    }

    public boolean hasChildren()
    {
        // Tests the field rather than calling getChildren, so asking does not create an empty list
        // as a side effect.
        return _children != null && (!_children.isEmpty());
    }

    public boolean getAuthoritativelyKnowIfHaveChildren()
    {
        return _authoritativelyKnowIfHaveChildren;
    }

    public void setAuthoritativelyKnowIfHaveChildren(boolean authoritativelyKnowIfHaveChildren)
    {
        _authoritativelyKnowIfHaveChildren = authoritativelyKnowIfHaveChildren;
    }

    public BrowseMetadataTreeNode getParent()
    {
        return _parent;
    }
    
    public String toString()
    {
        StringBuffer sb = new StringBuffer(300);
        sb.append(_info);
        if (hasChildren())
        {
            // Each child prints through its own toString, so grandchildren also start with a
            // single tab; nesting does not add indentation.
            Iterator it = getChildren().iterator();
            while (it.hasNext())
                sb.append("\n\t").append(it.next());
        }
        return sb.toString();
    }
}
