// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.impl.DataSelectionImpl: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business.impl;

public class DataSelectionImpl extends com.ralnoro.iquery.metadata.business.DataSelection {
    public com.ralnoro.iquery.metadata.business.DataItem newDataItem(com.ralnoro.iquery.metadata.physical.PhysicalResource a0, java.util.Properties a1) {
        throw new UnsupportedOperationException("DataSelectionImpl.newDataItem: not available in this stand-in");
    }
}
