// Stand-in for the maker's platform class com.ralnoro.swing.models.remotefileselector2.RemoteFileSearchAttributes: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.swing.models.remotefileselector2;

public class RemoteFileSearchAttributes {
    public Object getDateSearchType() {
        throw new UnsupportedOperationException("RemoteFileSearchAttributes.getDateSearchType: not available in this stand-in");
    }
    public java.util.Date getEndingDate() {
        throw new UnsupportedOperationException("RemoteFileSearchAttributes.getEndingDate: not available in this stand-in");
    }
    public boolean getRecursive() {
        throw new UnsupportedOperationException("RemoteFileSearchAttributes.getRecursive: not available in this stand-in");
    }
    public String getSearchContext() {
        throw new UnsupportedOperationException("RemoteFileSearchAttributes.getSearchContext: not available in this stand-in");
    }
    public String getSearchText() {
        throw new UnsupportedOperationException("RemoteFileSearchAttributes.getSearchText: not available in this stand-in");
    }
    public java.util.Date getStartingDate() {
        throw new UnsupportedOperationException("RemoteFileSearchAttributes.getStartingDate: not available in this stand-in");
    }
    public String getStartingPath() {
        throw new UnsupportedOperationException("RemoteFileSearchAttributes.getStartingPath: not available in this stand-in");
    }
}
