// Stand-in for the maker's platform class com.ralnoro.dataselectors.exceptionhighlighting.ExpressionUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It reads the tests of exception highlighting rules; getLevels (OLAP) fails with UnsupportedOperationException.
package com.ralnoro.dataselectors.exceptionhighlighting;

public class ExpressionUtil {
    /** A rule's test split in words: "$measure op value" or "$measure between min and max". */
    private static String[] tokens(String test) throws com.ralnoro.rpf.exception.ParseException {
        String[] t = test == null ? new String[0] : test.trim().split("\\s+");
        if (t.length < 2 || !t[0].startsWith("$") || ("between".equals(t[1]) && t.length < 5)) {
            throw new com.ralnoro.rpf.exception.ParseException("Not a rule's test: " + test);
        }
        return t;
    }
    public static String getCondition(String a0) throws com.ralnoro.rpf.exception.ParseException {
        return tokens(a0)[1];
    }
    public static java.util.List getLevels(Object a0) throws com.ralnoro.rpf.exception.ParseException {
        throw new UnsupportedOperationException("ExpressionUtil.getLevels: not available in this stand-in");
    }
    public static String getMaxValue(String a0) throws com.ralnoro.rpf.exception.ParseException {
        return tokens(a0)[4];
    }
    public static com.ralnoro.iquery.metadata.physical.Measure getMeasure(String a0) throws com.ralnoro.rpf.exception.ParseException {
        return new com.ralnoro.iquery.metadata.physical.Measure(tokens(a0)[0]);
    }
    public static String getMinValue(String a0) throws com.ralnoro.rpf.exception.ParseException {
        return tokens(a0)[2];
    }
    public static String getValue(String a0) throws com.ralnoro.rpf.exception.ParseException {
        String[] t = tokens(a0);
        return t.length > 2 ? t[2] : "";
    }
    public static boolean isBetweenCondition(String a0) throws com.ralnoro.rpf.exception.ParseException {
        return "between".equals(tokens(a0)[1]);
    }
}
