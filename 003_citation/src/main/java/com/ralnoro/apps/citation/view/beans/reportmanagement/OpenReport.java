/*
 * Wraps one report opened in a user session. It holds the report's web (rendering) report, hands
 * out the editable in-memory citation model, and tracks section navigation, prompt processing,
 * data preview, unsaved changes and session mode. Nearly every public method takes the report
 * rendering lock from the ReportController base, works inside synchronized on it, and calls
 * deregisterMe in a finally block, so nested calls re-enter the same monitor. The section queries
 * read the editable model when the views are not synchronized with the builder and read the web
 * report otherwise. The constructor wires callbacks, hints and a page renderer, and close tears
 * them down in a fixed order and nulls the references.
 */
package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.iq.data2.RootDataSelectionModel;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.report.RenderingCallbacksInterface;
import com.ralnoro.apps.citation.model.report.RenderingFactory;
import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.model.report.WebReportInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.apps.citation.model.rom2.editor.LayoutHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.ThreadRegisteringLock;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportControlException;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportController;
import com.ralnoro.apps.citation.view.contentgeneration.report.PageRenderer;
import com.ralnoro.apps.citation.view.contentgeneration.report.PageRendererInterface;
import com.ralnoro.apps.citation.webreport.ExportController;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.commands.DynamicAttributeCommandInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;

import javax.servlet.http.HttpServletRequest;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;

/**
 * Instances are created only through the package-private constructors. After close runs, the web
 * report reference is null, so most accessors should not be used on a closed instance.
 */
public class OpenReport extends ReportController
    implements OpenReportDescriptionInterface, WRSSectionNavigationInterface
{

    ///////////////////////////////////////////////////////////////////////
    // $Constants
    ///////////////////////////////////////////////////////////////////////

    /**
     * Used to indicate that the report session mode is not known.
     */
    public static final int REPORT_SESSION_MODE_UNKNOWN = -1;

    /**
     * Used to indicate that the report is in report builder mode.
     */
    public static final int REPORT_SESSION_MODE_BUILDER = 0;

    /**
     * Used to indicate that the report is in report viewer mode.
     */
    public static final int REPORT_SESSION_MODE_VIEWER = 1;

    /**
     * Used to indicate that the report is in report wizard mode.
     */
    public static final int REPORT_SESSION_MODE_WIZARD = 2;

    ///////////////////////////////////////////////////////////////////////
    // $Fields
    ///////////////////////////////////////////////////////////////////////

    private int _reportSessionMode;
    /**
     * Changes only when the mode is set to builder or wizard. After a switch to viewer it still
     * holds the last of those two, or UNKNOWN (-1) if neither was ever set.
     */
    private int _lastEditReportSessionMode;
    /**
     * Read by the rendering hints and by hasUnsavedChanges. Its methods reach _webReport directly,
     * without the rendering lock. Nulled on close.
     */
    private RenderingCallbacksInterface _callbacks;
    private WebReportInterface _webReport;
    /**
     * Local dirty flag, set by noteUnsavedChange and cleared only by resetUnsavedChangesFlag.
     * hasUnsavedChanges combines it with the model's own flag.
     */
    private boolean _hasUnsavedChanges;
    /**
     * Prompt processor for one section, created lazily for the current section. The old one is
     * closed before it is replaced.
     */
    private PromptProcessor _promptProcessor;
    private PromptSessionListener _promptSessionListener;
    /**
     * Becomes true only after endorsePrompts has finished every section; nothing in this class
     * sets it back to false.
     */
    private boolean _promptEndorsementsOccurred;
    /**
     * Lazily built preview controller for the current section. Closing it also closes its report
     * renderer.
     */
    private PreviewDataController _dataPreviewer;
    /**
     * Optional link to another open report, set by package code and cleared on close.
     */
    private OpenReport _previousReport;
    private boolean _isClosed;
    /**
     * Taken from the web report at construction and then overwritten by save with its saveAsBatch
     * argument. isSavedAsBatch returns this stored value, while isBatch asks the web report each
     * time.
     */
    private boolean _isSavedAsBatch;
    /**
     * Built in the constructor around this controller, terminated and nulled by close.
     */
    private PageRendererInterface _pageRenderer;

    ///////////////////////////////////////////////////////////////////////
    // $Initialization
    ///////////////////////////////////////////////////////////////////////

    /**
     * Creates an instance.
     *
     * @param citationReport The report in-memory model.
     */
    OpenReport(CitationReport citationReport, SessionScopeManager smgr)
    throws
        Exception
    {
        // Builds the web report from the citation model through RenderingFactory and then runs the
        // main constructor with it.
        this(RenderingFactory.getWebReportInterface(citationReport, smgr), smgr);
    }

    OpenReport(WebReportInterface webReport, SessionScopeManager smgr)
    throws
        Exception
    {
        // The base controller receives the same web report before any field of this class is
        // assigned.
        super(webReport);

        // Every field starts at its default, and the session mode stays UNKNOWN until one of the
        // mode setters runs.
        _reportSessionMode = REPORT_SESSION_MODE_UNKNOWN;
        _lastEditReportSessionMode = REPORT_SESSION_MODE_UNKNOWN;
        _webReport = null;
        _hasUnsavedChanges = false;
        _promptProcessor = null;
        _promptSessionListener = null;
        _promptEndorsementsOccurred = false;
        _dataPreviewer = null;
        _previousReport = null;
        _isClosed = false;

        setSessionScopeManager(smgr);// do not synchronize this line, there is no need for it.
        _webReport = webReport;
        _promptSessionListener = new PromptSessionListener();

        _callbacks = new OpenReportRenderingCallbacks();

        // The batch status is read once here; later changes are recorded only by save.
        _isSavedAsBatch = webReport.isBatchReport();


        // the hints use the callbacks, which read _webReport,
        // so _webReport has to be set first.
        WRSReportHints reportHints = new WRSReportHints(_callbacks, smgr);
        // The hints get the callbacks and the session manager, and are installed on the base
        // controller.
        setRenderingHints(reportHints);

        // The page renderer is given this controller, so it must be created after the hints are
        // set.
        _pageRenderer = new PageRenderer(this);

        // The base initialization runs last, once the callbacks, hints and page renderer are all
        // in place.
        initialize();
    }

    RenderingCallbacksInterface getRenderingCallbacks(){ return _callbacks; }
    /**
     * Asks the web report to load its render-side model even for a batch report. Returns true when
     * that call gives a non-null model.
     */
    boolean ensureROMAccessible() { return getWebReport().getOrLoadROMEvenIfBatch() != null; }
    /**
     * Checks whether the web report returns a non-null render-side model. A RendererException,
     * which the comment below ties to closed reports, yields false instead of propagating.
     */
    public boolean isROMAccessible()
    {
        try
        {
            SASReport rom = getWebReport().getSASReport();
            boolean retVal = rom != null;
            return retVal;
        }
        // for closed reports
        catch(RendererException re){ return false; }
    }
    /**
     * True only when the report is not batch and a non-null editable copy can be obtained. Any
     * exception, including one from isBatch, leaves the result false. The nested calls take the
     * same lock again, which Java monitors allow.
     */
    public boolean isWRSEditible()
    {
        boolean retval = false;
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock){
                try
                {
                    if(!isBatch())
                    {
                        CitationReport citReport = getCitationReport();
                        retval = citReport != null;
                    }
                }
                // report not editible
                catch(Exception e){}
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
        return retval;
    }
    /**
     * Same test as isWRSEditible but without the batch check: it uses the batch-capable editable
     * copy, so a batch report can still count as editable.
     */
    public boolean isWRSEditibleEvenIfBatch() {
        boolean retval = false;
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                try
                {
                    CitationReport citReport = getCitationReportEvenIfBatch();
                    retval = citReport != null;
                }
                // report not editible
                catch(Exception e){}
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
        return retval;
    }
    public WebReportInterface getWebReport() { return _webReport; }
    public CitationUrl getUrl() { return getWebReport().getUrl(); }
    /**
     * Returns the web report's editable copy, which may be null. When the copy points to a
     * different description interface, it is rebound to this controller, so model code that asks
     * for the description reaches this OpenReport. Exceptions from the web report propagate.
     */
    public CitationReport getCitationReport() throws Exception
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                CitationReport rval = _webReport.getEditableCopy();
                if(rval!=null && rval.getOpenReportDescriptionInterface() != this)
                  rval.setOpenReportDescriptionInterface(this);
                return rval;
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
    }
    /**
     * Batch-capable twin of getCitationReport, with the same rebinding of the description
     * interface.
     */
    public CitationReport getCitationReportEvenIfBatch() throws Exception
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                CitationReport rval = _webReport.getEditableCopyEvenIfBatch();
                if(rval!=null && rval.getOpenReportDescriptionInterface() != this)
                  rval.setOpenReportDescriptionInterface(this);
                return rval;
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
    }
    /**
     * Queries the web report on every call, so it reflects the current state rather than the value
     * stored in _isSavedAsBatch.
     */
    public boolean isBatch() throws Exception
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                return getWebReport().isBatchReport();
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
    }

    public boolean isSavedAsBatch() { return _isSavedAsBatch; }

    /**
     * Builder mode always grants access. Any other mode grants it only for a non-batch report, and
     * any exception gives false. For example, viewer mode with a batch report returns false.
     */
    public boolean canAccessReportModel()
    {
        boolean retVal = false;
        try
        {
            retVal = REPORT_SESSION_MODE_BUILDER == getReportSessionMode();

            if(!retVal)
            {
                retVal = !isBatch(); // if report in batch mode
                // then we don't have a rom at all
            }
        }
        catch(Exception e){ retVal = false; }
        return retVal;
    }

    /**
     * Looks up the section at the web report's current index in the editable model. Exceptions,
     * including those from a null model or a bad index, propagate to the caller.
     */
    public CitationSection getCurrentCitationSection() throws Exception
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                CitationReport citationReport = getCitationReport();
                return citationReport.getSection(getCurrentSection());
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
    }

    /**
     * If the views are not synchronized with the builder, the count comes from the editable model.
     * If that throws, the views are resynchronized and the web report's count is used instead. Any
     * other failure is logged and returns 0, which makes the prompt loops below do nothing.
     */
    public int getSectionCount()
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                try
                {
                    // we're ok if not in builder mode
                    if(!isSynchronizedWithEditor())
                    {
                        try
                        {
                            // On an exception here, synchronizeWithEditor runs, and control then
                            // falls through to the web report's count.
                            return getCitationReport().getSectionCount();
                        }
                        catch(Exception crExc)
                        {
                            // we'll try to recover by
                            // switching views
                            synchronizeWithEditor();
                        }
                    }

                    // Reached when the views are already synchronized with the builder, or after
                    // the recovery above.
                    return getWebReport().getSectionCount();
                }
                catch(Exception exc){
                    getLog().log(Log.ERROR,exc);
                    return 0;
                }
            }
        }
        finally
        {
            reportRenderingLock.deregisterMe();
        }
    }

    /**
     * Returns the section names in the model's iteration order, so entry i belongs to the i-th
     * section. It uses the same model-first, web-report-fallback path as getSectionCount.
     */
    public String[] getSectionIdentifiers()
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                try
                {
                    // we're ok if not in builder mode
                    if(!isSynchronizedWithEditor())
                    {
                        try
                        {
                            CitationReport citationReport = getCitationReport();
                            // A model with no sections returns the shared empty constant rather
                            // than a new array.
                            String[] sectionIds = CommonUtils.EMPTY_STRING_ARRAY;
                            Collection cSections = citationReport.getSections();
                            if(!CommonUtils.isEmpty(cSections))
                            {
                                sectionIds = new String[cSections.size()];
                                int sectionIndex = 0;
                                Iterator csItor = cSections.iterator();
                                while(csItor.hasNext())
                                {
                                    CitationSection cSection = (CitationSection)
                                    csItor.next();

                                    // The index advances with the iterator, so the array is filled
                                    // without gaps in collection order.
                                    sectionIds[sectionIndex] = cSection.getName();
                                    sectionIndex++;
                                }
                            }
                            return sectionIds;
                        }

                        catch(Exception crExc)
                        {
                            // we'll try to recover by
                            // switching views
                            synchronizeWithEditor();
                        }
                    }

                    return getWebReport().getSectionIdentifiers();
                }
                catch(Exception exc){
                    getLog().log(Log.ERROR,exc);
                    // On failure a fresh zero-length array is returned instead of the shared
                    // constant.
                    return new String[0];
                }
            }
        }
        finally
        {
            reportRenderingLock.deregisterMe();
        }
    }

    /**
     * Label version of getSectionIdentifiers, with the same order, the same empty-case handling
     * and the same fallback to the web report.
     */
    public String[] getSectionLabels()
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                try
                {
                    // we're ok if not in builder mode
                    if(!isSynchronizedWithEditor())
                    {
                        try
                        {
                            CitationReport citationReport = getCitationReport();
                            String[] sectionLabels = CommonUtils.EMPTY_STRING_ARRAY;
                            Collection cSections = citationReport.getSections();
                            if(!CommonUtils.isEmpty(cSections))
                            {
                                sectionLabels = new String[cSections.size()];
                                int sectionIndex = 0;
                                Iterator csItor = cSections.iterator();
                                while(csItor.hasNext())
                                {
                                    CitationSection cSection = (CitationSection)
                                    csItor.next();

                                    sectionLabels[sectionIndex] = cSection.getLabel();
                                    sectionIndex++;
                                }
                            }
                            return sectionLabels;
                        }

                        catch(Exception crExc)
                        {
                            // we'll try to recover by
                            // switching views
                            synchronizeWithEditor();
                        }
                    }

                    return getWebReport().getSectionLabels();
                }
                catch(Exception exc){
                    getLog().log(Log.ERROR,exc);
                    return new String[0];
                }
            }
        }
        finally
        {
            reportRenderingLock.deregisterMe();
        }
    }

    /**
     * Reads the synchronization state from the web report's render-side model, not from the
     * editable copy. A RendererException, such as one for a report that is not open, is logged and
     * gives false. Other runtime failures propagate.
     */
    public boolean isSectionSynchronized(int sectionIndex)
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                try
                {
                    SASReport rom = getWebReport().getSASReport();
                    Section romSection = CitationReport.getSection(rom, sectionIndex);
                    return CitationSection.isSynchronized(romSection);
                }
                // web report not open
                catch(RendererException rExc)
                {
                    getLog().log(Log.WARN, rExc);
                    return false;
                }
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
    }

    public boolean canCurrentSectionBeSynchronized()
    { return canSectionBeSynchronized(getCurrentSection()); }

    /**
     * A section can be switched to synchronized only if the model is accessible and the section is
     * currently independent, has result-set data items, and neither is nor contains a stored
     * process. Every failure, such as a bad index, is logged as a warning and gives false.
     */
    public boolean canSectionBeSynchronized(int sectionIndex)
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                try
                {
                    if(!canAccessReportModel()) return false;

                    CitationReport citationReport = getCitationReport();
                    if(citationReport==null) return false;
                    CitationSection citSection = citationReport.getSection(sectionIndex);
                    // All four conditions must hold. For example, an independent section with data
                    // items that contains a stored process returns false.
                    return !citSection.isSynchronized() &&
                           !CommonUtils.isEmpty(citSection.getResultSetDataItems()) && !citSection.isStoredProcess() && !citSection.containsStoredProcess();
                }
                catch(Exception exc)
                {
                    getLog().log(Log.WARN,exc);
                    return false;
                }
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
    }

    public boolean canCurrentSectionBeUnsynchronized()
    { return canSectionBeUnsynchronized(getCurrentSection()); }


    /**
     * Asks the current section whether switching to synchronized needs a warning. A null section
     * or any exception gives false. The lock is taken inside getCurrentCitationSection.
     */
    public boolean isWarningNeededOnSynchronize() {
        boolean warn=false;
        try {
            CitationSection section = getCurrentCitationSection();
            if (section!=null) warn = section.needSwitchToSyncedWarning();
        } catch (Exception e) {}
        return warn;
    }

    /**
     * Counterpart for switching to independent, with the same false default on null or failure.
     */
    public boolean isWarningNeededOnUnSynchronize() {
        boolean warn=false;
        try {
            CitationSection section = getCurrentCitationSection();
            if (section!=null) warn = section.needSwitchToIndependentWarning();
        } catch (Exception e) {}
        return warn;
    }

    /**
     * Mirror of canSectionBeSynchronized, except that the section must currently be synchronized.
     * The other conditions and the error handling are the same.
     */
    public boolean canSectionBeUnsynchronized(int sectionIndex)
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                try
                {
                    if(!canAccessReportModel()) return false;

                    CitationReport citationReport = getCitationReport();
                    if(citationReport==null) return false;
                    CitationSection citSection = citationReport.getSection(sectionIndex);
                    return citSection.isSynchronized() &&
                            !CommonUtils.isEmpty(citSection.getResultSetDataItems()) && !citSection.isStoredProcess() && !citSection.containsStoredProcess();
                }
                catch(Exception exc)
                {
                    getLog().log(Log.WARN,exc);
                    return false;
                }
            }
        }
        finally { reportRenderingLock.deregisterMe(); }

    }

    public boolean isCurrentSectionSynchronized()
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                int sectionIndex = getCurrentSection();
                // A negative index means there is no current section, so false is returned without
                // touching the render model.
                if(sectionIndex>=0)
                    return isSectionSynchronized(sectionIndex);
                else
                    return false;
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
    }

    public boolean isCurrentSectionOLAP()
    {
        return isOLAPSection(getCurrentSection());
    }

    /**
     * False when the model is null. An exception, for example from an out-of-range index, is
     * logged as a warning and also gives false.
     */
    public boolean isOLAPSection(int sectionIndex)
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                try
                {
                    CitationReport citationReport = getCitationReport();
                    if(citationReport!=null)
                    {
                        CitationSection citSection = citationReport.getSection(sectionIndex);
                        return citSection.isOLAP();
                    }
                    else
                        return false;
                }
                catch(Exception exc)
                {
                    getLog().log(Log.WARN,exc);
                    return false;
                }
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
    }

    public boolean isPrompted()
    {
        return getWebReport().isPrompted();
    }

    /**
     * Reads the index from the web report's navigation interface without taking the rendering
     * lock.
     */
    public int getCurrentSection()
    {
        return getWebReport().getSectionNavigationInterface().getCurrentSection();
    }

    public void setCurrentSection(int sectionIndex)
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                getWebReport().getSectionNavigationInterface()
                    .setCurrentSection(sectionIndex);
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
    }

    /**
     * Selects the section by identifier and passes on the navigation interface's boolean result
     * unchanged.
     */
    public boolean setCurrentSection(String sectionIdentifier)
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                return getWebReport().getSectionNavigationInterface()
                    .setCurrentSection(sectionIdentifier);
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
    }

    public OpenReport getPreviousReport() { return _previousReport; }
    void setPreviousReport(OpenReport previousReport)
    {
        _previousReport = previousReport;
    }

    protected PageRendererInterface getPageRenderer()
    {
        return _pageRenderer;
    }

    /**
     * This listener is attached to each prompt processor created by resetPromptProcessor.
     */
    PropertyChangeListener getPromptSessionListener()
    { return _promptSessionListener; }
    /**
     * Any change to a prompt value only marks the report dirty; the flag is cleared by
     * resetUnsavedChangesFlag.
     */
    void processPromptValueChange()
    {
        noteUnsavedChange();
    }
    public boolean promptEndorsementsOccurred()
    {
        return _promptEndorsementsOccurred;
    }
    /**
     * Builds a batch-capable processor for each index from 0 up to getSectionCount, endorses with
     * true, and closes it in finally. The flag is set only after the last section succeeds. A
     * PromptException stops the loop and leaves the flag as it was. With a count of 0, the flag
     * becomes true with no work done.
     */
    public void endorsePrompts() throws PromptException
    {
        // every section is endorsed, not only the current one.
        int sectionCount = getSectionCount();
        for(int s = 0; s < sectionCount; ++s)
        {
            PromptProcessor promptProcessor = newPromptProcessorEvenIfBatch(s);

            try { promptProcessor.endorsePrompts(true); }
            finally { promptProcessor.close(); }
        }
        _promptEndorsementsOccurred = true;
    }

    /**
     * Walks every section like endorsePrompts, closing each processor in finally. This method does
     * not touch the endorsement flag.
     */
    public void cleanUnboundPromptEndorsements() throws PromptException {

        int sectionCount = getSectionCount();
        for(int s = 0; s < sectionCount; ++s)
        {
            // removes endorsements whose parameters are no
            // longer part of the section.
            PromptProcessor promptProcessor = newPromptProcessorEvenIfBatch(s);
            try { promptProcessor.cleanUnboundPromptEndorsements(); }
            finally { promptProcessor.close(); }
        }
    }

    /**
     * Returns a newly created PromptProcessor for the
     * specified section index.
     * @param sectionIndex The index of the section
     * requiring a PromptProcessor instance.
     */
    public PromptProcessor newPromptProcessor(int sectionIndex) throws
                                                                PromptException
    {
        // The factory builds the processor for this controller and the given section. The caller
        // owns it and must close it.
        PromptProcessor promptProcessor = PromptProcessorFactory.
                                          newSectionPromptProcessor(
            this, sectionIndex);
        return promptProcessor;
    }

    /**
     * Returns a newly created PromptProcessor for the
     * specified section index, also for batch reports.
     * @param sectionIndex The index of the section
     * requiring a PromptProcessor instance.
     */
    private PromptProcessor newPromptProcessorEvenIfBatch(int sectionIndex)
    throws
        PromptException
    {
        // Used only by the two all-section loops, so that batch reports are handled too.
        PromptProcessor promptProcessor = PromptProcessorFactory.
                                          newSectionPromptProcessorEvenIfBatch(
            this, sectionIndex);
        return promptProcessor;
    }

    /**
     * Creates a processor for the current section on first use. A failed creation is logged, and
     * the field keeps its previous value, which may be null. The field is read after the lock is
     * released.
     */
    public PromptProcessor getPromptProcessor()
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                if(_promptProcessor == null)
                    try { resetPromptProcessor(getCurrentSection()); }
                    catch(ReportControlException rce)
                    {
                        getLog().log(Log.WARN, rce);
                    }
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
        return _promptProcessor;
    }

    /**
     * Closes the processor and clears the field, so a second call finds null and closes nothing.
     * This method takes no lock itself.
     */
    public void closePromptProcessor()
    {
        if(_promptProcessor != null) _promptProcessor.close();
        _promptProcessor = null;
    }

    public void resetPromptProcessor() throws ReportControlException
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                resetPromptProcessor(getCurrentSection());
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
    }

    /**
     * The new processor is built first, and only then is the old one closed and replaced, so a
     * factory failure leaves the existing processor in place. Any exception, including one from
     * addListener, is wrapped in a ReportControlException with code 0.
     */
    public void resetPromptProcessor(int sectionIndex)
    throws
        ReportControlException
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                try
                {
                    PromptProcessor promptProcessor = newPromptProcessor(
                        sectionIndex);
                    // close the existing one before reassigning
                    closePromptProcessor();
                    _promptProcessor = promptProcessor;
                    _promptProcessor.addListener(getPromptSessionListener());
                }
                catch(Exception exc)
                {
                    throw newReportControlException(
                        0, exc, null);
                }
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
    }

    /**
     * Both the getter and the setter go through the web report's description interface rather than
     * a field of this class.
     */
    public ReportDescription getReportDescription()
    {
        return getWebReport().getOpenReportDescriptionInterface().
            getReportDescription();
    }

    public void setReportDescription(ReportDescription description)
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                getWebReport().getOpenReportDescriptionInterface().
                    setReportDescription(description);
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
    }

    /**
     * Resets the description on the web report, then stores it through setReportDescription, which
     * re-enters the lock already held here.
     */
    public void resetReportDescription(ReportDescription description)
    throws
        RendererException
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                getWebReport().resetReportDescription(description);
                setReportDescription(description);
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
    }

    public void noteUnsavedChange()
    {
        _hasUnsavedChanges = true;
    }

    /**
     * The local flag is checked first. Otherwise the model is asked, but only when the render-side
     * model is accessible, and through the callback copy, which takes no lock. A RuntimeException
     * gives false.
     */
    public boolean hasUnsavedChanges()
    {

        if(_hasUnsavedChanges) return _hasUnsavedChanges;

        /*
         _hasUnsavedChanges is a local flag.
         otherwise ask the report model, but only if the
         ROM is already loaded; return false in other cases.
         */

        boolean retval = false;
        try
        {
            if(isROMAccessible())
            {
                CitationReport report = getRenderingCallbacks().
                    getCitationReportForCallback();
                if(report != null) retval = report.hasUnsavedChanges();
            }
        }
        catch(RuntimeException exc)
        {
            retval = false;
        }

        return retval;
    }

    /**
     * Clears the local flag first. The model flag is cleared only for a non-batch report with a
     * non-null copy, and failures there are ignored, so the local flag is cleared in every case.
     */
    public void resetUnsavedChangesFlag()
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                _hasUnsavedChanges = false;
                try
                {
                    if(!isBatch())
                    {
                        CitationReport rval = getCitationReport();
                        if(rval != null) rval.resetUnsavedChangesFlag();
                    }
                }
                // report rom not accessible
                catch(Exception e){}
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
    }

    public boolean hasBeenSaved()
    {
        return getWebReport().hasBeenSaved();
    }

    /**
     * Prepares the web report for viewing and then opens its HTTP action provider.
     * generatePageContents calls this inside its lock.
     */
    public void prepareForViewing() throws Exception
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                WebReportInterface webReport = getWebReport();
                webReport.prepareForViewing();

                // opens the HttpActionProvider early;
                // the returned value is not needed here.
                webReport.getHttpActionProvider();
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
    }

    /**
     * Returns the web report's result from resynchronizing its views. The section queries call
     * this to recover when reading the model fails.
     */
    public boolean synchronizeWithEditor() throws Exception
    {
        boolean ret = false;
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                ret = getWebReport().resynchronizeViews();
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
        return ret;
    }

    /**
     * An exception counts as synchronized, so the section queries skip the model and read the web
     * report.
     */
    public boolean isSynchronizedWithEditor()
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                try
                { return _webReport.isSynchronizedWithBuilder(); }
                catch(Exception exc){ return true; }
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
    }

    /**
     * After a full refresh, a report last saved as batch is marked dirty. An IllegalStateException
     * from that check is ignored, which leaves the flag unchanged.
     */
    public void refresh() throws Exception
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                WebReportInterface webReport = getWebReport();

                webReport.refresh();

                try
                {
                    if(webReport.wasLastSavedAsBatch()) noteUnsavedChange();
                }
                catch(IllegalStateException ise) { ise.getMessage(); }
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
    }

    /**
     * Like refresh(), but refreshes only the report data.
     * @throws Exception
     */
    public void refreshData() throws Exception
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                WebReportInterface webReport = getWebReport();

                webReport.refreshReportData();

                try
                {
                    // Same rule as refresh: a report last saved as batch is marked dirty after its
                    // data is reloaded.
                    if(webReport.wasLastSavedAsBatch()) noteUnsavedChange();
                }
                catch(IllegalStateException ise)
                { ise.getMessage(); }
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
    }

    /**
     * The batch flag and the unsaved-change flags are updated only after the web report's save
     * returns. If the save throws, both stay as they were.
     */
    public CitationFileInterface save(CitationRepositoryInterface repository,
                                      boolean saveAsBatch, String fileType) throws Exception
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                CitationFileInterface outFile = getWebReport().save(
                    repository, saveAsBatch, fileType);
                // remember whether the report was saved in batch mode
                _isSavedAsBatch = saveAsBatch;

                resetUnsavedChangesFlag();
                return outFile;
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
    }

    /**
     * Returns at once if the report is already closed. Each teardown step has its own try, so one
     * failure does not skip the later steps. The order is: data previewer, then the citation model
     * (only if the render model was loaded), then the web report, then the session's HTTP action
     * providers, then the page renderer.
     */
    public void close()
    {
        if(isClosed()) return;

        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                try
                {

                    // close preview data submodel
                    try{ closeDataPreviewer(); }
                    catch(Exception e)
                    {
                        getLog().log(Log.INFO,
                                     "Ignoring exception during close: ", e);
                    }

                    // close the report model if it
                    // was ever loaded
                    try
                    {
                        // The model is closed only when the render-side model is accessible, so
                        // close does not force a load just to close it.
                        if(isROMAccessible()) getCitationReport().close();
                    }
                    catch(Exception e)
                    {
                        getLog().log(Log.INFO,
                                     "Ignoring exception during close: ", e);
                    }

                    // close the render model after the report model
                    try { getWebReport().close(); }
                    catch(Exception e)
                    {
                        getLog().log(Log.INFO,
                                     "Ignoring exception during close: ", e);
                    }

                    SessionCleanser cleanser =
                        new SessionCleanser(getSessionScopeManager());
                    cleanser.cleanseHttpActionProviders();

                    // for rendering, follows getWebReport().close(); above.
                    if(_pageRenderer != null)
                    // release internal reference to memory
                    _pageRenderer.terminateRenderingSupport();
                }
                catch(Exception e)
                {
                    getLog().log(Log.INFO,
                                 "Ignoring exception during close: ", e);
                }
                finally
                {
                    // Runs even when a teardown step throws. It marks the report closed, removes
                    // it from the session's open reports, drops its references, and closes the
                    // base controller last.
                    _isClosed = true;

                    SessionScopeManager smgr = getSessionScopeManager();
                    // Deregistration needs a session manager; without one, the report stays in
                    // whatever list held it.
                    if(smgr != null)
                        OpenReportManager.removeClosedReport(this, smgr);

                    // releases internal reference to any other
                    // objects in memory
                    setPreviousReport(null);

                    // remove object references
                    _callbacks = null;
                    _pageRenderer = null;
                    _promptSessionListener = null;
                    _webReport = null;

                    // The base close runs after this class has dropped its own references. Its
                    // failure is logged at INFO level, the same as the other steps.
                    try { super.close(); }
                    catch(Exception ignored)
                    {
                        getLog().log(Log.INFO,
                                     "Ignoring exception during close: ", ignored);
                    }
                }
            } // sync block
        }
        finally { reportRenderingLock.deregisterMe(); }
    }

    public boolean isClosed() { return _isClosed; }

    /**
     * After a command runs, its request and response attributes are set to null so the command no
     * longer holds them. Any Throwable is logged at DEBUG level and never reaches the caller.
     */
    protected void postCommandExecution(DynamicAttributeCommandInterface command)
    throws
        ReportControlException
    {
        try{
            if(command != null)
            {
                command.setAttribute("request", null);
                command.setAttribute("response", null);
            }
        }
        catch(Throwable t) {
            getLog().log(Log.DEBUG, t);
        }
    }

    public PreviewDataController getDataPreviewer() throws Exception
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                // Built on first use for the current section. The _newDataPreviewer preconditions
                // apply here as well.
                if(_dataPreviewer == null) resetDataPreviewer();
                PreviewDataController rval = _dataPreviewer;
                return rval;
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
    }

    /**
     * For each by-group of the current section, builds its label and appends "." and the starting
     * level name when that name is non-empty. For example, label Region with level Country gives
     * "Region.Country", and an empty level gives "Region". With no section, no by-groups, or any
     * other failure, an empty array is returned.
     */
    public String[] getGroupBreakArray()
    {
        String[] ids = null;
        try
        {
            CitationSection section = getCurrentCitationSection();
            if( section != null)
            {
                CitationByGroups byGrps = section.getCitationByGroups();
                if (null != byGrps )
                {
                    int numGroups = byGrps.getByGroupCount();
                    ids = new String[numGroups];
                    for(int i=0; i < numGroups; i++)
                    {
                        try
                        {
                            // A metadata or model failure for one group leaves only that entry
                            // null; the loop carries on with the next group.
                            DataItem byGroupDataItem = byGrps.getByGroupDataItem(i);
                            String levelName = byGroupDataItem.getStartingLevelName();
                            StringBuilder labelAndLevel = new StringBuilder();
                            labelAndLevel.append(byGrps.getByGroupLabel(i));
                            if(levelName !=null && levelName.length()>0)
                                labelAndLevel.append(".").append(levelName);
                            ids[i]=labelAndLevel.toString();
                        }
                        // incomplete metadata model
                        catch(MetadataException e){}
                        catch(CitationReportException e){}
                    }
                }
            }
        }
        // incomplete citation model
        catch(Exception e){}
        if ( null == ids )
        {
            ids = new String[0];
        }
        return ids;
    }

    /**
     * The old previewer is closed before the new one is built. If building throws, the field stays
     * null.
     */
    public void resetDataPreviewer() throws Exception
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                closeDataPreviewer();
                _dataPreviewer = _newDataPreviewer();
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
    }

    /**
     * Closes the report renderer that belongs to the previewer's own report controller. An
     * IllegalStateException, raised when no such renderer or model is open, is ignored, and the
     * field is cleared either way.
     */
    public void closeDataPreviewer()
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                if(_dataPreviewer != null)
                {
                    try {
                        _dataPreviewer.getReportController()
                            .getReportRenderer().close();
                    }
                    catch(IllegalStateException e)
                    {
                        //some SASReport isn't opened
                    } // no ReportRenderer exists,

                    _dataPreviewer = null;
                }
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
    }

    /**
     * The current section must have a data model, or an IllegalStateException is thrown. The
     * preview renderer is built from the section's preview model, the web report's prompt state
     * tracker and the session manager. The new controller is then given that same session manager.
     */
    private PreviewDataController _newDataPreviewer() throws Exception
    {
        CitationReport reportEditor = getCitationReport();
        CitationSection currentSection = reportEditor.getSection(getCurrentSection());
        RootDataSelectionModel dataModel = currentSection.getDataModel();

        if (dataModel == null)
        {
            throw new IllegalStateException("The current section does not have any assigned data.");
        }
        RenderingInterface previewRenderer =
            RenderingFactory.getDataPreviewer(currentSection.getPreviewDataRom(),
                                              getWebReport().
                                              getPromptStateTracker(),
                                              getSessionScopeManager());
        PreviewDataController previewDataControl =
            new PreviewDataController(
            previewRenderer, this);
        previewDataControl.setSessionScopeManager(getSessionScopeManager());
        return previewDataControl;
    }

    public int getReportSessionMode() { return _reportSessionMode; }

    /**
     * True only in viewer mode (1). Builder, wizard and unknown modes all return false.
     */
    public boolean isRendering()
    { return REPORT_SESSION_MODE_VIEWER == _reportSessionMode; }

    /**
     * Accepts any int without checking it. Only builder (0) and wizard (2) update the last edit
     * mode. For example, setting builder and then viewer leaves the mode at 1 and the last edit
     * mode at 0.
     */
    public void setReportSessionMode(int mode)
    {
        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {
                _reportSessionMode = mode;
                if ( ( mode == REPORT_SESSION_MODE_BUILDER ) ||
                    ( mode == REPORT_SESSION_MODE_WIZARD ) )
                    _lastEditReportSessionMode = mode;
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
    }

    public void setReportSessionModeToBuilder() {
        setReportSessionMode(REPORT_SESSION_MODE_BUILDER);
    }

    public void setReportSessionModeToViewer() {
        setReportSessionMode(REPORT_SESSION_MODE_VIEWER);
    }

    public void setReportSessionModeToWizard() {
        setReportSessionMode(REPORT_SESSION_MODE_WIZARD);
    }

    public int getLastEditReportSessionMode() {
        return _lastEditReportSessionMode;
    }

    /**
     * The request is placed on the rendering hints only for the length of the export. The finally
     * block clears it even when the export fails.
     */
    public void exportReport(OutputStream stream, ExportController controller,
                             HttpServletRequest request)
    throws
        Exception
    {
        getRenderingHints().setRequest(request);
        try { getReportRenderer().exportReport(stream, controller); }
        finally { getRenderingHints().setRequest(null); }
    }


    /**
     * For a non-batch report, the layout is adjusted first, outside the lock, and failures there
     * are only logged as warnings. Then, under the lock, the report is prepared, the base
     * generates the page, and, if a current section exists, the web report records that its
     * prompts have been processed. Exceptions from isBatch propagate.
     */
    public void generatePageContents(HttpServletRequest request)
    throws
        Exception
    {
        /*
         auto-adjust the layout (if necessary) now, before
         it is exported or viewed, rather than waiting for
         a save.
         */

        if(! isBatch())
        {
            // Uses the session manager taken from the request rather than the one stored on this
            // controller.
            try { LayoutHelper.adjustLayoutBeforeDisplay(
                SessionScopeManager.getSessionScopeManager(request), getLog(),
                this); }
            catch(Exception eSection)
            {
                getLog().log(Log.WARN, "Exception attempting to adjust layout padding before viewing.");
            }
        }

        ThreadRegisteringLock reportRenderingLock = getReportRenderingLock();
        try
        {
            synchronized(reportRenderingLock)
            {

                prepareForViewing();

                super.generatePageContents(request); // this can throw ReportControlExc...

                try {
                    int currentSectionIndex = getCurrentSection();
                    // An index of -1 means there is no current section, so nothing is marked as
                    // processed.
                    if ( currentSectionIndex > -1 ) {
                        WebReportInterface renderingAgent = getWebReport();
                        renderingAgent.setPromptsHaveBeenProcessedOnCurrentSection();
                    }
                } catch ( RendererException re ) {
                    getLog().log(Log.WARN, re);
                }
            }
        }
        finally { reportRenderingLock.deregisterMe(); }
    }

    ///////////////////////////////////////////////////////////////////////
    // $Inner Classes
    ///////////////////////////////////////////////////////////////////////


    private class OpenReportRenderingCallbacks
        implements RenderingCallbacksInterface
    {

        ///////////////////////////////////////////////////////////////////////
        // $Methods
        ///////////////////////////////////////////////////////////////////////

        /**
         * Returns the current section of the in-memory citation report.
         *
         * @return the current section, or null if the report is not available.
         */
        public CitationSection getCurrentCitationSectionForCallback()
        {
            // Neither callback takes the rendering lock. Both use the web report's unsynchronized
            // accessors, and a null report makes this method return null before any section
            // lookup.
            CitationReport citationReport = getCitationReportForCallback();
            if(null == citationReport) return null;
            return citationReport.getSection(_webReport.
                                             getUnsynchronizedCurrentSection());
        }


        /**
         * Returns the in-memory citation reportEditor if it has been loaded by the
         * renderer engine, null otherwise.
         *
         * @return the in-memory citation reportEditor if it has been loaded by the
         * renderer engine, null otherwise.
         */
        public CitationReport getCitationReportForCallback()
        {
            // Any failure, including after close has set _webReport to null, is logged as a
            // warning and returns null.
            try { return _webReport.getUnsynchronizedEditableCopy(); }
            catch(Exception e){
                getLog().log(Log.WARN, e);
                return null;
            }
        }
    }

    private class PromptSessionListener implements PropertyChangeListener
    {
        /**  Invoked when a prompt property changes. */
        public void propertyChange(PropertyChangeEvent evt)
        {
            String changeType = evt.getPropertyName();

            // Only PROMPT_VALUE events mark the report dirty; every other property name is
            // ignored.
            if("PROMPT_VALUE".equals(changeType))
            {
                processPromptValueChange();
            }
        }
    }

    /**
     * False when there are no unsaved changes, or when the web report is null, which is logged as
     * a warning. A report backed by a repository file defers to that file's write permission.
     * Otherwise the session capabilities decide whether saving is allowed. The caught exceptions
     * are logged and give false.
     */
    public boolean savableChangesExist() {
        if(! hasUnsavedChanges()) return false;

        WebReportInterface report = getWebReport();
        if(null == report)
        {
            getLog().log(Log.WARN, new NullPointerException());
            return false;
        }

        try
        {
            CitationFileInterface file = report.getCitationFileInterface();
            if(null != file)
            { return file.canWrite(); }

            return getSessionScopeManager().getCapabilities().isSaveAllowed();
        }
        catch(RendererException e){ getLog().log(Log.WARN, e); }
        catch(CitationRepositoryException e) { getLog().log(Log.WARN, e); }
        catch(RuntimeException e) { getLog().log(Log.WARN, e); }

        return false;
    }

}
