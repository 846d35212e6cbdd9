// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.TreeView: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.html;

public class TreeView {
    public TreeView(String a0) {
    }
    public TreeView() {
    }
    public java.util.Map getStyleMap() {
        throw new UnsupportedOperationException("TreeView.getStyleMap: not available in this stand-in");
    }
    public void setId(String a0) {
        throw new UnsupportedOperationException("TreeView.setId: not available in this stand-in");
    }
    public void setImageLocation(String a0) {
        throw new UnsupportedOperationException("TreeView.setImageLocation: not available in this stand-in");
    }
    public void setRequest(Object a0) {
        throw new UnsupportedOperationException("TreeView.setRequest: not available in this stand-in");
    }
    public void setRequest(javax.servlet.http.HttpServletRequest a0) {
        throw new UnsupportedOperationException("TreeView.setRequest: not available in this stand-in");
    }
    public void setResponse(Object a0) {
        throw new UnsupportedOperationException("TreeView.setResponse: not available in this stand-in");
    }
    public void setRootNodeVisible(boolean a0) {
        throw new UnsupportedOperationException("TreeView.setRootNodeVisible: not available in this stand-in");
    }
    public void setSelectedNode(com.ralnoro.servlet.tbeans.models.TreeNode a0) {
        throw new UnsupportedOperationException("TreeView.setSelectedNode: not available in this stand-in");
    }
    public void setSelectionMode(int a0) {
        throw new UnsupportedOperationException("TreeView.setSelectionMode: not available in this stand-in");
    }
    public void setStyleClassPrefix(String a0) {
        throw new UnsupportedOperationException("TreeView.setStyleClassPrefix: not available in this stand-in");
    }
    public void setTarget(String a0) {
        throw new UnsupportedOperationException("TreeView.setTarget: not available in this stand-in");
    }
    public static void setThreadLocalTrimURL(boolean a0) {
        throw new UnsupportedOperationException("TreeView.setThreadLocalTrimURL: not available in this stand-in");
    }
    public void setUsePlusMinus(boolean a0) {
        throw new UnsupportedOperationException("TreeView.setUsePlusMinus: not available in this stand-in");
    }
    public void setUsingURLLinks(boolean a0) {
        throw new UnsupportedOperationException("TreeView.setUsingURLLinks: not available in this stand-in");
    }
}
