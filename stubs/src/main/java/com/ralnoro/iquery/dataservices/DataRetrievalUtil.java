// Stand-in for the maker's platform class com.ralnoro.iquery.dataservices.DataRetrievalUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException, but for the ones a job reaches: the platform is not
// available here.
package com.ralnoro.iquery.dataservices;

public class DataRetrievalUtil {
    public static final int MAX_CATEGORIES_PER_ROLAP_QUERY = 1;
    public static String generateFormat(com.ralnoro.iquery.metadata.business.DataItem a0) {
        throw new UnsupportedOperationException("DataRetrievalUtil.generateFormat: not available in this stand-in");
    }
    public static boolean hasSummarizeableItems(com.ralnoro.iquery.metadata.business.BusinessQuery a0) {
        throw new UnsupportedOperationException("DataRetrievalUtil.hasSummarizeableItems: not available in this stand-in");
    }
    /** The item's aggregation is one the local query computes over grouped rows (SUM, AVG, COUNT, MIN, MAX). */
    public static boolean hasValidROLAPAggregation(com.ralnoro.iquery.metadata.business.DataItem a0) {
        return a0.getAggregationType() != null && java.util.Set.of("SUM", "AVG", "COUNT", "MIN", "MAX").contains(a0.getAggregationType().getLabel());
    }
    /** A measure is summarized (LocalQuery aggregates it); a category is not. */
    public static boolean isItemToSummarize(com.ralnoro.iquery.metadata.business.DataItem a0) {
        return a0 != null && a0.getUsage() == com.ralnoro.iquery.metadata.business.DataItemActionType.USAGE_AGGREGATE;
    }
    public static boolean isValidROLAPAggregation(com.ralnoro.iquery.metadata.business.DataItem a0, com.ralnoro.iquery.metadata.serverprop.Function a1) {
        // as hasValidROLAPAggregation: an aggregation the local query computes over grouped rows
        String label = com.ralnoro.iquery.metadata.serverprop.ServerProperties.label(a1 == null ? null : a1.getFunctionNameID());
        return label != null && java.util.Set.of("SUM", "AVG", "COUNT", "MIN", "MAX").contains(label);
    }
}
