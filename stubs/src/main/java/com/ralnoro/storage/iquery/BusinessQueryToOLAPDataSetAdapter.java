// Stand-in for the maker's platform class com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.storage.iquery;

public class BusinessQueryToOLAPDataSetAdapter {
    public static com.ralnoro.iquery.metadata.business.DataItem findDataItem(com.ralnoro.iquery.metadata.business.BusinessQuery a0, Object a1, String a2, int a3) throws com.ralnoro.storage.olap.OLAPException {
        throw new UnsupportedOperationException("BusinessQueryToOLAPDataSetAdapter.findDataItem: not available in this stand-in");
    }
    public static com.ralnoro.iquery.metadata.business.DataItem findDataItem(com.ralnoro.iquery.metadata.business.BusinessQuery a0, Object a1, com.ralnoro.storage.olap.TupleElementInterface a2, int a3) throws com.ralnoro.storage.olap.OLAPException {
        throw new UnsupportedOperationException("BusinessQueryToOLAPDataSetAdapter.findDataItem: not available in this stand-in");
    }
    public static com.ralnoro.iquery.metadata.business.DataItem findDataItem(com.ralnoro.iquery.metadata.business.DataSelection a0, com.ralnoro.storage.olap.OLAPDataSetInterface a1, com.ralnoro.storage.olap.TupleElementInterface a2, int a3) throws com.ralnoro.storage.olap.OLAPException {
        throw new UnsupportedOperationException("BusinessQueryToOLAPDataSetAdapter.findDataItem: not available in this stand-in");
    }
}
