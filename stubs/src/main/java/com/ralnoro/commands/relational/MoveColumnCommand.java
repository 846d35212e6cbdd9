// Stand-in for the maker's platform class com.ralnoro.commands.relational.MoveColumnCommand: the command
// that moves a table column by a distance. Members no job reaches fail with UnsupportedOperationException.
package com.ralnoro.commands.relational;

public class MoveColumnCommand extends com.ralnoro.commands.BaseCommand {
    private int _distance;

    public MoveColumnCommand(String a0) {
        super(a0);
    }
    public MoveColumnCommand() {
    }
    public int getDistanceToMoveColumn() {
        return _distance;
    }
    public int getMoveColumn() {
        throw new UnsupportedOperationException("MoveColumnCommand.getMoveColumn: not available in this stand-in");
    }
    public void setDistanceToMoveColumn(int a0) {
        _distance = a0;
    }
}
