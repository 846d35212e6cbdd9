// Stand-in for the maker's platform class com.ralnoro.actionprovider.HttpAction: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps the settings the application makes and gives them back.
package com.ralnoro.actionprovider;

public class HttpAction extends com.ralnoro.actionprovider.BaseAction {
    public boolean containsAttributeNamed(String name) {
        return _values.containsKey(name);
    }
    public Object getActionProvider() {
        return (Object) _props.get("ActionProvider");
    }
    public Object getAttribute(String name) {
        return _values.get(name);
    }
    public Object getAttributeDescriptors() {
        return (Object) _props.get("AttributeDescriptors");
    }
    public Object getValue(String name) {
        return _values.get(name);
    }
    public boolean isEnabled() {
        return !Boolean.FALSE.equals(_props.get("Enabled"));
    }
    public void removeAttribute(String name) {
        _values.remove(name);
        _descriptors.remove(name);
    }
    public void setActionProvider(Object a0) {
        _props.put("ActionProvider", a0);
    }
    public void setCommand(com.ralnoro.commands.DynamicAttributeCommandInterface a0) {
        _props.put("Command", a0);
    }
    public void setCustom(boolean a0) {
        _props.put("Custom", a0);
    }
    public void setEnabled(boolean a0) {
        _props.put("Enabled", a0);
    }
    public void setExternal(boolean a0) {
        _props.put("External", a0);
    }
    public void setLink(boolean a0) {
        _props.put("Link", a0);
    }
    public void setReturnStatus(int a0) {
        _props.put("ReturnStatus", a0);
    }
    public void setURLBase(Object a0) {
        _props.put("URLBase", a0);
    }
    public void setURLBase(String a0) {
        _props.put("URLBase", a0);
    }
    public void setURLTemplate(Object a0) {
        _props.put("URLTemplate", a0);
    }
    public void setURLTemplate(com.ralnoro.util.SimpleTemplate a0) {
        _props.put("URLTemplate", a0);
    }
}
