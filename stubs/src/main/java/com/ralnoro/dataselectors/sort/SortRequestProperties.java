// Stand-in for the maker's platform class com.ralnoro.dataselectors.sort.SortRequestProperties: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.dataselectors.sort;

public class SortRequestProperties {
    public String getSortByChoiceBox() {
        throw new UnsupportedOperationException("SortRequestProperties.getSortByChoiceBox: not available in this stand-in");
    }
    public String getSortByRadioBox() {
        throw new UnsupportedOperationException("SortRequestProperties.getSortByRadioBox: not available in this stand-in");
    }
    public String[] getThenByChoiceBox() {
        throw new UnsupportedOperationException("SortRequestProperties.getThenByChoiceBox: not available in this stand-in");
    }
    public String[] getThenByRadioBox() {
        throw new UnsupportedOperationException("SortRequestProperties.getThenByRadioBox: not available in this stand-in");
    }
}
