// Stand-in for the maker's platform class com.ralnoro.actionprovider.BaseAction: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.actionprovider;

public class BaseAction {
    public String getActionType() {
        throw new UnsupportedOperationException("BaseAction.getActionType: not available in this stand-in");
    }
    public com.ralnoro.entities.AttributeDescriptorInterface getAttributeDescriptor(String a0) {
        throw new UnsupportedOperationException("BaseAction.getAttributeDescriptor: not available in this stand-in");
    }
    public com.ralnoro.commands.DynamicAttributeCommandInterface getCommand() {
        throw new UnsupportedOperationException("BaseAction.getCommand: not available in this stand-in");
    }
    public void putValue(String a0, Object a1) {
        throw new UnsupportedOperationException("BaseAction.putValue: not available in this stand-in");
    }
    public void setActionStrategy(Object a0) {
        throw new UnsupportedOperationException("BaseAction.setActionStrategy: not available in this stand-in");
    }
    public void setActionType(String a0) {
        throw new UnsupportedOperationException("BaseAction.setActionType: not available in this stand-in");
    }
    public void setActive(boolean a0) {
        throw new UnsupportedOperationException("BaseAction.setActive: not available in this stand-in");
    }
    public void setCommand(Object a0) {
        throw new UnsupportedOperationException("BaseAction.setCommand: not available in this stand-in");
    }
}
