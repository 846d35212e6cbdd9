// Stand-in for the maker's platform class com.ralnoro.framework.themes.client.Theme: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A theme is had by name; its resources of a type (IMAGE, STYLE, ...) are under
// themes/<name>/<type> of the web application. The maker's theme images (getImage) can't be had.
package com.ralnoro.framework.themes.client;

public class Theme {
    private String _name;

    public Theme() {
    }

    public Theme(String name) {
        _name = name;
    }

    public String getFullPath(String a0) {
        return "themes/" + _name + "/" + a0.toLowerCase(java.util.Locale.ROOT);
    }
    public Object getImage(String a0, boolean a1) {
        throw new UnsupportedOperationException("Theme.getImage: not available in this stand-in");
    }
    public String getName() {
        return _name;
    }
}
