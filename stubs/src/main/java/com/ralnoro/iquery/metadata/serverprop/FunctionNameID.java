// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.serverprop.FunctionNameID: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.serverprop;

public class FunctionNameID {
    public static final com.ralnoro.iquery.metadata.serverprop.FunctionNameID AVG = new com.ralnoro.iquery.metadata.serverprop.FunctionNameID();
    public static final com.ralnoro.iquery.metadata.serverprop.FunctionNameID BETWEEN = new com.ralnoro.iquery.metadata.serverprop.FunctionNameID();
    public static final com.ralnoro.iquery.metadata.serverprop.FunctionNameID CONTAINS = new com.ralnoro.iquery.metadata.serverprop.FunctionNameID();
    public static final com.ralnoro.iquery.metadata.serverprop.FunctionNameID COUNT = new com.ralnoro.iquery.metadata.serverprop.FunctionNameID();
    public static final com.ralnoro.iquery.metadata.serverprop.FunctionNameID COUNT_DISTINCT = new com.ralnoro.iquery.metadata.serverprop.FunctionNameID();
    public static final com.ralnoro.iquery.metadata.serverprop.FunctionNameID DATE = new com.ralnoro.iquery.metadata.serverprop.FunctionNameID();
    public static final com.ralnoro.iquery.metadata.serverprop.FunctionNameID DATE_PART = new com.ralnoro.iquery.metadata.serverprop.FunctionNameID();
    public static final com.ralnoro.iquery.metadata.serverprop.FunctionNameID DATE_TIME = new com.ralnoro.iquery.metadata.serverprop.FunctionNameID();
    public static final com.ralnoro.iquery.metadata.serverprop.FunctionNameID DAY = new com.ralnoro.iquery.metadata.serverprop.FunctionNameID();
    public static final com.ralnoro.iquery.metadata.serverprop.FunctionNameID FREQ = new com.ralnoro.iquery.metadata.serverprop.FunctionNameID();
    public static final com.ralnoro.iquery.metadata.serverprop.FunctionNameID IN = new com.ralnoro.iquery.metadata.serverprop.FunctionNameID();
    public static final com.ralnoro.iquery.metadata.serverprop.FunctionNameID INTERNAL_AGGREGATION = new com.ralnoro.iquery.metadata.serverprop.FunctionNameID();
    public static final com.ralnoro.iquery.metadata.serverprop.FunctionNameID INTERNAL_AGGREGATION_ADDITIVE = new com.ralnoro.iquery.metadata.serverprop.FunctionNameID();
    public static final com.ralnoro.iquery.metadata.serverprop.FunctionNameID LEFT = new com.ralnoro.iquery.metadata.serverprop.FunctionNameID();
    public static final com.ralnoro.iquery.metadata.serverprop.FunctionNameID LENGTH = new com.ralnoro.iquery.metadata.serverprop.FunctionNameID();
    public static final com.ralnoro.iquery.metadata.serverprop.FunctionNameID LIKE = new com.ralnoro.iquery.metadata.serverprop.FunctionNameID();
    public static final com.ralnoro.iquery.metadata.serverprop.FunctionNameID LOWCASE = new com.ralnoro.iquery.metadata.serverprop.FunctionNameID();
    public static final com.ralnoro.iquery.metadata.serverprop.FunctionNameID MAX = new com.ralnoro.iquery.metadata.serverprop.FunctionNameID();
    public static final com.ralnoro.iquery.metadata.serverprop.FunctionNameID MIN = new com.ralnoro.iquery.metadata.serverprop.FunctionNameID();
    public static final com.ralnoro.iquery.metadata.serverprop.FunctionNameID N = new com.ralnoro.iquery.metadata.serverprop.FunctionNameID();
    public static final com.ralnoro.iquery.metadata.serverprop.FunctionNameID PUT = new com.ralnoro.iquery.metadata.serverprop.FunctionNameID();
    public static final com.ralnoro.iquery.metadata.serverprop.FunctionNameID STRIP = new com.ralnoro.iquery.metadata.serverprop.FunctionNameID();
    public static final com.ralnoro.iquery.metadata.serverprop.FunctionNameID SUM = new com.ralnoro.iquery.metadata.serverprop.FunctionNameID();
    public static final com.ralnoro.iquery.metadata.serverprop.FunctionNameID TIME = new com.ralnoro.iquery.metadata.serverprop.FunctionNameID();
    public static final com.ralnoro.iquery.metadata.serverprop.FunctionNameID TIME_PART = new com.ralnoro.iquery.metadata.serverprop.FunctionNameID();
    public static final com.ralnoro.iquery.metadata.serverprop.FunctionNameID TODAY = new com.ralnoro.iquery.metadata.serverprop.FunctionNameID();
    public static final com.ralnoro.iquery.metadata.serverprop.FunctionNameID TRIM = new com.ralnoro.iquery.metadata.serverprop.FunctionNameID();
    public static final com.ralnoro.iquery.metadata.serverprop.FunctionNameID UPCASE = new com.ralnoro.iquery.metadata.serverprop.FunctionNameID();
    public FunctionNameID() {
    }
}
