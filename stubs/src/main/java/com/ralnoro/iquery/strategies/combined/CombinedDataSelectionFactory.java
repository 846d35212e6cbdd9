// Stand-in for the maker's platform class com.ralnoro.iquery.strategies.combined.CombinedDataSelectionFactory:
// a new query on an information map (DataSelectionFactory), or a query that looks through another one
// (a report element's query on its section's query). Members no job reaches fail with
// UnsupportedOperationException.
package com.ralnoro.iquery.strategies.combined;

public class CombinedDataSelectionFactory {
    public static com.ralnoro.iquery.metadata.business.DataSelection newDataSelection(com.ralnoro.iquery.metadata.business.BusinessModel a0) {
        return com.ralnoro.iquery.metadata.business.DataSelectionFactory.newDataSelection(a0);
    }
    public static com.ralnoro.iquery.metadata.business.LookThroughDataSelection newLookThroughDataSelection(com.ralnoro.iquery.metadata.business.DataSelection a0) {
        return com.ralnoro.iquery.metadata.business.LookThroughDataSelection.on(a0);
    }
}
