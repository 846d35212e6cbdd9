// Stand-in for the maker's toolkit class com.ralnoro.atk.util.AtkObjectOp: null-safe object operations.
package com.ralnoro.atk.util;

public class AtkObjectOp {
    public static boolean equals(Object a, Object b) {
        return (a == null) ? b == null : a.equals(b);
    }
}
