// Stand-in for the maker's platform class com.ralnoro.dataselectors.sort.SortRequestProperties: the
// parameters of a sort dialog's request, set from the request (BaseUtil.applySingleCommandAttributes):
// the index of the item to sort by and its direction, then the indexes and directions of the next ones.
package com.ralnoro.dataselectors.sort;

public class SortRequestProperties {
    private String _sortByChoiceBox;
    private String _sortByRadioBox;
    private String[] _thenByChoiceBox;
    private String[] _thenByRadioBox;

    public String getSortByChoiceBox() {
        return _sortByChoiceBox;
    }
    public void setSortByChoiceBox(String a0) {
        _sortByChoiceBox = a0;
    }
    public String getSortByRadioBox() {
        return _sortByRadioBox;
    }
    public void setSortByRadioBox(String a0) {
        _sortByRadioBox = a0;
    }
    public String[] getThenByChoiceBox() {
        return _thenByChoiceBox;
    }
    public void setThenByChoiceBox(String[] a0) {
        _thenByChoiceBox = a0;
    }
    public String[] getThenByRadioBox() {
        return _thenByRadioBox;
    }
    public void setThenByRadioBox(String[] a0) {
        _thenByRadioBox = a0;
    }
}
