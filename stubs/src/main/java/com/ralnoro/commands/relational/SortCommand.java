// Stand-in for the maker's platform class com.ralnoro.commands.relational.SortCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.commands.relational;

public class SortCommand {
    public SortCommand(int a0) {
    }
    public SortCommand() {
    }
    public int getCommandStatus(com.ralnoro.actionprovider.ActionSupportFilter a0) {
        throw new UnsupportedOperationException("SortCommand.getCommandStatus: not available in this stand-in");
    }
}
