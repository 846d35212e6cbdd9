// Stand-in for the maker's platform class com.ralnoro.dataselectors.exceptionhighlighting.ExpressionUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.dataselectors.exceptionhighlighting;

public class ExpressionUtil {
    public static String getCondition(String a0) throws com.ralnoro.rpf.exception.ParseException {
        throw new UnsupportedOperationException("ExpressionUtil.getCondition: not available in this stand-in");
    }
    public static java.util.List getLevels(Object a0) throws com.ralnoro.rpf.exception.ParseException {
        throw new UnsupportedOperationException("ExpressionUtil.getLevels: not available in this stand-in");
    }
    public static String getMaxValue(String a0) throws com.ralnoro.rpf.exception.ParseException {
        throw new UnsupportedOperationException("ExpressionUtil.getMaxValue: not available in this stand-in");
    }
    public static com.ralnoro.iquery.metadata.physical.Measure getMeasure(String a0) throws com.ralnoro.rpf.exception.ParseException {
        throw new UnsupportedOperationException("ExpressionUtil.getMeasure: not available in this stand-in");
    }
    public static String getMinValue(String a0) throws com.ralnoro.rpf.exception.ParseException {
        throw new UnsupportedOperationException("ExpressionUtil.getMinValue: not available in this stand-in");
    }
    public static String getValue(String a0) throws com.ralnoro.rpf.exception.ParseException {
        throw new UnsupportedOperationException("ExpressionUtil.getValue: not available in this stand-in");
    }
    public static boolean isBetweenCondition(String a0) throws com.ralnoro.rpf.exception.ParseException {
        throw new UnsupportedOperationException("ExpressionUtil.isBetweenCondition: not available in this stand-in");
    }
}
