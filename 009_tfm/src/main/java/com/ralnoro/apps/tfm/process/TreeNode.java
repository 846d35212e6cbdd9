package com.ralnoro.apps.tfm.process;

import com.ralnoro.apps.tfm.EntityController;
import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.entity.Data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * <p>TreeNode is a generic node in the TFM hierarchy, or tree, of the system.  All the actual implementation classes are extentions of this.  Note that even though the root of the tree in the TFMTree instance, the top level of the HTML pages is the CycleNode, which is cycles of ProcessNode's, ActivityNode's, and FormNode's.  The hierarchy for tree is degenerate in max of 4 levels.</p>
 * <br>Example:<br>
 * tfmTree -> Cycle 1 ('2001') -> Support ('Support Self-Assessment') -> Control ('MetaPPM Control') -> FormNode ('MetaPPM Control 5.5.2')
 * <br>Example:<br>
 * tfmTree -> Cycle 1 ('2001') -> Align ('Alignment') -> User Data Submission ('User Data Submission') -> FormNode ('User Data Submission 9.1.5')
 */
public class TreeNode implements Comparable {
	private transient TreeNode parent;
	/**
	 * Keyed by each child's primary key, so iteration follows key order and equal keys overwrite.
	 */
	private transient TreeMap children = new TreeMap();
	private transient TFMContext context;
	private transient Data data;

	/**
	 * Return the short names of the root down to this node, separated by dots.
	 * @return a string branch name
	 */
	protected String branchName() {
		List nameList = new ArrayList();
		nameList.add(getShortName());
		TreeNode parent = getParent();
		while (parent != null) {
			nameList.add(parent.getShortName());
			parent = parent.getParent();
		}
		StringBuffer sb = new StringBuffer();
		for (int i = nameList.size()-1; i >= 0; i--) {
			sb.append(nameList.get(i));
			if (i > 0) {
				sb.append('.');
			}
		}
		return sb.toString();
	}
	/**
	 * Compares this object with the specified object for order.  The comparison
	 * is based on the primary key of this object.
	 * @param obj The object to be compared.
	 * @return a negative integer, zero, or a positive integer as this object
	 * is less than, equal to, or greater than the specified object.
	 */
	public int compareTo(Object obj) {
		// Accepts either another node or a raw key, so a node can be compared directly with a key.
		// A null primary key throws NullPointerException.
		Comparable comp = getPrimaryKey();
		Comparable obj1 = (Comparable)obj;
		if (obj1 instanceof TreeNode) {
			obj1 = ((TreeNode)obj1).getPrimaryKey();
		}
		return comp.compareTo(obj1);
	}
	/**
	 * Get the first kid of this node.
	 * @return the first kid
	 */
	public TreeNode firstKid() {
		// TreeMap.firstKey throws NoSuchElementException when the node has no kids.
		Object key = kids().firstKey();
		Object val = kids().get(key);
		return (TreeNode)val;
	}
	/**
	 * this contains configuration data and the system API's.
	 * @return the current TFMContext.
	 */
	public TFMContext getContext() {
		return context;
	}
	public Data getData() {
		return data;
	}
	/**
	 * Return the EntityController of the current context.
	 * @return current EntityController.
	 */
	public EntityController getEntityController() {
		// Throws NullPointerException if setContext was never called.
		return context.entity();
	}
	/**
	 * Get the parent for this object in the tree.
	 * @return the parent node, or null if there is none.
	 */
	public TreeNode getParent() {
		return parent;
	}
	/**
	 * Get the primary key of this object in the collection of all TFMTree objects.
	 * @return the current primary key, or null if there is no data.
	 */
	public Comparable getPrimaryKey() {
		if (data != null) {
			return (Comparable)data.getPrimaryKey();
		}
		return null;
	}
	/**
	 * Get a simple short name displayed in the tree browser.  By default uses toString().
	 * @return the short name
	 */
	public String getShortName() {
		return toString();
	}
	public TFMTree getTFMTree() {
		// Walks up until TFMTree overrides this. A parentless node that is not a TFMTree throws
		// NullPointerException.
		return getParent().getTFMTree();
	}
	/**
	 * Returns a tree node's children.
	 * @return A TreeMap of all of the sub TreeNode objects for this node, sorted.
	 */
	public TreeMap kids() {
		return children;
	}
	protected void printLevel(int level) {
		// Two spaces of indent per level.
		for (int i = 0; i < level; i++) {
			System.out.print("  ");
		}
		System.out.println(toString());
	}
	protected void recurse(int level) {
		printLevel(level);
		Iterator iter = kids().values().iterator();
		while (iter.hasNext()) {
			TreeNode kidNode = (TreeNode)iter.next();
			kidNode.recurse(level+1);
		}
	}
	protected void recursivelyPrint() {
		recurse(0);
	}
	public void setContext(TFMContext v) {
		context = v;
	}
	/**
	 * Set the data for a tree node.
	 */
	public void setData(Data v) {
		data = v;
	}
	/**
	 * Set parent for this tree node.
	 * @param v the tree node to use for the parent.
	 */
	public void setParent(TreeNode v) {
		parent = v;
	}
	public String toString() {
		if (data != null) {
			return data.toString();
		}
		return super.toString();
	}
}
