// Stand-in for the maker's platform class com.ralnoro.commands.olap.BaseTupleElementCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its setters keep their values; the calls still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.commands.olap;

public class BaseTupleElementCommand extends com.ralnoro.commands.olap.BaseOLAPCommand {
    public BaseTupleElementCommand(String a0) {
        super(a0);
    }
    public BaseTupleElementCommand() {
    }
    public com.ralnoro.iquery.metadata.business.DataItem getDataItem() {
        throw new UnsupportedOperationException("BaseTupleElementCommand.getDataItem: not available in this stand-in");
    }
    public void setModel(com.ralnoro.storage.olap.OLAPDataSetInterface a0) {
        _properties.put("model", a0);
    }
    public void setTupleElement(com.ralnoro.storage.olap.TupleElementInterface a0) {
        _properties.put("tupleElement", a0);
    }
    public void setUniqueLevelName(String a0) {
        _properties.put("uniqueLevelName", a0);
    }
}
