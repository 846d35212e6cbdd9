/*
 * Immutable record of which page to show: a section index plus the page locator and page
 * navigation objects, created only through makeTarget.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.PageNavigationInterface;

import java.io.Serializable;

/**
 * This class holds information about which page is meant to be shown.
 */
final class ReportTarget implements Serializable {
    static final long serialVersionUID = 42000;

    static final ReportTarget makeTarget(int sectionIndex, PageLocatorInterface pli, PageNavigationInterface pni) {
        return new ReportTarget(sectionIndex, pli, pni);
    }

    final int getSectionIndex() {
        return _sectionIndex;
    }

    final PageLocatorInterface getPageLocator() {
        return _pageLocator;
    }

    final PageNavigationInterface getPageNavigation() {
        return _pageNavigation;
    }

    /**
     * Only the section index survives serialization because the other two fields are transient. A
     * deserialized target therefore has a null locator and returns false here, as does one built
     * with a null locator.
     */
    boolean isSane() {
        return null != _pageLocator;
    }

    private ReportTarget(int sectionIndex, PageLocatorInterface pli, PageNavigationInterface pni) {
        _sectionIndex = sectionIndex;
        _pageLocator = pli;
        _pageNavigation = pni;
    }

    private int _sectionIndex;
    private transient PageLocatorInterface _pageLocator;
    private transient PageNavigationInterface _pageNavigation;
}
