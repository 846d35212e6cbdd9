// Stand-in for the maker's platform interface com.ralnoro.framework.themes.client.ThemeServiceInterface: the theme service, handed in as a Spring bean.
package com.ralnoro.framework.themes.client;

public interface ThemeServiceInterface {

    default com.ralnoro.framework.themes.client.Theme getTheme(String a0) {
        throw new UnsupportedOperationException("ThemeServiceInterface.getTheme: not available in this stand-in");
    }

    default java.util.List getThemeNames() {
        throw new UnsupportedOperationException("ThemeServiceInterface.getThemeNames: not available in this stand-in");
    }
}
