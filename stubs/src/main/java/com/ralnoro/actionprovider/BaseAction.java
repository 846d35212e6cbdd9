// Stand-in for the maker's platform class com.ralnoro.actionprovider.BaseAction: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps the settings the application makes and gives them back.
package com.ralnoro.actionprovider;

public class BaseAction {
    protected final java.util.Map<String, Object> _props = new java.util.HashMap<String, Object>();
    /** The values (attributes) of the action: label, URL, ... and their descriptors. */
    protected final java.util.Map<String, Object> _values = new java.util.HashMap<String, Object>();
    protected final java.util.Map<String, com.ralnoro.entities.AttributeDescriptorInterface> _descriptors = new java.util.HashMap<String, com.ralnoro.entities.AttributeDescriptorInterface>();
    public String getActionType() {
        return (String) _props.get("ActionType");
    }
    /** The descriptor of a value of the action; NoSuchElementException when it has none. */
    public com.ralnoro.entities.AttributeDescriptorInterface getAttributeDescriptor(String name) {
        com.ralnoro.entities.AttributeDescriptorInterface rval = _descriptors.get(name);
        if (rval == null) {
            throw new java.util.NoSuchElementException(name);
        }
        return rval;
    }
    public com.ralnoro.commands.DynamicAttributeCommandInterface getCommand() {
        return (com.ralnoro.commands.DynamicAttributeCommandInterface) _props.get("Command");
    }
    /** Sets a value (attribute) of the action, declaring it on first use. */
    public void putValue(String name, Object value) {
        _values.put(name, value);
        if (!_descriptors.containsKey(name)) {
            com.ralnoro.entities.AttributeDescriptor d = new com.ralnoro.entities.AttributeDescriptor();
            d.setName(name);
            _descriptors.put(name, d);
        }
    }
    public void setActionStrategy(Object a0) {
        _props.put("ActionStrategy", a0);
    }
    public void setActionType(String a0) {
        _props.put("ActionType", a0);
    }
    public void setActive(boolean a0) {
        _props.put("Active", a0);
    }
    public void setCommand(Object a0) {
        _props.put("Command", a0);
    }
}
