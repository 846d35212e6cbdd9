/*
 * Drives ReportNavigation over Model, a one-section report model that also serves as its own
 * section and page navigation, with one Locator of by-group labels per page. The tests build the
 * section table of contents with getTableOfContents and check page names, levels and page numbers.
 * They call goToPage and inspect the locator and data flags it left on Model, and read the
 * renderer-facing getNewTableOfContents. The last test also checks how a page count failure
 * surfaces in both tables of contents.
 */
package com.ralnoro.apps.citation.model.report;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.webreport.TOCInterface;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.navigation.NavigationException;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.PageNavigationInterface;
import com.ralnoro.report.render.models.navigation.SectionNavigationInterface;
import com.ralnoro.report.render.models.tuning.TuningParametersInterface;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

/**
 * Page navigation of a report: the table of contents of a section is built from its by-group
 * pages (levels for the leading by-group values, one entry per page), and going to a page hands
 * that page's locator to the report model.
 */
class ReportNavigationTest {

    /**
     * The session scope manager comes from a null HttpSession and is shared by every test in the
     * class.
     */
    private static final SessionScopeManager SSM = SessionScopeManager.getSessionScopeManager((HttpSession) null);

    @Test
    void byGroupPagesBecomeLevelsAndPagesAndGoToPageSetsTheLocator() throws Exception {
        // Three pages, each with a first and a second by-group value: (East, Q1), (East, Q2) and
        // (West, Q1).
        Model model = new Model("Sales", new String[][] { { "East", "Q1" }, { "East", "Q2" }, { "West", "Q1" } });
        ReportNavigation navigation = new ReportNavigation(SSM, model);

        SectionTableOfContents toc = navigation.getTableOfContents(model, 0);

        assertEquals(3, toc.getNumberPages());
        // Page names are 1-based and join the section label and the page's by-group values with
        // "->".
        assertArrayEquals(new String[] { "1:Sales->East->Q1", "2:Sales->East->Q2", "3:Sales->West->Q1" },
                toc.getPageNames());
        TOCEntry[] levels = toc.getTopLevelEntry().getEntries();
        assertEquals(2, levels.length);
        assertEquals("East", levels[0].getName());
        // A level entry that groups pages cannot be navigated to; only the page entries below it
        // can.
        assertFalse(levels[0].isNavigable());
        assertEquals(2, levels[0].getEntries().length);
        assertEquals("West", levels[1].getName());
        // West's first page is the third page, named "3:...", yet its page number is 2, so page
        // numbers are 0-based while names are 1-based.
        assertEquals(2, levels[1].getEntries()[0].getPageNumber());
        assertTrue(levels[1].getEntries()[0].isNavigable());

        // The arguments are section 0 and 0-based page 2. Afterwards the current page is 2, Model
        // has received _locators[2] and data retrieval has been triggered.
        navigation.goToPage(model, toc, 0, 2);
        assertEquals(2, toc.getCurrentPageNumber());
        assertSame(model._locators[2], model._locatorSet);
        assertTrue(model._dataRetrieved);

        // the renderer's table of contents: one entry per section, its entries the levels
        TOCInterface[] sections = navigation.getNewTableOfContents();
        assertEquals(1, sections.length);
        assertEquals(2, sections[0].getEntries().length);
        // East's second page entry is page 1, counted from 0.
        assertEquals(1, ((TOCEntryImpl) sections[0].getEntries()[0].getEntries()[1]).getPageNumber());
    }

    @Test
    void trailingMissingByGroupValuesAreDroppedUnlessANeighbourSharesTheLeadingValues() throws Exception {
        // Both second values are blank (" " and ""), and East and West differ in their first
        // value, so each page is named by its first value alone.
        Model model = new Model("Sales", new String[][] { { "East", " " }, { "West", "" } });

        SectionTableOfContents toc = new ReportNavigation(SSM, model).getTableOfContents(model, 0);

        assertArrayEquals(new String[] { "1:Sales->East", "2:Sales->West" }, toc.getPageNames());
    }

    @Test
    void aSectionWithoutByGroupsIsOnePageAndAFailingPageCountIsReported() throws Exception {
        // With a single by-group value the page name is just "1:Summary", and the top-level entry
        // itself can be navigated to.
        Model single = new Model("Summary", new String[][] { { "only" } });
        SectionTableOfContents toc = new ReportNavigation(SSM, single).getTableOfContents(single, 0);
        assertEquals(1, toc.getNumberPages());
        assertArrayEquals(new String[] { "1:Summary" }, toc.getPageNames());
        assertTrue(toc.getTopLevelEntry().isNavigable());

        Model failing = new Model("Broken", new String[][] { { "a" }, { "b" } });
        // With this flag set, getPageCount throws NavigationException, and getTableOfContents
        // reports it as ReportNavigationException.
        failing._failPageCount = true;
        ReportNavigation navigation = new ReportNavigation(SSM, failing);
        assertThrows(ReportNavigationException.class, () -> navigation.getTableOfContents(failing, 0));
        // the lazy entry of the renderer's table of contents logs the failure and has no entries
        assertEquals(0, navigation.getNewTableOfContents()[0].getEntries().length);
    }

    /** A report model of one section whose pages are by groups with the given values. */
    private static final class Model implements ReportModelInterface, SectionNavigationInterface, PageNavigationInterface {
        /**
         * This label is returned for every section index.
         */
        private final String _label;
        /**
         * There is one locator per page, indexed by the 0-based page number; the array length is
         * the page count.
         */
        private final Locator[] _locators;
        /**
         * This holds the last locator handed over through setPageLocator, or null if none has
         * been.
         */
        private PageLocatorInterface _locatorSet;
        /**
         * This becomes true once retrieveData is called, whatever force is.
         */
        private boolean _dataRetrieved;
        /**
         * While true, getPageCount throws instead of answering.
         */
        private boolean _failPageCount;

        Model(String label, String[][] byGroupValues) {
            _label = label;
            _locators = new Locator[byGroupValues.length];
            for (int i = 0; i < byGroupValues.length; i++) {
                _locators[i] = new Locator(byGroupValues[i]);
            }
        }

        public int getSectionCount() {
            return 1;
        }

        public String getSectionLabel(int section) {
            return _label;
        }

        public String getSectionName(int section) {
            return "section" + section;
        }

        /**
         * Model answers for both navigation interfaces itself, so all calls the navigation makes
         * land on this one object.
         */
        public SectionNavigationInterface getSectionNavigationInterface() {
            return this;
        }

        public PageNavigationInterface getPageNavigationInterface(int section) {
            return this;
        }

        public int getPageCount() throws NavigationException {
            if (_failPageCount) {
                throw new NavigationException("no page count");
            }
            return _locators.length;
        }

        public PageLocatorInterface getPageLocatorInterface(int page) {
            // Page indexes go straight into the array, so an index outside 0 to pageCount - 1
            // throws ArrayIndexOutOfBoundsException.
            return _locators[page];
        }

        public void retrieveData(boolean force) {
            _dataRetrieved = true;
        }

        public void setPageLocator(PageLocatorInterface locator) {
            _locatorSet = locator;
        }

        public SASReport getSASReport() {
            return null;
        }

        public void close() {
        }

        public void initialize() {
        }

        public boolean isPrintable() {
            return true;
        }

        public void setTuningParameters(TuningParametersInterface parameters) {
        }
    }

    /**
     * A page locator of one entry in section 0; it returns the same by-group labels whatever index
     * is asked for.
     */
    private static final class Locator implements PageLocatorInterface {
        private final String[] _labels;

        Locator(String[] labels) {
            _labels = labels;
        }

        public int count() {
            return 1;
        }

        public int getSectionIndex() {
            return 0;
        }

        public String[] getByGroupLabels(int index) {
            return _labels;
        }
    }
}
