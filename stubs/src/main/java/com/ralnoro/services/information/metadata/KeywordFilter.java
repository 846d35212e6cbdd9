// Stand-in for the maker's platform class com.ralnoro.services.information.metadata.KeywordFilter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A search by keywords: it keeps the keywords asked for.
package com.ralnoro.services.information.metadata;

public class KeywordFilter extends com.ralnoro.services.information.Filter {
    private final java.util.List<String> _keywords = new java.util.ArrayList<String>();

    public void addKeyword(String keyword) {
        _keywords.add(keyword);
    }
}
