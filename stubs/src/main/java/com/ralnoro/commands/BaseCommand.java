// Stand-in for the maker's platform class com.ralnoro.commands.BaseCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.commands;

public class BaseCommand implements com.ralnoro.commands.DynamicAttributeCommandInterface {
    public BaseCommand(String a0) {
    }
    public BaseCommand() {
    }
    public Object getAttribute(String a0) {
        throw new UnsupportedOperationException("BaseCommand.getAttribute: not available in this stand-in");
    }
    public void setAttribute(String a0, Object a1) throws com.ralnoro.entities.AttributeSetException {
        throw new UnsupportedOperationException("BaseCommand.setAttribute: not available in this stand-in");
    }
    public void execute(Object a0) {
        throw new UnsupportedOperationException("BaseCommand.execute: not available in this stand-in");
    }
    public int getCommandStatus(com.ralnoro.actionprovider.ActionSupportFilter a0) {
        throw new UnsupportedOperationException("BaseCommand.getCommandStatus: not available in this stand-in");
    }
}
