// Stand-in for the maker's platform class com.ralnoro.util.Classes: class helpers.
package com.ralnoro.util;

public final class Classes {
    private Classes() {
    }

    /** Whether cls is type or extends/implements it. */
    public static boolean extendsClass(Class cls, Class type) {
        return cls != null && type != null && type.isAssignableFrom(cls);
    }
}
