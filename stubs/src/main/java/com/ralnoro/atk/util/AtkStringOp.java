// Stand-in for the maker's toolkit class com.ralnoro.atk.util.AtkStringOp: string operations.
package com.ralnoro.atk.util;

import java.util.Vector;

public class AtkStringOp {
    /** The parts of s between the separators (empty parts kept); null for a null string. */
    public static String[] split(String s, char separator) {
        if (s == null) {
            return null;
        }
        Vector<String> parts = new Vector<String>();
        int start = 0;
        for (int i = 0; i <= s.length(); i++) {
            if (i == s.length() || s.charAt(i) == separator) {
                parts.addElement(s.substring(start, i));
                start = i + 1;
            }
        }
        return parts.toArray(new String[parts.size()]);
    }

    public static boolean equals(String a, String b) {
        return (a == null) ? b == null : a.equals(b);
    }
}
