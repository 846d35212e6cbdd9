// Stand-in for the maker's platform class com.ralnoro.commands.relational.SortCommand: the command that
// sorts a table by a column, in a direction, optionally keeping the earlier sorts. Members no job
// reaches fail with UnsupportedOperationException.
package com.ralnoro.commands.relational;

public class SortCommand extends com.ralnoro.commands.BaseCommand {
    private int _direction;
    private boolean _multiple;

    public SortCommand(int a0) {
        _direction = a0;
    }
    public SortCommand() {
    }
    public int getCommandStatus(com.ralnoro.actionprovider.ActionSupportFilter a0) {
        throw new UnsupportedOperationException("SortCommand.getCommandStatus: not available in this stand-in");
    }
    public int getDirection() {
        return _direction;
    }
    public Object getModel() {
        throw new UnsupportedOperationException("SortCommand.getModel: not available in this stand-in");
    }
    public boolean isColumnSorted(Integer a0, Object a1, com.ralnoro.table.SortableInterface a2) {
        throw new UnsupportedOperationException("SortCommand.isColumnSorted: not available in this stand-in");
    }
    public boolean isMultipleColumnSortingEnabled() {
        return _multiple;
    }
    public void setMultipleColumnSortingEnabled(boolean a0) {
        _multiple = a0;
    }
    public int getColumn() {
        throw new UnsupportedOperationException("SortCommand.getColumn: not available in this stand-in");
    }
}
