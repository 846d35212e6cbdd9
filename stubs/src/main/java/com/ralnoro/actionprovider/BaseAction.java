// Stand-in for the maker's platform class com.ralnoro.actionprovider.BaseAction: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.actionprovider;

public class BaseAction {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public String getActionType() {
        return (String) _beanState.get("actionType");
    }
    public com.ralnoro.entities.AttributeDescriptorInterface getAttributeDescriptor(String a0) {
        // a descriptor for each attribute, made on first use
        return ((java.util.Map<String, com.ralnoro.entities.AttributeDescriptorInterface>) _beanState.computeIfAbsent("attributeDescriptors",
            n -> new java.util.LinkedHashMap<String, com.ralnoro.entities.AttributeDescriptorInterface>()))
            .computeIfAbsent(a0, com.ralnoro.entities.AttributeDescriptor::new);
    }
    public com.ralnoro.commands.DynamicAttributeCommandInterface getCommand() {
        return (com.ralnoro.commands.DynamicAttributeCommandInterface) _beanState.get("command");
    }
    public void putValue(String a0, Object a1) {
        ((java.util.Map<String, Object>) _beanState.computeIfAbsent("values", n -> new java.util.HashMap<String, Object>())).put(a0, a1);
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
}
