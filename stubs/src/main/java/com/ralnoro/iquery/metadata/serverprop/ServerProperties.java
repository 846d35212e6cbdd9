// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.serverprop.ServerProperties: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// The server properties of the local query engine: the functions it supports.
package com.ralnoro.iquery.metadata.serverprop;

public class ServerProperties {
    // the functions the query stand-in (LocalQuery, LocalFilter) carries out
    private static final java.util.List<FunctionNameID> SUPPORTED = java.util.List.of(FunctionNameID.IN, FunctionNameID.BETWEEN,
        FunctionNameID.CONTAINS, FunctionNameID.LIKE, FunctionNameID.SUM, FunctionNameID.AVG, FunctionNameID.COUNT, FunctionNameID.N,
        FunctionNameID.MIN, FunctionNameID.MAX, FunctionNameID.PUT, FunctionNameID.UPCASE);

    /** The aggregation of the name (SUM, Avg, ...), or null for a function the engine doesn't know. */
    public com.ralnoro.iquery.metadata.serverprop.Function getFunctionByID(String a0) {
        FunctionNameID id = aggregation(a0);
        return id == null ? null : getFunctionByNameID(id);
    }
    // the aggregations, by the labels the maps and LocalQuery name them with
    private static final java.util.Map<FunctionNameID, String> AGGREGATIONS = java.util.Map.of(FunctionNameID.SUM, "SUM",
        FunctionNameID.AVG, "AVG", FunctionNameID.COUNT, "COUNT", FunctionNameID.N, "N", FunctionNameID.MIN, "MIN", FunctionNameID.MAX, "MAX");

    /** An aggregation comes as an AggregationType a data item takes (setAggregationType). */
    public com.ralnoro.iquery.metadata.serverprop.Function getFunctionByNameID(com.ralnoro.iquery.metadata.serverprop.FunctionNameID a0) {
        if (AGGREGATIONS.containsKey(a0)) {
            return new com.ralnoro.iquery.metadata.business.AggregationType(AGGREGATIONS.get(a0));
        }
        return SUPPORTED.contains(a0) ? new Function(a0) : null;
    }

    /** The label of an aggregation (SUM, AVG, ...), or null. */
    public static String label(FunctionNameID id) {
        return id == null ? null : AGGREGATIONS.get(id);
    }

    /** The aggregation of the label (as a map names it), or null. */
    public static FunctionNameID aggregation(String label) {
        for (java.util.Map.Entry<FunctionNameID, String> e : AGGREGATIONS.entrySet()) {
            if (e.getValue().equalsIgnoreCase(label)) {
                return e.getKey();
            }
        }
        return null;
    }
    public Object getName() {
        throw new UnsupportedOperationException("ServerProperties.getName: not available in this stand-in");
    }
}
