// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.MapFolder: a folder of an
// information map's items. A map over a CSV file has one folder, its root, holding the map's data items
// in the order of the map's lines.
package com.ralnoro.iquery.metadata.business;

public class MapFolder {
    private final String _label;
    private final java.util.List _items;

    public MapFolder(String label, java.util.List items) {
        _label = label;
        _items = items;
    }

    public String getDescription() {
        return "";
    }
    /** The folder's path in its map: the root is "/". */
    public String getDisplayPath() {
        return "/";
    }
    public java.util.List getItems() {
        return _items;
    }
    public String getLabel() {
        return _label;
    }
    public java.util.Collection getSubfolders() {
        return java.util.Collections.EMPTY_LIST;
    }
}
