// Stand-in for the maker's platform class com.ralnoro.svcs.prefs.client.PreferenceBasedThemeResolver: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// The user's theme is the theme preference kept by the preferences service; the maker's preferences
// service can't be had: without one there is no preference (null: the caller takes the default
// theme), with one the lookup fails with UnsupportedOperationException.
package com.ralnoro.svcs.prefs.client;

public class PreferenceBasedThemeResolver implements com.ralnoro.framework.commons.resolvers.ThemeResolverInterface {
    private com.ralnoro.svcs.prefs.client.SASPreferences _preferences;
    private com.ralnoro.framework.themes.client.ThemeServiceInterface _themeService;

    public String getCurrentThemeName() {
        if (_preferences == null) {
            return null;
        }
        throw new UnsupportedOperationException("PreferenceBasedThemeResolver.getCurrentThemeName: the preferences service is not available here");
    }
    public void setPreferences(com.ralnoro.svcs.prefs.client.SASPreferences a0) {
        _preferences = a0;
    }
    public void setThemeService(com.ralnoro.framework.themes.client.ThemeServiceInterface a0) {
        _themeService = a0;
    }
}
