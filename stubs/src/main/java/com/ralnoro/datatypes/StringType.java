// Stand-in for the maker's platform's text data type of a prompt (com.ralnoro.datatypes): a text value
// is kept as given with its outer blanks dropped; an empty text is no value (null).
package com.ralnoro.datatypes;

public class StringType implements com.ralnoro.datatypes.DataTypeInterface {
    public Object coerceValue(Object a0, Object a1) {
        return coerceValue(a0, (java.util.Locale) null);
    }
    public Object coerceValue(Object a0, java.util.Locale a1) {
        if (a0 instanceof java.util.Collection) {
            java.util.List result = new java.util.ArrayList();
            for (Object o : (java.util.Collection) a0) {
                Object v = coerceValue(o, a1);
                if (v != null) {
                    result.add(v);
                }
            }
            return result.isEmpty() ? null : result;
        }
        String s = a0 == null ? "" : a0.toString().trim();
        return s.length() == 0 ? null : s;
    }
    public String getDisplayString(Object a0, java.util.Locale a1) {
        return getValueAsString(a0, a1);
    }
    /** The expression usage of text (the expression type 3 of iquery). */
    public Object getExpressionUsage() {
        return 3;
    }
    public int getSQLType() {
        return java.sql.Types.VARCHAR;
    }
    public String getValueAsString(Object a0, java.util.Locale a1) {
        return a0 == null ? "" : a0 instanceof java.util.Collection ? String.join(", ", ((java.util.Collection<?>) a0).stream().map(String::valueOf).toArray(String[]::new)) : a0.toString();
    }
}
