// Stand-in for the maker's platform class com.ralnoro.commands.olap.MoveCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its attributes are kept as set (BaseCommand); its own calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.commands.olap;

public class MoveCommand extends com.ralnoro.commands.olap.BaseOLAPCommand {
    public MoveCommand(String a0) {
        super(a0);
    }
    public MoveCommand() {
    }
    public Object getUniqueLevelName() {
        throw new UnsupportedOperationException("MoveCommand.getUniqueLevelName: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.DataItem getDataItem() {
        throw new UnsupportedOperationException("MoveCommand.getDataItem: not available in this stand-in");
    }
}
