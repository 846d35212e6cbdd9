// Stand-in for the maker's platform class com.ralnoro.commands.olap.ResizeCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its attributes are kept as set (BaseCommand); its own calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.commands.olap;

public class ResizeCommand extends com.ralnoro.commands.olap.BaseOLAPCommand {
    public Object getColumnIndex() {
        throw new UnsupportedOperationException("ResizeCommand.getColumnIndex: not available in this stand-in");
    }
    public String getDimension() {
        throw new UnsupportedOperationException("ResizeCommand.getDimension: not available in this stand-in");
    }
    public String getLevel() {
        throw new UnsupportedOperationException("ResizeCommand.getLevel: not available in this stand-in");
    }
    public String getMember() {
        throw new UnsupportedOperationException("ResizeCommand.getMember: not available in this stand-in");
    }
    public int getSize() {
        throw new UnsupportedOperationException("ResizeCommand.getSize: not available in this stand-in");
    }
    public boolean isMeasure() {
        throw new UnsupportedOperationException("ResizeCommand.isMeasure: not available in this stand-in");
    }
}
