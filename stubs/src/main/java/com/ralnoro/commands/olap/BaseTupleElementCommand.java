// Stand-in for the maker's platform class com.ralnoro.commands.olap.BaseTupleElementCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.commands.olap;

public class BaseTupleElementCommand extends com.ralnoro.commands.olap.BaseOLAPCommand {
    public BaseTupleElementCommand(String a0) {
    }
    public BaseTupleElementCommand() {
    }
    public Object getAttribute(String a0) {
        throw new UnsupportedOperationException("BaseTupleElementCommand.getAttribute: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.DataItem getDataItem() {
        throw new UnsupportedOperationException("BaseTupleElementCommand.getDataItem: not available in this stand-in");
    }
    public void setModel(com.ralnoro.storage.olap.OLAPDataSetInterface a0) {
        throw new UnsupportedOperationException("BaseTupleElementCommand.setModel: not available in this stand-in");
    }
    public void setTupleElement(com.ralnoro.storage.olap.TupleElementInterface a0) {
        throw new UnsupportedOperationException("BaseTupleElementCommand.setTupleElement: not available in this stand-in");
    }
    public void setUniqueLevelName(String a0) {
        throw new UnsupportedOperationException("BaseTupleElementCommand.setUniqueLevelName: not available in this stand-in");
    }
}
