// Stand-in for the maker's platform class com.ralnoro.actionprovider.ActionSupportFilter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.actionprovider;

public class ActionSupportFilter {
    public ActionSupportFilter() {
    }
    public ActionSupportFilter(String a0, String a1, Object a2, boolean a3) {
        throw new UnsupportedOperationException("ActionSupportFilter: not available in this stand-in");
    }

    public boolean containsAttributeNamed(String a0) {
        throw new UnsupportedOperationException("ActionSupportFilter.containsAttributeNamed: not available in this stand-in");
    }
    public int getActionIndex() {
        throw new UnsupportedOperationException("ActionSupportFilter.getActionIndex: not available in this stand-in");
    }
    public String getActionSupportType() {
        throw new UnsupportedOperationException("ActionSupportFilter.getActionSupportType: not available in this stand-in");
    }
    public String getAreaType() {
        throw new UnsupportedOperationException("ActionSupportFilter.getAreaType: not available in this stand-in");
    }
    public Object getAttribute(String a0) {
        throw new UnsupportedOperationException("ActionSupportFilter.getAttribute: not available in this stand-in");
    }
    public java.util.Locale getLocale() {
        throw new UnsupportedOperationException("ActionSupportFilter.getLocale: not available in this stand-in");
    }
    public Object getViewer() {
        throw new UnsupportedOperationException("ActionSupportFilter.getViewer: not available in this stand-in");
    }
    public void setActionSupportType(String a0) {
        throw new UnsupportedOperationException("ActionSupportFilter.setActionSupportType: not available in this stand-in");
    }
    public void setAreaType(String a0) {
        throw new UnsupportedOperationException("ActionSupportFilter.setAreaType: not available in this stand-in");
    }
    public void setLocale(Object a0) {
        throw new UnsupportedOperationException("ActionSupportFilter.setLocale: not available in this stand-in");
    }
    public void setSwing(boolean a0) {
        throw new UnsupportedOperationException("ActionSupportFilter.setSwing: not available in this stand-in");
    }
    public void setViewer(Object a0) {
        throw new UnsupportedOperationException("ActionSupportFilter.setViewer: not available in this stand-in");
    }
    public void setViewer(com.ralnoro.actionprovider.support.HttpViewerSupport a0) {
        throw new UnsupportedOperationException("ActionSupportFilter.setViewer: not available in this stand-in");
    }
    public Object setViewerId(String a0) {
        throw new UnsupportedOperationException("ActionSupportFilter.setViewerId: not available in this stand-in");
    }
}
