// Stand-in for the maker's platform class com.ralnoro.commands.olap.ExpandCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its setters keep their values; the calls still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.commands.olap;

public class ExpandCommand extends com.ralnoro.commands.olap.BaseTupleElementCommand {
    public ExpandCommand(String a0) {
        super(a0);
    }
    public ExpandCommand() {
    }
    public void executeQuery(com.ralnoro.iquery.metadata.business.BusinessQuery a0) throws com.ralnoro.storage.olap.OLAPException {
        throw new UnsupportedOperationException("ExpandCommand.executeQuery: not available in this stand-in");
    }
    public void setSwing(boolean a0) {
        _properties.put("swing", a0);
    }
}
