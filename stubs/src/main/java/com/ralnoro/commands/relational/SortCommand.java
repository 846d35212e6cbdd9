// Stand-in for the maker's platform class com.ralnoro.commands.relational.SortCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.commands.relational;

public class SortCommand extends com.ralnoro.commands.BaseCommand {
    public SortCommand(int a0) {
    }
    public SortCommand() {
    }
    public Object getAttribute(String a0) {
        throw new UnsupportedOperationException("SortCommand.getAttribute: not available in this stand-in");
    }
    public int getCommandStatus(com.ralnoro.actionprovider.ActionSupportFilter a0) {
        throw new UnsupportedOperationException("SortCommand.getCommandStatus: not available in this stand-in");
    }
    public int getDirection() {
        throw new UnsupportedOperationException("SortCommand.getDirection: not available in this stand-in");
    }
    public Object getModel() {
        throw new UnsupportedOperationException("SortCommand.getModel: not available in this stand-in");
    }
    public boolean isColumnSorted(Integer a0, Object a1, com.ralnoro.table.SortableInterface a2) {
        throw new UnsupportedOperationException("SortCommand.isColumnSorted: not available in this stand-in");
    }
    public boolean isMultipleColumnSortingEnabled() {
        throw new UnsupportedOperationException("SortCommand.isMultipleColumnSortingEnabled: not available in this stand-in");
    }
    public void setMultipleColumnSortingEnabled(boolean a0) {
        throw new UnsupportedOperationException("SortCommand.setMultipleColumnSortingEnabled: not available in this stand-in");
    }
    public int getColumn() {
        throw new UnsupportedOperationException("SortCommand.getColumn: not available in this stand-in");
    }
}
