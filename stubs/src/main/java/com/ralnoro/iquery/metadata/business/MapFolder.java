// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.MapFolder: a folder of an
// information map's items; the maps here keep all their items in one root folder.
package com.ralnoro.iquery.metadata.business;

public class MapFolder {
    private final String _label;
    private final java.util.List _items;

    MapFolder(String label, java.util.List items) {
        _label = label;
        _items = items;
    }
    public String getDescription() {
        return "";
    }
    public String getDisplayPath() {
        return "/" + _label;
    }
    public java.util.List getItems() {
        return _items;
    }
    public String getLabel() {
        return _label;
    }
    public java.util.Collection getSubfolders() {
        return java.util.Collections.emptyList();
    }
}
