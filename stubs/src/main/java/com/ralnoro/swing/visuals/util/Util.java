// Stand-in for the maker's platform class com.ralnoro.swing.visuals.util.Util: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A label's mnemonic is marked by "&" before its letter ("&&" is an ampersand).
package com.ralnoro.swing.visuals.util;

public class Util {
    public static String getDisplayLabel(String a0) {
        return getLabelWithoutMnemonic(a0);
    }
    public static String getLabelWithoutMnemonic(String a0) {
        if (a0 == null) {
            return null;
        }
        StringBuilder label = new StringBuilder(a0.length());
        for (int i = 0; i < a0.length(); i++) {
            char c = a0.charAt(i);
            if (c == '&' && i + 1 < a0.length()) {
                c = a0.charAt(++i);
            }
            label.append(c);
        }
        return label.toString();
    }
}
