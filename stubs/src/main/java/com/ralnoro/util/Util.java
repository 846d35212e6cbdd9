// Stand-in for the maker's platform class com.ralnoro.util.Util: small general helpers.
package com.ralnoro.util;

public final class Util
{
    private Util()
    {
    }

    /** True when a and b differ; two nulls are equal. */
    public static boolean unequal(Object a, Object b)
    {
        return a == null ? b != null : !a.equals(b);
    }

    /** True when a and b are equal; two nulls are equal. */
    public static boolean equal(Object a, Object b)
    {
        return !unequal(a, b);
    }

    /** The character that separates the items of a list held in one text. */
    public static char getListDelimiterChar()
    {
        return ' ';
    }

    /** A text shared by the platform's components (bundle com.ralnoro.util.CommonResources). */
    public static String getCommonStringResource(String key)
    {
        return java.util.ResourceBundle.getBundle("com.ralnoro.util.CommonResources").getString(key);
    }

    public static String getName(String a0) {
        throw new UnsupportedOperationException("Util.getName: not available in this stand-in");
    }

    public void writeActionList(com.ralnoro.actionprovider.ActionList a0, java.io.PrintWriter a1, java.util.Map a2) {
        throw new UnsupportedOperationException("Util.writeActionList: not available in this stand-in");
    }
}
