// Stand-in for the maker's platform class com.ralnoro.actionprovider.HttpAction: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); its attributes are its values, each with a descriptor made on first use.
package com.ralnoro.actionprovider;

public class HttpAction extends com.ralnoro.actionprovider.BaseAction {
    public boolean containsAttributeNamed(String a0) {
        return values().containsKey(a0); // an action's attributes are its values
    }
    public Object getActionProvider() {
        return (Object) _beanState.get("actionProvider");
    }
    public String getActionType() {
        return (String) _beanState.get("actionType");
    }
    public Object getAttribute(String a0) {
        return values().get(a0);
    }
    public com.ralnoro.entities.AttributeDescriptorInterface getAttributeDescriptor(String a0) {
        // a descriptor for each attribute, made on first use
        return ((java.util.Map<String, com.ralnoro.entities.AttributeDescriptorInterface>) _beanState.computeIfAbsent("attributeDescriptors",
            n -> new java.util.LinkedHashMap<String, com.ralnoro.entities.AttributeDescriptorInterface>()))
            .computeIfAbsent(a0, com.ralnoro.entities.AttributeDescriptor::new);
    }
    public Object getAttributeDescriptors() {
        return _beanState.computeIfAbsent("attributeDescriptors", n -> new java.util.LinkedHashMap<String, com.ralnoro.entities.AttributeDescriptorInterface>());
    }
    public com.ralnoro.commands.DynamicAttributeCommandInterface getCommand() {
        return (com.ralnoro.commands.DynamicAttributeCommandInterface) _beanState.get("command");
    }
    public Object getValue(String a0) {
        return ((java.util.Map<String, Object>) _beanState.computeIfAbsent("values", n -> new java.util.HashMap<String, Object>())).get(a0);
    }
    public boolean isEnabled() {
        return (Boolean) _beanState.getOrDefault("enabled", true);
    }
    public void putValue(String a0, Object a1) {
        ((java.util.Map<String, Object>) _beanState.computeIfAbsent("values", n -> new java.util.HashMap<String, Object>())).put(a0, a1);
    }
    public void removeAttribute(String a0) {
        values().remove(a0);
    }
    public void setActionProvider(Object a0) {
        _beanState.put("actionProvider", a0);
    }
    public Object getActionStrategy() {
        return _beanState.get("actionStrategy");
    }
    /** The action's values, by name. */
    public java.util.Map<String, Object> values() {
        return (java.util.Map<String, Object>) _beanState.computeIfAbsent("values", n -> new java.util.HashMap<String, Object>());
    }
    public void setActionStrategy(Object a0) {
        _beanState.put("actionStrategy", a0);
    }
    public void setActionType(String a0) {
        _beanState.put("actionType", a0);
    }
    public void setActive(boolean a0) {
        _beanState.put("active", a0);
    }
    public void setCommand(Object a0) {
        _beanState.put("command", a0);
    }
    public void setCommand(com.ralnoro.commands.DynamicAttributeCommandInterface a0) {
        _beanState.put("command", a0);
    }
    public void setCustom(boolean a0) {
        _beanState.put("custom", a0);
    }
    public void setEnabled(boolean a0) {
        _beanState.put("enabled", a0);
    }
    public void setExternal(boolean a0) {
        _beanState.put("external", a0);
    }
    public void setLink(boolean a0) {
        _beanState.put("link", a0);
    }
    public void setReturnStatus(int a0) {
        _beanState.put("returnStatus", a0);
    }
    public String getURLBase() {
        return (String) _beanState.get("uRLBase");
    }
    public com.ralnoro.util.SimpleTemplate getURLTemplate() {
        Object t = _beanState.get("uRLTemplate");
        return t instanceof com.ralnoro.util.SimpleTemplate ? (com.ralnoro.util.SimpleTemplate) t : null;
    }
    public void setURLBase(Object a0) {
        _beanState.put("uRLBase", a0);
    }
    public void setURLBase(String a0) {
        _beanState.put("uRLBase", a0);
    }
    public void setURLTemplate(Object a0) {
        _beanState.put("uRLTemplate", a0);
    }
    public void setURLTemplate(com.ralnoro.util.SimpleTemplate a0) {
        _beanState.put("uRLTemplate", a0);
    }
}
