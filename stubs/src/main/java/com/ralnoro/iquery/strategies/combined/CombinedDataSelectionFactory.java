// Stand-in for the maker's platform class com.ralnoro.iquery.strategies.combined.CombinedDataSelectionFactory: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.strategies.combined;

public class CombinedDataSelectionFactory {
    public static com.ralnoro.iquery.metadata.business.DataSelection newDataSelection(com.ralnoro.iquery.metadata.business.BusinessModel a0) {
        throw new UnsupportedOperationException("CombinedDataSelectionFactory.newDataSelection: not available in this stand-in");
    }
    public static com.ralnoro.iquery.metadata.business.LookThroughDataSelection newLookThroughDataSelection(com.ralnoro.iquery.metadata.business.DataSelection a0) {
        throw new UnsupportedOperationException("CombinedDataSelectionFactory.newLookThroughDataSelection: not available in this stand-in");
    }
}
