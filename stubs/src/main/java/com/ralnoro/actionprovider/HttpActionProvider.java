// Stand-in for the maker's platform class com.ralnoro.actionprovider.HttpActionProvider: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps the settings the application makes and gives them back.
package com.ralnoro.actionprovider;

public class HttpActionProvider {
    protected final java.util.Map<String, Object> _props = new java.util.HashMap<String, Object>();
    /** The actions set: {action, views, area}; the order lists of the views' areas. */
    private final java.util.List<Object[]> _actions = new java.util.ArrayList<Object[]>();
    private final java.util.Map<String, HttpAction> _defaultActions = new java.util.HashMap<String, HttpAction>();
    private final java.util.Map<String, ActionOrderList> _orderLists = new java.util.HashMap<String, ActionOrderList>();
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
        return (String) _props.get("ControllerURL");
    }
    /** The provider's default action of that type in an area of the views of a support type: made on first use, kept for the overrides. */
    public Object getDefaultAction(String supportType, String area, String actionType) {
        String key = supportType + "/" + area + "/" + actionType;
        HttpAction rval = _defaultActions.get(key);
        if (rval == null) {
            rval = new HttpAction();
            rval.setActionType(actionType);
            rval.setActionProvider(this);
            _defaultActions.put(key, rval);
        }
        return rval;
    }
    public java.util.Map<String, String> getExternalRequestParameters() {
        return (java.util.Map<String, String>) _props.get("ExternalRequestParameters");
    }
    public java.util.Map<String, String> getExternalRequestParameters(com.ralnoro.actionprovider.HttpActionProviderViewInterface a0) {
        throw new UnsupportedOperationException("HttpActionProvider.getExternalRequestParameters: not available in this stand-in");
    }
    public String getImageLocation() {
        return (String) _props.get("ImageLocation");
    }
    public java.util.Locale getLocale() {
        return (java.util.Locale) _props.get("Locale");
    }
    public String getName() {
        return (String) _props.get("Name");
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
    /** Sets the action in the area of each of the views. */
    public void setAction(com.ralnoro.actionprovider.HttpAction action, java.util.Collection views, com.ralnoro.actionprovider.Area area) {
        _actions.add(new Object[] {action, views, area});
        action.setActionProvider(this);
    }
    public void setAction(com.ralnoro.actionprovider.SelectorAction action, java.util.Collection views, com.ralnoro.actionprovider.Area area) {
        _actions.add(new Object[] {action, views, area});
    }
    /** The order (and so the choice) of the actions of a view's area for that support type. */
    public void setActionOrderList(String supportType, com.ralnoro.actionprovider.ActionOrderList list, Object view, String area) {
        _orderLists.put(supportType + "/" + area + "/" + System.identityHashCode(view), list);
    }
    public void setAuthoritativeOverridesEnabled(boolean a0) {
        _props.put("AuthoritativeOverridesEnabled", a0);
    }
    public void setControllerURL(String a0) {
        _props.put("ControllerURL", a0);
    }
    public void setImageLocation(String a0) {
        _props.put("ImageLocation", a0);
    }
    public void setLocale(java.util.Locale a0) {
        _props.put("Locale", a0);
    }
    public com.ralnoro.actionprovider.ActionList getActions(com.ralnoro.actionprovider.ActionSupportFilter a0) {
        throw new UnsupportedOperationException("HttpActionProvider.getActions: not available in this stand-in");
    }
}
