package com.ralnoro.apps.citation.view.beans.reportmanagement;

/**
 * The current section of a report.
 */
public interface WRSSectionNavigationInterface {

    int getCurrentSection();

    void setCurrentSection(int sectionIndex);

    boolean setCurrentSection(String sectionIdentifier);
}
