// Stand-in for the maker's platform class com.ralnoro.commands.olap.CollapseAllCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its setters keep their values; the calls still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.commands.olap;

public class CollapseAllCommand extends com.ralnoro.commands.olap.BaseTupleElementCommand {
    public CollapseAllCommand(String a0) {
        super(a0);
    }
    public CollapseAllCommand() {
    }
    public void executeQuery(com.ralnoro.iquery.metadata.business.BusinessQuery a0) throws com.ralnoro.storage.olap.OLAPException {
        throw new UnsupportedOperationException("CollapseAllCommand.executeQuery: not available in this stand-in");
    }
    public void setSwing(boolean a0) {
        _properties.put("swing", a0);
    }
}
