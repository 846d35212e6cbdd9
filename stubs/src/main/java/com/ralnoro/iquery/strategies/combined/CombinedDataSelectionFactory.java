// Stand-in for the maker's platform class com.ralnoro.iquery.strategies.combined.CombinedDataSelectionFactory: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It makes the queries of the business package.
package com.ralnoro.iquery.strategies.combined;

public class CombinedDataSelectionFactory {
    /** A new, empty query on the model: DataSelectionFactory's. */
    public static com.ralnoro.iquery.metadata.business.DataSelection newDataSelection(com.ralnoro.iquery.metadata.business.BusinessModel a0) {
        return com.ralnoro.iquery.metadata.business.DataSelectionFactory.newDataSelection(a0);
    }
    /** A new, empty query nested in the given one (an element's query in its section's). */
    public static com.ralnoro.iquery.metadata.business.LookThroughDataSelection newLookThroughDataSelection(com.ralnoro.iquery.metadata.business.DataSelection a0) {
        return new com.ralnoro.iquery.metadata.business.LookThroughDataSelection(a0);
    }
}
