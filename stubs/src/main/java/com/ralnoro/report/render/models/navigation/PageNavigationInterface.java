// Stand-in for the maker's platform interface com.ralnoro.report.render.models.navigation.PageNavigationInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.render.models.navigation;

public interface PageNavigationInterface {
    int getPageCount() throws com.ralnoro.report.render.models.navigation.NavigationException;
    com.ralnoro.report.render.models.navigation.PageLocatorInterface getPageLocatorInterface(int a0) throws com.ralnoro.report.render.models.navigation.NavigationException;
    void retrieveData(boolean a0);
}
