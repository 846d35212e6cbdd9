// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.models.TreeNode: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.models;

public class TreeNode extends javax.swing.tree.DefaultMutableTreeNode {
    public TreeNode(String a0, String a1) {
    }
    public TreeNode() {
    }
    public TreeNode(String a0) {
    }
    public TreeNode(String a0, Object a1, String a2) {
    }
    public TreeNode(String a0, String a1, String a2, Object a3, Object a4) {
    }
    public Object getDefaultImage() {
        throw new UnsupportedOperationException("TreeNode.getDefaultImage: not available in this stand-in");
    }
    public String getDescription() {
        throw new UnsupportedOperationException("TreeNode.getDescription: not available in this stand-in");
    }
    public Object getExpandedImage() {
        throw new UnsupportedOperationException("TreeNode.getExpandedImage: not available in this stand-in");
    }
    /** The index of the child among this node's children, searched from start on; -1 when it is not one. */
    public int getIndex(javax.swing.tree.TreeNode child, int start) {
        for (int i = Math.max(start, 0); i < getChildCount(); i++)
            if (getChildAt(i) == child)
                return i;
        return -1;
    }
    public Object getIndex(Object a0) {
        throw new UnsupportedOperationException("TreeNode.getIndex: not available in this stand-in");
    }
    public String getName() {
        throw new UnsupportedOperationException("TreeNode.getName: not available in this stand-in");
    }
    public String getNodeText() {
        throw new UnsupportedOperationException("TreeNode.getNodeText: not available in this stand-in");
    }
    public String getNodeType() {
        throw new UnsupportedOperationException("TreeNode.getNodeType: not available in this stand-in");
    }
    public java.util.Map getStyleMap() {
        throw new UnsupportedOperationException("TreeNode.getStyleMap: not available in this stand-in");
    }
    public String getText() {
        throw new UnsupportedOperationException("TreeNode.getText: not available in this stand-in");
    }
    public String getTitle() {
        throw new UnsupportedOperationException("TreeNode.getTitle: not available in this stand-in");
    }
    public String getURL() {
        throw new UnsupportedOperationException("TreeNode.getURL: not available in this stand-in");
    }
    public void insert(Object a0, int a1) {
        throw new UnsupportedOperationException("TreeNode.insert: not available in this stand-in");
    }
    public void setDefaultImage(String a0) {
        throw new UnsupportedOperationException("TreeNode.setDefaultImage: not available in this stand-in");
    }
    public void setDescription(String a0) {
        throw new UnsupportedOperationException("TreeNode.setDescription: not available in this stand-in");
    }
    public void setDisabledImage(String a0) {
        throw new UnsupportedOperationException("TreeNode.setDisabledImage: not available in this stand-in");
    }
    public void setExpanded(boolean a0) {
        throw new UnsupportedOperationException("TreeNode.setExpanded: not available in this stand-in");
    }
    public void setExpandedImage(String a0) {
        throw new UnsupportedOperationException("TreeNode.setExpandedImage: not available in this stand-in");
    }
    public void setImageLocation(String a0) {
        throw new UnsupportedOperationException("TreeNode.setImageLocation: not available in this stand-in");
    }
    public void setNodeType(String a0) {
        throw new UnsupportedOperationException("TreeNode.setNodeType: not available in this stand-in");
    }
    public void setSourceParent(com.ralnoro.servlet.tbeans.models.TreeNodeInterface a0) {
        throw new UnsupportedOperationException("TreeNode.setSourceParent: not available in this stand-in");
    }
    public void setText(String a0) {
        throw new UnsupportedOperationException("TreeNode.setText: not available in this stand-in");
    }
    public void setTitle(String a0) {
        throw new UnsupportedOperationException("TreeNode.setTitle: not available in this stand-in");
    }
    public void setURL(String a0) {
        throw new UnsupportedOperationException("TreeNode.setURL: not available in this stand-in");
    }
    public void setUserObject(com.ralnoro.iquery.metadata.business.InformationMap a0) {
        throw new UnsupportedOperationException("TreeNode.setUserObject: not available in this stand-in");
    }
    public void setUserObject(com.ralnoro.iquery.metadata.business.MapFolder a0) {
        throw new UnsupportedOperationException("TreeNode.setUserObject: not available in this stand-in");
    }
    public void setUserObject(com.ralnoro.iquery.metadata.physical.Cube a0) {
        throw new UnsupportedOperationException("TreeNode.setUserObject: not available in this stand-in");
    }
    public void setUserObject(com.ralnoro.iquery.metadata.physical.Table a0) {
        throw new UnsupportedOperationException("TreeNode.setUserObject: not available in this stand-in");
    }
}
