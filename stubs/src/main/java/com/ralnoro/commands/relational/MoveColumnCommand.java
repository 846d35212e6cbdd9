// Stand-in for the maker's platform class com.ralnoro.commands.relational.MoveColumnCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.commands.relational;

public class MoveColumnCommand extends com.ralnoro.commands.BaseCommand {
    public MoveColumnCommand(String a0) {
    }
    public MoveColumnCommand() {
    }
    public Object getAttribute(String a0) {
        throw new UnsupportedOperationException("MoveColumnCommand.getAttribute: not available in this stand-in");
    }
    public int getDistanceToMoveColumn() {
        throw new UnsupportedOperationException("MoveColumnCommand.getDistanceToMoveColumn: not available in this stand-in");
    }
    public int getMoveColumn() {
        throw new UnsupportedOperationException("MoveColumnCommand.getMoveColumn: not available in this stand-in");
    }
    public void setDistanceToMoveColumn(int a0) {
        throw new UnsupportedOperationException("MoveColumnCommand.setDistanceToMoveColumn: not available in this stand-in");
    }
}
