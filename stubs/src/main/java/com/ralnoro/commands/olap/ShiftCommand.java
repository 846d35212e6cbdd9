// Stand-in for the maker's platform class com.ralnoro.commands.olap.ShiftCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its setters keep their values; the calls still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.commands.olap;

public class ShiftCommand extends com.ralnoro.commands.olap.BaseOLAPCommand {
    public ShiftCommand(String a0) {
        super(a0);
    }
    public ShiftCommand() {
    }
    public int getCommandStatus(com.ralnoro.actionprovider.ActionSupportFilter a0) {
        throw new UnsupportedOperationException("ShiftCommand.getCommandStatus: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.DataItem getDataItem() {
        throw new UnsupportedOperationException("ShiftCommand.getDataItem: not available in this stand-in");
    }
    public int getMoveType() {
        throw new UnsupportedOperationException("ShiftCommand.getMoveType: not available in this stand-in");
    }
    public void setMoveType(int a0) {
        _properties.put("moveType", a0);
    }
    public static final int MOVE_IN = 0;
    public static final int MOVE_OUT = 1;
}
