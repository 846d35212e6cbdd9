/*
 * Tracks the sections of a rendered report model and the page navigation within them. The
 * constructor reads each section's name and label from the model's section navigation and records
 * whether that section should be processed. It also creates one lightweight SectionTOCImpl per
 * section up front. The expensive SectionTableOfContents for a section is built only when first
 * requested, either through getTableOfContents or through one of the wrapper's accessors, and
 * resetState rebuilds it. Both paths fill the same two per-section arrays, so whichever runs first
 * serves the other. goToPage moves the model to a page, and DummyPageLocator stands in for pages
 * that cannot be located, setting a flag that isCurrentPageMissing checks before asking a section.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.webreport.TOCInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.navigation.FlattenedByGroupData;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.SectionNavigationInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Manages the infrastructure for page navigation. Loads the table of contents,
 * moves from one page to another, provides information about the current page,
 * section, group and so forth.
 */
final class ReportNavigation {
    static final boolean NO_FORCED_REQUERY = false;
    static final boolean FORCE_REQUERY = true;


    /**
     * list of section labels (falls back to the section ID when the label is blank)
     */
    private String[] _sectionLabels;
    /**
     * list of section names built from the model (IDs not labels)
     */
    private String[] _sectionIdentifiers;

    /**
     * the number of top level segments in the report
     */
    private int _sectionCount;
    /**
     * true if the corresponding section should be processed (skipped if false)
     */
    private boolean[] _okToProcess;
    /**
     * the table of contents of each section, built on first use
     */
    private SectionTableOfContents[] _tableOfContents;
    /**
     * true once a DummyPageLocator has been handed out for a page that could
     * not be located
     */
    private boolean _missingPagesExist;
    /**
     * Per-section TOC entry trees, built from the SectionTableOfContents by
     * TOCEntryImpl.createTOCArray. A null slot means the section has not been processed yet.
     */
    private TOCEntryImpl[] _newStyleTOC;
    /**
     * Holds one SectionTOCImpl per section, created by the constructor and returned unchanged by
     * getNewTableOfContents. Callers can therefore list sections and their labels without
     * triggering any section processing.
     */
    private TOCInterface[] _sectionTOC;
    /**
     * Used for logging, localized exception messages and section processing.
     * setSessionScopeManager can replace it after construction.
     */
    private transient SessionScopeManager _sessionScopeManager;

    ReportNavigation(SessionScopeManager smgr, ReportModelInterface rmi) {
        this(smgr, rmi, null);
    }

    /**
     * When skipThoseThatAreFalse is null, every section is processed. Otherwise the array is
     * indexed by section and must hold at least as many entries as the model has sections. Each
     * entry is passed to SectionTableOfContents.processSection as that section's process flag.
     */
    ReportNavigation(SessionScopeManager smgr, ReportModelInterface rmi,
                     boolean[] skipThoseThatAreFalse) {
        boolean processAll = null == skipThoseThatAreFalse;
        SectionNavigationInterface nav = rmi.getSectionNavigationInterface();
        _sectionCount = nav.getSectionCount();
        _sectionLabels = new String[_sectionCount];
        _sectionIdentifiers = new String[_sectionCount];
        _okToProcess = new boolean[_sectionCount];
        _tableOfContents = new SectionTableOfContents[_sectionCount];
        _newStyleTOC = new TOCEntryImpl[_sectionCount];
        _sectionTOC = new TOCInterface[_sectionCount];
        for (int i = 0; i < _sectionCount; i++) {
            String label = nav.getSectionLabel(i);
            _sectionIdentifiers[i] = nav.getSectionName(i);
            // A blank label falls back to the section name, so a section named "S1" with a
            // whitespace-only label is shown as "S1". The wrapper created below receives the same
            // fallback label.
            if (CommonUtils.isEmptyOrWhiteSpace(label)) {
                label = _sectionIdentifiers[i];
            }
            _sectionLabels[i] = label;
            _okToProcess[i] = processAll ? true : skipThoseThatAreFalse[i];
            // Both lazy slots start empty and are filled later by getTableOfContents,
            // SectionTOCImpl or resetState.
            _tableOfContents[i] = null;
            _newStyleTOC[i] = null;
            _sectionTOC[i] = new SectionTOCImpl(rmi, i, label);
        }
        _missingPagesExist = false;
        _sessionScopeManager = smgr;
    }

    /**
     * Returns the cached table of contents for section ix, building it on the first call. Building
     * also fills the matching _newStyleTOC slot, so the SectionTOCImpl wrapper will not process
     * the section a second time. ix must lie between 0 and getSectionCount() - 1. If processing
     * throws, nothing is stored, so the next call tries again.
     */
    final SectionTableOfContents getTableOfContents(ReportModelInterface rmi,
                                                    int ix) throws ReportNavigationException {
        SectionTableOfContents rv = _tableOfContents[ix];
        if (null == rv) {
            rv = SectionTableOfContents.processSection(rmi, ix,
                    _sectionLabels[ix], _okToProcess[ix], _sessionScopeManager, this);
            _tableOfContents[ix] = rv;
            _newStyleTOC[ix] = TOCEntryImpl.createTOCArray(rv);
        }
        return rv;
    }

    final TOCInterface[] getNewTableOfContents() {
        return _sectionTOC;
    }

    final String[] getSectionLabels() {
        return _sectionLabels;
    }

    final String[] getSectionIdentifiers() {
        return _sectionIdentifiers;
    }

    final int getSectionCount() {
        return _sectionCount;
    }

    /**
     * Records pageIndex on the table of contents first, then applies that page's locator to the
     * model. A DummyPageLocator is never handed to the model, so in that case the model stays on
     * its previous page while the table of contents already holds the new page number. A failure
     * from setPageLocator is wrapped in a localized could-not-set-page-locator exception.
     */
    final void goToPage(ReportModelInterface rmi, SectionTableOfContents toc,
                        int sectionIndex, int pageIndex) throws ReportNavigationException {
        toc.setPageNumber(pageIndex);
        PageLocatorInterface loc = toc.getPageLocator(pageIndex);
        if (!(loc instanceof DummyPageLocator)) {
            try {
                rmi.setPageLocator(loc);
            } catch (ReportModelException e) {
                throw ReportNavigationException
                        .makeCouldNotSetPageLocatorException(e, _sessionScopeManager);
            }
        }
    }

    /**
     * Try to evaluate whether the instance of SectionTableOfContents reports a
     * missing page. Use _missingPagesExist to shortcut the evaluation.
     */
    final boolean isCurrentPageMissing(SectionTableOfContents section) {
        // The flag is set only when a DummyPageLocator is constructed. Until one has been created,
        // the answer is false without consulting the section.
        if (!_missingPagesExist) {
            return false;
        }
        return section.isCurrentPageMissing();
    }

    /**
     * Placeholder page locator that looks like it is for the first page.
     * Creating one marks the navigation as having missing pages.
     */
    static class DummyPageLocator implements PageLocatorInterface {
        /**
         * Raw map holding exactly one entry, an empty group name mapped to an empty label, so
         * anyone iterating the by-group values sees a single pair.
         */
        private Map _byGroupMap;

        /**
         * Construction has a side effect on the parent: it sets _missingPagesExist. Nothing in
         * this class clears that flag, so once any placeholder exists, isCurrentPageMissing
         * consults the section on every later call.
         */
        DummyPageLocator(ReportNavigation parent) {
            parent._missingPagesExist = true;
            _byGroupMap = new HashMap(1);
            _byGroupMap.put("", ""); // fake group variable name -> label map
        }

        public final int getSectionIndex() {
            return 0; // default to the first section
        }

        public final Map getByGroupValues() {
            return _byGroupMap;
        }

        /**
         * The DataItem-based and id-based lookups return null, while the name- and index-based
         * lookups return empty strings. Callers get null or an empty string depending on which
         * overload they use.
         */
        public Object getUnformattedByGroupValue(DataItem byGroupItem)
                throws MetadataException {
            return null;
        }

        public final String getByGroupValue(String byGroupName) {
            return "";
        }

        public final String getByGroupValue(int index) {
            return "";
        }

        public final String getByGroupLabel(String byGroupName) {
            return "";
        }

        public final String getByGroupLabel(int index) {
            return "";
        }

        public final String getByGroupValueId(int index) {
            return "";
        }

        public final int getPageNumber() {
            return 0;
        }

        public String getByGroupLabel(DataItem byGroupItem) {
            return null;
        }

        public String[] getByGroupLabels(int index) {
            return new String[]{""};
        }

        public FlattenedByGroupData getFlattenedByGroupData() {
            return null;
        }

        public String getCurrentId(int index) {
            return null;
        }

        public String getCurrentId() {
            return null;
        }

        /**
         * Reports one entry, matching the single by-group pair held in the map.
         */
        public int count() {
            return 1;
        }
    }

    /**
     * Replaces the manager used by all later logging, exception messages and section processing.
     * This includes the SectionTOCImpl wrappers, because they read the field from the outer
     * instance.
     */
    void setSessionScopeManager(SessionScopeManager m) {
        _sessionScopeManager = m;
    }

    /**
     * lazy loading inner class to wrap the non-lazy loading TOCEntryImpl class
     */
    private class SectionTOCImpl extends TOCEntryImpl {
        private ReportModelInterface _model;
        private int _index;

        /**
         * Passes only the label and 0 to TOCEntryImpl. The real entries live in the outer
         * _newStyleTOC slot for _index and are delegated to once that slot is built.
         */
        SectionTOCImpl(ReportModelInterface rmi, int ix, String label) {
            super(label, 0);
            _model = rmi;
            _index = ix;
        }

        /**
         * If the section cannot be processed, the warning is logged and an empty array is
         * returned, so the section appears with no entries instead of the failure reaching the
         * caller.
         */
        public TOCInterface[] getEntries() {
            try {
                ensureRealImplIsInitialized();
            } catch (ReportNavigationException e) {
                getLog().log(Log.WARN, e);
                return new TOCInterface[0];
            }
            return _newStyleTOC[_index].getEntries();
        }

        /**
         * Performs the same build as getTableOfContents, but keys on _newStyleTOC being null
         * rather than _tableOfContents. Both arrays are always written together, so each check
         * sees work done by the other path.
         */
        private void ensureRealImplIsInitialized()
                throws ReportNavigationException {
            if (null == _newStyleTOC[_index]) {
                SectionTableOfContents rv = SectionTableOfContents.processSection(
                        _model, _index, _sectionLabels[_index],
                        _okToProcess[_index], _sessionScopeManager, ReportNavigation.this);
                _tableOfContents[_index] = rv;
                _newStyleTOC[_index] = TOCEntryImpl.createTOCArray(rv);
            }
        }

        /**
         * Returns -1 when the section cannot be processed.
         */
        int getPageNumber() {
            try {
                ensureRealImplIsInitialized();
            } catch (ReportNavigationException e) {
                getLog().log(Log.WARN, e);
                return -1;
            }
            return _newStyleTOC[_index].getPageNumber();
        }

        /**
         * On a processing failure this returns a DummyPageLocator, which also sets the outer
         * _missingPagesExist flag.
         */
        PageLocatorInterface getPageLocator() {
            try {
                ensureRealImplIsInitialized();
            } catch (ReportNavigationException e) {
                getLog().log(Log.WARN, e);
                return new DummyPageLocator(ReportNavigation.this);
            }
            return _newStyleTOC[_index].getPageLocator();
        }
    }

    /**
     * The log is obtained for the ReportNavigation instance, so warnings raised inside
     * SectionTOCImpl are logged under the outer class.
     */
    private Log getLog() {
        return _sessionScopeManager.getLog(this);
    }

    /**
     * Rebuilds section sectionIndex unconditionally, replacing both cached forms whether or not
     * they already exist. If processing throws, the previous entries stay in place.
     * _missingPagesExist is left as it was.
     */
    void resetState(ReportModelInterface rmi, int sectionIndex) throws ReportNavigationException {
        SectionTableOfContents rv = SectionTableOfContents.processSection(rmi, sectionIndex, _sectionLabels[sectionIndex],
                _okToProcess[sectionIndex], _sessionScopeManager, ReportNavigation.this);
        _tableOfContents[sectionIndex] = rv;
        _newStyleTOC[sectionIndex] = TOCEntryImpl.createTOCArray(rv);

    }
}
