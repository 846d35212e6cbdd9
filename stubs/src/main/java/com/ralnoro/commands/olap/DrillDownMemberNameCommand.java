// Stand-in for the maker's platform class com.ralnoro.commands.olap.DrillDownMemberNameCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.commands.olap;

public class DrillDownMemberNameCommand {
    public DrillDownMemberNameCommand(String a0) {
    }
    public DrillDownMemberNameCommand() {
    }
    public void executeQuery(com.ralnoro.iquery.metadata.business.BusinessQuery a0) throws com.ralnoro.storage.olap.OLAPException {
        throw new UnsupportedOperationException("DrillDownMemberNameCommand.executeQuery: not available in this stand-in");
    }
    public Object getAttribute(String a0) {
        throw new UnsupportedOperationException("DrillDownMemberNameCommand.getAttribute: not available in this stand-in");
    }
    public void setSwing(boolean a0) {
        throw new UnsupportedOperationException("DrillDownMemberNameCommand.setSwing: not available in this stand-in");
    }
}
