// Stand-in for the maker's platform class com.ralnoro.storage.valueprovider.SearchCriteria: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.storage.valueprovider;

/**
 * Every setter throws UnsupportedOperationException in this stub, and the seven operator constants
 * are distinct instances holding nothing, so criteria can be created but never configured.
 */
public class SearchCriteria {
    public static final com.ralnoro.storage.valueprovider.SearchCriteria OPERATOR_CONTAINS = new com.ralnoro.storage.valueprovider.SearchCriteria();
    public static final com.ralnoro.storage.valueprovider.SearchCriteria OPERATOR_ENDS_WITH = new com.ralnoro.storage.valueprovider.SearchCriteria();
    public static final com.ralnoro.storage.valueprovider.SearchCriteria OPERATOR_EQUAL = new com.ralnoro.storage.valueprovider.SearchCriteria();
    public static final com.ralnoro.storage.valueprovider.SearchCriteria OPERATOR_MATCH_PATTERN = new com.ralnoro.storage.valueprovider.SearchCriteria();
    public static final com.ralnoro.storage.valueprovider.SearchCriteria OPERATOR_NOT_CONTAINS = new com.ralnoro.storage.valueprovider.SearchCriteria();
    public static final com.ralnoro.storage.valueprovider.SearchCriteria OPERATOR_NOT_EQUAL = new com.ralnoro.storage.valueprovider.SearchCriteria();
    public static final com.ralnoro.storage.valueprovider.SearchCriteria OPERATOR_STARTS_WITH = new com.ralnoro.storage.valueprovider.SearchCriteria();
    public SearchCriteria() {
    }
    public void setCaseSensitiveSearch(boolean a0) {
        throw new UnsupportedOperationException("SearchCriteria.setCaseSensitiveSearch: not available in this stand-in");
    }
    public void setOperator(Object a0) {
        throw new UnsupportedOperationException("SearchCriteria.setOperator: not available in this stand-in");
    }
    public void setTextToMatch(String a0) {
        throw new UnsupportedOperationException("SearchCriteria.setTextToMatch: not available in this stand-in");
    }
}
