package com.ralnoro.apps.citation.view.tbeans.model.tree;

import com.ralnoro.servlet.tbeans.models.TreeNode;

import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/*
 * Tree model whose nodes must be com.ralnoro.servlet.tbeans.models.TreeNode objects.  It keeps
 * a map from each node's URL to the node, so that nodes can be looked up quickly by URL
 * instead of walking the tree.
 */
public class CitationTree extends DefaultTreeModel {

    //--------------------------------------------------------------------------------
    // private (internal) members
    //--------------------------------------------------------------------------------
    
    private HashMap _nodeMap = new HashMap();
    
    //--------------------------------------------------------------------------------
    // ctors
    //--------------------------------------------------------------------------------
    
    public CitationTree() {
        // The second argument true makes the model ask each node whether it allows children when
        // deciding if it is a leaf.
        super(new TreeNode("root", "root"), true);
        this._nodeMap.put(((TreeNode)this.getRoot()).getURL(), this.getRoot());
    }
    
    public CitationTree(TreeNode root) {
        super(root, true);
        if (root != null) {
            this._nodeMap.put(root.getURL(), root);
        }
    }
    
    //--------------------------------------------------------------------------------
    // setters and getters
    //--------------------------------------------------------------------------------
	
	/**
	 * Sets the root node to the node specified.
	 * 
	 * @param node the new root node.
	 * @precondition The object specified must be a <code>TreeNode</code> object or 
	 * 		IllegalArgumentException will be thrown.
	 * @see com.ralnoro.servlet.tbeans.models.TreeNode
	 */
	public void setRoot(javax.swing.tree.TreeNode node) {
		// Null is allowed and clears the tree.
		if (node != null && !(node instanceof TreeNode)) {
			throw new IllegalArgumentException(
			"CitationTree::setRoot() -- root must be an instance of com.ralnoro.servlet.tbeans.models.TreeNode");
		}
        
        TreeNode tn = (TreeNode)node;
        super.setRoot(tn);
        
        // After this the map holds only the new root. Descendants already attached to it are not
        // indexed until they are inserted through insertNodeInto.
        this._nodeMap.clear();
        if (node != null) {
            this._nodeMap.put(tn.getURL(), tn);
        }
	}

    /**
     * This is just a simplified version of insertNodeInto() (in superclass, DefaultTreeModel)
     * that automatically appends the new node to the end of the parent's children.
     *
     * @precondition The newChild parameter can't be null.
     * @param parentTN The node to append to.
     * @param newChild The node to be appended to the end of the tree.
     * @see insertNodeInto() (in superclass, DefaultTreeModel)
     */
    public void addNode(TreeNode parentTN, TreeNode newChild) {
        // parentTN must not be null either.
        this.insertNodeInto(newChild, parentTN, parentTN.getChildCount());
    }
    
    
    public void insertNodeInto(MutableTreeNode newChild, MutableTreeNode parent, int index) {
        super.insertNodeInto(newChild, parent, index);
        TreeNode tnIn = (TreeNode)newChild;
        // Keyed by the node's URL. A later node with the same URL replaces the earlier entry.
        // Children already attached to newChild are not indexed.
        this._nodeMap.put(tnIn.getURL(), tnIn);
    }

    /**
     * Takes a node key (file obj path, typically) and returns the matching TreeNode object
     * from the internal HashMap.
     *
     * @param key The node key to match on -- typically this is a path.
     * @return The <code>TreeNode</code> associated w/ the key specified.
     * @see com.ralnoro.servlet.tbeans.models.TreeNode
     */
    public TreeNode getNodeByUrl(String key) {
        return (TreeNode)this._nodeMap.get(key);
    }

    /**
     * A convenience method that removes all the nodes currently comprising this tree.
     * This is usually called after a tree is no longer needed;  it's mainly used to
     * avoid memory leaks.
     */
    public void flushTreeContents() {
        TreeNode node = (TreeNode)this.getRoot();
        if (node != null) {
            this.removeNode(node);
        }
    }

    /**
     * Utility method that allows one to remove a node, and its descendants, from the tree.
     *
     * @param node The node to remove.
     * @precondition The specified node must exist in the tree.
     */
    public void removeNode(TreeNode node) {
        this.removeNodeFromParent(node);
    }

    public void removeNodeFromParent(MutableTreeNode treeNodeIn) {
        TreeNode tnIn = (TreeNode)treeNodeIn;
        // Nodes missing from the map, including ones added without insertNodeInto, are ignored
        // silently.
        boolean contains = (this.getNodeByUrl(tnIn.getURL()) != null);
        if (contains) {
            TreeNode root = (TreeNode)this.getRoot();
            // Removing the root empties the whole tree instead of detaching it.
            if (tnIn == root) {
                this.setRoot(null);
                this._nodeMap.clear();
            }
            else {
                super.removeNodeFromParent(tnIn);
                // Map entries go for the whole subtree, since super detached all descendants along
                // with tnIn.
                this._removeFromNodeMap(tnIn, true);
            }
        }
    }

    private void _removeFromNodeMap(TreeNode node, boolean recurse) {
        this._nodeMap.remove(node.getURL());
        if (recurse) {
            Enumeration e = node.children();
            while(e.hasMoreElements()) {
                this._removeFromNodeMap((TreeNode)e.nextElement(), recurse);
            }
        }
    }
}
