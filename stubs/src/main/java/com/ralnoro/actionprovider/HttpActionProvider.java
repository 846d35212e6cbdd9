// Stand-in for the maker's platform class com.ralnoro.actionprovider.HttpActionProvider: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.actionprovider;

public class HttpActionProvider {
    public void addExternalRequestParameter(com.ralnoro.actionprovider.HttpActionProviderViewInterface a0, String a1, String a2) {
        throw new UnsupportedOperationException("HttpActionProvider.addExternalRequestParameter: not available in this stand-in");
    }
    public void executeCommand(javax.servlet.http.HttpServletRequest a0, javax.servlet.http.HttpServletResponse a1, Object a2) {
        throw new UnsupportedOperationException("HttpActionProvider.executeCommand: not available in this stand-in");
    }
    public com.ralnoro.commands.DynamicAttributeCommandInterface executeCommand(javax.servlet.http.HttpServletRequest a0, javax.servlet.http.HttpServletResponse a1, javax.servlet.http.HttpServletResponse a2) {
        throw new UnsupportedOperationException("HttpActionProvider.executeCommand: not available in this stand-in");
    }
    public void flush(Object a0) {
        throw new UnsupportedOperationException("HttpActionProvider.flush: not available in this stand-in");
    }
    public void flush(String a0) {
        throw new UnsupportedOperationException("HttpActionProvider.flush: not available in this stand-in");
    }
    public Object getAction(String a0, com.ralnoro.actionprovider.ActionSupportFilter a1) {
        throw new UnsupportedOperationException("HttpActionProvider.getAction: not available in this stand-in");
    }
    public String getControllerURL() {
        throw new UnsupportedOperationException("HttpActionProvider.getControllerURL: not available in this stand-in");
    }
    public Object getDefaultAction(String a0, String a1, String a2) {
        throw new UnsupportedOperationException("HttpActionProvider.getDefaultAction: not available in this stand-in");
    }
    public java.util.Map<String, String> getExternalRequestParameters() {
        throw new UnsupportedOperationException("HttpActionProvider.getExternalRequestParameters: not available in this stand-in");
    }
    public java.util.Map<String, String> getExternalRequestParameters(com.ralnoro.actionprovider.HttpActionProviderViewInterface a0) {
        throw new UnsupportedOperationException("HttpActionProvider.getExternalRequestParameters: not available in this stand-in");
    }
    public String getImageLocation() {
        throw new UnsupportedOperationException("HttpActionProvider.getImageLocation: not available in this stand-in");
    }
    public java.util.Locale getLocale() {
        throw new UnsupportedOperationException("HttpActionProvider.getLocale: not available in this stand-in");
    }
    public String getName() {
        throw new UnsupportedOperationException("HttpActionProvider.getName: not available in this stand-in");
    }
    public java.util.Collection listDefaultActions(String a0, String a1) {
        throw new UnsupportedOperationException("HttpActionProvider.listDefaultActions: not available in this stand-in");
    }
    public Object newActionInstance(Object a0, String a1, String a2) {
        throw new UnsupportedOperationException("HttpActionProvider.newActionInstance: not available in this stand-in");
    }
    public Object newActionInstance(String a0, Object a1, String a2) {
        throw new UnsupportedOperationException("HttpActionProvider.newActionInstance: not available in this stand-in");
    }
    public com.ralnoro.actionprovider.HttpAction newActionInstance(String a0, String a1, String a2) {
        throw new UnsupportedOperationException("HttpActionProvider.newActionInstance: not available in this stand-in");
    }
    public void setAction(com.ralnoro.actionprovider.HttpAction a0, java.util.Collection a1, com.ralnoro.actionprovider.Area a2) {
        throw new UnsupportedOperationException("HttpActionProvider.setAction: not available in this stand-in");
    }
    public void setAction(com.ralnoro.actionprovider.SelectorAction a0, java.util.Collection a1, com.ralnoro.actionprovider.Area a2) {
        throw new UnsupportedOperationException("HttpActionProvider.setAction: not available in this stand-in");
    }
    public void setActionOrderList(String a0, com.ralnoro.actionprovider.ActionOrderList a1, Object a2, String a3) {
        throw new UnsupportedOperationException("HttpActionProvider.setActionOrderList: not available in this stand-in");
    }
    public void setAuthoritativeOverridesEnabled(boolean a0) {
        throw new UnsupportedOperationException("HttpActionProvider.setAuthoritativeOverridesEnabled: not available in this stand-in");
    }
    public void setControllerURL(String a0) {
        throw new UnsupportedOperationException("HttpActionProvider.setControllerURL: not available in this stand-in");
    }
    public void setImageLocation(String a0) {
        throw new UnsupportedOperationException("HttpActionProvider.setImageLocation: not available in this stand-in");
    }
    public void setLocale(java.util.Locale a0) {
        throw new UnsupportedOperationException("HttpActionProvider.setLocale: not available in this stand-in");
    }
    public com.ralnoro.actionprovider.ActionList getActions(com.ralnoro.actionprovider.ActionSupportFilter a0) {
        throw new UnsupportedOperationException("HttpActionProvider.getActions: not available in this stand-in");
    }
}
