// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.remotefileselector2.html.RemoteFileSelector: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.remotefileselector2.html;

public class RemoteFileSelector {
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        throw new UnsupportedOperationException("RemoteFileSelector.getActionProvider: not available in this stand-in");
    }
    public String getActionSupportType() {
        throw new UnsupportedOperationException("RemoteFileSelector.getActionSupportType: not available in this stand-in");
    }
    public void postConstructionSetup() {
        throw new UnsupportedOperationException("RemoteFileSelector.postConstructionSetup: not available in this stand-in");
    }
    public void setMode(int a0) {
        throw new UnsupportedOperationException("RemoteFileSelector.setMode: not available in this stand-in");
    }
    public void setRequest(Object a0) {
        throw new UnsupportedOperationException("RemoteFileSelector.setRequest: not available in this stand-in");
    }
    public void setRequest(javax.servlet.http.HttpServletRequest a0) {
        throw new UnsupportedOperationException("RemoteFileSelector.setRequest: not available in this stand-in");
    }
    public void setTemplate(String a0) {
        throw new UnsupportedOperationException("RemoteFileSelector.setTemplate: not available in this stand-in");
    }
    public void setURLTemplate(com.ralnoro.util.SimpleTemplate a0) {
        throw new UnsupportedOperationException("RemoteFileSelector.setURLTemplate: not available in this stand-in");
    }
    public void sort(Object a0, Object a1, String a2, int a3) {
        throw new UnsupportedOperationException("RemoteFileSelector.sort: not available in this stand-in");
    }
}
