// Stand-in for the maker's platform class com.ralnoro.commands.olap.SwapDataItemCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.commands.olap;

public class SwapDataItemCommand extends com.ralnoro.commands.olap.BaseOLAPCommand {
    public SwapDataItemCommand(String a0) {
        super(a0);
    }
    public SwapDataItemCommand() {
    }
    public javax.servlet.http.HttpServletRequest getAttribute(String a0) {
        throw new UnsupportedOperationException("SwapDataItemCommand.getAttribute: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.DataItem getDataItem() {
        throw new UnsupportedOperationException("SwapDataItemCommand.getDataItem: not available in this stand-in");
    }
    public String getIncomingDataItemId() {
        throw new UnsupportedOperationException("SwapDataItemCommand.getIncomingDataItemId: not available in this stand-in");
    }
}
