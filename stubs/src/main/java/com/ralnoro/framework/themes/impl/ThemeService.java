// Stand-in for the maker's platform class com.ralnoro.framework.themes.impl.ThemeService: the base of theme services that hand the work to another theme service.
package com.ralnoro.framework.themes.impl;

public abstract class ThemeService {
    /** The theme service this one hands its work to. */
    protected abstract com.ralnoro.framework.themes.client.ThemeServiceInterface getThemeService() throws Exception;
}
