// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.DataSelectionFactory: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class DataSelectionFactory {
    public static com.ralnoro.iquery.metadata.business.DataSelection newDataSelection(com.ralnoro.iquery.metadata.business.BusinessModel a0) {
        throw new UnsupportedOperationException("DataSelectionFactory.newDataSelection: not available in this stand-in");
    }
    public static com.ralnoro.iquery.metadata.business.DataSelection newDataSelection(com.ralnoro.services.session.SessionContextInterface a0, com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface a1, java.util.Locale a2) {
        throw new UnsupportedOperationException("DataSelectionFactory.newDataSelection: not available in this stand-in");
    }
}
