// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.TreeView: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.html;

public class TreeView extends com.ralnoro.servlet.tbeans.BaseTransformation {
    public TreeView(String a0) {
    }
    public TreeView() {
    }
    public Object getAttributeGenerator() {
        throw new UnsupportedOperationException("TreeView.getAttributeGenerator: not available in this stand-in");
    }
    public String getId() {
        throw new UnsupportedOperationException("TreeView.getId: not available in this stand-in");
    }
    public java.util.Map getImageMap() {
        throw new UnsupportedOperationException("TreeView.getImageMap: not available in this stand-in");
    }
    public javax.swing.tree.TreeModel getModel() {
        throw new UnsupportedOperationException("TreeView.getModel: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.form.html.Form getRemoteScriptForm() {
        throw new UnsupportedOperationException("TreeView.getRemoteScriptForm: not available in this stand-in");
    }
    public java.util.Map getStyleMap() {
        throw new UnsupportedOperationException("TreeView.getStyleMap: not available in this stand-in");
    }
    public static void servletInvocationMethod(javax.servlet.http.HttpServletRequest a0, javax.servlet.http.HttpServletResponse a1, com.ralnoro.servlet.tbeans.html.TreeView a2) {
        throw new UnsupportedOperationException("TreeView.servletInvocationMethod: not available in this stand-in");
    }
    public void setAttributeGenerator(Object a0) {
        throw new UnsupportedOperationException("TreeView.setAttributeGenerator: not available in this stand-in");
    }
    public void setCustomAttributes(String a0) {
        throw new UnsupportedOperationException("TreeView.setCustomAttributes: not available in this stand-in");
    }
    public void setFormEnabled(boolean a0) {
        throw new UnsupportedOperationException("TreeView.setFormEnabled: not available in this stand-in");
    }
    public void setId(String a0) {
        throw new UnsupportedOperationException("TreeView.setId: not available in this stand-in");
    }
    public void setImageLocation(String a0) {
        throw new UnsupportedOperationException("TreeView.setImageLocation: not available in this stand-in");
    }
    public void setImageVisible(boolean a0) {
        throw new UnsupportedOperationException("TreeView.setImageVisible: not available in this stand-in");
    }
    public void setModel(javax.swing.tree.TreeModel a0) {
        throw new UnsupportedOperationException("TreeView.setModel: not available in this stand-in");
    }
    public void setNodeLoading(int a0) {
        throw new UnsupportedOperationException("TreeView.setNodeLoading: not available in this stand-in");
    }
    public void setOnChange(String a0) {
        throw new UnsupportedOperationException("TreeView.setOnChange: not available in this stand-in");
    }
    public void setPostExpandNodeFunctionName(String a0) {
        throw new UnsupportedOperationException("TreeView.setPostExpandNodeFunctionName: not available in this stand-in");
    }
    public void setPostSelectNodeFunctionName(String a0) {
        throw new UnsupportedOperationException("TreeView.setPostSelectNodeFunctionName: not available in this stand-in");
    }
    public void setPreExpandNodeFunctionName(String a0) {
        throw new UnsupportedOperationException("TreeView.setPreExpandNodeFunctionName: not available in this stand-in");
    }
    public void setPreSelectNodeFunctionName(String a0) {
        throw new UnsupportedOperationException("TreeView.setPreSelectNodeFunctionName: not available in this stand-in");
    }
    public void setRenderUsingDivs(boolean a0) {
        throw new UnsupportedOperationException("TreeView.setRenderUsingDivs: not available in this stand-in");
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
    public void setSelectedNodes(javax.swing.ListModel a0) {
        throw new UnsupportedOperationException("TreeView.setSelectedNodes: not available in this stand-in");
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
    /** Whether the trees rendered on this thread trim their urls. */
    private static final ThreadLocal<Boolean> _threadLocalTrimURL = new ThreadLocal<Boolean>();

    public static void setThreadLocalTrimURL(boolean a0) {
        _threadLocalTrimURL.set(Boolean.valueOf(a0));
    }
    public void setUsePlusMinus(boolean a0) {
        throw new UnsupportedOperationException("TreeView.setUsePlusMinus: not available in this stand-in");
    }
    public void setUsingURLLinks(boolean a0) {
        throw new UnsupportedOperationException("TreeView.setUsingURLLinks: not available in this stand-in");
    }
}
