// Stand-in for the maker's platform class com.ralnoro.commands.olap.ShiftMeasureCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its setters keep their values; the calls still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.commands.olap;

public class ShiftMeasureCommand extends com.ralnoro.commands.olap.BaseOLAPCommand {
    public ShiftMeasureCommand(String a0) {
        super(a0);
    }
    public ShiftMeasureCommand() {
    }
    public int getMoveType() {
        throw new UnsupportedOperationException("ShiftMeasureCommand.getMoveType: not available in this stand-in");
    }
    public void setMoveType(int a0) {
        _properties.put("moveType", a0);
    }
    public static final int MOVE_IN = 0;
    public static final int MOVE_OUT = 1;
    public com.ralnoro.iquery.metadata.business.DataItem getDataItem() {
        throw new UnsupportedOperationException("ShiftMeasureCommand.getDataItem: not available in this stand-in");
    }
}
