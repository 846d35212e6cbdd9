// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.models.TreeNode: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.models;

public class TreeNode {
    public TreeNode(String a0, String a1) {
    }
    public TreeNode() {
    }
    public TreeNode(String a0) {
    }
    public void add(com.ralnoro.servlet.tbeans.models.TreeNode a0) {
        throw new UnsupportedOperationException("TreeNode.add: not available in this stand-in");
    }
    public java.util.Enumeration children() {
        throw new UnsupportedOperationException("TreeNode.children: not available in this stand-in");
    }
    public javax.swing.tree.MutableTreeNode getChildCount() {
        throw new UnsupportedOperationException("TreeNode.getChildCount: not available in this stand-in");
    }
    public Object getIndex(Object a0) {
        throw new UnsupportedOperationException("TreeNode.getIndex: not available in this stand-in");
    }
    public String getName() {
        throw new UnsupportedOperationException("TreeNode.getName: not available in this stand-in");
    }
    public java.util.Map getStyleMap() {
        throw new UnsupportedOperationException("TreeNode.getStyleMap: not available in this stand-in");
    }
    public Object getText() {
        throw new UnsupportedOperationException("TreeNode.getText: not available in this stand-in");
    }
    public String getURL() {
        throw new UnsupportedOperationException("TreeNode.getURL: not available in this stand-in");
    }
    public void setAllowsChildren(boolean a0) {
        throw new UnsupportedOperationException("TreeNode.setAllowsChildren: not available in this stand-in");
    }
    public void setDefaultImage(String a0) {
        throw new UnsupportedOperationException("TreeNode.setDefaultImage: not available in this stand-in");
    }
    public void setDisabledImage(String a0) {
        throw new UnsupportedOperationException("TreeNode.setDisabledImage: not available in this stand-in");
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
    public void setTitle(String a0) {
        throw new UnsupportedOperationException("TreeNode.setTitle: not available in this stand-in");
    }
    public void setURL(String a0) {
        throw new UnsupportedOperationException("TreeNode.setURL: not available in this stand-in");
    }
    public void setUserObject(Object a0) {
        throw new UnsupportedOperationException("TreeNode.setUserObject: not available in this stand-in");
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
