// Stand-in for the maker's platform class com.ralnoro.framework.themes.client.Theme: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.framework.themes.client;

public class Theme {
    public String getFullPath(String a0) {
        throw new UnsupportedOperationException("Theme.getFullPath: not available in this stand-in");
    }
    public Object getImage(String a0, boolean a1) {
        throw new UnsupportedOperationException("Theme.getImage: not available in this stand-in");
    }
    public String getName() {
        throw new UnsupportedOperationException("Theme.getName: not available in this stand-in");
    }
}
