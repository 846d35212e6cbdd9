// Stand-in for the maker's platform class com.ralnoro.nls.collator.SASCollatorFactory: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.nls.collator;

public class SASCollatorFactory {
    public static java.util.Comparator<?> createCollator(java.util.Locale a0) {
        throw new UnsupportedOperationException("SASCollatorFactory.createCollator: not available in this stand-in");
    }
}
