/*
 * Static helpers that load, copy, save and inspect SASReport objects for the web report layer.
 * Loading runs from createSASReport through loadReport and readReport, which picks a delayed-data
 * parse or a full parse from a flag. Data is then made available, older formats are converted by
 * WRSVersionConverter, and a converted report can be written back while its last-modified
 * timestamp is kept. Every write goes through writeReport and writeSASReport, which check
 * information map security first. The class also cancels a user's queries under a per-session
 * lock, builds section hints for repository metadata, caps visible table rows and columns, and
 * dumps report XML for debugging. Most flags are read once at class load; the timestamp flag and
 * the dump counter are the only static state that changes later.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.converter.AbstractVersionConverter;
import com.ralnoro.apps.citation.model.converter.WRSVersionConverter;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.rom.RomBasedPromptServices;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.repository.reportinfo.Confidence;
import com.ralnoro.apps.citation.model.repository.reportinfo.ReportHints;
import com.ralnoro.apps.citation.model.repository.reportinfo.SectionHints;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.DataInfoHandler;
import com.ralnoro.apps.citation.model.rom2.ROMUtils;
import com.ralnoro.apps.citation.model.security.InformationMapSecurity;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.ByteArrayPoolManager;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FileCleanup;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.TempFileManager;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.IQueryServicesException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BriefInformationMap;
import com.ralnoro.iquery.metadata.business.CancelQuerySupport;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.SASProcessExecutionInterface;
import com.ralnoro.report.models.SASProcessSection;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.util.DataUtils;
import com.ralnoro.report.models.util.ReposEntryHolderInterface;
import com.ralnoro.report.models.util.StructureUtils;
import com.ralnoro.report.models.xml.XML;
import com.ralnoro.report.models.xml.XMLParseEnvironment;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.report.repository.EntryAttributes;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static members, and its constructor is private, so it is never instantiated.
 */
public final class ReportUtil
{
    /** suffix for durations given in milliseconds */
    static final String _MS = " milliseconds";

    /** Allow the disabling of use of delayed data read */
    private static final boolean _USE_DELAYED_DATA_READ = PropertyHelper.getPropertyAsBool("wrs.delay.data.read", true);

    /** enable partial page refresh */
    private static final boolean _ENABLE_AJAX = PropertyHelper.getPropertyAsBool("wrs.partial.page.refresh.enabled", true);

    /** Enable drag and drop in view mode */
    public static final boolean _VIEW_MODE_DND = PropertyHelper
            .getPropertyAsBool("wrs.reportutil.viewModeDragAndDropEnabled", true);

    /**
     * Enable redrawing of linked containers in view mode.
     */
    public static final boolean _VIEW_MODE_LINKED_CONTAINER_REDRAW = PropertyHelper
            .getPropertyAsBool("wrs.reportutil.viewModeLinkedContainerRedrawEnabled", true);

    /**
     * Whether a report saved after a silent version upgrade keeps its previous last modified timestamp.
     */
    private static boolean _SILENT_VERSION_UPGRADE_SHOULD_RETAIN_TIMESTAMP = PropertyHelper
            .getPropertyAsBool("wrs.reportUtil.versionUpgradeShouldRetainTimestamp", true);

    /** Set to false to prevent automatic persistence of version upgrades */
    private static final boolean _VERSION_CONVERTED_REPORT_SHOULD_SAVE_IMMEDIATELY = PropertyHelper
            .getPropertyAsBool("wrs.reportUtil.versionUpgradeShouldSaveImmediately", true);

    /**
     * Pass query cancellation on even when no active query usage is tracked.
     */
    private static final boolean ALWAYS_PASS_CANCEL_TO_IQ = PropertyHelper.getPropertyAsBool("wrs.reportutil.alwaysPassCancelToIQ",
            true);

    /**
     * maximum number of rows
     */
    private static final int _MAX_ALLOWED_ROWS = UserPreferences.getAbsoluteMaxViewReportRows();

    /**
     * maximum number of cols
     */
    private static final int _MAX_ALLOWED_COLS = UserPreferences.getAbsoluteMaxViewReportCols();

    /** the L10N key of the message used when creating a sas report fails */
    private static final String _CREATING_SAS_REPORT = "wrs.model.report.creatingsasreport.txt";

    /** system property: whether hidden filters may be applied */
    private static final String _SAS_WRS_HIDDEN_FILTERS_ALLOW_APPLICATION_PROPERTY = "sas.wrs.hidden.filters.allow.application";

    /** system property: if a crossTab measure uid indicates a filter, only display the lowest leaf member */
    private static final String _SAS_WRS_FILTERING_DISPLAY_ONLY_LOWEST_LEAF_PROPERTY = "sas.wrs.filtering.display.only.lowest.leaf";

    /** system property: for a filter that contains multiple members, only display the first string as the applied filter value
     *  this is sync mode only
     */
    private static final String _SAS_WRS_DISPLAY_ONLY_SINGLE_APPLIED_FILTER_PROPERTY = "sas.wrs.display.only.single.applied.filter";

    /**
     * Defaults to false unless the property is set; it is read once when the class loads.
     */
    private static final boolean _ALLOW_APPLICATION_OF_HIDDEN_FILTERS = PropertyHelper
            .getPropertyAsBool(_SAS_WRS_HIDDEN_FILTERS_ALLOW_APPLICATION_PROPERTY, false);

    /**
     * Defaults to false; when true, a crosstab filter shows only its lowest leaf member.
     */
    private static final boolean _ONLY_DISPLAY_LOWEST_LEAF = PropertyHelper
            .getPropertyAsBool(_SAS_WRS_FILTERING_DISPLAY_ONLY_LOWEST_LEAF_PROPERTY, false);

    /**
     * Defaults to false; applies only in synchronized mode.
     */
    private static final boolean _ONLY_DISPLAY_SINGLE_APPLIED_FILTER_STRING = PropertyHelper
            .getPropertyAsBool(_SAS_WRS_DISPLAY_ONLY_SINGLE_APPLIED_FILTER_PROPERTY, false);

    /**
     * Publish the filter settings as system properties unless they are already set.
     */
    static {
        // Each of the three filter properties is written only when absent, so a value already set
        // at JVM start is kept. After the class loads, System.getProperty returns a value for each
        // of them.
        if (System.getProperty(_SAS_WRS_HIDDEN_FILTERS_ALLOW_APPLICATION_PROPERTY) == null) {
            System.setProperty(_SAS_WRS_HIDDEN_FILTERS_ALLOW_APPLICATION_PROPERTY,
                    String.valueOf(_ALLOW_APPLICATION_OF_HIDDEN_FILTERS));
        }

        if (System.getProperty(_SAS_WRS_FILTERING_DISPLAY_ONLY_LOWEST_LEAF_PROPERTY) == null) {
            System.setProperty(_SAS_WRS_FILTERING_DISPLAY_ONLY_LOWEST_LEAF_PROPERTY, String.valueOf(_ONLY_DISPLAY_LOWEST_LEAF));
        }

        if (System.getProperty(_SAS_WRS_DISPLAY_ONLY_SINGLE_APPLIED_FILTER_PROPERTY) == null) {
            System.setProperty(_SAS_WRS_DISPLAY_ONLY_SINGLE_APPLIED_FILTER_PROPERTY,
                    String.valueOf(_ONLY_DISPLAY_SINGLE_APPLIED_FILTER_STRING));
        }
    }

    private ReportUtil()
    {
    }

    /**
     * Returns the value fixed at class load; a later change to the system property has no effect
     * here.
     */
    public static boolean isAllowApplicationOfHiddenFilters()
    {
        return _ALLOW_APPLICATION_OF_HIDDEN_FILTERS;
    }

    public static boolean isOnlyDisplayLowestLeafOfOLAPTuple()
    {
        return _ONLY_DISPLAY_LOWEST_LEAF;
    }

    public static boolean isOnlyDisplaySingleAppliedFilterStringInSynchronizedMode()
    {
        return _ONLY_DISPLAY_SINGLE_APPLIED_FILTER_STRING;
    }

    /**
     * is this URL or any of it's children currently participate in a batch save operation
     */
    public static final boolean batchSaveIsInProgress(CitationUrl url)
    {
        // The URL itself is checked first, then whether it lies under a monitored URL; either
        // match counts as a batch save in progress.
        if (ActiveBatchMonitor.getInstance().isMonitored(url))
        {
            return true;
        }

        return ActiveBatchMonitor.getInstance().isMonitoredChildOf(url);
    }

    /**
     * The manager parameter is not used in the calculation.
     */
    public static final int calcVisibleCols(Table table, SessionScopeManager manager)
    {
        // A null table counts as 0, which then falls to the user default.
        int cols = null == table ? 0 : table.getVisibleColumns();
        // 0, and any value below -1, are treated as unset and replaced by the default. The default
        // is still capped by the next check.
        if (cols == 0 || (cols < -1))
        {
            cols = UserPreferences.getDefaultViewReportMaxCols();
        }

        // -1 means all members are visible
        if (cols == -1 || cols > _MAX_ALLOWED_COLS)
        {
            // Example: with a cap of 200, a table reporting 500 columns gets 200, and a table
            // reporting -1 (all) also gets 200.
            cols = _MAX_ALLOWED_COLS;
        }

        return cols;
    }

    /**
    * attempt to calculate the max rows to show
    */
    public static final int calcVisibleRows(Table table, SessionScopeManager manager)
    {
        // Same rules as calcVisibleCols, but for rows: null table means 0, 0 or below -1 means the
        // user default, and -1 or anything over the cap means the cap.
        int rows = null == table ? 0 : table.getVisibleRows();
        if (rows == 0 || (rows < -1))
        {
            rows = UserPreferences.getDefaultViewReportMaxRows();
        }

        // -1 means all members are visible
        if (rows == -1 || rows > _MAX_ALLOWED_ROWS)
        {
            // Example: with a cap of 1000, a stored value of -1 becomes 1000, while a stored value
            // of 40 stays 40.
            rows = _MAX_ALLOWED_ROWS;
        }

        return rows;
    }

    /**
     * Map a data refresh policy to its transform type.
     */
    public static final int convertRefreshPolicyToTransformType(int refreshPolicy)
    {
        // Policies 1 and 2 swap places in the transform numbering, and every other value,
        // including 0 and invalid ones, maps to 0.
        switch (refreshPolicy)
        {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    //  debugging flags: when set, the report XML is dumped to a temp file
    //  at certain points of the workflow
    private static final boolean _DEBUG_DUMP_ROM = PropertyHelper.getPropertyAsBool("citation.model.rom.CitationReport.dump", false);
    /**
     * Each per-trigger flag has effect only when the master dump flag above is also true.
     */
    private static final boolean _DEBUG_DUMP_ON_SAVE = PropertyHelper.getPropertyAsBool("citation.model.rom.CitationReport.dump.save",
            false);
    private static final boolean _DEBUG_DUMP_ON_START_RENDER = PropertyHelper
            .getPropertyAsBool("citation.model.rom.CitationReport.dump.start.render", false);
    private static final boolean _DEBUG_DUMP_ON_END_RENDER = PropertyHelper
            .getPropertyAsBool("citation.model.rom.CitationReport.dump.end.render", false);

    public static boolean isDumpRomActive()
    {
        return _DEBUG_DUMP_ROM;
    }

    /**
     * Needs both the master flag and the flag matching the trigger. Trigger names are compared
     * case-insensitively, and an unknown trigger gives false.
     */
    public static boolean isDumpRomActive(String trigger)
    {
        boolean rc = false;
        if (isDumpRomActive())
        {
            // Example: with the master and save flags on, "WRITEREPORT" gives true, but
            // "startRendering" gives false unless its own flag is also set.
            rc = (isDumpRomOnSave() && "writeReport".equalsIgnoreCase(trigger))
                    || (isDumpRomOnEndRender() && "endRendering".equalsIgnoreCase(trigger))
                    || (isDumpRomOnStartRender() && "startRendering".equalsIgnoreCase(trigger));
        }

        return rc;
    }

    public static boolean isDumpRomOnSave()
    {
        return _DEBUG_DUMP_ON_SAVE;
    }

    public static boolean isDumpRomOnStartRender()
    {
        return _DEBUG_DUMP_ON_START_RENDER;
    }

    public static boolean isDumpRomOnEndRender()
    {
        return _DEBUG_DUMP_ON_END_RENDER;
    }

    /**
     * The report and its view must be non-null, because getView().getSections() is called
     * directly. A view with no sections gives empty hints.
     */
    public static final ReportHints createReportHints(SASReport report, SessionScopeManager manager)
    {

        ReportHints reportHints = new ReportHints();
        List sections = report.getView().getSections();
        if (!CommonUtils.isEmpty(sections))
        {
            for (Iterator iterator = sections.iterator(); iterator.hasNext();)
            {
                Section section = (Section) iterator.next();
                // Hints are added in the same order as the view's sections.
                processSectionHint(manager, reportHints, section);
            }

        }
        return reportHints;
    }

    /**
     * Carries the loaded report together with whether a version-converted copy was written back to
     * the repository.
     */
    private static class ReportAndConversionStatus
    {
        private SASReport _report;
        private boolean _converted;

        public ReportAndConversionStatus(SASReport report, boolean converted)
        {
            super();
            _report = report;
            _converted = converted;
        }
    }

    /**
     * Whether a converted report is written back right away depends on the
     * versionUpgradeShouldSaveImmediately property.
     */
    public static final SASReport createSASReport(CitationFileInterface cfi, SessionScopeManager manager)
            throws RendererException
    {
        return createSASReportShareChangeStatus(cfi, manager, _VERSION_CONVERTED_REPORT_SHOULD_SAVE_IMMEDIATELY)._report;
    }

    /**
     * Reads the report through the repository entry, then writes it back if conversion marked it
     * version dirty and saveConverted is true. Repository failures become ACCESS renderer
     * exceptions.
     */
    private static final ReportAndConversionStatus createSASReportShareChangeStatus(CitationFileInterface cfi,
            SessionScopeManager manager, boolean saveConverted) throws RendererException
    {
        SASReport sasRep = null;

        boolean converted = false;

        try
        {
            // The entry holder ties the parsed report to its repository URL, so delayed data can
            // be resolved later.
            sasRep = createSASReport(cfi.getInputStream(), manager, new WRSReposEntryHolderImpl(cfi.getCitationUrl(), manager));

            if (saveConverted)
            {
                // When delayed reads are on, the report just loaded is only partly read, so false
                // is passed and the save step re-reads it fully.
                converted = ifConvertedThenSaveWithoutChangingTimestamp(cfi, manager, sasRep, !_USE_DELAYED_DATA_READ);
            }
        }
        catch (CitationRepositoryException e)
        {
            throw new RendererException(e, RendererException.ACCESS,
                    manager.getL10N().getString("wrs.model.report.gettingsasreport.txt"),
                    new RendererException.RendererExceptionParams(manager, null, cfi.getCitationUrl()));
        }

        return new ReportAndConversionStatus(sasRep, converted);
    }

    /**
    *Enter an InputStream and create a SASReport
    * @param stream the <code> InputStream </code> to create that report from
    * @param manager the user's SessionScopeManager
    * @param rehi what is the id of the parent file entry
    * @return a <code> SASReport </code> object
    * @throws RendererException in case of exception
    */
    public static final SASReport createSASReport(InputStream stream, SessionScopeManager manager,
            ReposEntryHolderInterface rehi) throws RendererException
    {
        // If loading fails, loadReport always throws, so null is never returned that way.
        SASReport report = null;
        try
        {
            report = loadReport(stream, manager, rehi);
        }
        catch (OutOfMemoryError ex)
        {
            // If loading runs out of memory, reclaim memory and
            // retry loading the report one more time.
            MultiSessionManager.instance().doEmergencyMemoryReclamation(0, ex);
            // Memory reclamation is followed by exactly one retry with the same arguments. A
            // second out-of-memory error becomes an OUT_OF_MEMORY renderer exception.
            getLog().log(Log.WARN, getL10N(manager).getString("wrs.model.report.out.of.memory.and.retrying.txt"));

            // Try again to create the report!
            try
            {
                report = loadReport(stream, manager, rehi);
            }
            catch (OutOfMemoryError oom2)
            {
                throw new RendererException(oom2, RendererException.OUT_OF_MEMORY, null, new RendererException.RendererExceptionParams(manager));
            }
        }

        return report;
    }

    /**
     * Override whether a version upgrade retains the report's timestamp.
     * @return the prior value
     */
    public static boolean migrationOverride_shouldRetainTimestampOnVersionUpgrade(boolean shareShouldRetainTimestampOnConversion)
    {
        // The flag is not final, so this change affects every later silent save in the JVM. The
        // returned prior value lets a caller put the old setting back.
        boolean priorValue = _SILENT_VERSION_UPGRADE_SHOULD_RETAIN_TIMESTAMP;
        _SILENT_VERSION_UPGRADE_SHOULD_RETAIN_TIMESTAMP = shareShouldRetainTimestampOnConversion;
        return priorValue;
    }

    /**
     * Loads the report and, if it was version converted and can be written, saves it in place.
     * @return true if the converted report was saved
     */
    public static boolean convertReportInPlaceWithoutChangingTimestamp(CitationFileInterface cfi, SessionScopeManager manager)
            throws RendererException
    {
        // Always passes true for saving, whatever the immediate-save property says. The result is
        // true only when a write actually happened.
        return createSASReportShareChangeStatus(cfi, manager, true)._converted;
    }

    /**
     * Never throws: any failure is logged as a warning and reported as false, so loading still
     * works when the save fails.
     */
    private static boolean ifConvertedThenSaveWithoutChangingTimestamp(CitationFileInterface cfi, SessionScopeManager manager,
            SASReport rep, boolean reportIsLoadedFully)
    {
        boolean saved = false;
        try
        {
            // Nothing is written unless the report was marked version dirty during conversion and
            // the entry is writable.
            if (isConvertedAndSavable(cfi, rep))
            {
                if (!reportIsLoadedFully)
                {
                    // the report is only partly loaded, so read it fully before saving
                    InputStream fullStream = cfi.getInputStream();
                    try
                    {
                        // A fresh stream from the entry is used because the original one has
                        // already been consumed. The full read skips version conversion, so the
                        // following line converts again.
                        rep = readReportWithoutDelayedRead(fullStream, manager.getSessionContext(), manager.getLocale());
                    }
                    finally
                    {
                        fullStream.close();
                    }
                    (new WRSVersionConverter()).convertReport(rep);
                }

                EntryInterface impl = cfi.getImpl();

                // Remember the last modified attribute of the file
                Date lastMidified = (Date) impl.getAttribute(EntryAttributes.LAST_MODIFIED);

                // writeReport closes this stream on success through writeSASReport. The catch
                // below closes it when the write fails.
                OutputStream outStream = impl.getOutputStream(false);
                try
                {
                    // writeReport removes the version-dirty flag before writing and puts it back
                    // only if the write fails.
                    writeReport(rep, outStream, manager);
                }
                catch (CitationReportException cre)
                {
                    // The stream is closed before rethrowing; the outer catch then logs the error
                    // and returns false.
                    outStream.close();
                    throw cre;
                }

                // Restore the previous last modified date if requested
                if (_SILENT_VERSION_UPGRADE_SHOULD_RETAIN_TIMESTAMP)
                {
                    // Puts back the timestamp taken before the write, so a format-only upgrade
                    // does not look like a user edit.
                    impl.setAttribute(EntryAttributes.LAST_MODIFIED, lastMidified);
                }

                // The version-dirty flag is cleared next so that the same conversion is not saved
                // a second time.
                saved = true;
                // the converted report has been written, so it is no longer version dirty
                AbstractVersionConverter.setVersionDirty(rep, false);
            }
        }
        catch (Exception e)
        {
            manager.getLog(ReportUtil.class).log(Log.WARN, e);
            saved = false;
        }

        return saved;
    }

    private static boolean isConvertedAndSavable(CitationFileInterface cfi, SASReport rep) throws CitationRepositoryException
    {
        // Checks the dirty flag first; canWrite is asked only for reports that were converted.
        return AbstractVersionConverter.isVersionDirty(rep) && cfi.canWrite();
    }

    /**
    * make sure the report has it's data loaded
    * @param rom SASReport
    * @param manager SessionScopeManager
    * @throws RendererException
    */
    public static final void ensureReportDataLoaded(SASReport rom, SessionScopeManager manager) throws RendererException
    {
        // Uses the session context from the manager for data loading when the report has no
        // session of its own.
        try
        {
            ensureReportDataLoaded(rom, manager.getSessionContext());
        }
        catch (RendererException rex)
        {
            // Renderer and runtime exceptions pass through unchanged; only checked exceptions are
            // wrapped, as ACCESS errors that name the report.
            throw rex;
        }
        catch (RuntimeException rex)
        {
            throw rex;
        }
        catch (Exception ex)
        {
            throw new RendererException(ex, RendererException.ACCESS, null, new RendererException.RendererExceptionParams(
                    manager, rom, null));
        }
    }

    /** get the section identifiers of the report at the given URL */
    public static List getSectionNames(CitationUrl objUrl, SessionScopeManager manager)
    {
        // Stays empty when rendering fails, because the error is logged and not thrown.
        List list = new ArrayList();

        RenderedReportModel renderModel = null;
        RendererState rendererState = null;

        try
        {

            // Builds a full rendered model from the URL only to read its section identifiers.
            renderModel = RenderingFactory.makeURLBasedRenderedReportModel(manager, objUrl, null,
                    new RenderingStatus());

            rendererState = renderModel.getContentProvider().getRendererState();
            String[] secNames = renderModel.getSectionIdentifiers(rendererState);
            for (int indexSec = 0; indexSec < secNames.length; indexSec++)
            {
                list.add(secNames[indexSec]);
            }

        }
        catch (RendererException rex)
        {
            getLog(manager).log(Log.WARN, rex);
        }
        finally
        {
            // The model is closed only when both it and its state were obtained. If model creation
            // failed, there is nothing to close.
            if ((null != renderModel) && (null != rendererState))
            {
                renderModel.closeRenderedReportModel(rendererState);
            }
        }
        return list;
    }

    /**
     * Retrieve the WRS SessionScopeManager (WRS multi-user session) instance that is associated with a <code> ViewElement </code>
     * through the parent report that owns it.
     */
    public static SessionScopeManager getSessionScopeManager(ViewElement ve)
    {
        // Walks up the parent chain from the element and returns the active session of the first
        // SASReport ancestor found. A broken chain gives null.
        SessionScopeManager manager = null;

        if (null == ve)
        {
            return null;
        }

        ReportElement reportOrParent = ve;
        while (!(reportOrParent instanceof SASReport))
        {
            reportOrParent = reportOrParent.getParent();
            if (null == reportOrParent)
            {
                return null;
            }
            if (reportOrParent instanceof SASReport)
            {
                // The report's session context is turned into the user's active
                // SessionScopeManager. The result is null if that session is no longer active.
                manager = MultiSessionManager.instance().getActiveSession(((SASReport) reportOrParent).getSession());
                break;
            }
        }

        return manager;
    }

    /**
     * Common method to return the "StyleID":
     * "com.ralnoro.report.render.view.html.style.StyleManager"
     */
    public static String getUpdatedStyleID()
    {
        // Returns the fully qualified class name, so the ID follows the class if it is moved or
        // renamed.
        return StyleManager.class.getName();
    }

    /**
     * signal if the current ROM object produces a storedProcess
     * check that the file attr is not missing or blank
     */
    public static final boolean hasStoredProcessesWithData(OpenReport objOpen)
    {
        // An open report with no web report, or one whose report cannot be obtained, is treated as
        // having no stored processes with data.
        SASReport rep = null;
        if (objOpen.getWebReport() != null)
        {
            try
            {
                rep = objOpen.getWebReport().getSASReport();
            }
            catch (RendererException rex)
            {
                return false;
            }
        }

        boolean rc = false;
        if (null != rep)
        {
            View view = rep.getView();
            if (null != view)
            {
                SASProcessExecutionInterface[] processEIs = ROMUtils.getSASProcessElements(view);
                if (!CommonUtils.isEmpty(processEIs))
                {
                    for (int i = 0; i < processEIs.length; i++)
                    {
                        SASProcessExecutionInterface elem = processEIs[i];
                        String file = null;

                        // Only containers and sections carry a file attribute; any other process
                        // element leaves file as null and is skipped.
                        if (elem instanceof SASProcessContainer)
                        {
                            file = ((SASProcessContainer) elem).getFile();
                        }
                        else if (elem instanceof SASProcessSection)
                        {
                            file = ((SASProcessSection) elem).getFile();
                        }

                        // Stops at the first element whose file is non-blank; blank or
                        // whitespace-only values do not count.
                        if (!CommonUtils.isEmptyOrWhiteSpace(file))
                        {
                            rc = true;
                            break;
                        }
                    }
                }
            }
        }

        return rc;
    }

    public static final boolean isAjaxEnabled()
    {
        return _ENABLE_AJAX;
    }

    // the valid data refresh policies
    private static int _REFRESH_POLICIES[] = { 0, 1, 2 };

    public static final boolean isValidRefreshPolicy(int spencificRefreshPolicy)
    {
        // Valid policies are 0, 1 and 2; for example 3 or -1 gives false. The scan order does not
        // affect the result.
        for (int i = (_REFRESH_POLICIES.length - 1); i >= 0; i--)
        {
            if (spencificRefreshPolicy == _REFRESH_POLICIES[i])
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Cancel the user's queries, either always or only when there is active query usage.
     */
    public static void killAllQueriesForThisUser(SessionScopeManager manager, Log log, boolean fromInactivityMonitor)
    {
        // The cancel-always property defaults to true, so the active-usage check matters only when
        // it is set to false.
        if (ALWAYS_PASS_CANCEL_TO_IQ || manager.getIQUsageTracker().hasActiveUsage())
        {
            killAllQueriesForThisUserFORCE(manager, log, fromInactivityMonitor);
        }
    }

    /**
     *    See note on conditionally invoking this method above!
     */
    public static void killAllQueriesForThisUserFORCE(SessionScopeManager manager, Log log, boolean fromInactivityMonitor)
    {
        // Without a session context nothing is cancelled, and the session is not unregistered
        // either.
        SessionContextInterface sess = manager.getSessionContext();
        if (null == sess)
        {
            return;
        }

        try
        {
            // Shares the session's IQ cancel lock with cancelQueriesForSession, so two
            // cancellations for one session never overlap.
            synchronized (manager.getLocks().getIQCancelLock())
            {
                // Cancels caused by the inactivity monitor are logged at WARN, and user-initiated
                // ones at INFO.
                final int logLevel = fromInactivityMonitor ? Log.WARN : Log.INFO;
                log.log(logLevel, getL10N(manager).getString("wrs.model.report.cancellingQuery.txt"));
                CancelQuerySupport.cancelRegisteredQueries(sess);
            }
        }
        catch (RuntimeException rex)
        {
            // Runtime failures are logged and not rethrown, so callers such as session cleanup can
            // carry on.
            log.log(Log.WARN, rex);
        }
        finally
        {
            // the session is always unregistered
            try
            {
                // Runs in finally, so the session is unregistered even when cancelling fails. A
                // failure to unregister is logged as well.
                CancelQuerySupport.unRegisterSession(sess);
            }
            catch (RuntimeException rex)
            {
                log.log(Log.WARN, rex);
            }
        }
    }

    /**
     * Cancels the queries registered for the session, under its IQ cancel lock; unlike
     * killAllQueriesForThisUserFORCE the session stays registered. The cancellation enforcer
     * tries this before it interrupts threads.
     */
    public static void cancelQueriesForSession(Log log, SessionScopeManager manager)
    {
        // A missing session context means there are no registered queries to cancel, so the method
        // returns quietly.
        SessionContextInterface sess = manager.getSessionContext();
        if (null == sess)
        {
            return;
        }
        try
        {
            synchronized (manager.getLocks().getIQCancelLock())
            {
                log.log(Log.WARN, getL10N(manager).getString("wrs.model.report.cancellingQuery.txt"));
                CancelQuerySupport.cancelRegisteredQueries(sess);
            }
        }
        catch (RuntimeException rex)
        {
            log.log(Log.WARN, rex);
        }
    }

    /**
     * make a totally separate copy of a SASReport.
     */
    public static final SASReport makeCopyOfROM(SASReport srcROM, SessionScopeManager manager,
            boolean shouldReadFullyUpFront) throws RendererException
    {
        // The source is written as XML into an in-memory caching stream and parsed back, so the
        // copy shares no objects with the source.
        CachingIOStream cis = new CachingIOStream(ByteArrayPoolManager.MEDIUM);
        try
        {
            // This is the same write path used for saving, so the information map security check
            // applies here too and can fail the copy.
            writeSASReport(srcROM, cis.getOutputStream(), manager);
            InputStream inputStream = cis.getInputStream();
            // A full read keeps the source report's session. A delayed read takes the manager's
            // session context and has no repository entry holder.
            SASReport rv = shouldReadFullyUpFront ? readReportWithoutDelayedRead(inputStream, srcROM.getSession(), srcROM
                    .getLocale()) : readReportWithDelayedRead(inputStream, manager.getSessionContext(), srcROM.getLocale(), null);

            return rv;
        }
        catch (Exception e)
        {
            // Any failure, including a security refusal, becomes a RENDERING renderer exception.
            throw new RendererException(e, RendererException.RENDERING, getL10N(manager).getString(
                    "wrs.model.report.gettingsasreport.txt"), new RendererException.RendererExceptionParams(manager, srcROM, null));
        }
        finally
        {
            // Temporary buffers are released in every case, whether the copy succeeds or fails.
            cis.disposeTempResources();
        }
    }

    private static void writeSASReport(SASReport report, OutputStream outputStream, SessionScopeManager manager)
            throws IOException, RendererException
    {
        // Reports whose information maps are not all secure are never serialized. A SECURITY
        // renderer exception is thrown with an empty message.
        if (false == InformationMapSecurity.getInstance(manager).areReportInformationMapsSecure(report, manager))
        {
            throw new RendererException(false, RendererException.SECURITY, "",
                    new RendererException.RendererExceptionParams(manager, report, null));
        }

        // The finalWrite phase and the user's locale control how the report is turned into XML.
        XMLParseEnvironment xmlParseEnv = new XMLParseEnvironment(XMLParseEnvironment.Phase.finalWrite);
        xmlParseEnv.setLocale(manager.getLocale());
        XML.writeReport(report, outputStream, xmlParseEnv);

        outputStream.flush();
        // Closes the caller's stream, so callers must not write to it afterwards.
        outputStream.close();
    }

    /**
     * Read a report without loading its data, for recovering reports whose content is damaged.
     */
    public static SASReport readDamagedReport(CitationUrl rep, SessionScopeManager manager) throws RendererException
    {
        SASReport rom = null;
        InputStream inputStream = null;
        try
        {
            // Opens the entry through the repository adapter instead of an already open report.
            inputStream = AdapterFactory.getRepository(manager).getFile(rep).getInputStream();
            // Uses the bare delayed parse, so data is not loaded and version conversion does not
            // run. This lets a damaged report still be opened.
            rom = doReadReportWithDelayedRead(inputStream, manager.getSessionContext(), manager.getLocale(), null);
        }
        catch (CitationRepositoryException e)
        {
            throw new RendererException(e, RendererException.RENDERING, getL10N(manager).getString(
                    _CREATING_SAS_REPORT), new RendererException.RendererExceptionParams(manager, null, rep));
        }
        catch (IOException e)
        {
            throw new RendererException(e, RendererException.RENDERING, getL10N(manager).getString(
                    _CREATING_SAS_REPORT), new RendererException.RendererExceptionParams(manager, null, rep));
        }
        finally
        {
            // The stream is closed whether or not parsing succeeds. Errors on close are ignored so
            // they cannot hide the original failure.
            if (null != inputStream)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException ie)
                {
                    // no-op
                }
            }
        }

        return rom;
    }

    /**
     * indicate if a Report has found db tables references. This does NOT check if the reference exists
     */
    public final static boolean reportHasData(OpenReport objOpen)
    {
        boolean rc = false;

        CitationReport rep = null;
        try
        {
            // Any failure to get the report gives false instead of an exception.
            rep = objOpen.getCitationReport();
        }
        catch (Exception e)
        {
            return rc;
        }

        // Returns true at the first section that has a data selection. Whether the referenced
        // tables exist is not checked.
        for (int i = 0; i < rep.getSectionCount(); i++)
        {
            CitationSection sec = rep.getSection(i);
            if (sec.getDataSelection() != null)
            {
                rc = true;
                break;
            }
        }

        return rc;
    }

    /**
     * sets all the required properties of a <CODE>ReportDescription</CODE> object, by reference
     * @param desc              ReportDescription
     * @param urlPartPath       String
     * @param urlName           String
     * @param description       String
     * @param keywords          String
     * @param overwriteAllowed  boolean
     * @param readOnly          boolean
     * @param type              Object
     * @param archiveVersions   int
     * @throws CitationRepositoryException  thrown if there is a problem
     */
    public static final void setUpReportDescriptionForSave(ReportDescription desc, String urlPartPath, String urlName,
            String description, String keywords, boolean overwriteAllowed, boolean readOnly, Object type, int archiveVersions)
            throws CitationRepositoryException
    {
        // Every field is set each time, so values from an earlier use of the same description are
        // overwritten.
        desc.setUrl(urlPartPath, urlName);
        desc.setDescription(description);
        desc.setKeywords(keywords);
        desc.setOverwriteAllowed(overwriteAllowed);
        desc.setReadOnly(readOnly);
        desc.setType(type);
        desc.setArchiveMaxVersions(archiveVersions);
    }

    /**
     * write a SASReport to the given stream
     */
    public static final void writeReport(SASReport rom, OutputStream outputStream, SessionScopeManager manager)
            throws CitationReportException
    {
        // the version dirty flag is not written; remember it so it can be restored on failure
        boolean isVersionDirty = AbstractVersionConverter.isVersionDirty(rom);
        // Any failure, including a security refusal, is rethrown as a CitationReportException with
        // a localized message.
        try
        {
            // The dirty flag is removed before serializing so it is not persisted. It is put back
            // only when the write fails, so a failed save leaves the report still marked for
            // conversion.
            AbstractVersionConverter.removeVersionDirtyFlag(rom);
            writeSASReport(rom, outputStream, manager);

            // The debug dump runs only after a successful write.
            if (isDumpRomActive("writeReport"))
            {
                dumpRom(rom, manager, "writeReport");
            }
        }
        catch (Exception e)
        {
            if (isVersionDirty)
            {
                AbstractVersionConverter.setVersionDirty(rom);
            }

            String message = L10N.getThreadL10N().processFormat("wrs.model.rom.failToWriteReport.fmt.txt", e);
            throw new CitationReportException(message);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    //STATIC HELPER METHODS
    private static Log getLog(SessionScopeManager manager)
    {
        return manager.getLog(ReportUtil.class);
    }

    private static L10N getL10N(SessionScopeManager manager)
    {
        return L10N.getL10N(manager);
    }

    private static SASReport loadReport(InputStream stream, SessionScopeManager manager, ReposEntryHolderInterface rehi)
            throws RendererException
    {
        SASReport rptSAS = null;

        // The user's locale and session context from the manager are the values used to parse the
        // report.
        Locale locale = manager.getLocale();
        SessionContextInterface session = manager.getSessionContext();

        try
        {
            // The flag inside readReport chooses between a delayed-data parse and a full parse.
            rptSAS = readReport(stream, session, locale, rehi);

        }
        catch (IOException e)
        {
            throw new RendererException(e, RendererException.RENDERING, getL10N(manager).getString(
                    _CREATING_SAS_REPORT), new RendererException.RendererExceptionParams(manager, rptSAS, null));
        }
        catch (MetadataException me)
        {
            // Missing-object failures are recognized from the reasons list. If the metadata
            // exception has none, the reasons of an IQuery root cause are tried.
            List reasons = me.getReasons();
            // fall back to the reasons of the root cause
            if (CommonUtils.isEmpty(reasons))
            {
                Throwable rootException = CitationException.getRootException(me);
                if (rootException instanceof IQueryServicesException)
                {
                    reasons = ((IQueryServicesException) rootException).getReasons();
                }
            }
            if (CommonUtils.isEmpty(reasons))
            {
                creatingSASReportExceptionGenerator(manager, rptSAS, me);
            }
            else
            {
                Iterator iterator = reasons.iterator();
                while (iterator.hasNext())
                {
                    Reason reason = (Reason) iterator.next();
                    // a metadata object referenced by the report is missing
                    if ((reason.getReason() == 9) && (reason.getSubReason() == 216))
                    {
                        Object obj = reason.getObject();
                        // Null check, the getObject() can return null
                        String string = obj == null ? null : obj.toString();
                        // The reason's object may be null, and then the exception message is null
                        // too.
                        RendererException rendExc = new RendererException(me, RendererException.OBJECT_NOT_FOUND, string,
                                new RendererException.RendererExceptionParams(manager, rptSAS, null));
                        rendExc.setMissingObject(obj);
                        throw rendExc;
                    }
                }

                // Reasons that do not match the missing-object pair fall back to the generic
                // creation failure.
                creatingSASReportExceptionGenerator(manager, rptSAS, me);
            }
        }
        catch (Exception e)
        {
            creatingSASReportExceptionGenerator(manager, rptSAS, e);
        }
        finally
        {
            try
            {
                // Runs in finally, so the input stream is closed on both success and failure.
                stream.close();
            }
            catch (IOException ie)
            {
                // no-op. This is unlikely to ever occur
            }
        }

        // convert older report versions to the current format
        new WRSVersionConverter().convertReport(rptSAS);

        // Every catch branch above throws, so only a successfully parsed report reaches version
        // conversion here.
        return rptSAS;
    }

    private static void creatingSASReportExceptionGenerator(SessionScopeManager manager, SASReport rptSAS, Exception e)
            throws RendererException
    {
        // Always throws. Callers depend on this so that control never falls through to version
        // conversion with a null report.
        throw new RendererException(e, RendererException.RENDERING, getL10N(manager).getString(
                _CREATING_SAS_REPORT), new RendererException.RendererExceptionParams(manager, rptSAS, null));
    }

    private static SASReport readReport(InputStream stream, SessionContextInterface session, Locale locale,
            ReposEntryHolderInterface reposEntryHolder) throws IOException, Exception
    {

        // Chosen once at class load from the wrs.delay.data.read property. Only the delayed branch
        // keeps the repository entry holder.
        return _USE_DELAYED_DATA_READ ? readReportWithDelayedRead(stream, session, locale, reposEntryHolder)
                : readReportWithoutDelayedRead(stream, session, locale);
    }

    private static SASReport readReportWithDelayedRead(InputStream stream, SessionContextInterface session, Locale locale,
            ReposEntryHolderInterface reposEntryHolder) throws Exception
    {
        // Parsing skips data, and the data is then loaded in a separate step.
        SASReport sasrep = doReadReportWithDelayedRead(stream, session, locale, reposEntryHolder);

        // Make sure the report data is loaded
        ensureReportDataLoaded(sasrep, session);

        return sasrep;
    }

    private static SASReport doReadReportWithDelayedRead(InputStream stream, SessionContextInterface session, Locale locale,
            ReposEntryHolderInterface reposEntryHolder) throws IOException
    {
        // The initialLoad phase turns off both data reading and process result loading, so the
        // first parse stays light.
        XMLParseEnvironment xmlParseEnv = new XMLParseEnvironment(XMLParseEnvironment.Phase.initialLoad);
        xmlParseEnv.setEntryHolder(reposEntryHolder);
        xmlParseEnv.setLoadingProcessResults(false);
        xmlParseEnv.setReadData(false);
        xmlParseEnv.setLocale(locale);
        // May return a cached parse of the same content.
        SASReport sasrep = (SASReport) XML.readReportMaybeCache(stream, xmlParseEnv);
        // The session and the entry holder are attached after parsing, because later data loading
        // needs them.
        sasrep.setSession(session);
        sasrep.setReposEntryHolder(reposEntryHolder);
        return sasrep;
    }

    private static SASReport readReportWithoutDelayedRead(InputStream stream, SessionContextInterface session, Locale locale)
            throws Exception
    {
        // Parses with the locale only. No entry holder is attached, and data is loaded eagerly
        // below.
        SASReport sasrep = (SASReport) XML.readReport(stream, locale);
        sasrep.setSession(session);

        ensureReportDataLoaded(sasrep, session);

        return sasrep;
    }

    private static void ensureReportDataLoaded(SASReport sasrep, SessionContextInterface session) throws Exception
    {
        // Make sure that the dynamically read data is read up front.

        if (null == sasrep.getSession())
        {
            // An existing session on the report is kept; the given one fills in only when the
            // report has none.
            sasrep.setSession(session);
        }

        DataUtils.ensureReportDataLoaded(sasrep);
    }

    private static Log getLog()
    {
        // Uses a logger that needs no session, for the out-of-memory path where only static
        // context is used.
        return SessionScopeManager.getLogWOSession(ReportUtil.class);
    }

    /**
     * Get all the maps referenced by this report.
     */
    public static InformationMap[] getAllMapsReferenced(SASReport report)
    {
        // The set removes duplicates, so a data source used by several sections appears once in
        // the array.
        HashSet sources = new HashSet();
        List sections = AbstractVersionConverter.getSections(report);
        for (int idxSection = 0; idxSection < sections.size(); ++idxSection)
        {
            Section section = (Section) sections.get(idxSection);
            try
            {
                // A section whose data source lookup throws CitationReportException is left out of
                // the result.
                sources.add(DataInfoHandler.getDataSource(section));
            }
            catch (CitationReportException e)
            {
                // sections without a data source are skipped
            }
        }

        return (InformationMap[]) sources.toArray(new InformationMap[sources.size()]);
    }

    private static void processSectionHint(SessionScopeManager manager, ReportHints reportHints, Section section)
    {
        // One hint is added per section. Prompt and map lookups may leave some fields unset, but
        // the hint is still added.
        SectionHints secHint = new SectionHints();
        secHint.setLabel(section.getLabel());
        secHint.setName(section.getName());
        processPrompts(manager, section, secHint);
        // The stored-process flag comes only from the section's type, not from any output it
        // holds.
        secHint.setHasStoredProcess(CitationSection.isStoredProcessSection(section) ? Confidence.YES : Confidence.NO);
        processInfoMap(section, secHint);

        reportHints.addSection(secHint);
    }

    private static void processInfoMap(Section section, SectionHints secHint)
    {
        // Sections without a data selection, or whose selection has no parent business model, get
        // no map key or timestamp.
        DataSelection dataSel = CitationReport.getDataSelection(section);
        if (null != dataSel)
        {
            InformationMap dataSrc = (InformationMap) dataSel.getParentBusinessModel();
            if (null != dataSrc)
            {
                BriefInformationMap briefMap = null;
                try
                {
                    briefMap = dataSrc.getBriefMap();
                    secHint.setMapEntityKey(briefMap.getEntityKey());
                    // The timestamp is stored as epoch milliseconds. If reading it fails after the
                    // key was set, the hint keeps the key without a timestamp.
                    secHint.setMapTimestamp(briefMap.getModifyDate().getTime());
                }
                catch (MetadataException mdexc)
                {
                    // Each of these failures is logged at INFO and otherwise ignored, so one bad
                    // map does not stop hint creation.
                    SessionScopeManager.getLogWOSession(ReportUtil.class).log(Log.INFO, "Unexpected", mdexc);
                }
                catch (IllegalStateException iexc)
                {
                    SessionScopeManager.getLogWOSession(ReportUtil.class).log(Log.INFO, "Unexpected", iexc);
                }
                catch (ServiceException sexc)
                {
                    SessionScopeManager.getLogWOSession(ReportUtil.class).log(Log.INFO, "Unexpected", sexc);
                }
                catch (RemoteException rexc)
                {
                    SessionScopeManager.getLogWOSession(ReportUtil.class).log(Log.INFO, "Unexpected", rexc);
                }
            }
        }
    }

    /**
     * Process hints for prompting.
     * Performing checking on promts.
     */
    private static void processPrompts(SessionScopeManager manager, Section section, SectionHints secHint)
    {
        PromptInterface[] promptInterfaces = RomBasedPromptServices.getPrompts(section, manager);
        // YES when the section has at least one prompt.
        secHint.setHasPrompts(promptInterfaces.length > 0 ? Confidence.YES : Confidence.NO);
        boolean hasAllDefaults = true;
        for (int iPrompt = 0; iPrompt < promptInterfaces.length; iPrompt++)
        {
            PromptInterface promptInterface = promptInterfaces[iPrompt];
            // Stops at the first prompt that needs a response but has no default. Optional prompts
            // never count against the result.
            if (promptInterface.isResponseRequired() && promptInterface.getDefaultResponses().length == 0)
            {
                hasAllDefaults = false;
                break;
            }
        }
        // Example: one optional prompt without defaults and one required prompt with a default
        // gives NO, and a required prompt without defaults gives YES.
        secHint.setHasPromptsWithoutDefaults(hasAllDefaults ? Confidence.NO : Confidence.YES);
    }

    /**
     *  is there any content from non-web studio sources
     */
    private static boolean hasEGSections(SASReport rep)
    {
        // A null report or view, or a view with no sections, counts as having no such content.
        if (null == rep)
        {
            return false;
        }

        View view = rep.getView();
        if (null == view)
        {
            return false;
        }

        List ls = view.getSections();
        if (CommonUtils.isEmpty(ls))
        {
            return false;
        }

        for (Iterator iter = ls.iterator(); iter.hasNext();)
        {
            Section sec = (Section) iter.next();
            String appName = sec.getApplicationName();
            // Any application name other than these two counts, including a null name, because
            // equals on a literal never matches null.
            if ((!"WebReportStudio".equals(appName))
                    && (!"VisualDataExplorer".equals(appName)))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * get a copy of a report w/o data.
     * This resets the data refresh policy and removes stored process output.
     */
    static SASReport purgeROMData(SASReport rep, SessionScopeManager manager) throws RendererException
    {
        // reports with non-wrs sections are read fully up front
        SASReport newReport = makeCopyOfROM(rep, manager, hasEGSections(rep));

        // The copy, not the source, is changed here, so the caller's report keeps its data
        // settings.
        Data romdata = newReport.getData();
        if (null != romdata)
        {
            // Policy 0 is also what convertRefreshPolicyToTransformType maps to 0.
            romdata.setRefreshPolicy(0);
        }

        // Stored process output is removed from the copy so it carries no results.
        SASProcessExecutionInterface[] processEIs = ROMUtils.getSASProcessElements(newReport);
        if (!CommonUtils.isEmpty(processEIs))
        {
            removeOutput(processEIs);
        }

        return newReport;
    }

    private static void removeOutput(SASProcessExecutionInterface[] vmes)
    {
        // Handles both a null and an empty array.
        if (CommonUtils.isEmpty(vmes))
        {
            return;
        }

        for (int i = 0; i < vmes.length; i++)
        {
            vmes[i].removeOutput();
        }
    }

    static final void updateReportHints(SASReport rep, CitationFileInterface cfi, ReportDescription desc,
            SessionScopeManager manager) throws CitationRepositoryException
    {
        // Measures building and storing the hints together; the elapsed time is logged at INFO.
        Time time = new Time("Create & Store ReportHints");
        desc.setReportHints(createReportHints(rep, manager));
        // The hints are set on the description first, and the repository metadata is then updated
        // from it.
        cfi.updateMetadataReportHints(desc);
        manager.getLog(ReportUtil.class).log(Log.INFO, time);
    }

    /**
     * Debugging/verifying XML persistent output format.
     */
    private static final String _XML_FILENAME = "currentReport";
    /**
     * Goes up on every dump attempt, including ones that fail later, so each dump gets a new file
     * name.
     */
    private static int _XML_COUNTER = 0;
    private static final String _XML_EXTENSION = ".xml";
    static final void dumpRom(SASReport rom, SessionScopeManager manager, String trigger)
    {
        if (null == rom)
        {
            return; // nothing to dump
        }

        final String triggerBookmarkTag = "[" + trigger + "]";

        // Checks only the master flag; callers check the trigger-specific flags first.
        if (isDumpRomActive())
        {
            OutputStream outStream = null;
            try
            {
                // Example: the fourth dump from a save, when the counter is 3, is named
                // currentReport[writeReport]3.xml.
                String filenum = String.valueOf(_XML_COUNTER++);

                // This is a debugging feature, so use only known strings...
                StringBuffer sb = new StringBuffer(_XML_FILENAME.length() + filenum.length() + _XML_EXTENSION.length()
                        + triggerBookmarkTag.length());
                sb.append(_XML_FILENAME);
                sb.append(triggerBookmarkTag);
                sb.append(filenum);
                sb.append(_XML_EXTENSION);

                // The file is created through the temp file manager with no directory argument.
                File file = TempFileManager.createFile(null, sb.toString());

                outStream = new FileOutputStream(file);
                // Takes the same secured write path as saving, so a report that fails the security
                // check produces no dump.
                writeSASReport(rom, outStream, manager);
                // Registered for later deletion; the log message shows when the file will be
                // removed.
                FileCleanup.getInstance().registerFileForDeletion(file, 2);
                String msg = "\n[DEBUG]: wrote xml to " + file.getAbsolutePath() + " deleting on "
                        + FileCleanup.getInstance().getTerminationDate(file) + "\n";

                // Logged at WARN so the path is visible at normal logging levels.
                manager.getLog(ReportUtil.class).log(Log.WARN, msg);
            }
            catch (Exception e)
            {
                // Ignore.
            }
            finally
            {
                // writeSASReport has already closed the stream on success; this close covers
                // failures before that point. Its errors are ignored.
                if (null != outStream)
                {
                    try
                    {
                        outStream.close();
                    }
                    catch (IOException e)
                    {
                        // Ignore;
                    }
                }
            }
        }
    }

    static final int calcVisibleRowsFromRom(SASReport rom, SessionScopeManager manager)
    {
        Table tab = null;
        int maxRows = 0;
        // Chooses one table to size rows from. The first table set to show all rows wins;
        // otherwise the table with the most visible rows is used.
        List tables = StructureUtils.getTables(rom);
        Iterator iter = tables.iterator();
        while (iter.hasNext())
        {
            Table obj = (Table) iter.next();
            int curRows = obj.getVisibleRows();
            // -1 means all rows are visible
            if (-1 == curRows)
            {
                // -1 stops the search at once, and calcVisibleRows then turns it into the row cap.
                tab = obj;
                break;
            }
            else if (curRows > maxRows)
            {
                // Example: tables with 10, 50 and 20 rows choose the one with 50. Tables with 0 or
                // fewer never replace the starting maximum of 0.
                tab = obj;
                maxRows = curRows;
            }
        }

        // If there are no tables, or none has a positive count, the table is null and the user
        // default row count, capped, is returned.
        return calcVisibleRows(tab, manager);
    }

}
