// Stand-in for the maker's platform class com.ralnoro.commands.olap.SortCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its setters keep their values; the calls still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.commands.olap;

public class SortCommand extends com.ralnoro.commands.olap.BaseOLAPCommand {
    public SortCommand(String a0) {
        super(a0);
    }
    public SortCommand() {
    }
    public void executeQuery(com.ralnoro.iquery.metadata.business.BusinessQuery a0) throws com.ralnoro.storage.olap.OLAPException {
        throw new UnsupportedOperationException("SortCommand.executeQuery: not available in this stand-in");
    }
    public int getCommandStatus(com.ralnoro.actionprovider.ActionSupportFilter a0) {
        throw new UnsupportedOperationException("SortCommand.getCommandStatus: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.DataItem getDataItem() {
        throw new UnsupportedOperationException("SortCommand.getDataItem: not available in this stand-in");
    }
    public void setSortCategory(int a0) {
        _properties.put("sortCategory", a0);
    }
    public void setSortType(int a0) {
        _properties.put("sortType", a0);
    }
    public void setSwing(boolean a0) {
        _properties.put("swing", a0);
    }
}
