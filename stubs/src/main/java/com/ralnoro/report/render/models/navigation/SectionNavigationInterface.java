// Stand-in for the maker's platform interface com.ralnoro.report.render.models.navigation.SectionNavigationInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.render.models.navigation;

public interface SectionNavigationInterface {
    int getSectionCount();
    String getSectionLabel(int a0);
    String getSectionName(int a0);
}
