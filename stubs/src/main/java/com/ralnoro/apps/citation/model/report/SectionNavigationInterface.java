// Stand-in for the maker's platform interface com.ralnoro.apps.citation.model.report.SectionNavigationInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.apps.citation.model.report;

public interface SectionNavigationInterface {
    int getCurrentSection();
    boolean setCurrentSection(String a0);
    void setCurrentSection(int a0);
}
