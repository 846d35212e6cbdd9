// Stand-in for the maker's platform class com.ralnoro.commands.olap.ExpandAllCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its setters keep their values; the calls still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.commands.olap;

public class ExpandAllCommand extends com.ralnoro.commands.olap.BaseTupleElementCommand {
    public ExpandAllCommand(String a0) {
        super(a0);
    }
    public ExpandAllCommand() {
    }
    public void executeQuery(com.ralnoro.iquery.metadata.business.BusinessQuery a0) throws com.ralnoro.storage.olap.OLAPException {
        throw new UnsupportedOperationException("ExpandAllCommand.executeQuery: not available in this stand-in");
    }
    public void setSwing(boolean a0) {
        _properties.put("swing", a0);
    }
}
