// Stand-in for the maker's platform class com.ralnoro.services.information.metadata.KeywordFilter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.services.information.metadata;

public class KeywordFilter {
    public void addKeyword(String a0) {
        throw new UnsupportedOperationException("KeywordFilter.addKeyword: not available in this stand-in");
    }
}
