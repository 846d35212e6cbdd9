// Stand-in for the maker's platform class com.ralnoro.actionprovider.HttpAction: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.actionprovider;

public class HttpAction extends com.ralnoro.actionprovider.BaseAction {
    public boolean containsAttributeNamed(String a0) {
        throw new UnsupportedOperationException("HttpAction.containsAttributeNamed: not available in this stand-in");
    }
    public Object getActionProvider() {
        throw new UnsupportedOperationException("HttpAction.getActionProvider: not available in this stand-in");
    }
    public String getActionType() {
        throw new UnsupportedOperationException("HttpAction.getActionType: not available in this stand-in");
    }
    public Object getAttribute(String a0) {
        throw new UnsupportedOperationException("HttpAction.getAttribute: not available in this stand-in");
    }
    public com.ralnoro.entities.AttributeDescriptorInterface getAttributeDescriptor(String a0) {
        throw new UnsupportedOperationException("HttpAction.getAttributeDescriptor: not available in this stand-in");
    }
    public Object getAttributeDescriptors() {
        throw new UnsupportedOperationException("HttpAction.getAttributeDescriptors: not available in this stand-in");
    }
    public com.ralnoro.commands.DynamicAttributeCommandInterface getCommand() {
        throw new UnsupportedOperationException("HttpAction.getCommand: not available in this stand-in");
    }
    public Object getValue(String a0) {
        throw new UnsupportedOperationException("HttpAction.getValue: not available in this stand-in");
    }
    public boolean isEnabled() {
        throw new UnsupportedOperationException("HttpAction.isEnabled: not available in this stand-in");
    }
    public void putValue(String a0, Object a1) {
        throw new UnsupportedOperationException("HttpAction.putValue: not available in this stand-in");
    }
    public void removeAttribute(String a0) {
        throw new UnsupportedOperationException("HttpAction.removeAttribute: not available in this stand-in");
    }
    public void setActionProvider(Object a0) {
        throw new UnsupportedOperationException("HttpAction.setActionProvider: not available in this stand-in");
    }
    public void setActionStrategy(Object a0) {
        throw new UnsupportedOperationException("HttpAction.setActionStrategy: not available in this stand-in");
    }
    public void setActionType(String a0) {
        throw new UnsupportedOperationException("HttpAction.setActionType: not available in this stand-in");
    }
    public void setActive(boolean a0) {
        throw new UnsupportedOperationException("HttpAction.setActive: not available in this stand-in");
    }
    public void setCommand(Object a0) {
        throw new UnsupportedOperationException("HttpAction.setCommand: not available in this stand-in");
    }
    public void setCommand(com.ralnoro.commands.DynamicAttributeCommandInterface a0) {
        throw new UnsupportedOperationException("HttpAction.setCommand: not available in this stand-in");
    }
    public void setCustom(boolean a0) {
        throw new UnsupportedOperationException("HttpAction.setCustom: not available in this stand-in");
    }
    public void setEnabled(boolean a0) {
        throw new UnsupportedOperationException("HttpAction.setEnabled: not available in this stand-in");
    }
    public void setExternal(boolean a0) {
        throw new UnsupportedOperationException("HttpAction.setExternal: not available in this stand-in");
    }
    public void setLink(boolean a0) {
        throw new UnsupportedOperationException("HttpAction.setLink: not available in this stand-in");
    }
    public void setReturnStatus(int a0) {
        throw new UnsupportedOperationException("HttpAction.setReturnStatus: not available in this stand-in");
    }
    public void setURLBase(Object a0) {
        throw new UnsupportedOperationException("HttpAction.setURLBase: not available in this stand-in");
    }
    public void setURLBase(String a0) {
        throw new UnsupportedOperationException("HttpAction.setURLBase: not available in this stand-in");
    }
    public void setURLTemplate(Object a0) {
        throw new UnsupportedOperationException("HttpAction.setURLTemplate: not available in this stand-in");
    }
    public void setURLTemplate(com.ralnoro.util.SimpleTemplate a0) {
        throw new UnsupportedOperationException("HttpAction.setURLTemplate: not available in this stand-in");
    }
}
