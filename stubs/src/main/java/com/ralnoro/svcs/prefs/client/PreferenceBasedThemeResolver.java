// Stand-in for the maker's platform class com.ralnoro.svcs.prefs.client.PreferenceBasedThemeResolver: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.svcs.prefs.client;

public class PreferenceBasedThemeResolver implements com.ralnoro.framework.commons.resolvers.ThemeResolverInterface {
    public String getCurrentThemeName() {
        throw new UnsupportedOperationException("PreferenceBasedThemeResolver.getCurrentThemeName: not available in this stand-in");
    }
    public void setPreferences(com.ralnoro.svcs.prefs.client.SASPreferences a0) {
        throw new UnsupportedOperationException("PreferenceBasedThemeResolver.setPreferences: not available in this stand-in");
    }
    public void setThemeService(com.ralnoro.framework.themes.client.ThemeServiceInterface a0) {
        throw new UnsupportedOperationException("PreferenceBasedThemeResolver.setThemeService: not available in this stand-in");
    }
}
