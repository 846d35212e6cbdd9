// Stand-in for the maker's toolkit class com.ralnoro.atk.model.AtkTreeNode: a tree node holding data; its children
// stay null until the first is added, and "virtual children" make it expandable before that.
package com.ralnoro.atk.model;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;
import javax.swing.tree.TreeNode;

public class AtkTreeNode implements TreeNode {
    private final Object _data;
    private AtkTreeNode _parent;
    private Vector<AtkTreeNode> _children;
    private boolean _virtualChildren;
    /** Set on a root by the tree models that show it, so that added nodes reach the view. */
    Vector<AtkJTreeModel> _models;

    public AtkTreeNode(Object data) {
        _data = data;
    }

    public Object getData() {
        return _data;
    }

    public Vector getChildren() {
        return _children;
    }

    public void add(AtkTreeNode node) {
        if (_children == null) {
            _children = new Vector<AtkTreeNode>();
        }
        node._parent = this;
        _children.addElement(node);
        AtkTreeNode root = this;
        while (root._parent != null) {
            root = root._parent;
        }
        if (root._models != null) {
            for (AtkJTreeModel m : root._models) {
                m.nodesWereInserted(this, new int[] {_children.size() - 1});
            }
        }
    }

    public void setVirtualChildren(Boolean virtualChildren) {
        _virtualChildren = (virtualChildren != null) && virtualChildren.booleanValue();
    }

    public TreeNode getChildAt(int childIndex) {
        return _children.elementAt(childIndex);
    }

    public int getChildCount() {
        return (_children == null) ? 0 : _children.size();
    }

    public TreeNode getParent() {
        return _parent;
    }

    public int getIndex(TreeNode node) {
        return (_children == null) ? -1 : _children.indexOf(node);
    }

    public boolean getAllowsChildren() {
        return true;
    }

    public boolean isLeaf() {
        return getChildCount() == 0 && !_virtualChildren;
    }

    public Enumeration<? extends TreeNode> children() {
        return (_children == null) ? Collections.<TreeNode>emptyEnumeration() : _children.elements();
    }

    public String toString() {
        return String.valueOf(_data);
    }
}
