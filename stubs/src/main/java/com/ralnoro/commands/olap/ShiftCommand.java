// Stand-in for the maker's platform class com.ralnoro.commands.olap.ShiftCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.commands.olap;

public class ShiftCommand {
    public ShiftCommand(String a0) {
    }
    public ShiftCommand() {
    }
    public int getCommandStatus(com.ralnoro.actionprovider.ActionSupportFilter a0) {
        throw new UnsupportedOperationException("ShiftCommand.getCommandStatus: not available in this stand-in");
    }
}
