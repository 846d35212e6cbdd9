// Stand-in for the maker's platform class com.ralnoro.nls.collator.SASCollatorFactory: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// The collator of a locale is the JDK's.
package com.ralnoro.nls.collator;

public class SASCollatorFactory {
    public static java.util.Comparator<?> createCollator(java.util.Locale a0) {
        return java.text.Collator.getInstance(a0 == null ? java.util.Locale.getDefault() : a0);
    }
}
