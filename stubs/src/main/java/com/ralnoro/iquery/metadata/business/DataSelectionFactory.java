// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.DataSelectionFactory: a
// new, empty query on a business model (an information map). Members no job reaches fail with
// UnsupportedOperationException.
package com.ralnoro.iquery.metadata.business;

public class DataSelectionFactory {
    private static int _count;

    public static com.ralnoro.iquery.metadata.business.DataSelection newDataSelection(com.ralnoro.iquery.metadata.business.BusinessModel a0) {
        DataSelection ds = new DataSelection();
        // a query on a query is a query on the same map, with the same prompt answers
        ds._base = a0 instanceof BusinessQuery ? ((BusinessQuery) a0)._base : a0;
        if (a0 instanceof BusinessQuery) {
            ds._promptValues = (com.ralnoro.prompts.PromptValues) ((BusinessQuery) a0).getPromptValues();
        }
        synchronized (DataSelectionFactory.class) {
            ds._queryId = "query" + (++_count);
        }
        return ds;
    }
    public static com.ralnoro.iquery.metadata.business.DataSelection newDataSelection(com.ralnoro.services.session.SessionContextInterface a0, com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface a1, java.util.Locale a2) {
        throw new UnsupportedOperationException("DataSelectionFactory.newDataSelection: not available in this stand-in");
    }
}
