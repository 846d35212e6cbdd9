// Stand-in for the maker's platform class com.ralnoro.actionprovider.support.HttpViewerSupport: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.actionprovider.support;

public class HttpViewerSupport implements com.ralnoro.actionprovider.ActionProviderViewInterface {
    public HttpViewerSupport(Object a0) {
    }
    public HttpViewerSupport() {
    }
    public String getActionSupportType() {
        throw new UnsupportedOperationException("HttpViewerSupport.getActionSupportType: not available in this stand-in");
    }
    public Object getUniqueId() {
        throw new UnsupportedOperationException("HttpViewerSupport.getUniqueId: not available in this stand-in");
    }
    public boolean isActionVisible(String a0, String a1) {
        throw new UnsupportedOperationException("HttpViewerSupport.isActionVisible: not available in this stand-in");
    }
    public java.util.Collection listActionTypes(String a0) {
        throw new UnsupportedOperationException("HttpViewerSupport.listActionTypes: not available in this stand-in");
    }
    public java.util.Collection listAreaTypes() {
        throw new UnsupportedOperationException("HttpViewerSupport.listAreaTypes: not available in this stand-in");
    }
    public void setActionProvider(com.ralnoro.actionprovider.HttpActionProvider a0) {
        throw new UnsupportedOperationException("HttpViewerSupport.setActionProvider: not available in this stand-in");
    }
    public void setActionSupportType(String a0) {
        throw new UnsupportedOperationException("HttpViewerSupport.setActionSupportType: not available in this stand-in");
    }
    public void setActionVisible(String a0, String a1, boolean a2) {
        throw new UnsupportedOperationException("HttpViewerSupport.setActionVisible: not available in this stand-in");
    }
    public void setUniqueId(Object a0) {
        throw new UnsupportedOperationException("HttpViewerSupport.setUniqueId: not available in this stand-in");
    }
    public void setURLTemplate(com.ralnoro.util.SimpleTemplate a0) {
        throw new UnsupportedOperationException("HttpViewerSupport.setURLTemplate: not available in this stand-in");
    }
}
