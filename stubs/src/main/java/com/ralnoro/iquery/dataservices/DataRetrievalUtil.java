// Stand-in for the maker's platform class com.ralnoro.iquery.dataservices.DataRetrievalUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Here: which items a query over an information map (LocalQuery) summarizes: the measures with an
// aggregation it computes (SUM, AVG, COUNT, MIN, MAX). Other members fail with UnsupportedOperationException.
package com.ralnoro.iquery.dataservices;

public class DataRetrievalUtil {
    public static final int MAX_CATEGORIES_PER_ROLAP_QUERY = 1;
    public static String generateFormat(com.ralnoro.iquery.metadata.business.DataItem a0) {
        throw new UnsupportedOperationException("DataRetrievalUtil.generateFormat: not available in this stand-in");
    }
    public static boolean hasSummarizeableItems(com.ralnoro.iquery.metadata.business.BusinessQuery a0) {
        throw new UnsupportedOperationException("DataRetrievalUtil.hasSummarizeableItems: not available in this stand-in");
    }
    private static final java.util.Set<String> AGGREGATIONS = java.util.Set.of("SUM", "AVG", "COUNT", "MIN", "MAX");

    /** The item's aggregation is one the query computes over the grouped rows. */
    public static boolean hasValidROLAPAggregation(com.ralnoro.iquery.metadata.business.DataItem a0) {
        return a0.getAggregationType() != null && AGGREGATIONS.contains(a0.getAggregationType().getLabel());
    }
    /** A measure whose aggregation the query computes is summarized. */
    public static boolean isItemToSummarize(com.ralnoro.iquery.metadata.business.DataItem a0) {
        return a0.getUsage() == com.ralnoro.iquery.metadata.business.DataItemActionType.USAGE_AGGREGATE && hasValidROLAPAggregation(a0);
    }
    public static boolean isValidROLAPAggregation(com.ralnoro.iquery.metadata.business.DataItem a0, com.ralnoro.iquery.metadata.serverprop.Function a1) {
        throw new UnsupportedOperationException("DataRetrievalUtil.isValidROLAPAggregation: not available in this stand-in");
    }
}
