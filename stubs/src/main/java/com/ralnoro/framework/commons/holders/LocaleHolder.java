// Stand-in for the maker's platform class com.ralnoro.framework.commons.holders.LocaleHolder: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.framework.commons.holders;

public class LocaleHolder {
    public static java.util.Locale get() {
        throw new UnsupportedOperationException("LocaleHolder.get: not available in this stand-in");
    }
}
