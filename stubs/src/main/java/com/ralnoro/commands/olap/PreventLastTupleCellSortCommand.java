// Stand-in for the maker's platform class com.ralnoro.commands.olap.PreventLastTupleCellSortCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.commands.olap;

public class PreventLastTupleCellSortCommand {
    public PreventLastTupleCellSortCommand(String a0) {
    }
    public PreventLastTupleCellSortCommand() {
    }
    public void executeQuery(com.ralnoro.iquery.metadata.business.BusinessQuery a0) throws com.ralnoro.storage.olap.OLAPException {
        throw new UnsupportedOperationException("PreventLastTupleCellSortCommand.executeQuery: not available in this stand-in");
    }
    public Object getAttribute(String a0) {
        throw new UnsupportedOperationException("PreventLastTupleCellSortCommand.getAttribute: not available in this stand-in");
    }
    public void setSortCategory(int a0) {
        throw new UnsupportedOperationException("PreventLastTupleCellSortCommand.setSortCategory: not available in this stand-in");
    }
    public void setSortType(int a0) {
        throw new UnsupportedOperationException("PreventLastTupleCellSortCommand.setSortType: not available in this stand-in");
    }
    public void setSwing(boolean a0) {
        throw new UnsupportedOperationException("PreventLastTupleCellSortCommand.setSwing: not available in this stand-in");
    }
}
