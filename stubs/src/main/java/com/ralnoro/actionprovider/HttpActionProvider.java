// Stand-in for the maker's platform class com.ralnoro.actionprovider.HttpActionProvider: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.actionprovider;

public class HttpActionProvider {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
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
        return (String) _beanState.get("controllerURL");
    }
    public Object getDefaultAction(String a0, String a1, String a2) {
        // one action per support type, area and action type, made on first use
        return ((java.util.Map<String, Object>) _beanState.computeIfAbsent("registry", n -> new java.util.HashMap<String, Object>())).computeIfAbsent(a0 + "/" + a1 + "/" + a2, k -> {
            HttpAction a = new HttpAction();
            a.setActionType(a2);
            a.setActionProvider(this);
            return a;
        });
    }
    public java.util.Map<String, String> getExternalRequestParameters() {
        return (java.util.Map<String, String>) _beanState.computeIfAbsent("externalRequestParameters", n -> new java.util.LinkedHashMap());
    }
    public java.util.Map<String, String> getExternalRequestParameters(com.ralnoro.actionprovider.HttpActionProviderViewInterface a0) {
        throw new UnsupportedOperationException("HttpActionProvider.getExternalRequestParameters: not available in this stand-in");
    }
    public String getImageLocation() {
        return (String) _beanState.get("imageLocation");
    }
    public java.util.Locale getLocale() {
        return (java.util.Locale) _beanState.get("locale");
    }
    public String getName() {
        return (String) _beanState.get("name");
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
        ((java.util.Map<String, Object>) _beanState.computeIfAbsent("registry", n -> new java.util.HashMap<String, Object>())).put("order/" + a0 + "/" + System.identityHashCode(a2) + "/" + a3, a1);
    }
    public void setAuthoritativeOverridesEnabled(boolean a0) {
        _beanState.put("authoritativeOverridesEnabled", a0);
    }
    public void setControllerURL(String a0) {
        _beanState.put("controllerURL", a0);
    }
    public void setImageLocation(String a0) {
        _beanState.put("imageLocation", a0);
    }
    public void setLocale(java.util.Locale a0) {
        _beanState.put("locale", a0);
    }
    public com.ralnoro.actionprovider.ActionList getActions(com.ralnoro.actionprovider.ActionSupportFilter a0) {
        throw new UnsupportedOperationException("HttpActionProvider.getActions: not available in this stand-in");
    }
}
