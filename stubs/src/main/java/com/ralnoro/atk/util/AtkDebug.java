// Stand-in for the maker's toolkit class com.ralnoro.atk.util.AtkDebug: debug output.
package com.ralnoro.atk.util;

public class AtkDebug {
    public static void printStackTrace(Throwable t) {
        if (t != null) {
            t.printStackTrace();
        }
    }
}
