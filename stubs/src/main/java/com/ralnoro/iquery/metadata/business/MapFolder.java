// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.MapFolder: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class MapFolder {
    public String getDescription() {
        throw new UnsupportedOperationException("MapFolder.getDescription: not available in this stand-in");
    }
    public String getDisplayPath() {
        throw new UnsupportedOperationException("MapFolder.getDisplayPath: not available in this stand-in");
    }
    public java.util.List getItems() {
        throw new UnsupportedOperationException("MapFolder.getItems: not available in this stand-in");
    }
    public String getLabel() {
        throw new UnsupportedOperationException("MapFolder.getLabel: not available in this stand-in");
    }
    public java.util.Collection getSubfolders() {
        throw new UnsupportedOperationException("MapFolder.getSubfolders: not available in this stand-in");
    }
}
