// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.remotefileselector2.BaseRemoteFileSearch: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.remotefileselector2;

public class BaseRemoteFileSearch implements com.ralnoro.servlet.tbeans.TransformationInterface {
    public Object getComponent(String a0) {
        throw new UnsupportedOperationException("BaseRemoteFileSearch.getComponent: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.BaseExpandCollapse getExpandCollapseComponent() {
        throw new UnsupportedOperationException("BaseRemoteFileSearch.getExpandCollapseComponent: not available in this stand-in");
    }
    public Object getModel() {
        throw new UnsupportedOperationException("BaseRemoteFileSearch.getModel: not available in this stand-in");
    }
    public String getName() {
        throw new UnsupportedOperationException("BaseRemoteFileSearch.getName: not available in this stand-in");
    }
    public javax.servlet.http.HttpServletRequest getRequest() {
        throw new UnsupportedOperationException("BaseRemoteFileSearch.getRequest: not available in this stand-in");
    }
    public void setComponent(String a0, Object a1) {
        throw new UnsupportedOperationException("BaseRemoteFileSearch.setComponent: not available in this stand-in");
    }
    public void setExpandCollapseVisible(boolean a0) {
        throw new UnsupportedOperationException("BaseRemoteFileSearch.setExpandCollapseVisible: not available in this stand-in");
    }
    public void setModel(Object a0) {
        throw new UnsupportedOperationException("BaseRemoteFileSearch.setModel: not available in this stand-in");
    }
    public void setTemplate(String a0) {
        throw new UnsupportedOperationException("BaseRemoteFileSearch.setTemplate: not available in this stand-in");
    }
    public void setVisible(boolean a0) {
        throw new UnsupportedOperationException("BaseRemoteFileSearch.setVisible: not available in this stand-in");
    }
    public void write(java.io.PrintWriter a0) {
        throw new UnsupportedOperationException("BaseRemoteFileSearch.write: not available in this stand-in");
    }
}
