// Stand-in for the maker's platform class com.ralnoro.report.models.prompteditem.Utils: a kept prompt
// value as text and back: "<type>:<text>", the type string, number or date (a date as its
// milliseconds); plain text, so that it passes the request filters as a link's parameter.
package com.ralnoro.report.models.prompteditem;

public class Utils {
    /** The value of the text; IllegalArgumentException when it is not one. */
    public static Object getObjectForXML(String a0) {
        int colon = a0 == null ? -1 : a0.indexOf(':');
        String type = colon < 0 ? "" : a0.substring(0, colon);
        String text = colon < 0 ? null : a0.substring(colon + 1);
        Object value;
        switch (type) {
            case "string": value = text; break;
            case "number": value = Double.valueOf(text); break;
            case "date": value = new java.util.Date(Long.parseLong(text)); break;
            default: throw new IllegalArgumentException("Not a kept prompt value: " + a0);
        }
        return new com.ralnoro.prompts.datatypes.values.BasePersistedValue(value);
    }
    public static String getXMLForObject(com.ralnoro.prompts.datatypes.values.BasePersistedValue a0, Object a1) {
        Object v = a0.getValue();
        return v instanceof Number ? "number:" + v : v instanceof java.util.Date ? "date:" + ((java.util.Date) v).getTime() : "string:" + v;
    }
}
