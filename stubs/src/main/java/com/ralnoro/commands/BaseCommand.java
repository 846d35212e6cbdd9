// Stand-in for the maker's platform class com.ralnoro.commands.BaseCommand: a command an action runs,
// with named attributes the action and its setup give it. Members no job reaches fail with
// UnsupportedOperationException.
package com.ralnoro.commands;

public class BaseCommand implements com.ralnoro.commands.DynamicAttributeCommandInterface {
    private final java.util.Map<String, Object> _attributes = new java.util.HashMap<>();
    private String _name;

    public BaseCommand(String a0) {
        _name = a0;
    }
    public BaseCommand() {
    }
    public Object getAttribute(String a0) {
        return _attributes.get(a0);
    }
    public void setAttribute(String a0, Object a1) throws com.ralnoro.entities.AttributeSetException {
        _attributes.put(a0, a1);
    }
    public void execute(Object a0) {
        throw new UnsupportedOperationException("BaseCommand.execute: not available in this stand-in");
    }
    public int getCommandStatus(com.ralnoro.actionprovider.ActionSupportFilter a0) {
        throw new UnsupportedOperationException("BaseCommand.getCommandStatus: not available in this stand-in");
    }
}
