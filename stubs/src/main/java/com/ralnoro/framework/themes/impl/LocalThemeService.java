// Stand-in for the maker's platform theme service (a ThemeServiceInterface handed in as a Spring
// bean): the maker's theme server can't be had; this one knows the theme names it is given in the
// Spring configuration, and a theme it hands out is the platform's Theme stand-in.
package com.ralnoro.framework.themes.impl;

import com.ralnoro.framework.themes.client.Theme;
import com.ralnoro.framework.themes.client.ThemeServiceInterface;

import java.util.ArrayList;
import java.util.List;

public class LocalThemeService implements ThemeServiceInterface {

    private List _themeNames = new ArrayList();

    public void setThemeNames(List themeNames) {
        _themeNames = (themeNames == null) ? new ArrayList() : new ArrayList(themeNames);
    }

    public List getThemeNames() {
        return new ArrayList(_themeNames);
    }

    /** The theme of that name, or null for a name this service does not know. */
    public Theme getTheme(String name) {
        return _themeNames.contains(name) ? new Theme(name) : null;
    }
}
