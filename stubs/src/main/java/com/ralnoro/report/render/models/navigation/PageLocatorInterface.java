// Stand-in for the maker's platform interface com.ralnoro.report.render.models.navigation.PageLocatorInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.render.models.navigation;

public interface PageLocatorInterface {
    com.ralnoro.report.render.models.navigation.PageLocatorInterface FIRST_PAGE = null;
    com.ralnoro.report.render.models.navigation.PageLocatorInterface LAST_PAGE = null;
    int count();
    int getSectionIndex();
    String[] getByGroupLabels(int a0);
}
