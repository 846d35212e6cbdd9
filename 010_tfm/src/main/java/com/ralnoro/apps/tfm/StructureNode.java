package com.ralnoro.apps.tfm;

import com.ralnoro.apps.tfm.entity.StructData;
import com.ralnoro.models.NodeInterface;
import com.ralnoro.models.SimpleNodeInterface;
import com.ralnoro.text.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * StructureNode TreeNode implementation.
 */
public class StructureNode implements NodeInterface, MutableTreeNode, Serializable {

    static final long serialVersionUID = -2946771814074510921L;

    /** Structure parent node */
    protected StructureNode parent;

    /** child list belonging to this parent node. */
    protected List childList;
    
    protected StructData data;
    
    public StructureNode() {
        // A placeholder node: all fields empty, level -1 and zero counts.
        data = new StructData(null, null, null, null, null, null, null, null, -1, null, 0, null, null, null, 0, null, null, null);
    }

    /**
     * Creates a node wrapping the supplied data.
     * @param structData node data
     */
    public StructureNode(StructData structData) {
        super();
        // Holds the supplied data object itself, so later changes to it show through this node.
        data = structData;
    }    

    /**
     * Creates an empty node, with passed node ID, level and description.
     * @param nodeID node ID
     * @param level node level
     * @param description node description
     */
    public StructureNode(String nodeID, int level, String description) {
        super();
        // Only the node ID, level and description are set. The other fields keep the same defaults
        // as the no-argument constructor.
        data = new StructData(null, null, null, null, null, description, null, null, level, null, 0, nodeID, null, null, 0, null, null, null);
    }

    public void add(StructureNode node) {
        // Index -1 means append at the end.
        insert(node, -1);
    }
    
    /* (non-Javadoc)
     * @see javax.swing.tree.TreeNode#children()
     */
    public Enumeration children() {
        if (childList == null) {
            // A node that never had children has no list, so an empty enumeration is returned.
            return Collections.enumeration(Collections.EMPTY_LIST);
        }
        return Collections.enumeration(childList);
    }
    
    /* (non-Javadoc)
     * @see com.ralnoro.models.NodeInterface#countNodeChildren(int)
     */
    public int countNodeChildren(int maximumChildCount) {
        // maximumChildCount is ignored; the full count is always returned.
        return getNodeChildCount();
    }

    /**
     * Maps the account type to its OCF type code ("F", "O", "C" or "").
     */
    public String getAccountOCFType() {
        String accType = getAccountType();
        // The account type must be non-null. Surrounding spaces are trimmed before matching.
        accType = accType.trim();
        String ret = "";
        if ( accType.equals("A") || accType.equals("L") || accType.equals("Q") ||
             accType.equals("S") || accType.equals("R") || accType.equals("E") ) {
        	ret = "F";
        } else if ( accType.equals("O") || accType.equals("B") || accType.equals("N") ||
        			accType.equals("M") || accType.equals("J") || accType.equals("K") ) {
        	ret = "O";
        } else if ( accType.equals("C") || accType.equals("D") || accType.equals("X") || 
        			accType.equals("W") || accType.equals("U") || accType.equals("V") ) {
        	ret = "C";
        }
        // Any type not listed above maps to "".
        return ret;
    }

    public String getAccountType() {
      return data.accttype;
    }
    
    public int getAddOrSubtract() {
        return data.sign;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.tree.TreeNode#getAllowsChildren()
     */
    public boolean getAllowsChildren() {
        return true;
    }
    
    /**
     * Calculation type.
     */
    public String getCalculationType() {
        return data.calctype;
    }

    /* (non-Javadoc)
     * @see javax.swing.tree.TreeNode#getChildAt(int)
     */
    public TreeNode getChildAt(int childIndex) {
        // isLeaf() covers both a missing and an empty child list, so childList is non-null past
        // this check.
        if (isLeaf()) {
            return null;
        }
        return (TreeNode)childList.get(childIndex);
    }

    /* (non-Javadoc)
     * @see javax.swing.tree.TreeNode#getChildCount()
     */
    public int getChildCount() {
        if (isLeaf()) {
            return 0;
        }
        return childList.size();
    }
    
    /**
     * Return the list of child nodes.
     */
    public List getChildren() {
        if (childList == null) {
            // Creates the list on demand and returns it live. Adding nodes through it does not set
            // their parent, whereas insert() does.
            childList = newChildList();
        }
        return childList; 
    }
    
    public String getCommonNodeID() {
        return data.mapto;
    }
    
    public int getCommonNodeIDCount() {
        return data.nmapped;
    }
    
    /**
     * Credit/debit indicator.
	 */
	public String getCreditDebitIndicator() {
        return data.cdi;
    }
	
	/**
	 * Node description
	 */
	public String getDescription() {
        return data.descr;
    }
    
    /**
     * Return a simple list of descriptions for the supplied node list
     * @param nodeList
     * @return List of node descriptions
     */
    public static List getDescriptionList(List nodeList) {
        if (nodeList == null) {
            return null;
        }
        List descList = new ArrayList();
        Iterator childIterator = nodeList.iterator();
        while (childIterator.hasNext()) {
            StructureNode node = (StructureNode)childIterator.next();
            descList.add(node.getDescription());
        }
        return descList;
    }

    public String getDimensionType() {
        return data.type;
    }

    /**
     * Display sign.
	 */
	public String getDisplaySign() {
        return data.dispsign;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.tree.TreeNode#getIndex(javax.swing.tree.TreeNode)
     */
    public int getIndex(TreeNode node) {
        if (isLeaf()) {
            return -1;
        }
        return childList.indexOf(node);
    }
    
    public String getLastUpdatedDate() {
        return data.date;
    }
    
    public String getLastUpdatedUserID() {
        return data.userid;
    }
    
    public int getLevel() {
        return data.level;
    }
    
    public String getLocalCurrency() {
        return data.funcurr;
    }

    /**
     * Category formula entry.
	 */
	public String getNameFormulaEntry() {
        return data.catfrml;
    }
    
    /* (non-Javadoc)
     * @see com.ralnoro.models.NodeInterface#getNodeChild(int)
     */
    public SimpleNodeInterface getNodeChild(int index) {
        return (SimpleNodeInterface)getChildAt(index);
    }
    
    /* (non-Javadoc)
     * @see com.ralnoro.models.NodeInterface#getNodeChildCount()
     */
    public int getNodeChildCount() {
        return getChildCount();
    }
    
    /* (non-Javadoc)
     * @see com.ralnoro.models.NodeInterface#getNodeChildren(int, int)
     */
    public SimpleNodeInterface[] getNodeChildren(int startIndex, int count) {
        if (isLeaf()) {
            return null;
        }
        int childCount = childList.size();
        // Example: with 5 children, start 3 and count 2 return children 3 and 4. Count 3 gives end
        // 6 > 5 and throws.
        int endIndex = startIndex + count;
        if (startIndex < 0 || startIndex >= childCount) {
            String resource = com.ralnoro.models.RB.getStringResource("Node.", "indexOutOfBounds.ex.txt");
            String msg = Message.format(resource, new Integer(startIndex));
            throw new IndexOutOfBoundsException(msg);
        }
        if (endIndex > childCount) {
            String resource = com.ralnoro.models.RB.getStringResource("Node.", "countExceedsBounds.ex.txt");
            throw new IndexOutOfBoundsException(resource);
        }
        // A count of 0 with a valid start returns an empty array.
        SimpleNodeInterface[] sni = new SimpleNodeInterface[count];
        for (int i=startIndex; i<endIndex; i++) {
            sni[i-startIndex] = (SimpleNodeInterface)childList.get(i);
        }
        return sni;
    }
    
    public String getNodeExpandedText() {
        return getDescription();
    }
    
    public String getNodeID() {
        return data.node_id;
    }

    /**
     * Return a simple list of node IDs for the supplied node list
     * @param nodeList
     * @return List of nodeIDs
     */
    public static List getNodeIDList(List nodeList) {
        if (nodeList == null) {
            return null;
        }
        List descList = new ArrayList();
        Iterator childIterator = nodeList.iterator();
        while (childIterator.hasNext()) {
            StructureNode node = (StructureNode)childIterator.next();
            descList.add(node.getNodeID());
        }
        return descList;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.models.NodeInterface#getNodeText()
     */
    public String getNodeText() {
        // The tree text is the node ID, while toString() and getNodeExpandedText() return the
        // description.
        return getNodeID();
    }
    
    public String getNodeType() {
        return getNodeID();
    }

    /* (non-Javadoc)
     * @see javax.swing.tree.TreeNode#getParent()
     */
    public TreeNode getParent() {
        return parent;
    }
    
    public String getRetirementDate() {
    
        return data.retire;
    }

    public String getShortDescription() {
        return data.shrtdesc;
    }
    
    public String getStartDate() {
        return data.start;
    }
    
    /**
     * Returns the index of the child with the supplied node ID, or -1.
     */
    public int indexOfNodeID (String nodeID) {
        // Only direct children are searched, not deeper descendants.
        if (isLeaf()) {
            return -1;
        }
        if (nodeID == null) {
            return -1;
        }
        int index = 0;
        Iterator childIterator = childList.iterator();
        while (childIterator.hasNext()) {
            StructureNode node = (StructureNode) childIterator.next();
            String tmpNodeID = node.getNodeID();
            if (nodeID.equals(tmpNodeID)) {
                return index;
            }
            ++index;
        }
        return -1;
    }

    /* (non-Javadoc)
     * @see javax.swing.tree.MutableTreeNode#insert(javax.swing.tree.MutableTreeNode, int)
     */
    public void insert(MutableTreeNode child, int index) {
        if (childList == null) {
            childList = newChildList();
        }
        if (index == -1) {
            // Appends for index -1. Any other index goes to List.add, which throws if it is out of
            // range.
            childList.add(child);
        } else {
            childList.add(index, child);
        }
        // update the parent info of the child.
        child.setParent(this);
    }
    
    /**
     * @see javax.swing.tree.TreeNode#isLeaf()
     */
    public boolean isLeaf() {
        // A null list and an empty list both count as a leaf.
        if (childList == null || childList.isEmpty()) {
            return true;
        }
        return false;
    }
    
    public boolean isLeafNode() {
        return isLeaf();
    }
    
    /**
     * Creates the list used to hold child nodes.
     * @return list of child nodes.
     */
    protected List newChildList() {
        return new ArrayList();
    }

    /**
     * Remove the child node stored at the supplied index from this parent.
     * @param index index of array to remove
     */
    public void remove(int index) {
        if (childList != null) {
            // The child is fetched before removal so its parent link can be cleared. An index out
            // of range throws from get().
            StructureNode child = (StructureNode)childList.get(index);
            childList.remove(index);
            child.setParent(null);
        }
    }

    /** 
     * Removes supplied child node child from the parent.
     * @param node child node to remove
     */
    public void remove(MutableTreeNode node) {
        if (childList != null) {
            childList.remove(node);
        }
        node.setParent(null);
    }

    /**
     * Removes the connections of this node from its parent.
     */
    public void removeFromParent() {
        if (parent != null) {
            // Does nothing for a node without a parent.
            parent.remove(this);
        }
    }
	
	/* (non-Javadoc)
	 * @see javax.swing.tree.MutableTreeNode#setParent(javax.swing.tree.MutableTreeNode)
	 */
	public void setParent(MutableTreeNode newParent) {
		// Only a StructureNode is stored as parent. Null clears parent; any other value leaves parent
		// unchanged.
		if (newParent == null || newParent instanceof StructureNode) {
			parent = (StructureNode)newParent;
		}
	}
	
	/**
	 * Set the user data object of the node. This is a required interface
	 * method requirement.
	 * @param object
	 */
	public void setUserObject(Object object) {
		// no-op
	}
    
    public String toString() {
        // Tree renderers that call toString() show the description, not the node ID.
        return getDescription();
    }
    
}
