// Stand-in for the maker's platform class com.ralnoro.commands.olap.ExpandAllCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.commands.olap;

public class ExpandAllCommand {
    public ExpandAllCommand(String a0) {
    }
    public ExpandAllCommand() {
    }
    public void executeQuery(com.ralnoro.iquery.metadata.business.BusinessQuery a0) throws com.ralnoro.storage.olap.OLAPException {
        throw new UnsupportedOperationException("ExpandAllCommand.executeQuery: not available in this stand-in");
    }
    public Object getAttribute(String a0) {
        throw new UnsupportedOperationException("ExpandAllCommand.getAttribute: not available in this stand-in");
    }
    public void setSwing(boolean a0) {
        throw new UnsupportedOperationException("ExpandAllCommand.setSwing: not available in this stand-in");
    }
}
