// Stand-in for the maker's platform class com.ralnoro.commands.olap.ShiftMeasureCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.commands.olap;

public class ShiftMeasureCommand extends com.ralnoro.commands.olap.BaseOLAPCommand {
    public ShiftMeasureCommand(String a0) {
    }
    public ShiftMeasureCommand() {
    }
    public Object getAttribute(String a0) {
        throw new UnsupportedOperationException("ShiftMeasureCommand.getAttribute: not available in this stand-in");
    }
    public int getMoveType() {
        throw new UnsupportedOperationException("ShiftMeasureCommand.getMoveType: not available in this stand-in");
    }
    public void setMoveType(int a0) {
        throw new UnsupportedOperationException("ShiftMeasureCommand.setMoveType: not available in this stand-in");
    }
    public static final int MOVE_IN = 0;
    public static final int MOVE_OUT = 1;
    public com.ralnoro.iquery.metadata.business.DataItem getDataItem() {
        throw new UnsupportedOperationException("ShiftMeasureCommand.getDataItem: not available in this stand-in");
    }
}
