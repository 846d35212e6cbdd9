// Stand-in for the maker's platform class com.ralnoro.commands.olap.CollapseCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.commands.olap;

public class CollapseCommand {
    public CollapseCommand(String a0) {
    }
    public CollapseCommand() {
    }
    public void executeQuery(com.ralnoro.iquery.metadata.business.BusinessQuery a0) throws com.ralnoro.storage.olap.OLAPException {
        throw new UnsupportedOperationException("CollapseCommand.executeQuery: not available in this stand-in");
    }
    public Object getAttribute(String a0) {
        throw new UnsupportedOperationException("CollapseCommand.getAttribute: not available in this stand-in");
    }
    public void setSwing(boolean a0) {
        throw new UnsupportedOperationException("CollapseCommand.setSwing: not available in this stand-in");
    }
}
