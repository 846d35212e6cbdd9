// Stand-in for the maker's platform class com.ralnoro.commands.olap.ShiftMeasureCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.commands.olap;

public class ShiftMeasureCommand {
    public ShiftMeasureCommand(String a0) {
    }
    public ShiftMeasureCommand() {
    }
    public javax.servlet.http.HttpServletRequest getAttribute(String a0) {
        throw new UnsupportedOperationException("ShiftMeasureCommand.getAttribute: not available in this stand-in");
    }
    public Object getMoveType() {
        throw new UnsupportedOperationException("ShiftMeasureCommand.getMoveType: not available in this stand-in");
    }
    public void setMoveType(int a0) {
        throw new UnsupportedOperationException("ShiftMeasureCommand.setMoveType: not available in this stand-in");
    }
}
