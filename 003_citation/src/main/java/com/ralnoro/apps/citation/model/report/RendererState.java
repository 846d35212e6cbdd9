package com.ralnoro.apps.citation.model.report;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.repository.Factory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.SBIPImageLoader;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.progress.AsyncCancellableHelper;
import com.ralnoro.apps.citation.util.progress.CancellationAgent;
import com.ralnoro.apps.citation.util.progress.CancellationManager;
import com.ralnoro.apps.citation.util.thread.Throttle;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSFacadeReportHints;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.ImageHandler;
import com.ralnoro.report.render.ReportCancelledException;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.URLImageLoader;
import com.ralnoro.report.render.factory.AdapterFactoryMapperInterface;
import com.ralnoro.report.render.models.ReportModel;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.batch.BatchReportModel;
import com.ralnoro.report.render.models.tuning.TuningParameters;
import com.ralnoro.report.render.models.tuning.TuningParametersInterface;
import com.ralnoro.report.render.view.ViewConfigurationInterface;
import com.ralnoro.report.render.view.ViewFactory;
import com.ralnoro.report.render.view.ViewInterface;
import com.ralnoro.report.render.view.html.HtmlViewConfiguration;
import com.ralnoro.report.render.view.pdf.PdfViewConfiguration;
import com.ralnoro.report.render.view.pdf.itext.adapters.factory.GraphAdapterFactory;
import com.ralnoro.report.render.view.pdf.itext.adapters.factory.ImageAdapterFactory;
import com.ralnoro.report.render.view.pdf.itext.adapters.factory.SASProcessContainerAdapterFactory;
import com.ralnoro.report.render.view.pdf.itext.adapters.factory.TableAdapterFactory;
import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.util.config.ESRIMapConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Renders SASReport object to HTML or PDF
 * 
 * @see SASReport
 */
class RendererState {
    // ==========================================================================
    // Static Variables
    // ==========================================================================

    /** Throttle name. */
    private static final String _THROTTLE_NAME = "report renderer throttle";

    /** Default throttle size. */
    private static final int DEFAULT_THROTTLE_SIZE = 1;

    /** Default throttle max wait time, in seconds. */
    private static final int DEFAULT_THROTTLE_MAX_WAIT_SEC = 20 * 60;

    /** Max throttle size. */
    private static final int _MAX_THROTTLE_SIZE = PropertyHelper.getPropertyAsInt("wrs.rendererState.throttleSize", DEFAULT_THROTTLE_SIZE);

    /** Max throttle maxwait time, in seconds. */
    private static final int _MAX_THROTTLE_WAIT_SEC = PropertyHelper.getPropertyAsInt("wrs.rendererState.throttleMaxSec", DEFAULT_THROTTLE_MAX_WAIT_SEC);

    /** Default prefix for style class. */
    private static final String _DEFAULT_STYLE_CLASS_PREFIX = "wrs";

    /** Count of renderer objects created. */
    private static int _count = 0;

    /** On or off switch for logging batch accesses.
     * False is OK, but true triggers a log statement and stack trace. */
    private static final boolean _DEBUG_LOG_BATCH_ACCESSES = PropertyHelper.getPropertyAsBool("wrs.rendererState.logBatchAccesses", false);

    // ==========================================================================
    // Member Class Variables
    // ==========================================================================

    /** HTML view. */
    private ViewInterface __htmlView;

    /** Report model interface. */
    private ReportModelInterface __reportModel;

    /** HTML view configuration. */
    private HtmlViewConfiguration __htmlViewConfiguration;
    
    /** Ordinal number of this renderer. */
    private int _counter;

    /** The prefix for all style class and ID values. */
    private String _styleClassPrefix;

    /** True if report model has been initialized. */
    private boolean __reportModelInitialized;

    /** Report section adapter map. */
    private Map _adapterMap;

    /** Disables the HTTP URL in the report link display. */
    private boolean _suppressHTTPURls;

    /** RenderedReportModel associated with this renderer. */
    private RenderedReportModel _rrm;

    /** Throttle for dividing up report rendering time slices. */
    private Throttle _rendererThrottle;

    /** Render problems from previous block. */
    private List _problems;

    /** Number of offline pages used when tuning report. */
    private static final int _TUNING_OFFLINE_PAGES =
        PropertyHelper.getPropertyAsInt("wrs.report.tuning.offlinePages", 5);

    private static final String _ESRI_SERVICE_ACCESS_PROBLEM = "wrs.model.report.esriserviceaccesserror.txt";
    /**
     * These keys must match the IDs used in the adapter map for the broken image mappings below to
     * be attached.
     */
    private static final String _TABLE_ADAPTER_MAP = "table";
    private static final String _GRAPH_ADAPTER_MAP = "graph";
    private static final String _IMAGE_ADAPTER_MAP = "image";
    private static final String _CREATING_PREPARED_REPORT = "wrs.model.report.creatingpreparedreport.txt";
    private static final String _OP_INITIALIZATION = "wrs.model.report.operation.initialization.txt";

    // ==========================================================================
    // Constructors
    // ==========================================================================

    /**
     * Constructor with some required references.
     * 
     * @param rrm RenderedReportModel.
     * @param adapterMap Report section oriented map.
     * @param suppressHTTPUrls Disables the HTTP URL in the report link display.
     */
    RendererState(RenderedReportModel rrm, Map adapterMap, boolean suppressHTTPUrls) {
        _rrm = rrm;
        this.__htmlView = null;
        this._adapterMap = adapterMap;
        this.__reportModel = null;
        this.__htmlViewConfiguration = null;
        this._suppressHTTPURls = suppressHTTPUrls;

        // With null, the setter applies no prefix and no hints. It only records that no
        // configuration exists yet.
        setHtmlViewConfiguration(null);

        setReportModelInitialized(false);
        setStyleClassPrefix(_DEFAULT_STYLE_CLASS_PREFIX);
        // The static count is shared by all instances. The first renderer gets 1, and the number
        // appears only in toString.
        this._counter = ++_count;
        this._problems = new ArrayList();

        // The throttle is created eagerly. getRendererThrottle is final, so calling it from the
        // constructor cannot reach a subclass override.
        getRendererThrottle();
    }

    /**
     * Copy constructor copies all state except for the view, 
     * which is set to null.
     * 
     * @param rendererState
     */
    RendererState(RendererState rendererState) {
        this(rendererState.getRenderedReportModel(),
        		rendererState.getAdapterMap(),
        		rendererState._suppressHTTPURls);
        // This runs after this(...), which created an empty problem list. The model, view and
        // configuration are not copied and are built again on first access.
        this._problems.addAll(rendererState._problems);
        // This overrides the default prefix set by the delegated constructor.
        setStyleClassPrefix(rendererState.getStyleClassPrefix());
    }

    // ===========================================================================
    // Public Methods
    // ===========================================================================

    // --------------------------------------------------------------------------
    // Variables Getters and Setters
    // --------------------------------------------------------------------------

    /**
     * Return class name and number of instance.
     * @return <code>"RendererState " + this._counter</code>
     */
    @Override
    public String toString() {
        return "RendererState " + this._counter;
    }

    /**
     * Return HTML report model interface.
     * 
     * @return HTML view interface.
     * @throws RendererException
     */
    ViewInterface getHTMLView() throws RendererException {
        maybeDebugLogBatchAccess(this.isBatch());
        ensureInitialized();
        return this.__htmlView;
    }

    /**
     * Return HTML view configuration.
     * 
     * @return HTML view configuration.
     * @throws RendererException
     */
    HtmlViewConfiguration getHTMLViewConfiguration() throws RendererException {
        maybeDebugLogBatchAccess(this.isBatch());
        ensureInitialized();
        return this.__htmlViewConfiguration;
    }

    /**
     * Return HTML view configuration.
     * 
     * @return HTML view configuration.
     */
    HtmlViewConfiguration getMaybeNullHTMLViewConfiguration() {
        // Unlike getHTMLViewConfiguration, this does not initialize. It returns null before first
        // access and after any reset.
        return this.__htmlViewConfiguration;
    }

    /**
     * Return report model interface.
     * 
     * @return report model interface.
     * @throws RendererException
     */
    ReportModelInterface getReportModelInterface() throws RendererException {
        maybeDebugLogBatchAccess(this.isBatch());
        ensureInitialized();
        return this.__reportModel;
    }

    /**
     * Create the PDF view configuration with the iText adapter mappings
     * and image loaders for the report.
     * 
     * @return iText PDF configuration.
     */
    PdfViewConfiguration createPDFViewConfiguration() {
        maybeDebugLogBatchAccess(this.isBatch());
        PdfViewConfiguration pdfConf = new PdfViewConfiguration();
        pdfConf.setCancellation(getCancellationAgent());
        pdfConf.setLocale(getSessionScopeManager().getLocale());
        pdfConf.setTimeZone(getSessionScopeManager().getTimeZone());

        // getSchemeName initializes the report model if needed, so building a PDF configuration
        // can load the model. If that fails, the scheme is null and the broken image mappings fall
        // back to their default scheme.
        String scheme = this.getSchemeName();

        ViewConfigurationInterface config =  (ViewConfigurationInterface)pdfConf;
        AdapterFactoryMapperInterface afmi = config.getAdapterFactoryMapper();
        BrokenImageMapFactory bimf = BrokenImageMapFactory.getInstance();

        // Unlike the HTML configuration, the PDF mappings do not depend on the adapter map. All
        // four element types always get the fixed iText adapter factories with printing
        // broken-image mappings.
        afmi.setMapping(
            new Table().getType(),
            TableAdapterFactory.class,
            bimf.createPrintingTableMapping(getSessionScopeManager(), scheme));

        afmi.setMapping(
             new Graph().getType(),
             GraphAdapterFactory.class,
             bimf.createPrintingGraphMapping(getSessionScopeManager(), scheme));

        afmi.setMapping(
             new Image().getType(),
             ImageAdapterFactory.class,
             bimf.createPrintingImageMapping(getSessionScopeManager()));

        afmi.setMapping(
            new  SASProcessContainer().getType(),
            SASProcessContainerAdapterFactory.class,
            bimf.createPrintingStoredProcessMapping(getSessionScopeManager()));

        ImageHandler imageHandler = config.getImageHandlerInstance();
        imageHandler.addImageLoader(SBIPImageLoader.getSupportedProtocol(), createSBIPImageLoader());
        // Only the PDF configuration registers a URL loader for HTTPS images. The HTML
        // configuration registers only the SBIP loader.
        imageHandler.addImageLoader("HTTPS", new URLImageLoader());
        
        return pdfConf;
    }

    /**
     * The exception is never thrown. It is built only so the log entry carries the stack trace of
     * the caller that touched the batch model.
     */
    private void maybeDebugLogBatchAccess(boolean isBatch) {
        if (_DEBUG_LOG_BATCH_ACCESSES && isBatch) {
            Exception e =
                new Exception("DEBUG LOG BATCH ACCESS");
            getLog().log(Log.WARN, e);
        }
    }

    /**
     * Create a PDF view interface using the input PDF configuration.
     * 
     * @param viewConfig PDF view configuration.
     * @return PDF view interface.
     * @throws RendererException
     */
    ViewInterface createPDFViewInterface(ViewConfigurationInterface viewConfig)
        throws RendererException {
        maybeDebugLogBatchAccess(this.isBatch());
        // Getting the model interface also creates the HTML view and configuration if they are
        // missing.
        return (ViewFactory.getInstance().newView(getReportModelInterface(),
            viewConfig));
    }

    /**
     * Set prefix for the style class. This prefix is prepended to all the
     * class and ID parameter. This will override any default class strings
     * that are set. The style class prefix for an instance is mutable.
     *
     * @param classPrefix The class prefix string.
     */
    void setStyleClassPrefix(String classPrefix) {
        this._styleClassPrefix = classPrefix;
        // An existing configuration takes the new prefix at once. Otherwise the prefix is applied
        // when the configuration is created.
        forceSetStyleClassPrefix(this.__htmlViewConfiguration);
    }

    /**
     * Get the prefix of the style class.
     *  
     * @return Prefix of the style class.
     */
    String getStyleClassPrefix() {
        return this._styleClassPrefix;
    }

    // --------------------------------------------------------------------------
    // Throttle Code
    // --------------------------------------------------------------------------

    /**
     * Gets or creates the renderer throttle.
     * 
     * @return Throttle
     */
    final Throttle getRendererThrottle() {
        if (this._rendererThrottle == null) {
            // Each instance owns its own throttle. The defaults give a size of 1 and a maximum
            // wait of 20 * 60 = 1200 seconds.
            this._rendererThrottle = 
                new Throttle(_MAX_THROTTLE_SIZE, _THROTTLE_NAME, _MAX_THROTTLE_WAIT_SEC);
        }
        return this._rendererThrottle;
    }

    // ==========================================================================
    // Protected Methods
    // ==========================================================================

    /**
     * Setup a batch report model using the existing CitationFile batch report.
     * 
     * @throws RendererException If the ReportModel could not be created.
     * @throws ReportModelException 
     */
    void setupBatchReportModel() throws RendererException, ReportModelException {
    	maybeDebugLogBatchAccess(true);
        BatchReportModel batchModel = null;
        try {
            CacheInterface rr = getFile().getBatchReportImpl();
            // A missing batch report triggers one reload of the stale cached file and one retry.
            // Whatever the retry returns, null included, goes to BatchReportModel.
            if (rr == null) {
                getRenderedReportModel().reloadStaleCachedFile();
                rr = getFile().getBatchReportImpl();
            }
            batchModel = new BatchReportModel(rr);
        } 
        catch (ReportModelException e) {
        	// ReportModelException is rethrown unwrapped so callers can tell it apart. All other
        	// failures are wrapped with code 1.
        	throw e;
        }
        catch (Exception e) {
            throw new RendererException(e, RendererException.INITIALIZATION, null,
                makeRendererExceptionParams());
        }
        // The batch flag is set before the model is stored, so a later createReportModel picks the
        // batch path again.
        setBatch();
        setReportModel(batchModel);
    }

    /**
     * Set up an excel batch report model using the existing CitationFile
     * excel batch report.
     * 
     * @throws ReportModelException
     * @throws RendererException
     */
    void setupExcelBatchReportModel() throws ReportModelException, RendererException {
        BatchReportModel batchModel = null;
        try {
            // Unlike setupBatchReportModel, this makes no reload-and-retry when the cached file
            // has no Excel batch report.
            batchModel = new BatchReportModel(getFile().getExcelBatchReportImpl());
        }
        catch(ReportModelException e) {
        	throw e;
        }
        catch(Exception e) {
        	throw new RendererException(e, RendererException.INITIALIZATION, null,
        			makeRendererExceptionParams());
        }
        setBatch();
        setReportModel(batchModel);
    }

    /**
     * Initialize the batch model when it is first needed. This method does
     * nothing if a report model already exists, so it is safe to call
     * multiple times.
     * 
     * @throws RendererException If the report model could not be created or
     *                          initialized.
     */
    void forceBatchModelInitialization() throws RendererException {
        // Any existing model, live or batch, makes this return early, so it never replaces a live
        // model with a batch one.
        if (null != this.__reportModel)
            return;
        try {
            setupBatchReportModel();
        } catch (Exception e) {
            throw new RendererException(e, RendererException.INITIALIZATION, null,
                makeRendererExceptionParams());
        }
        ensureInitialized();
    }

    /**
     * Setup a live report model with the given SASReport.
     * 
     * @param newValue report object to render.
     * @throws RendererException If the ReportModel could not be created.
     */
    void setupLiveReportModel(SASReport newValue) throws RendererException {
        // The session is attached to the report before the model is built on it.
        newValue.setSession(getSessionScopeManager().getSessionContext());
        IntelligentQueryMetadataServiceInterface iqService = null;
        try {
            iqService = Factory.getIQHelper(this.getSessionScopeManager())
                .getNewIQService();
        } catch (Exception e) {
            throw new RendererException(e, RendererException.INITIALIZATION, null,
                makeRendererExceptionParams());
        }
        ReportModelInterface reportModel =
            new ReportModel(newValue, iqService, getQueryConnector());
        setLive();
        setReportModel(reportModel);
    }

    /**
     * Returns {@code true} if cancellation has been requested.
     * 
     * @return {@code true} if cancellation has been requested.
     */
    boolean isCancelled() {
        // Before the HTML configuration exists, or after a reset, this reports false without
        // asking the cancellation agent.
        if (this.__htmlViewConfiguration == null)
            return false;
        return __htmlViewConfiguration.getCancellation().isCancelled();
    }

    /** Record a problem that occurred during rendering. */
    void addProblem(Throwable thrown) {
        this._problems.add(thrown);
    }

    /**
     * Process problems that occurred during rendering. Unless all problems are
     * href expression problems that originated from the adapters, the view is reset.
     */
    void processProblems() {
        // The cleanup registration is cleared on every call, even when the problem list is empty.
        getSessionScopeManager().setRendererStateForCleanup(null);
        if (!this._problems.isEmpty()) {
            boolean onlyHREFProblems = true;
            for (Iterator it = this._problems.iterator(); it.hasNext();) {
                Object obj = it.next();
                if (obj instanceof ViewElementRenderException) {
                    // If this was not a URL problem then not checking further. 
                    if (CommonUtils.isEmpty(((ViewElementRenderException)obj).getAdapterID())) {
                        onlyHREFProblems = false;
                        continue;
                    }
                }
                else {
                    // If this was not a ViewElementRenderException then
                    // we can't make any assumptions based on the problem.
                    onlyHREFProblems = false;    
                }
            }
            // The list is cleared before the reset so later calls do not handle the same problems
            // twice. With no problems recorded, the view is kept.
            this._problems.clear();

            // Various href expressions in the report are problematic.
            // Regenerating the view will not fix the expressions and
            // would make things worse.
            if (!onlyHREFProblems) handleCancellationOrException();
        }
    }

    /**
     * Cancellation occurred, or an exception thrown as part of an operation.
     * This implementation resets the view. Subclasses may override this method.
     */
    void handleCancellationOrException() {
        resetView();
    }

    // --------------------------------------------------------------------------
    // Report Model Clean up Code - determines how Report Model should be closed
    // --------------------------------------------------------------------------

    void resetReportModel() throws RendererException {
        // Nothing happens unless an initialized model exists. close() drops the initialized flag
        // and the view, and ensureInitialized then initializes the same model object again rather
        // than creating a new one.
        if (null != this.__reportModel && isReportModelInitialized()) {
            close();
            maybeDebugLogBatchAccess(this.isBatch());
            ensureInitialized();
        }
    }

    /** Clean up any resources. */
    void close() {
        if (null != this.__reportModel && isReportModelInitialized()) {
            try {
                // Close failures are ignored. The model is still marked uninitialized and the view
                // still reset.
                this.__reportModel.close();
            } catch (ReportModelException e) {
                // ignore
            }
            setReportModelInitialized(false);
        }
        // The view is reset even when no model was initialized.
        resetView();
    }

    private void resetView() {
        // The configuration is dropped first, so isCancelled returns false from here on. The view
        // reference is cleared in finally, so a failed close never leaves a closed view in place.
        this.__htmlViewConfiguration = null;
        if (null != this.__htmlView) {
            try {
                this.__htmlView.close();
            } catch (ReportRenderException e) {
                // ignore
            } finally {
                this.__htmlView = null;
            }
        }
    }

    /**
     * Setup a report model with the given model.
     * 
     * @param newValue report model to render.
     */
    private void setReportModel(ReportModelInterface newValue) {
        // The old model is closed whether or not it was initialized. An IllegalStateException from
        // close is logged rather than propagated, so swapping models never fails on the old one.
        if (null != this.__reportModel) {
            try {
                this.__reportModel.close();
            } catch (ReportModelException e) {
                getLog().log(Log.WARN, e);
            } catch (IllegalStateException e) {
                getLog().log(Log.INFO, e);
            }
            // The existing view and configuration were built on the old model, so they are
            // discarded with it.
            resetView();
        }
        this.__reportModel = newValue;
        // A new model always starts uninitialized. ensureInitialized initializes it on first
        // access.
        setReportModelInitialized(false);
    }

    // =========================================================================
    // Private Methods
    // =========================================================================

    /**
     * Initialize the model and view for the report.
     * 
     * @throws RendererException
     */
    private void ensureInitialized() throws RendererException {
        // A missing model is created as batch or live according to the flag on the
        // RenderedReportModel.
        if (null == this.__reportModel)
            createReportModel();
        // This runs on every call but does nothing once the model is initialized.
        initializeReportModel();

        HtmlViewConfiguration configuration = this.__htmlViewConfiguration;
        ViewInterface view = this.__htmlView;

        // The configuration is created before the view because the view is built from it. Existing
        // instances are reused.
        if (null == configuration)
            configuration = createHtmlViewConfiguration();
        if (null == view)
            view = createHtmlView(configuration);

        // Going through the setter reapplies the style class prefix and report hints on every
        // call, even to an existing configuration.
        setHtmlViewConfiguration(configuration);
        this.__htmlView = view;
    }

    /**
     * Initialize and setup rendering HTML page of report.
     * 
     * @param viewConfig HTML view configuration.
     * @return HTML viewer loaded with report contents.
     * @throws RendererException
     */
    private ViewInterface createHtmlView(HtmlViewConfiguration viewConfig)
        throws RendererException {
        Timer timer = new Timer("creating report HtmlView", getLog());
        timer.setThreshold(RenderedReportModel.getRenderLockThreshold());
        ViewInterface result;
        // do not do much inside the "synchronized" 
        // because you could block another user from servicing
        synchronized (getReportRenderingLock()) {
            // The timer is stopped right after the lock is acquired, so it measures only the wait
            // for the lock and is logged if that wait passes the render lock threshold.
            timer.doneAndMaybeLog();
            result = ViewFactory.getInstance().newView(this.__reportModel, viewConfig);
            try {
                result.initialize();
            } catch (ReportRenderException e) {
                try {
                    result.close();
                } catch (ReportRenderException ce) {
                    // ignore
                }
                throw new RendererException(e,
                    RendererException.INITIALIZATION, getL10N().getString(
                        "wrs.model.report.reportmodelaccessproblem.txt"),
                    makeRendererExceptionParams());
            } 
        }
        return result;
    }

    /**
     * Initialize and setup rendering HTML page of report.
     * 
     * @return HTML view configuration loaded with report contents.
     * @throws RendererException
     */
    private HtmlViewConfiguration createHtmlViewConfiguration()
        throws RendererException {
        HtmlViewConfiguration viewConfig = new HtmlViewConfiguration();
        Timer timer = new Timer("creating report contents", getLog());
        timer.setThreshold(RenderedReportModel.getRenderLockThreshold());
        // do not do much inside the "synchronized" lock
        synchronized(getReportRenderingLock()) {
            timer.doneAndMaybeLog();
            viewConfig.setActionProvider(getActionProvider());

            // Set up ESRI map
            try {
                ESRIMapConfig esriMapConfig = CitationGeomap.getEsriMapConfig(getSessionScopeManager());
                if (esriMapConfig != null) {
                    viewConfig.setEsriMapConfig(esriMapConfig);
                }        	
            } catch (CitationReportException cre) {
                // A failure to read the ESRI map configuration is only logged. The report still
                // renders, without map configuration.
                getLog().log(
                        Log.WARN, 
                        getL10N().getString(_ESRI_SERVICE_ACCESS_PROBLEM), 
                        cre);
            }

            viewConfig.setCancellation(getCancellationAgent());
            viewConfig.setLocale(getSessionScopeManager().getLocale());
            viewConfig.setTimeZone(getSessionScopeManager().getTimeZone());

            try {
                ImageHandler imageHandler = viewConfig.getImageHandlerInstance();
                imageHandler.setImageProcessingUrl(getImageServer().getURLTemplate());
                imageHandler.setImageTempDirectory(getImageServer().getDirectory());
                imageHandler.addImageLoader(SBIPImageLoader.getSupportedProtocol(), createSBIPImageLoader());
            } catch (IOException ioe) {
                // Image server failures while setting up the configuration are reported with code
                // 3.
                throw new RendererException(ioe, RendererException.RENDERING, getL10N().getString(
                    _CREATING_PREPARED_REPORT), makeRendererExceptionParams());
            }

            // Define the mappings from view element to Adapter for the ViewConfiguration
            setViewElementAdapterMaps(viewConfig);

            // Set the style class prefix for the View Configuration.
            forceSetStyleClassPrefix(viewConfig);
            
            
        }
        return viewConfig;
    }

    /**
     * Set report model with the citation file source report if no report model
     * is defined.
     * 
     * @throws RendererException 
     */
    private void createReportModel() throws RendererException {
        if (isBatch()) {
            try {
                setupBatchReportModel();
            } catch (Exception e) {
                // Every failure in either branch, runtime exceptions included, surfaces as a
                // RendererException with code 2. Here even a ReportModelException from
                // setupBatchReportModel is wrapped.
                throw new RendererException(e, RendererException.ACCESS,
                    null, makeRendererExceptionParams());
            }
        } else {
            try {
                setupLiveReportModel(getRenderedReportModel().loadReportIfSafe());
            } catch (Exception e) {
                throw new RendererException(e, RendererException.ACCESS,
                    null, makeRendererExceptionParams());
            }
        }
    }

    /**
     * Initialize (load XML and other resources) while holding report lock.
     * 
     * @throws RendererException if initialization did not happen.
     */
    private void initializeReportModel() throws RendererException {
        if (null != this.__reportModel && !isReportModelInitialized()) {
            Timer timer = null;
            try {
                timer = new Timer("getting report model interface", getLog());
                timer.setThreshold(RenderedReportModel.getRenderLockThreshold());

                // The cancellation check, the wait for the task and the tuning all run under the
                // report rendering lock. That keeps other initializations and view creation off
                // this report until they finish.
                synchronized (getReportRenderingLock()) {
                    timer.doneAndMaybeLog();
                    // Sanity check.
                    CancellationAgent cancel = getCancellationAgent();
                    if (cancel.isCancelled())
                        RendererException.throwCancelledRendererException(null,
                            getL10N().getString(_OP_INITIALIZATION),
                            makeRendererExceptionParams());

                    ReportModelInitializationTask initTask =
                        new ReportModelInitializationTask();
                    AsyncCancellableHelper async =
                        new AsyncCancellableHelper(cancel, initTask, "Initialize Report Model");
                    try {
                        // The wait is bounded by the rendering timeout from ContentProvider. The
                        // lock object is passed along with it.
                        async.waitForDoneOrCancel(ContentProvider.getRenderingTimeoutInSeconds(),
                            getReportRenderingLock(), AsyncCancellableHelper.IS_RENDER_OP);
                        // The task runs on another thread and cannot throw to this one. It stores
                        // its failure, and this thread rethrows it here: a RendererException
                        // unchanged, anything else wrapped with code 1.
                        Throwable thrown = initTask.getThrown();
                        if (null != thrown) {
                            throw (thrown instanceof RendererException) ? 
                                (RendererException)thrown : new RendererException(thrown,
                                    RendererException.INITIALIZATION, null,
                                    makeRendererExceptionParams());
                        }
                    } catch (ReportCancelledException re) {
                        // A cancelled initialization clears every pending cancel for the session,
                        // so the next operation does not find a leftover request and stop at once.
                        // It is then reported as a RendererException with code 4.
                        new CancellationManager(getSessionScopeManager()).clearAllCancels();
                        throw new RendererException(re,
                        	RendererException.CANCELLED, null,
                            makeRendererExceptionParams());
                    }

                    // Apply tuning based on ROM - applies to PDF and HTML
                    // tuning, number of rows/page taken from the ROM.
                    TuningParametersInterface tpi = new TuningParameters();
                    // Tuning is applied only after the model has initialized. It affects both HTML
                    // and PDF output. Rows per page come from the ROM, and the offline page count
                    // defaults to 5 unless set by property.
                    tpi.setTableRowsPerPage(ReportUtil.calcVisibleRowsFromRom(getRom(),
                        getSessionScopeManager()));
                    tpi.setOfflinePageCount(_TUNING_OFFLINE_PAGES);
                    this.__reportModel.setTuningParameters(tpi);
                }
                // The flag is set only after initialization and tuning both finish without an
                // exception. A failed or cancelled attempt leaves it false, so the next call to
                // ensureInitialized tries again on the same model.
                setReportModelInitialized(true);
            } catch (RendererException e) {
                throw e;
            }
        }
    }

    private void forceSetStyleClassPrefix(HtmlViewConfiguration viewConfig) {
        if (null == viewConfig)
            return;
        viewConfig.setStyleClassPrefix(this._styleClassPrefix);
    }

    private void setHtmlViewConfiguration(
        HtmlViewConfiguration newHTMLViewConfiguration) {
        this.__htmlViewConfiguration = newHTMLViewConfiguration;
        forceSetStyleClassPrefix(this.__htmlViewConfiguration);
        if(null != newHTMLViewConfiguration) {
	        WRSReportHintsInterface hints = getReportHints();
	        if (null == hints) {
	            // no hints available, create some as an adapter to the view
	            RenderingCallbacksInterface rch = new RenderingCallbacksInterface() {
	                public CitationSection getCurrentCitationSectionForCallback() {
	                    return null;
	                }
	
	                public CitationReport getCitationReportForCallback() {
	                	return null;
	                }
	            };
	            hints = new WRSFacadeReportHints(rch, getSessionScopeManager());
	        }
	        newHTMLViewConfiguration.setReportHints(hints);
        }
    }

    /**
     * @param initialized The __reportModelInitialized to set.
     */
    private void setReportModelInitialized(boolean initialized) {
        this.__reportModelInitialized = initialized;
    }

    /**
     * @return Returns the reportModelInitialized.
     */
    private boolean isReportModelInitialized() {
        return this.__reportModelInitialized;
    }

    /**
     * Register the adapter classes of the report section adapter map with the
     * view configuration, then attach broken image mappings to the table,
     * graph, image and stored process adapters that are mapped.
     * 
     * @param viewConfig View configuration.
     */
    private void setViewElementAdapterMaps(HtmlViewConfiguration viewConfig) {
        // A null adapter map leaves the configuration with no adapter mappings and no broken image
        // mappings.
        if (null == getAdapterMap())
            return;
        String scheme = getSchemeName();
        int count = 0;
        for (Iterator it = getAdapterMap().entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            String id = (String) entry.getKey();
            Object obj = entry.getValue();
            // Adapter map values may be a Class or an instance. An instance is registered by its
            // class.
            Class clazz = (obj instanceof Class) ? (Class) obj : obj.getClass();
            viewConfig.getAdapterFactoryMapper().setMapping(id, clazz);
            count++;
        }
        // Broken image mappings are attached only to types the adapter map registered. Types
        // missing from the map keep no mapping. Table and graph mappings use the scheme, while
        // image and stored process mappings do not.
        Class templateClass = viewConfig.getAdapterFactoryMapper().getMapping(_TABLE_ADAPTER_MAP);
        boolean relativeImageRequired = getImageServer().forceRelativeImageURLs();
        if (null != templateClass) {
            Map brokenImageMapping =
                BrokenImageMapFactory.getInstance().createTableMapping(getSessionScopeManager(), scheme, relativeImageRequired);
            viewConfig.getAdapterFactoryMapper().setMapping(_TABLE_ADAPTER_MAP, templateClass, brokenImageMapping);
        }
        templateClass = viewConfig.getAdapterFactoryMapper().getMapping(_GRAPH_ADAPTER_MAP);
        if (null != templateClass) {
            Map brokenImageMapping =
                BrokenImageMapFactory.getInstance().createGraphMapping(getSessionScopeManager(), scheme, relativeImageRequired);
            viewConfig.getAdapterFactoryMapper().setMapping(_GRAPH_ADAPTER_MAP, templateClass, brokenImageMapping);
        }
        templateClass = viewConfig.getAdapterFactoryMapper().getMapping(_IMAGE_ADAPTER_MAP);
        if (null != templateClass) {
            Map brokenImageMapping =
                BrokenImageMapFactory.getInstance().createImageMapping(getSessionScopeManager(), relativeImageRequired);
            viewConfig.getAdapterFactoryMapper().setMapping(_IMAGE_ADAPTER_MAP, templateClass, brokenImageMapping);
        }
        templateClass = viewConfig.getAdapterFactoryMapper().getMapping(
            new SASProcessContainer().getType());
        if (null != templateClass) {
            Map brokenImageMapping =
                BrokenImageMapFactory.getInstance().createStoredProcessMapping(getSessionScopeManager(), relativeImageRequired);
            viewConfig.getAdapterFactoryMapper().setMapping(
                new SASProcessContainer().getType(), templateClass, brokenImageMapping);
        }
    }

    /**
     * Get the name of the style scheme applicable for this report.
     *  
     * @return Scheme name, if available.
     */
    private String getSchemeName() {
        try {
            initializeReportModel();
        } catch (RendererException e) {
            // Any initialization failure returns null, which selects the default gray scheme for
            // invalid graphs and tables.
            getLog().log(Log.INFO, "using default gray color scheme for invalid graphs and tables",
                e);
            return null;
        }

        ReportModelInterface rmi = this.__reportModel;
        if (null == rmi)
            return null;
        SASReport rom = rmi.getSASReport();
        if (null == rom)
            return null;
        View view = rom.getView();
        if (null == view)
            return null;
        Scheme scheme = view.getEffectiveStyleScheme();
        if (null == scheme)
            return null;
        String schemeName = scheme.getName();
        if (null == schemeName)
            return null;
        // Locale.US keeps lowercasing independent of the default locale. For example, "ABC"
        // becomes "abc" even where the default locale would map "I" to a dotless i.
        return schemeName.toLowerCase(Locale.US);
    }

    /**
     * Create the special image loader for the report.
     * 
     * @return SBIPImageLoader
     */
    private SBIPImageLoader createSBIPImageLoader() {
        SBIPImageLoader loader;
        SessionScopeManager sm = getSessionScopeManager();
        CitationFileInterface file = getFile();
        // Without a cached file, the loader is not tied to a citation URL. With one, images
        // resolve relative to that file's URL.
        if (file == null) {
            loader = new SBIPImageLoader(sm);
        } else {
            loader = SBIPImageLoader.createRelativeImageLoader(sm, file.getCitationUrl());
        }
        // The suppress flag applies to both kinds of loader.
        if (_suppressHTTPURls) {
            loader.suppressHttpUrl();
        }
        return loader;
    }

    // ===========================================================================
    // RenderedReportModel Delegation Methods
    // ---------------------------------------------------------------------------
    /** Return action provider from the rendered report model. */
    private HttpActionProvider getActionProvider() {
        return getRenderedReportModel().getActionProvider();
    }

    /**
     * Return adapter map given at construction.
     * 
     * @return Map of report section adapter to use for content replacement.
     */
    private Map getAdapterMap() {
        return _adapterMap;
    }

    /**
     * Return cancellation agent.
     * 
     * @return CancellationAgent
     */
    private CancellationAgent getCancellationAgent() {
        return getRenderedReportModel().getContentProvider().getCancellationAgent();
    }

    /**
     * Returns the file source for the report.
     * 
     * @return citation file source.
     */
    private CitationFileInterface getFile() {
        return getRenderedReportModel().getCachedFile();
    }

    /**
     * Return image server. 
     * 
     * @return image server.
     */
    private ImageServerInterface getImageServer() {
        return getRenderedReportModel().getImageProcessor();
    }

    /**
     * Reference to localization utility.
     * 
     * @return Localization utility.
     */
    private L10N getL10N() {
        return L10N.getL10N(getSessionScopeManager());
    }

    /**
     * Return log from session.
     * 
     * @return log from session.
     */
    private Log getLog() {
        return getSessionScopeManager().getLog(this);
    }

    /**
     * Returns the query connector necessary to connect to SAS data.
     * 
     * @return QueryConnector
     */
    private QueryConnector getQueryConnector() {
        return getRenderedReportModel().getQueryConnector();
    }

    /** Get RenderedReportModel */
    private RenderedReportModel getRenderedReportModel() {
        return _rrm;
    }

    /**
     * Interface to retrieve report hints from view.
     * 
     * @return WRSReportHintsInterface
     */
    private WRSReportHintsInterface getReportHints() {
        return getRenderedReportModel().getReportHints();
    }

    /**
     * Report wide lock to control access to rendering multiple objects,
     * like during initialization.
     * 
     * @return Object
     */
    private Object getReportRenderingLock() {
        return getRenderedReportModel().getReportRenderingLock();
    }

    /**
     * Returns the report object model associated with the rendered report model.
     * 
     * @return SASReport
     */
    private SASReport getRom() {
        return getRenderedReportModel().getRom();
    }

    /**
     * Returns the session scope manager used for this request.
     * 
     * @return SessionScopeManager
     */
    private SessionScopeManager getSessionScopeManager() {
        return getRenderedReportModel().getSessionScopeManager();
    }

    /**
     * Delegate isBatch. 
     * @return getRenderedReportModel().isBatch().
     */
    private boolean isBatch() {
        return getRenderedReportModel().isBatch();
    }

    /**
     * Delegate RenderedReportModel making of renderer exception params.
     * Helps load all this data onto the same part of the stack the
     * caller is at.
     * @return getRenderedReportModel().makeRendererExceptionParams()
     */
    private RendererException.RendererExceptionParams makeRendererExceptionParams() {
        return getRenderedReportModel().makeRendererExceptionParams();
    }
    /**
     * Delegate set live to the RenderedReportModel
     * @throws RendererException 
     */
    private void setLive() throws RendererException {
        // The flag lives on the shared RenderedReportModel, and isBatch reads it back from there.
        getRenderedReportModel().setBatch(false);
    }
    /**
     * Delegate set batch to the RenderedReportModel
     * @throws RendererException 
     */
    private void setBatch() throws RendererException {
        getRenderedReportModel().setBatch(true);
    }

    /**
     * Inner class to assist in performing asynchronous report model
     * initialization.
     */
    class ReportModelInitializationTask implements Runnable {
        /**
         * run() catches every Throwable, including Errors, so nothing escapes on the worker thread
         * and the waiting thread always sees the failure through getThrown.
         */
        private Throwable _thrown = null; 
        Throwable getThrown() {
            return this._thrown;
        }
        public void run() {
            try {
                // This reads the outer instance's model at run time. The task must only be started
                // after setReportModel has stored the model.
                __reportModel.initialize();
            } catch (Throwable t) {
                this._thrown = t;
            }
        }
    }
}
