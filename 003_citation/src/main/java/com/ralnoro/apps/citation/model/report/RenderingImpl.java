/*
 * Wraps a rendered report model, supplied by subclasses through getRenderedReportModel, behind a
 * rendering interface. The interface navigates sections and pages, renders content and style,
 * exports, prints PDFs and tracks prompt status for each section. Nearly every public method takes
 * the report rendering lock, calls checkIfClosed, and then delegates to the model using the
 * renderer state taken from the model's content provider. A list of SectionStatus objects, one per
 * section index, is grown on demand, realigned by scrubAllSectionStatus after a refresh and
 * skipped for batch reports. Methods that need another section's data move the model's current
 * section and page there and back, and every move is mirrored into the inner SectionNavigation
 * object.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.prompts.rom.RomBasedPromptServices;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.ROMUtils;
import com.ralnoro.apps.citation.model.rom2.WRSReportUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.ByteArrayPoolManager;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSSectionNavigationInterface;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.AdapterFactoryHelper;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.DefaultPromptedResourceState;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptComponentUtil;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptedResourceState;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.SASPromptSession;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSGroupPanelModelInterface;
import com.ralnoro.apps.citation.webreport.ControllerInterface;
import com.ralnoro.apps.citation.webreport.ExportController;
import com.ralnoro.apps.citation.webreport.PromptInterface;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.apps.citation.webreport.TOCInterface;
import com.ralnoro.report.models.PageSetup;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.view.RenderingContextInterface;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

/**
 * Subclasses supply only getRenderedReportModel. Everything else here reads or changes that model
 * and the per-section state under one lock object, so a subclass that overrides a non-final method
 * should take the same lock.
 */
abstract class RenderingImpl implements RenderingInterface {

    // State

    private String                      _name;

    /**
     * Stays null until the first call to getReportRenderingLock, which fills it and returns the
     * cached object on every later call.
     */
    private Object                      _reportRenderingLock = null; // see getReportRenderingLock()

    /**
     * Source of the log, the locks, the localized messages, the adapter factory helper and the
     * exception parameters used throughout; the constructor dereferences it at once.
     */
    private SessionScopeManager         _scopeManager;
    private Log                         _logger;

    /**
     * Holds a copy of the model's current section index. updateSectionNavigation refreshes it
     * after each goToCurrentPageOfSection and goToPage, and callers reach it through
     * getSectionNavigationInterface.
     */
    private SectionNavigation           _sectionNavigation;
    /**
     * Position i holds the status for section i. getOrCreateSectionStatus fills gaps up to a
     * requested index, and scrubAllSectionStatus replaces the whole list when the report's Section
     * objects change. Being a LinkedList, get(i) walks the list from one end.
     */
    private List<SectionStatus>         _sectionStatusList;

    /**
     * Set only after the model has closed without error; checkIfClosed reads it to reject later
     * calls.
     */
    private boolean                     _closed;

    /**
     * Null until setReportHints stores a value. scrubAllSectionStatus calls a method on it for
     * non-batch reports, so hints must be set before a non-batch refresh or data refresh.
     */
    private WRSReportHintsInterface     _reportHints;
    /**
     * Passed to every SectionStatus when it is created. Replacing it through setPromptStateTracker
     * affects only statuses created afterwards, because existing ones were handed the earlier
     * reference.
     */
    private PromptedResourceState       _promptStateTracker;

    // ================================================================
    //
    // Constructors
    //
    // ================================================================

    RenderingImpl(SessionScopeManager sessionScopeManager) {
        _scopeManager               = sessionScopeManager;
        _closed                     = false;
        // The log is requested with this renderer as its owner, so the scope manager must not be
        // null here.
        _logger                     = sessionScopeManager.getLog(this);
        _name                       = ""; // so the name is never null
        // Starts empty; statuses are added lazily when a section is first visited or queried.
        _sectionStatusList          = new LinkedList();
        _sectionNavigation          = new SectionNavigation();
        _promptStateTracker         = new DefaultPromptedResourceState();
    }


    // ================================================================
    //
    // Simple get methods
    //
    // ================================================================

    final int getCurrentSectionIndex() throws RendererException {
        // Reads the index from the model, not from _sectionNavigation, and takes no lock or closed
        // check; every caller in this class already holds the rendering lock.
        return getRenderedReportModel().getCurrentSectionIndex();
    }

    final SessionScopeManager getSessionScopeManager() { return _scopeManager; }
    final Log getLog() { return _logger;  }
    /**
     * A null name is ignored, so _name keeps its previous non-null value, starting from the empty
     * string set in the constructor.
     */
    final void setReportName(String name) { if (null != name) _name = name; }

    // ================================================================
    //
    // Abstract methods
    //
    // ================================================================

    protected abstract RenderedReportModel getRenderedReportModel() throws RendererException;


    // ----------------------------------------------------------------
    // Methods defined by the RenderingInterface interface
    // ----------------------------------------------------------------

    public void close() {

          // Not final, so subclasses can extend closing. If the model throws, the failure is only
          // logged and _closed stays false, so the renderer stays usable and close can be tried
          // again.
          synchronized(getReportRenderingLock()) {

            // Close the report model, i.e. perform lifecycle end events
            try {
                // The flag is set only after this call returns, so a failed model close never
                // marks the renderer closed.
                getRenderedReportModel().closeRenderedReportModel(getRendererState());
                _closed = true;
            }
            catch (RendererException e) {
                getLog().log(Log.WARN, e);
            }
        }
    }

    public final  void exportReport(
                            OutputStream                os,
                            ExportController            exportController)
                                throws RendererException
    {
        // A new ReportExporter is built on each call from the scope manager, the current model and
        // this renderer, and it writes straight into the caller's stream.
        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            ReportExporter exporter = new ReportExporter(
                                                    getSessionScopeManager(),
                                                    getRenderedReportModel(),
                                                    this);
            exporter.exportReport(os);
        }
    }

    public final int getCurrentPageNumber() throws RendererException {
        // The page number is relative to the model's current section.
        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            return getRenderedReportModel().getCurrentPageNumber();
        }
    }
    /**
     * Unlike most accessors here, failures (including a closed renderer) are logged as warnings
     * and reported as a null result instead of a thrown exception.
     */
    public final PageLocatorInterface getCurrentPageLocator() {
        synchronized(getReportRenderingLock()) {
            try {
                checkIfClosed();
                return getRenderedReportModel().getCurrentPageLocator(getRendererState());
            }
            catch (RendererException e) {
                getLog().log(Log.WARN, e);
                return null;
            }
        }
    }

    /**
     * Reads the table of contents of the requested section directly, so the current section and
     * page stay where they are. Any RendererException, including a closed renderer, is logged and
     * yields null.
     */
    public final PageLocatorInterface lookupPageLocatorForPage(int sectionIndex, int pageNumber) {
        synchronized(getReportRenderingLock()) {
            try {
                checkIfClosed();
                RendererState rendererState = getRendererState();
                SectionTableOfContents tableOfContents = getRenderedReportModel().getTOC(rendererState, sectionIndex);
                return tableOfContents.getPageLocator(pageNumber);
            }
            catch (RendererException e) {
                getLog().log(Log.WARN, e);
                return null;
            }
        }
    }

    /**
     *  Never returns null.
     */
    public final HttpActionProvider getHttpActionProvider() throws RendererException {
        // The provider is obtained from the model with the current renderer state.
        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            return getRenderedReportModel().getOrCreateHttpActionProvider(getRendererState());
        }
    }

    /**
     *  Moves through every section to collect the page names, then
     *  restores the original section and page.
     */
    public final String[] getPageNames() throws RendererException {
        // All sections are checked for unanswered prompts before any navigation happens. For
        // example, with three sections where section 1 has a relevant prompt without an effective
        // value, the exception is thrown and the current position is never touched.
        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            // Building this array creates and closes a prompt session for every section and may
            // create a SectionStatus for each index.
            boolean[] areRenderable = determineWhichSectionsAreRenderable();
            for (boolean isRenderable : areRenderable) {
                if (! isRenderable) {
                    throw new RendererException(
                            true,
                            RendererException.CANNOT_SAVE_MANUAL_REFRESH_WITH_UNANSWERED_PROMPTS,
                            getLocalizedErrorMessage(
                                    "wrs.model.report.cannot.enumerate.page.names.txt"),
                            new RendererException.RendererExceptionParams(
                                    getSessionScopeManager(),
                                    getSASReport(),
                                    getRenderedReportModel().getUrl()));
                }
            }
            // Remembered so the user's position can be put back after walking through every
            // section.
            int origSect = getCurrentSectionIndex();
            int origPage = getCurrentPageNumber();
            int sectCount = getSectionCount();
            List retVal = new ArrayList();
            for (int cSec=0; cSec<sectCount; cSec++) {
                // Moving to a section makes the model report that section's page names. Names are
                // appended in section order, so sections with 2 and 3 pages give a 5-element
                // array. Each move may also create a SectionStatus for the visited section.
                goToCurrentPageOfSection(cSec);
                String[] pageNames = getRenderedReportModel().getPageNames(getRendererState());
                for (int i=0; i<pageNames.length; i++) {
                    retVal.add(pageNames[i]);
                }
            }
            // The section is restored before the page, because goToPage interprets the page number
            // within whatever section is current at that moment.
            goToCurrentPageOfSection(origSect);
            goToPage(origPage);

            // The raw list is copied into a correctly sized String array; an empty report yields
            // an empty array.
            return (String[])retVal.toArray(new String[retVal.size()]);
        }
    }


    /**
     *  This will switch to the specified section, so to get the page count
     *  of that section.  After that, it restores the old section
     *  and page.
     */
    public final int getPageCount(int sectionIndex) throws RendererException {
        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            // Remembered because the count can only be read from the current section's table of
            // contents.
            int origSect = getCurrentSectionIndex();
            int origPage = getCurrentPageNumber();

            // After this move the traditional table of contents describes the requested section.
            // An invalid index surfaces from the model as the declared IndexOutOfBoundsException
            // or a RendererException, and in that case the original position is not restored.
            goToCurrentPageOfSection(sectionIndex);
            int retVal = getTraditionalTableOfContents().getNumberPages();

            // The same restore order as getPageNames: section first, then a page inside it.
            goToCurrentPageOfSection(origSect);
            goToPage(origPage);
            return retVal;
        }
    }

    public final ServletOutputStream getPDFStream(
                                            PDFHelper                   pdfHelper,
                                            HttpServletResponse         httpServletResponse)
                                                throws RendererException
    {
        // The generator runs inside the lock, so no other rendering call can move the section or
        // page while the PDF stream is prepared.
        synchronized(getReportRenderingLock()) {
            checkIfClosed();

            // First, if not a batch report, make sure that all the prompts of the
            // printed sections have been filled in.

            if (! isBatchReport()) {
                // Computed for all sections even when only one is printed; only the chosen range
                // of indexes is inspected afterwards.
                boolean[] areRenderable = determineWhichSectionsAreRenderable();

                int firstRenderable;
                int lastRenderable;
                // Exactly one print mode must be set on the helper. Current page checks only the
                // current section, a page range checks the first through the last printed section
                // inclusive, and the entire report checks 0 to length-1. For example, a range from
                // section 1 to 2 checks areRenderable[1] and areRenderable[2].
                if (pdfHelper.isPrintingCurrentPage()) {
                    firstRenderable = getCurrentSectionIndex();
                    lastRenderable  = firstRenderable;
                }
                else if (pdfHelper.isPrintingPageRange()) {
                    firstRenderable = pdfHelper.getFirstPrintedSection();
                    lastRenderable  = pdfHelper.getLastPrintedSection();
                }
                else if (pdfHelper.isPrintingEntireReport()) {
                    firstRenderable = 0;
                    lastRenderable  = areRenderable.length-1;
                }
                else {
                    // A helper with no mode selected is a programming error, so this raises an
                    // unchecked IllegalStateException instead of a RendererException.
                    throw new IllegalStateException(
                            "pdfHelper is not properly initialized for printing!");
                }

                // The first non-renderable section in the range aborts printing with a user-facing
                // localized message.
                for (int cSec=firstRenderable; cSec<=lastRenderable; cSec++) {
                    if (! areRenderable[cSec]) {
                        throw new RendererException(
                                true,
                                RendererException.CANNOT_SAVE_MANUAL_REFRESH_WITH_UNANSWERED_PROMPTS,
                                getLocalizedErrorMessage(
                                        "wrs.model.report.cannot.print.report.as.requested.txt"),
                                new RendererException.RendererExceptionParams(
                                        getSessionScopeManager(),
                                        getSASReport(),
                                        getRenderedReportModel().getUrl()));
                    }
                }
            }

            // Next, generate PDF
            PDFGenerator generator = new PDFGenerator(
                                                getSessionScopeManager(),
                                                getRenderedReportModel(),
                                                pdfHelper);
            // Writing to the response is left to the generator, which receives the model and the
            // helper's print range.
            return generator.getPDFStream(httpServletResponse);
        }
    }

    public final PDFHelper getPDFHelper() {
        // A fresh helper is bound to this renderer on each call. No lock or closed check is taken,
        // since nothing is read until the helper is used.
        return new PDFHelper(this);
    }

    public final String getReportName() {

        synchronized(getReportRenderingLock()) {

            // A closed renderer is only logged here, so the last name set is still returned after
            // close.
            try { checkIfClosed(); }
            catch (RendererException e) {
                getLog().log(Log.WARN, e);
            }
            return _name;
        }
    }

    public final SASReport getSASReport() throws RendererException {

        synchronized(getReportRenderingLock()) {

            checkIfClosed();
            return getRenderedReportModel().getRom();

        }
    }

    public final int getSectionCount() throws RendererException {

        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            // Counts come from the model with the current renderer state; scrubAllSectionStatus
            // instead counts sections in the report object directly.
            return getRenderedReportModel().getSectionCount(getRendererState());
        }
    }

    public final String[] getSectionLabels() throws RendererException {
        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            return getRenderedReportModel().getSectionLabels(getRendererState());
        }
    }

    public final String[] getSectionIdentifiers() throws RendererException {
        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            return getRenderedReportModel().getSectionIdentifiers(getRendererState());
        }
    }

    public final WRSSectionNavigationInterface getSectionNavigationInterface() {
        // Always returns the same inner object; it takes the rendering lock itself in each of its
        // methods.
        return _sectionNavigation;
    }

    int getUnsynchronizedCurrentSectionIndex() {
        // Reads the mirrored index without the lock or a closed check, so it can lag behind the
        // model while another thread navigates. It also reflects any index set through the
        // navigation interface's setCurrentSection.
        return _sectionNavigation.getUnsynchronizedCurrentSection();
    }

    public final SectionTableOfContents getTraditionalTableOfContents() throws RendererException {

        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            return getRenderedReportModel().getTOC(getRendererState());
        }
    }

    public final void promptsHaveBeenUpdated() throws RendererException {

        synchronized(getReportRenderingLock()) {

            // Batch reports keep no section status, so there is nothing to mark; isBatchReport
            // also rejects a closed renderer.
            if (isBatchReport()) return;

            // If the model has a report navigation, rebuild it.
            RenderedReportModel m = getRenderedReportModel();
            // The navigation is rebuilt only if one already exists. Clearing and recreating it
            // lets the table of contents reflect the new prompt values.
            if (! m.hasNoReportNavigation()) {
                m.clearReportNavigation();

                // Re-obtain the navigation, now that the old one has been cleared.
                m.getOrCreateReportNavigation(getRendererState());
            }

            // Indicate on each section that prompts have been run.
            int cSectCount = getSectionCount();
            // Every section is marked, which also creates a status object for every index from 0
            // to count-1 that did not exist yet.
            for(int cSec=0; cSec<cSectCount; cSec++){
                SectionStatus status = getOrCreateSectionStatus(cSec);

                // Record that prompts have been run
                status.setPromptsHaveBeenRun(true);
            }
        }
    }

    /**
     * The model object itself serves as the key, so two renderers over the same model give equal
     * keys. A closed renderer or a model failure is logged and gives null.
     */
    public final Object getUniqueKey() {

        synchronized(getReportRenderingLock()) {

            RenderedReportModel m = null;
            try {
                checkIfClosed();
                m = getRenderedReportModel();
            }
            catch (RendererException e) {
                getLog().log(Log.WARN, e);
            }
            return m;
        }
    }

    // ----------------------------------------------------------------
    // Default implementations of methods defined by interfaces
    // ----------------------------------------------------------------

    public void goToCurrentPageOfSection(int sectionIndex)
        throws RendererException, IndexOutOfBoundsException
    {
        // Not final, so subclasses may add behaviour around section changes. Callers outside this
        // class reach the model's navigation through here.
        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            getRenderedReportModel().goToCurrentPageOfSection(
                                        sectionIndex,
                                        getRendererState());
            // Must follow the model move so the mirrored section index and the section status list
            // reflect the new section.
            updateSectionNavigation();
        }
    }

    public final void goToPage(int pageNum)
                    throws RendererException, IndexOutOfBoundsException
    {
        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            // The page number is always taken within the model's current section, which is why
            // callers that change sections call goToCurrentPageOfSection first.
            int currentSectionIndex = getCurrentSectionIndex();
            getRenderedReportModel().goToPage(
                                        currentSectionIndex,
                                        pageNum,
                                        getRendererState());
            updateSectionNavigation();
        }
    }

    /**
     * Callers already hold the rendering lock. A status is created only when the section actually
     * changes: moving from 0 to 2 creates any missing statuses for indexes 0 to 2, while staying
     * in section 2 creates nothing.
     */
    private void updateSectionNavigation() throws RendererException {
        int oldCurrentSection       = _sectionNavigation.getCurrentSection();
        _sectionNavigation.setCurrentSection(getCurrentSectionIndex());
        int newCurrentSection       = _sectionNavigation.getCurrentSection();

        if (oldCurrentSection != newCurrentSection) {
            getOrCreateSectionStatus(newCurrentSection);
        }
    }

    protected SectionStatus getOrCreateSectionStatus(int sectionIndex)
            throws RendererException {

        // Fills every missing index in order so that list position always equals section index.
        // With a list of size 1 and a request for index 3, statuses for 1, 2 and 3 are created. A
        // negative index skips the loop, and the get below throws IndexOutOfBoundsException.
        while (_sectionStatusList.size() <= sectionIndex) {
            SectionStatus status = newSectionStatus(_sectionStatusList.size());
            _sectionStatusList.add(status);
        }
        return _sectionStatusList.get(sectionIndex);
    }

    private SectionStatus newSectionStatus(int sectionIndex) throws RendererException {
        // Each new status receives the tracker current at creation time.
        return new SectionStatus(this, sectionIndex, getSessionScopeManager(),this.getPromptStateTracker());
    }


    final void scrubAllSectionStatus() throws RendererException {
        // Nothing to realign when no statuses are kept; this call also rejects a closed renderer.
        if (isBatchReport()) return;  // batch reports keep no section status


        SASReport rom = getSASReport();
        // The count comes from the report object rather than the model, because statuses are
        // matched against that report's Section objects.
        int count     = CitationReport.getSectionCount(rom);

        boolean needToScrub = true;
        // Fast path: if the list is the same length and each status, in order, points to the
        // identical Section object (compared with ==), the list is already aligned and is kept.
        if (count == _sectionStatusList.size()) {
            needToScrub   = false;
            Iterator iter = _sectionStatusList.iterator();
            for (int cSection=0; cSection<count; cSection++) {
                com.ralnoro.report.models.Section romSection = CitationReport.getSection(rom, cSection);
                SectionStatus sectionStatus = (SectionStatus) iter.next();

                if (sectionStatus.getROMSection() != romSection) {
                    needToScrub = true;
                    break;
                }
            }
        }

        if (needToScrub) {
                // There either isn't a status for each section, or
                // the statuses are on different Section objects -- in
                // which case, the SASReport has been changed, and we
                // need to scrub.  Reuse any useable status objects.
            List newlyOrderedSectionStatusList = new LinkedList();
            // Rebuild in the report's order, reusing a status whose Section is the same object.
            // For example, old statuses for sections A, B and C with new sections C and A give a
            // new list of A's old status for C? No: C's old status first, then A's old status, and
            // B's status is closed below.
            for(int cSect=0; cSect<count; cSect++) {
                com.ralnoro.report.models.Section romSection = CitationReport.getSection(rom, cSect);

                // Matching is by object identity, not equality, so a report whose sections were
                // recreated gets fresh statuses for all of them.
                SectionStatus statusForSection = _findSectionStatus(romSection, _sectionStatusList);

                if (null == statusForSection) {
                    statusForSection = newSectionStatus(cSect);
                }
                else {
                    // Removing the reused status from the old list stops it being matched twice
                    // and leaves only unused statuses for discarding.
                    _sectionStatusList.remove(statusForSection);
                }
                newlyOrderedSectionStatusList.add(statusForSection);
            }

            // Dispose all remaining items left over from the original set:
            discardSectionStatus(_sectionStatusList);
            _sectionStatusList = newlyOrderedSectionStatusList;
        }

        // A second pass runs whether or not the list was rebuilt, so even a reused status is
        // cleared when its section or a descendant still has unprocessed rendering hints.
        WRSReportHintsInterface hints = getReportHints();
        for (int cSect=0; cSect<count; cSect++) {
            com.ralnoro.report.models.Section romSection    = null;

            // If the section has unprocessed rendering hints, clear its status.
            romSection = CitationReport.getSection(rom, cSect);
            if (hints.hasUnprocessedRenderingHintsConsideringDescendants(romSection)) {
                // The index lines up with cSect because the list now holds exactly count statuses
                // in report order.
                SectionStatus ss = _sectionStatusList.get(cSect);
                ss.clear();
            }
        }
    }

    /**
     * Takes no lock and no closed check; the list object stays in place but ends up empty.
     */
    final void discardAllSectionStatus() {
        discardSectionStatus(_sectionStatusList);
    }

    /**
     *  Closes each SectionStatus in the collection, then empties the collection.
     */
    static final void discardSectionStatus(
                            Collection <SectionStatus>  collection) {
        // All statuses are closed before the collection is cleared, so no closed status remains
        // reachable through it.
        if (CommonUtils.isNotEmpty(collection)) {
            Iterator iter = collection.iterator();
            while (iter.hasNext()) {
                SectionStatus status = (SectionStatus) iter.next();
                status.close();
            }
            collection.clear();
        }
    }

    /**
     * Returns the first status whose Section is the same object as romSection, or null when the
     * list is empty or nothing matches.
     */
    private static SectionStatus _findSectionStatus(
            com.ralnoro.report.models.Section    romSection,
            List /*SectionStatus*/                  sectionStatusList) {
        if (CommonUtils.isEmpty(sectionStatusList)) return null;
        for(Iterator pi = sectionStatusList.iterator(); pi.hasNext();) {
            SectionStatus sectionStatus = (SectionStatus) pi.next();
            if (sectionStatus.getROMSection() == romSection) return sectionStatus;
        }
        return null;
    }

    public final boolean isBatchReport() throws RendererException {

        synchronized(getReportRenderingLock()) {

            checkIfClosed();
            // Many methods return early on this flag, because batch reports keep no section status
            // and skip prompt checks.
            return getRenderedReportModel().isBatch();
        }
    }

    /**
     * Reads the flag without the lock and without throwing, so callers can test state before
     * calling methods that would fail.
     */
    public boolean isClosed() { return _closed; }

    public final boolean isPrintableReport() throws RendererException {

        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            return getRenderedReportModel().isPrintable(getRendererState());
        }
    }

    /**
     * Takes no lock and no closed check; the state is fetched anew from the model's content
     * provider on every call.
     */
    protected final RendererState getRendererState() throws RendererException {
        return getRenderedReportModel().getContentProvider().getRendererState();
    }

    public final boolean isPromptedReport() throws RendererException {

        synchronized(getReportRenderingLock()) {

            checkIfClosed();
            return getRenderedReportModel().isPromptedReport();
        }
    }

    /**
     * The closed check happens inside getSASReport. Process elements in the report make it
     * refreshable regardless of data. Otherwise it is refreshable only when data exists and its
     * refresh policy is not 2. A null report or null data gives false.
     */
    public final boolean isRefreshable() throws RendererException {

        synchronized(getReportRenderingLock()) {

            boolean refreshable  = false;
            SASReport rom   = getSASReport();
            if (null != rom) {
                if (ROMUtils.hasSASProcessElements(rom)) {
                    refreshable  = true;
                }
                else {
                    Data data = rom.getData();
                    if (null != data) {
                        refreshable  = !(data.getRefreshPolicy() == 2);
                    }
                }
            }
            return refreshable;
        }
    }

    public final boolean isReportRefreshable() throws RendererException {
        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            return getRenderedReportModel().isReportRefreshable();
        }
    }

    public final boolean isStoredProcess() throws RendererException {
        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            return getRenderedReportModel().isStoredProcess();
        }
    }

    protected final boolean isSpecialReport() throws RendererException {

        synchronized(getReportRenderingLock()) {

            checkIfClosed();
            return getRenderedReportModel().isSpecialReport();
        }
    }

    protected final boolean isInformationMap() throws RendererException {

        synchronized(getReportRenderingLock()) {

            checkIfClosed();
            return getRenderedReportModel().isInformationMap();
        }
    }

    protected final boolean isCube() throws RendererException {

        synchronized(getReportRenderingLock()) {

            checkIfClosed();
            return getRenderedReportModel().isCube();
        }
    }

    protected final boolean isTable() throws RendererException {

        synchronized(getReportRenderingLock()) {

            checkIfClosed();
            return getRenderedReportModel().isTable();
        }
    }

    protected final boolean isDataExploration() throws RendererException {

        synchronized(getReportRenderingLock()) {

            checkIfClosed();
            return getRenderedReportModel().isDataExploration();
        }
    }

    /**
     * A closed renderer or model failure is logged and reported as false rather than thrown.
     */
    public final boolean isWRSReport(){
        synchronized(getReportRenderingLock()) {
            boolean retVal  = false;
            try {
                retVal  = WRSReportUtil.isWRSReport(getSASReport());
            }
            catch (RendererException e) {
                getLog().log(Log.WARN, e);
            }
            return retVal;
        }
    }


    /**
     * Not final. After the model reloads its data the report may hold different Section objects,
     * so the statuses are realigned straight afterwards.
     */
    public void refreshReportData() throws RendererException {
        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            getRenderedReportModel().refreshReportData(getRendererState());
            scrubAllSectionStatus();
        }
    }

    public final CachingIOStream renderContent() throws RendererException {
        // Renders without the partial page refresh handling.
        return renderContent(false);
    }

    public final CachingIOStream renderContent(boolean ajaxEnabled) throws RendererException {
        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            CachingIOStream retVal = null;

            // On partial page refresh, render without JavaScript.
            boolean partialMode = ajaxEnabled && isPartialPageRefreshInUse();
            if (partialMode) {
                // Switched off before rendering so the content produced for partial page refresh
                // carries no generated JavaScript.
                disableJavaScriptGeneration();
            }

            // Complete rendering.
            try {
                retVal = getRenderedReportModel().getRenderedContent();
            } finally {
                // Always restore JavaScript generation afterwards.
                if (partialMode) {
                    enableJavaScriptGeneration();
                }
            }
            return retVal;
        }
    }

    public final CachingIOStream renderStyle() throws RendererException {
        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            CachingIOStream retVal = null;

            // With Ajax in use and a non-batch report, the returned stream holds only a script
            // call that fetches the styles later. Batch reports and non-Ajax rendering get the
            // model's real style block.
            if (isPartialPageRefreshInUse()&&!isBatchReport()){
                // With Ajax in use, render a script that fetches the
                // initial style block instead of the style block itself.
                try {
                    retVal = new CachingIOStream(ByteArrayPoolManager.MEDIUM);
                    Writer out = retVal.getWriter();
                    getLog().log(Log.INFO, "\nRendering style block shell for dojo callback: ");
                    StringBuffer sb = new StringBuffer();
                    sb.append("\n<script type='text/javascript'>wrsViewGetInitialStyleBlock(); </script>");
                    out.write(sb.toString());
                    out.close();
                } catch (RuntimeException re) {
                    getLog().log(Log.ERROR,
                                "Could not write style block Ajax callback to rendering context from adapter.");
                } catch (IOException ioe) {
                    getLog().log(Log.ERROR,
                                "Could not write style block Ajax callback to rendering context from adapter.");
                }
            }else{
                retVal = getRenderedReportModel().getRenderedStyle();
            }
            return retVal;
        }
    }

    //
    // Renders the updated style into the given rendering context.
    //
    public void renderUpdatedStyle(RenderingContextInterface rc) throws RendererException {
        synchronized(getReportRenderingLock()){
            checkIfClosed();
            // The model writes the updated style into the supplied rendering context; nothing is
            // returned.
            getRenderedReportModel().getRenderedUpdatedStyle(rc);
        }
    }

    /**
     *  True if Ajax rendering is enabled.
     */
    protected boolean isPartialPageRefreshInUse() {
        // Protected and not final, so subclasses can force partial page refresh on or off; both
        // renderContent and renderStyle consult it.
        return ReportUtil.isAjaxEnabled();
    }

    final void saveBatchReport(
            CitationRepositoryInterface citationRepository,
            ReportDescription   reportDefinition,
            boolean             openReport
            )
        throws RendererException
    {
        // Takes no rendering lock itself; it only rejects a closed renderer and delegates to the
        // model.
        checkIfClosed();
        getRenderedReportModel().saveBatchReport(
                citationRepository,
                reportDefinition,
                openReport);
    }

    public final void setCanCloseQueryConnector(boolean canCloseQueryConnector) throws RendererException {
        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            getRenderedReportModel().setCanCloseQueryConnector(canCloseQueryConnector);
        }
    }

    public final void transformBusinessQueries(SASReport rom, int transformType) throws RendererException {
        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            getRenderedReportModel().transformBusinessQueries(rom, transformType);
        }
    }

    public final void writePDFToFile(String filespec, boolean opensCompletedPDFFile)
                                                        throws RendererException {
        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            // Unlike getPDFStream, this checks every section even for batch reports, and always
            // prints the entire report.
            boolean[] areRenderable = determineWhichSectionsAreRenderable();
            for (boolean isRenderable : areRenderable) {
                if (! isRenderable) {
                    throw new RendererException(
                            true,
                            RendererException.CANNOT_SAVE_MANUAL_REFRESH_WITH_UNANSWERED_PROMPTS,
                            getLocalizedErrorMessage(
                                    "wrs.model.report.cannot.write.pdf.to.file.txt"),
                            new RendererException.RendererExceptionParams(
                                    getSessionScopeManager(),
                                    getSASReport(),
                                    getRenderedReportModel().getUrl()));
                }
            }
            PDFHelper pdfHelper = getPDFHelper();
            // The helper is set to the whole report before the generator reads its range.
            pdfHelper.prepareToPrintEntireReport();
            PDFGenerator generator = new PDFGenerator(
                                                getSessionScopeManager(),
                                                getRenderedReportModel(),
                                                pdfHelper);
            generator.writePDFToFile(filespec, opensCompletedPDFFile);
        }
    }


    public final boolean promptsHaveBeenProcessedOnSection(int sectionIndex) throws RendererException {
        synchronized(getReportRenderingLock()) {
            // Batch reports always count as processed. Otherwise the status is read, and it is
            // created first if the section had none, which starts out as not yet run.
            if (isBatchReport()) return true;

            SectionStatus sectionStatus = getOrCreateSectionStatus(sectionIndex);
            return sectionStatus.havePromptsBeenRun();
        }
    }

    public void setPromptsHaveBeenProcessedOnSection(int sectionIndex) throws RendererException {
        synchronized(getReportRenderingLock()) {
            // Batch reports are ignored; for others the status for the section is created if
            // needed before it is marked.
            if (isBatchReport()) return;

            SectionStatus sectionStatus = getOrCreateSectionStatus(sectionIndex);

            // Record that prompts have been run
            sectionStatus.setPromptsHaveBeenRun(true);
        }
    }

    public final void forceDataRefresh() throws RendererException {

        synchronized(getReportRenderingLock()) {
            checkIfClosed();

            // Batch reports are left untouched; other reports reload data and realign their
            // section statuses.
            if(!isBatchReport()){
                refreshReportData();
            }
        }
    }

    public final String getContent() throws RendererException {
        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            // Always renders in non-partial mode. getOutput then copies the stream into a string
            // and releases its temporary resources.
            String retVal  = getOutput(renderContent());
            return retVal;
        }
    }

    private void enableJavaScriptGeneration() throws RendererException {
        // The finally clause turns the helper flag back on even if the model call throws; the
        // order is the reverse of disableJavaScriptGeneration.
        try {
            getRenderedReportModel().enableJavaScriptGeneration(getRendererState());
        } finally {
            getAdapterFactoryHelper().setJavaScriptGeneration(true);
        }
    }

    private AdapterFactoryHelper getAdapterFactoryHelper() {
        // Created and stored on first need, so later calls get the same helper back from the
        // session scope manager.
        AdapterFactoryHelper helper = (AdapterFactoryHelper)getSessionScopeManager().getAdapterFactoryHelper();
        if (null == helper) {
            helper = new AdapterFactoryHelper();
            getSessionScopeManager().setAdapterFactoryHelper(helper);
        }
        return helper;
    }

    private void disableJavaScriptGeneration() throws RendererException {
        // The helper flag is switched before the model. If the model call then throws, the flag
        // stays off until enableJavaScriptGeneration runs from renderContent's finally clause.
        getAdapterFactoryHelper().setJavaScriptGeneration(false);
        getRenderedReportModel().disableJavaScriptGeneration(getRendererState());
    }

    public final String getOrientation() throws RendererException {

        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            String retVal = null;
            // Null when the report, its view or the view's page setup is missing.
            PageSetup pageSetup = getPageSetup();
            if (null != pageSetup) {
                retVal = pageSetup.getOrientation();
            }
            return retVal;
        }
    }

    public final String getPagination() throws RendererException {

        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            // Always the empty string once the closed check passes.
            return "";
        }
    }

    public final PromptInterface[] getPrompts() throws RendererException {

        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            // Non-prompted reports yield an empty array rather than null.
            if (!isPromptedReport()) {
                return new PromptInterface[0];
            }
            else {
                return PromptImpl.convert(
                        RomBasedPromptServices.getPrompts(
                                getSASReport(),
                                getSessionScopeManager()));
            }
        }
    }

    /**
     * No lock is taken here; determineWhichSectionsAreRenderable calls it while already holding
     * the lock. A status is created for the section if needed.
     */
    SASPromptSession newPromptSessionForSection(int sectIndex) throws RendererException {
        checkIfClosed();
        return getOrCreateSectionStatus(sectIndex).newPromptSession();
    }

    /**
     *  Like newPromptSessionForSection(int), but for a batch report this
     *  still attempts to build a prompt session from the report's section.
     *  Returns null if no section is available.
     */
    public SASPromptSession newPromptSessionForSectionEvenIfBatch(int sectIndex) throws RendererException {
        checkIfClosed();
        // A status is created even for batch reports here, unlike the methods that return early on
        // the batch flag.
        SectionStatus   sectionStatus   = getOrCreateSectionStatus(sectIndex);
        com.ralnoro.report.models.Section   romSection      = sectionStatus.getROMSection();
        if (null == romSection && isBatchReport()) {
                // Batch reports have no section status, so get the
                // section directly from the report.
            romSection = CitationReport.getSection(getSASReport(), sectIndex);
        }
        if (null != romSection) {
            return sectionStatus.newPromptSession(romSection);
        }
        return null;
    }

    public final ControllerInterface getReportController() throws RendererException {
        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            // Each call returns a new anonymous implementation with no overridden methods.
            return new ControllerInterface() {};
        }
    }

    public final String getSize() throws RendererException {
        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            String retVal = null;
            // Null when the report, its view or the page setup is missing.
            PageSetup pageSetup = getPageSetup();
            if (null != pageSetup) {
                retVal = pageSetup.getSize();
            }
            return retVal;
        }
    }

    public final String getStyle() throws RendererException {

        synchronized(getReportRenderingLock()) {

            checkIfClosed();
            // Under partial page refresh this returns the script shell, not the real style block.
            return getOutput(renderStyle());

        }
    }

    public final String getStyleSchemeName() throws RendererException {

        synchronized(getReportRenderingLock()) {
            checkIfClosed();

            String retVal;
            // Null when the report has no view.
            View view = getView();
            if (null == view) {
                retVal = null;
            }
            else {
                retVal = view.getStyleSchemeName();
            }
            return retVal;
        }
    }

    public final TOCInterface[] getTableOfContents() throws RendererException {

        synchronized(getReportRenderingLock()) {

            checkIfClosed();
            // The report navigation is created by the model if absent; promptsHaveBeenUpdated
            // clears and recreates it so new prompt values show up here.
            return getRenderedReportModel().getOrCreateReportNavigation(getRendererState())
                    .getNewTableOfContents();
        }
    }



    public final void goToPage(TOCInterface tocEntry) throws RendererException {
        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            // Any entry type other than TOCEntryImpl fails the cast and is turned into a
            // CONFIGURATION RendererException. A ClassCastException raised during navigation is
            // converted the same way.
            try {
                // Only TOCEntryImpl entries are supported.
                TOCEntryImpl rtocEntry = (TOCEntryImpl) tocEntry;
                int sectionIndex = rtocEntry.getPageLocator().getSectionIndex();
                int currentSectionIndex = getCurrentSectionIndex();
                // The section is switched only when it differs, then the entry's page is selected
                // within that section.
                if (sectionIndex != currentSectionIndex) {
                    goToCurrentPageOfSection(sectionIndex);
                }
                goToPage(rtocEntry.getPageNumber());
            }
            catch (ClassCastException e) {
                throw new RendererException(e, RendererException.CONFIGURATION,
                        null, new RendererException.RendererExceptionParams(getSessionScopeManager()));
            }
        }
    }

    public final boolean isPrintable() throws RendererException {

        synchronized(getReportRenderingLock()) {

            checkIfClosed();
            // The closed check is repeated inside isPrintableReport; this only delegates.
            return isPrintableReport();
        }
    }

    public final void printToFile(boolean usePrintPreferences, File file)
            throws RendererException {

        synchronized(getReportRenderingLock()) {

            checkIfClosed();

            // Non-printable reports fail with a localized printing error before the table of
            // contents is built.
            if (! isPrintable()) {
                throw new RendererException(
                        false,
                        RendererException.PRINT_UNKNOWN_FAILURE,
                        getLocalizedErrorMessage("wrs.webreport.printing.error.txt"),
                        new RendererException.RendererExceptionParams(
                                getSessionScopeManager()));
            }

            TOCInterface[] tocEntries = getTableOfContents();
            // An empty table of contents means there is no page to print, so this fails with its
            // own message.
            if (tocEntries.length == 0) {
                throw new RendererException(
                        false,
                        RendererException.PRINT_UNKNOWN_FAILURE,
                        getLocalizedErrorMessage(
                                "wrs.webreport.report.has.no.content.txt"),
                        new RendererException.RendererExceptionParams(
                                getSessionScopeManager()));
            }

            // First page is first child of first top-level item
            TOCInterface firstTOCEntry = tocEntries[0];
            // Descends by first children until an entry has no children, so the start of the range
            // is always a leaf. For a table of contents [A[A1, A2], B[B1[B1a]]], the first entry
            // becomes A1 and the last becomes B1a.
            TOCInterface[] children = firstTOCEntry.getEntries();
            while (children.length != 0) {
                firstTOCEntry = children[0];
                children = firstTOCEntry.getEntries();
            }

            // Last page is last child of last top-level item
            TOCInterface lastTOCEntry = tocEntries[tocEntries.length - 1];
            children = lastTOCEntry.getEntries();
            // Descends through last children until an entry has none, so the last entry is
            // always a leaf.
            while (children.length != 0) {
                lastTOCEntry = children[children.length - 1];
                children = lastTOCEntry.getEntries();
            }

            // The lock is still held while the PDF is written, so the range found above cannot go
            // stale.
            doPrintToFile(firstTOCEntry, lastTOCEntry, file);
        }
    }

    public final void printToFile(boolean usePrintPreferences, File file,
            TOCInterface firstTOCEntry, TOCInterface lastTOCEntry)
            throws RendererException {

        synchronized(getReportRenderingLock()) {

            checkIfClosed();

            // Batch reports ignore the given entries and print the whole report through the other
            // overload.
            if (isBatchReport()) {
                printToFile(usePrintPreferences, file);
            }
            else {
                if (!isPrintable()) {
                    throw new RendererException(
                            false,
                            RendererException.PRINT_UNKNOWN_FAILURE,
                            getLocalizedErrorMessage("wrs.webreport.printing.error.txt"),
                            new RendererException.RendererExceptionParams(
                                    getSessionScopeManager()));
                }

                // For non-batch reports the caller's entries are used as given; doPrintToFile
                // rejects null or foreign entry types.
                doPrintToFile(firstTOCEntry, lastTOCEntry, file);
            }

        }
    }

    /**
     * Not final. After the model is reset, the section statuses are realigned in the same way as
     * after a data refresh.
     */
    public void refresh() throws RendererException {

        synchronized(getReportRenderingLock()) {

            checkIfClosed();

            getRenderedReportModel().forceReset(getRendererState());
            scrubAllSectionStatus();
        }
    }

    public final void setStyleSchemeName(String styleSchemeName) throws RendererException {

        synchronized(getReportRenderingLock()) {

            checkIfClosed();
            View view = getView();
            // Without a view nothing is changed and the model is not reset; otherwise the reset
            // lets the next render use the new scheme name.
            if (null != view) {
                view.setStyleSchemeName(styleSchemeName);
                getRenderedReportModel().forceReset(getRendererState());
            }
        }
    }

    final void checkIfClosed() throws RendererException {
        if (_closed) {
            // Every public entry point that touches the model starts here. The exception carries
            // no message, only the CLOSED code and the session parameters.
            throw new RendererException(
                    false,
                    RendererException.CLOSED,
                    null,
                    new RendererException.RendererExceptionParams(
                            getSessionScopeManager()));
        }
    }

    /**
     *  Writes the pages between the two TOC entries to the given file as PDF.
     */
    private void doPrintToFile(TOCInterface firstTOCEntry,
            TOCInterface lastTOCEntry, File destinationFile) throws RendererException {
        // Takes no lock itself; both printToFile overloads call it while holding the lock. Null
        // entries or a null file become a PRINT_UNKNOWN_FAILURE wrapping a NullPointerException.
        if ((null == firstTOCEntry) ||
            (null == lastTOCEntry)) {
            throw new RendererException(
                    new NullPointerException(),
                    RendererException.PRINT_UNKNOWN_FAILURE,
                    null,
                    new RendererException.RendererExceptionParams(getSessionScopeManager()));
        }
        if ((null == destinationFile)) {
            throw new RendererException(
                    new NullPointerException(),
                    RendererException.PRINT_UNKNOWN_FAILURE,
                    null,
                    new RendererException.RendererExceptionParams(getSessionScopeManager()));
        }
        // Only TOCEntryImpl entries carry the page locators the helper needs, so any other type is
        // reported as a CONFIGURATION error before the helper is touched.
        if ((!(firstTOCEntry instanceof TOCEntryImpl))||
             !(lastTOCEntry instanceof TOCEntryImpl)){
            throw new RendererException(
                    false,
                    RendererException.CONFIGURATION,
                    null,
                    new RendererException.RendererExceptionParams(getSessionScopeManager()));
        }

        PDFHelper helper = getPDFHelper();
        // The page range is fixed on a fresh helper before the generator reads it.
        helper.setFirstAndLastPages((TOCEntryImpl) firstTOCEntry, (TOCEntryImpl) lastTOCEntry);
        PDFGenerator generator = new PDFGenerator(getSessionScopeManager(), getRenderedReportModel(), helper);
        generator.writePDFToFile(destinationFile);
    }

    private String getLocalizedErrorMessage(String messageCode) {
        // Looks the key up in the localization bundle of the current session.
        return L10N.getL10N(getSessionScopeManager()).getString(messageCode);
    }

    /**
     * Consumes the stream completely. Its temporary resources are disposed of in the finally
     * clause even when copying fails, so the stream must not be read again afterwards. Closing a
     * StringWriter has no effect on its contents, which is why toString still works after the
     * close.
     */
    private String getOutput(CachingIOStream data) throws RendererException {
        String result;
        Writer out = new StringWriter();
        try {
            CommonUtils.copy(data.getReader(), out);
        }
        catch (IOException e) {
            // Copy failures become an ACCESS RendererException with a localized message.
            throw new RendererException(
                    e,
                    RendererException.ACCESS,
                    getLocalizedErrorMessage("wrs.webreport.unexpected.report.rendering.error.txt"),
                    new RendererException.RendererExceptionParams(
                            getSessionScopeManager()));
        }
        finally {
            try { out.close(); } catch (IOException e) {}
            data.disposeTempResources();
        }
        // Temporary resources are released in the finally block, after the copy has finished or failed.
        result = out.toString();
        return result;
    }

    /**
     * Returns null if no View
     */
    private PageSetup getPageSetup() throws RendererException {
        PageSetup retVal;
        View view = getView();
        if (null == view) {
            retVal = null;
        }
        else {
            retVal = view.getPageSetup();
        }
        return retVal;
    }

    /**
     * Returns null if no View
     */
    private View getView() throws RendererException {
        // getSASReport throws when the renderer is closed, so this returns null only when the
        // report or its view is missing.
        View retVal;
        SASReport rom = getSASReport();
        if (null == rom) {
            retVal = null;
        }
        else {
            retVal = rom.getView();
        }
        return retVal;
    }



    /**
     * A null argument clears the stored hints but leaves the hints previously passed to the model
     * in place.
     */
    public void setReportHints(WRSReportHintsInterface reportHints) throws RendererException {
        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            _reportHints = reportHints;
            if (null != _reportHints) {
                getRenderedReportModel().setRenderingHints(_reportHints);
            }
        }
    }

    // ----------------------------------------------------------------
    //
    // Methods that do not synchronize explicitly
    //
    // ----------------------------------------------------------------

    public final WRSReportHintsInterface getReportHints() { return _reportHints; }

    /**
     *  Lock used for all synchronized blocks inside this class.
     *  It is obtained once from the session's locks and then reused.
     */
    protected Object getReportRenderingLock() {
        // Looked up from the session's locks only while the field is still null; the same object
        // is then returned on every later call.
        if (null == _reportRenderingLock) {
            SessionScopeManager scopes = getSessionScopeManager();
            _reportRenderingLock = scopes.getLocks().getReportRenderingLock();
        }
        return _reportRenderingLock;
    }


    public final PromptedResourceState getPromptStateTracker() {
    	// Read without the lock; the returned tracker is the one handed to statuses created from
    	// now on.
    	return _promptStateTracker;
    }

    final void setPromptStateTracker(PromptedResourceState promptStateTracker) {
    	// Takes no lock. Statuses that already exist keep the tracker they were created with.
    	_promptStateTracker = promptStateTracker;
    }

    /**
     * Takes no lock and no closed check beyond what getRendererState does. Validation comes first,
     * so a rejected prefix never reaches the renderer state.
     */
    public void setStyleClassPrefix(String styleClassPrefix) throws RendererException {
        validateStyleClassNamePrefix(styleClassPrefix);
        getRendererState().setStyleClassPrefix(styleClassPrefix);
    }

    /**
     *  Rejects a null prefix or one with leading or trailing whitespace.
     */
    private void validateStyleClassNamePrefix(String styleClassPrefix) throws RendererException {
        // Accepts a non-null prefix that trim leaves unchanged: "wrs" passes, while " wrs" or "wrs
        // " is rejected.
        if (null != styleClassPrefix && styleClassPrefix.equals(styleClassPrefix.trim())) {
            return;
        }
        // Failures while gathering the report and its URL for the error context are swallowed, so
        // the IllegalArgumentException below is always the one reported.
        SASReport rom = null;
        try {
            rom = getSASReport();
        }
        catch (RendererException e) {}
        CitationUrl url = null;
        try {
            url = getRenderedReportModel().getUrl();
        }
        catch (RendererException e) {}
        throw new RendererException(
                new IllegalArgumentException(styleClassPrefix),
                RendererException.CONFIGURATION,
                null,
                new RendererException.RendererExceptionParams(
                        getSessionScopeManager(),
                        rom,
                        url));
    }

    public String getStyleClassPrefix() throws RendererException {
        // Reads the prefix from the renderer state without the lock or a closed check.
        return getRendererState().getStyleClassPrefix();
    }

    /**
     *  A section is renderable unless one of its relevant prompts
     *  has no effective value.
     */
    boolean[] determineWhichSectionsAreRenderable() throws RendererException {
        // Callers hold the rendering lock. A null session counts as renderable, and within a
        // session only items with a prompt group are inspected, stopping at the first one that
        // fails.
        int sectCount = getSectionCount();
        boolean[] areRenderable = new boolean[sectCount];
        for (int cSec=0; cSec<sectCount; cSec++) {
            boolean isRenderable = true;
            // Creates a status for the section if needed, even for batch reports, and opens a
            // session that is closed again below.
            SASPromptSession session = newPromptSessionForSection(cSec);
            if (null != session) {
                int itemCount = session.getPromptedItemCount();
                for (int cItem=0; cItem<itemCount; cItem++) {
                    WRSGroupPanelModelInterface promptGroup = session.getPromptedItem(cItem).getPromptGroup();
                    if (null != promptGroup
                            && PromptComponentUtil.hasRelevantPromptWithoutEffectiveValue(promptGroup, false)) {
                        isRenderable = false;
                        break;
                    }
                }
                // Each session is closed once its items have been inspected, whatever the outcome.
                session.close();
            }
            areRenderable[cSec] = isRenderable;
        }
        return areRenderable;
    }

    // ----------------------------------------------------------------
    // inner classes
    // ----------------------------------------------------------------



    private final class SectionNavigation implements WRSSectionNavigationInterface {

        // State

        private int _currentSection = 0;

        // Methods implementing WRSSectionNavigationInterface

        public int getCurrentSection() {
            // Uses the enclosing renderer's lock, so reads and writes of the index are ordered
            // with the renderer's navigation methods.
            synchronized(getReportRenderingLock()) {
                return _currentSection;
            }
        }

        public void setCurrentSection(int sectionIndex) {
            synchronized(getReportRenderingLock()) {
                 _currentSection = sectionIndex;
            }
        }

        /**
         * Only changes this navigation index, not the model's current section. Every identifier is
         * compared without an early exit, so duplicate identifiers leave the last matching index
         * selected.
         */
        public boolean setCurrentSection(String sectionIdentifier) {
            boolean success   = false;
            String  errorMsg  = null;
            try {
                synchronized(getReportRenderingLock()) {
                    // A closed renderer makes this throw. The catch below turns it into a
                    // localized section error, and the method returns false.
                    String[] list = getSectionIdentifiers();
                    for (int section = 0; section<list.length; section++) {
                        if (list[section].equals(sectionIdentifier)) {
                            _currentSection = section;
                            success         = true;
                        }
                    }
                }
                // An identifier matching no section gives a localized "no such section" message
                // instead of an exception.
                if (!success) {
                    errorMsg = L10N.getL10N(getSessionScopeManager()).processFormat(
                                                "wrs.model.report.naverror.nosuchsection.fmt.txt",
                                                sectionIdentifier);
                }
            }
            catch(RendererException e) {
                errorMsg = L10N.getL10N(getSessionScopeManager()).processFormat(
                                                "wrs.model.report.naverror.sectionerror.fmt.txt",
                                                sectionIdentifier,
                                                e);
            }
            // Logging happens outside the lock; success is reported at debug level and any failure
            // as a warning.
            if (success) {
                getLog().log(Log.DEBUG, "successfully navigated to section " +
                                _currentSection, " (=", sectionIdentifier, ")");
            }
            else {
                getLog().log(Log.WARN, errorMsg);
            }
            return success;
        }

        /**
         * No lock; it backs getUnsynchronizedCurrentSectionIndex, so the value may lag behind a
         * concurrent update.
         */
        int getUnsynchronizedCurrentSection() {
            return _currentSection;
        }
    }
}
