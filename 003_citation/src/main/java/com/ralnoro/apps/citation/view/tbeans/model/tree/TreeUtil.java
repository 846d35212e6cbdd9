package com.ralnoro.apps.citation.view.tbeans.model.tree;

import com.ralnoro.servlet.tbeans.models.TreeNode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public final class TreeUtil {
	
	/**
	 * Traverses the nodes comprising the tree specified depth-first, visiting each node
	 * until the <code>NodeVisitorInterface</code> object's <code>isAbortVisitation()</code>
	 * method returns <code>TRUE</code>.
	 * 
	 * @param node The root of the tree to walk.
	 * @param nvi The node visitor assigned the task of performing the work.
     * @see com.ralnoro.servlet.tbeans.models.TreeNode
	 */
	public static void walkTree(TreeNode node,
			NodeVisitorInterface nvi) {

		// Pre-order: a node is visited before its children. The abort flag is checked after every
		// visit and after every child subtree, so no node is visited once it is set.
		nvi.visitNode(node);
		if (nvi.isAbortVisitation()) {
			return;
		}

		Enumeration enums = node.children();
		while (enums.hasMoreElements()) {
			TreeNode child = (TreeNode) enums.nextElement();
			walkTree(child, nvi);
			if (nvi.isAbortVisitation()) {
				return;
			}
		}
	}

	public static void walkTreeBreadthFirst(TreeNode nodeIn, NodeVisitorInterface nviIn) {
	    List l = new ArrayList(1);
	    l.add(nodeIn);
	    _walkBreadthFirstHelper(l, nviIn);
	}
	
	/**
	 * Each call visits one whole level and then recurses on the next. Recursion depth equals the
	 * tree's height.
	 */
	private static void _walkBreadthFirstHelper(List nodesIn, NodeVisitorInterface nviIn) {
	    if (nodesIn.isEmpty()) return;
	    
	    TreeNode[] nodesArr = (TreeNode[])nodesIn.toArray(new TreeNode[nodesIn.size()]);
	    int i;
	    for (i = 0; i < nodesArr.length; i++) {
	        nviIn.visitNode(nodesArr[i]);
	        if (nviIn.isAbortVisitation()) {
	            return;
	        }
	    }
	    // Children are gathered only after the whole level has been visited. Nodes are therefore
	    // seen level by level, in child order within each parent.
	    List newList = new ArrayList();
	    for (i = 0; i < nodesArr.length; i++) {
	        Enumeration enums = nodesArr[i].children();
	        while (enums.hasMoreElements()) {
	            newList.add(enums.nextElement());
	        }	        
	    }
	    nodesIn.clear();
	    _walkBreadthFirstHelper(newList, nviIn);
	}
	
	/**
	 * Only ancestors are marked; folder itself is left as it is. Non-TreeNode ancestors are
	 * skipped, but the walk still continues past them.
	 */
	public static void markNodesInPathAsExpanded(TreeNode folder) {
		javax.swing.tree.TreeNode parent = folder.getParent();
		while (parent != null) {
			if (parent instanceof TreeNode) {
				((TreeNode)parent).setExpanded(true);
			}
			parent = parent.getParent();
		}
	}
}
