// Stand-in for the maker's platform class com.ralnoro.commands.olap.CollapseCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its setters keep their values; the calls still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.commands.olap;

public class CollapseCommand extends com.ralnoro.commands.olap.BaseTupleElementCommand {
    public CollapseCommand(String a0) {
        super(a0);
    }
    public CollapseCommand() {
    }
    public void executeQuery(com.ralnoro.iquery.metadata.business.BusinessQuery a0) throws com.ralnoro.storage.olap.OLAPException {
        throw new UnsupportedOperationException("CollapseCommand.executeQuery: not available in this stand-in");
    }
    public void setSwing(boolean a0) {
        _properties.put("swing", a0);
    }
}
