// Stand-in for the maker's platform class com.ralnoro.commands.olap.IsolateMemberCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its attributes are kept as set (BaseCommand); its own calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.commands.olap;

public class IsolateMemberCommand extends com.ralnoro.commands.olap.BaseOLAPCommand {
    public IsolateMemberCommand(String a0) {
        super(a0);
    }
    public IsolateMemberCommand() {
    }
    public com.ralnoro.iquery.metadata.business.DataItem findDataItem(com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface a0, com.ralnoro.storage.olap.TupleElementInterface a1) {
        throw new UnsupportedOperationException("IsolateMemberCommand.findDataItem: not available in this stand-in");
    }
    public com.ralnoro.storage.olap.TupleElementInterface getTupleElement() {
        throw new UnsupportedOperationException("IsolateMemberCommand.getTupleElement: not available in this stand-in");
    }
}
