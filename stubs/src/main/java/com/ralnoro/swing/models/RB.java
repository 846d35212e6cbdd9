// Stand-in for the maker's platform class com.ralnoro.swing.models.RB: the resource bundle of the
// platform's Swing models. Its texts are not available here, so lookups fail with UnsupportedOperationException.
package com.ralnoro.swing.models;

public class RB {
    public static String getStringResource(String a0, String a1, java.util.Locale a2) {
        throw new UnsupportedOperationException("RB.getStringResource: not available in this stand-in");
    }
}
