package com.ralnoro.apps.citation.webreport;

import com.ralnoro.apps.citation.model.report.ImageServerFactory;
import com.ralnoro.apps.citation.model.report.ImageServerInterface;
import com.ralnoro.apps.citation.model.report.RenderingFactory;
import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import javax.servlet.ServletRequest;

import java.io.File;
import java.io.OutputStream;

/**
 * Web Based Renderer Factory. This factory supports the creation of {@link RendererInterface} instances based on a
 * provided repository entry, a {@link PathUrl PathUrl} or a {@link SASReport SASReport}.
 */
public class RendererFactory {

    /**
     * _instance. This is the singleton factory instance.
     */
    private static final RendererFactory _instance = new RendererFactory();

    /**
     * RendererFactory. This is the default constructor, but given it is a singleton instance, it is private.
     */
    private RendererFactory() {
    }

    /**
     * instance. This method acquires and returns the single instance of the
     * {@link RendererFactory RendererFactory}.
     * @return Returns the instance of the Renderer Factory.
     */
    public static RendererFactory instance() {
        // The single instance is created during class initialisation. The factory has no instance
        // fields, so one instance can serve all callers and threads.
        return _instance;
    }

    /**
     * newRenderer. This method returns a new {@link RendererInterface RendererInterface} for the specified
     * {@link EntryInterface EntryInterface}. This method support the creation of a web-based renderer. Invoking this
     * method is the equivalent to creating a new renderer using
     * {@link #newRenderer(Object, EntryInterface, RendererConfiguration) newRenderer(Object, EntryInterface,
     * RendererConfiguration)} with the default renderer configuration.
     * @param allegedSessionScopeManager The session scope manager for the current thread. This can be obtained using
     * {@link com.ralnoro.apps.citation.model.user.SessionScopeManager#getSessionScopeManager(jakarta.servlet.ServletRequest)
     * SessionScopeManager.getSessionScopeManager(ServletRequest)} and is typically invoked with the request received
     * from the web server, e.g. the {@link jakarta.servlet.http.HttpServletRequest HttpServletRequest}.
     * @param entry This is the entry of the Derivative File object in the repository. This is the entry associated with
     * the Master Report File corresponding to the Derivative File Object.
     * @return Returns the new Renderer for the specified entry.
     * @throws RendererException This exception is thrown when unable to create the renderer.
     */
    public RendererInterface newRenderer(final Object allegedSessionScopeManager, final EntryInterface entry)
                                                                                                             throws RendererException {
        // This uses a freshly constructed default RendererConfiguration, so the image handling is
        // whatever that default selects.
        return newRenderer(allegedSessionScopeManager, entry, new RendererConfiguration());
    }

    /**
     * newRenderer. This method returns a new {@link RendererInterface RendererInterface} for the specified
     * {@link EntryInterface EntryInterface}.
     * @param allegedSessionScopeManager The session scope manager for the current thread. This can be obtained using
     * {@link com.ralnoro.apps.citation.model.user.SessionScopeManager#getSessionScopeManager(jakarta.servlet.ServletRequest)
     * SessionScopeManager.getSessionScopeManager(ServletRequest)} and is typically invoked with the request received
     * from the web server, e.g. the {@link jakarta.servlet.http.HttpServletRequest HttpServletRequest}.
     * @param entry This is the entry of the Derivative File object in the repository. This is the entry associated with
     * the Master Report File corresponding to the Derivative File Object.
     * @param configuration The renderer configuration.
     * @return Returns the new Renderer for the specified entry.
     * @throws RendererException This exception is thrown when unable to create the renderer.
     */
    public RendererInterface newRenderer(final Object allegedSessionScopeManager,
                                         final EntryInterface entry,
                                         final RendererConfiguration configuration) throws RendererException {

        // The manager is validated before anything else, so every later exception can be built
        // with a real SessionScopeManager.
        SessionScopeManager sessionScopeManager = validateSessionScopeManager(allegedSessionScopeManager);

        // A null entry is rejected with code 0 before the repository is contacted.
        if (null == entry) {
            throw createConfigurationException(sessionScopeManager);
        }

        // The file is resolved before the renderer is made, so a repository failure stops creation
        // before any image server is created.
        final CitationFileInterface report = getReport(entry, sessionScopeManager);
        return makeRenderer(sessionScopeManager, report, configuration);
    }

    /**
     * newRenderer. This method returns a new {@link RendererInterface RendererInterface} for the specified SAS Content
     * Metadata derivative file object {@link PathUrl PathUrl}. This method support the creation of a web-based renderer
     * using the default Renderer Configuration, i.e. the invocation of this method is the equivalent to invoking
     * {@link #newRenderer(Object, PathUrl, RendererConfiguration) newRenderer(Object, PathUrl,
     * RendererConfiguration
     * )} with the default configuration properties.
     * @param allegedSessionScopeManager The session scope manager for the current thread.
     * @param pathUrl The path within the repository to the derivative file object. This object defines the object that
     * backs the returned renderer.
     * @return Returns the RendererInterface that corresponds to the supplied report object.
     * @throws RendererException This exception is thrown when unable to create the renderer interface, e.g. an invalid
     * PathURL object.
     */
    public RendererInterface newRenderer(final Object allegedSessionScopeManager, final PathUrl pathUrl)
                                                                                                       throws RendererException {
        // This uses a freshly constructed default RendererConfiguration, as the entry-based
        // overload does.
        return newRenderer(allegedSessionScopeManager, pathUrl, new RendererConfiguration());
    }

    /**
     * newRenderer. This method returns a new {@link RendererInterface RendererInterface} for the specified Derivative
     * File {@link PathUrl PathUrl} given the specified Renderer Configuration.
     * @param allegedSessionScopeManager The session scope manager for the current thread.
     * @param pathUrl The path within the repository to the derivative file object. This object defines the object that
     * backs the returned renderer.
     * @param configuration The configuration properties of the renderer. It determines whether web based image
     * handling is used.
     * @return Returns the RendererInterface that corresponds to the supplied report object.
     * @throws RendererException This exception is thrown when unable to create the renderer interface, e.g. an invalid
     * PathURL object.
     */
    public RendererInterface newRenderer(final Object allegedSessionScopeManager,
                                         final PathUrl pathUrl,
                                         final RendererConfiguration configuration) throws RendererException {
        // There is no explicit null check on pathUrl here; getReport performs it after the manager
        // has been validated.
        SessionScopeManager sessionScopeManager = validateSessionScopeManager(allegedSessionScopeManager);
        final CitationFileInterface report = getReport(pathUrl, sessionScopeManager);
        return makeRenderer(sessionScopeManager, report, configuration);
    }

    /**
     * getReport. This method acquires the citation file using the provided path url information. This method will
     * configure and validate the citation url.
     * @param pathUrl The PathURL that represents the report file to lookup, validate and retrieve.
     * @return Returns the file object for the specified path url.
     * @throws RendererException This method is thrown when unable to acquire the file object from the repository.
     */
    private CitationFileInterface getReport(final PathUrl pathUrl, SessionScopeManager sessionScopeManager)
                                                                                                          throws RendererException {

        // A null PathUrl is rejected with code 0 before a CitationUrl is built or the repository
        // is contacted.
        if (null == pathUrl) {
            throw createConfigurationException(sessionScopeManager);
        }

        try {
            CitationUrl url = new CitationUrl(pathUrl);
            final CitationFileInterface rval = AdapterFactory.getFile(url, sessionScopeManager);
            return rval;
        } catch (Exception e) {
            // Every exception is wrapped as a code 1 RendererException, including a failure while
            // building the CitationUrl from the PathUrl.
            throw new RendererException(e, RendererException.INITIALIZATION,
                                        null, new RendererException.RendererExceptionParams(sessionScopeManager));
        }
    }

    /**
     * makeRenderer. This method creates and returns a new Renderer that is wrapping the supplied
     * {@link RenderingInterface Rendering Interface} instance created by the
     * {@link RenderingFactory RenderingFactory}.
     * @param sessionScopeManager The session scope manager.
     * @param report The citation file that represents the report, e.g. this should be the master report.
     * @param configuration The configuration associate with this renderer.
     * @return Returns the new renderer interface.
     * @throws RendererException This exception is thrown when unable to create the renderer interface.
     */
    private RendererProxy makeRenderer(SessionScopeManager sessionScopeManager,
                                       CitationFileInterface report,
                                       final RendererConfiguration configuration) throws RendererException {
        // The image server is created first because the rendering facade is built around it. Each
        // renderer gets its own image server.
        final ImageServerInterface imageServer = createImageServer(sessionScopeManager, configuration);
        // The facade is built from the repository file. makeRenderer then reads its SASReport to
        // decide whether a ROM2 layer is needed.
        final RenderingInterface renderer = RenderingFactory.getWebFacadeRenderer(sessionScopeManager, imageServer,
                                                                                  report);
        // Only non-batch reports with a SASReport get a ROM2 layer. For a batch report, or a null
        // SASReport, the renderer is returned without one.
        if (!renderer.isBatchReport()) {
            SASReport rom = renderer.getSASReport();
            if (null != rom) {
                // The report's CitationUrl is passed on only so that a ROM2 failure can name the
                // repository file in its exception parameters.
                instantiateROM2(sessionScopeManager, rom, report.getCitationUrl());
            }
        }
        // Callers receive only the proxy, typed as RendererInterface, never the underlying
        // RenderingInterface.
        return new RendererProxy(renderer);
    }

    /**
     * instantiateROM2. This method does nothing except instantiate the ROM2 Report instance.
     * @param sessionScopeManager The session scope manager.
     * @param rom The SAS Report object for which to instantiate the ROM2 layer.
     * @param citationUrl The url for the citation associated with the rom.
     * @throws RendererException This is thrown when unable to load the ROM2 report.
     */
    private void instantiateROM2(SessionScopeManager sessionScopeManager,
                                 final SASReport rom,
                                 CitationUrl citationUrl) throws RendererException {
        try {
            // The new CitationReport is discarded; only its construction matters. If construction
            // throws CitationReportException, renderer creation fails with code 1.
            new CitationReport(rom, sessionScopeManager);
        } catch (CitationReportException e) {
            String text = null;
            // These parameters carry the SASReport and its URL, so the error identifies the
            // report. The URL is null when the report came in directly as a SASReport.
            RendererException.RendererExceptionParams params = new RendererException.RendererExceptionParams(
                                                                                                              sessionScopeManager,
                                                                                                              rom,
                                                                                                              citationUrl);
            throw new RendererException(e, RendererException.INITIALIZATION, text, params);
        }
    }

    /**
     * getReport. This method accepts an entry and returns the file object associated with the entry.
     * @param entry The entry whose file it to be acquired.
     * @return Returns the file instance.
     * @throws RendererException This exception is thrown when unable to create a Citation file instance.
     */
    private CitationFileInterface getReport(final EntryInterface entry, SessionScopeManager sessionScopeManager)
                                                                                                                throws RendererException {
        try {
            return AdapterFactory.getFile(sessionScopeManager, entry);
        } catch (CitationRepositoryException e) {
            throw new RendererException(e, RendererException.INITIALIZATION, null,
                                        new RendererException.RendererExceptionParams(sessionScopeManager));
        }
    }

    /**
     * newRenderer. This method creates a new renderer for the specified sas report instance utilizing a default
     * Renderer Configuration instance.
     * @param allegedSessionScopeManager The session scope manager.
     * @param report The ROM based SAS report object representing the report to render.
     * @return Returns the renderer initialized with the specified report instance.
     * @throws RendererException This is thrown when unable to create the renderer.
     */
    public RendererInterface newRenderer(final Object allegedSessionScopeManager, final SASReport report)
                                                                                                         throws RendererException {
        // This uses a freshly constructed default RendererConfiguration, as the other two-argument
        // overloads do.
        return newRenderer(allegedSessionScopeManager, report, new RendererConfiguration());
    }

    /**
     * newRenderer. This method creates a new renderer for the specified sas report instance utilizing the supplied
     * Renderer Configuration instance.
     * @param allegedSessionScopeManager The session scope manager.
     * @param report The ROM based SAS report object representing the report to render.
     * @param configuration The renderer configuration.
     * @return Returns the renderer initialized with the specified report instance.
     * @throws RendererException This is thrown when unable to create the renderer.
     */
    public RendererInterface newRenderer(final Object allegedSessionScopeManager, final SASReport report,
                                         final RendererConfiguration configuration) throws RendererException {

        // The manager is validated before the null report check, so that check's exception carries
        // a valid manager.
        SessionScopeManager sessionScopeManager = validateSessionScopeManager(allegedSessionScopeManager);

        if (null == report) {
            throw createConfigurationException(sessionScopeManager);
        }

        // Make sure the report data is loaded before rendering.
        ReportUtil.ensureReportDataLoaded(report, sessionScopeManager);

        // The image server is created inline with the same rule as in makeRenderer, so both paths
        // honour the configuration the same way.
        final RenderingInterface renderer = RenderingFactory.getWebFacadeRenderer(sessionScopeManager,
                                                                                  createImageServer(sessionScopeManager,
                                                                                                    configuration),
                                                                                  report);
        // Create the rom layer.
        CitationUrl unknownURL = null;
        // A report supplied directly has no repository location, so the URL is null. Unlike
        // makeRenderer, the ROM2 layer is built here without checking for batch reports.
        instantiateROM2(sessionScopeManager, report, unknownURL);
        return new RendererProxy(renderer);
    }

    /**
     * createImageServer. This method creates a new image server for the provided session scope manager, either web
     * based or backed by the temporary directory, depending on the configuration.
     * @param sessionScopeManager The session scope manager.
     * @param configuration The renderer configuration.
     * @return Returns a new image server.
     */
    private ImageServerInterface createImageServer(SessionScopeManager sessionScopeManager,
                                                   final RendererConfiguration configuration) {
        // The configuration must be non-null; it is dereferenced without a check, and the
        // resulting exception is not a RendererException.
        if (configuration.isUseWebBasedImageHandling()) {
            return ImageServerFactory.createWebImageServer(sessionScopeManager);
        } else {
            // With web handling off, images go under the JVM's java.io.tmpdir directory, which is
            // a standard Java system property.
            return ImageServerFactory.createImageServer(sessionScopeManager, System.getProperty("java.io.tmpdir"));
        }
    }

    /**
     * createConfigurationException. This method returns the renderer exception for a missing or invalid argument.
     * @param sessionScopeManager The current session scope manager.
     * @return Returns the renderer exception. This method guarantees a non-null exception is returned.
     */
    private RendererException createConfigurationException(SessionScopeManager sessionScopeManager) {
        // Code 0 marks a missing or invalid argument, and a fresh NullPointerException is the
        // cause. Failures while loading or building a report use code 1 instead, so callers can
        // tell the two apart.
        return new RendererException(new NullPointerException(), RendererException.CONFIGURATION,
                                     null, new RendererException.RendererExceptionParams(sessionScopeManager));
    }

    /**
     * validateSessionScopeManager. This method validates that the allege session scope manager is non-null and is an
     * instance of the Session Scope Manager. If this is the case, the allegedSessionScopeManager instance is returned
     * as a Session Scope Manager; otherwise a new Renderer Exception is thrown.
     * @param allegedSessionScopeManager The alleged Session Scope Manager
     * @return Returns the supplied instance cast to the Session Scope Manager.
     * @throws RendererException This exception is thrown when the allege session scope manager is not valid.
     */
    private SessionScopeManager validateSessionScopeManager(Object allegedSessionScopeManager) throws RendererException {
        // Anything that is not a SessionScopeManager, null included, is rejected here with a code
        // 0 exception. This check runs before any repository or rendering work.
        if (null != allegedSessionScopeManager && allegedSessionScopeManager instanceof SessionScopeManager) {
            return (SessionScopeManager) allegedSessionScopeManager;
        } else {
            // The rejected argument cannot supply a manager for the error, so one is looked up
            // from a null request instead. The cast fixes the call to the ServletRequest overload.
            throw createConfigurationException(SessionScopeManager.getSessionScopeManager((ServletRequest) null));
        }
    }

    /**
     * RendererProxy. This is a wrapper instance that wraps an instance of the
     * {@link RenderingInterface RenderingInterface} and delegates all calls to it.
     */
    private static class RendererProxy implements RendererInterface {

        /**
         * _core. This is the core rendering interface instance.
         */
        private RenderingInterface _core;

        /**
         * RendererProxy. This is the explicit constructor for the renderer.
         * @param core The rendering interface instance to wrap.
         */
        private RendererProxy(final RenderingInterface core) {
            // The wrapped instance is not null-checked. makeRenderer and the SASReport overload
            // always pass the result of getWebFacadeRenderer.
            _core = core;
        }

        /*
         * (non-Javadoc)
         * @see com.ralnoro.apps.citation.model.report.RenderingInterface#close()
         */
        @Override
        public void close() {
            // Closing the proxy closes the wrapped rendering instance. The proxy holds no
            // resources of its own.
            _core.close();
        }

        /*
         * (non-Javadoc)
         * @see
         * com.ralnoro.apps.citation.webreport.RendererInterface#exportReport(java.io.OutputStream,com.ralnoro.apps
         * .citation.webreport.ExportController)
         */
        @Override
        public void exportReport(OutputStream stream, ExportController controller) throws RendererException {
            // Every proxy method forwards its arguments and its exceptions unchanged; the proxy
            // adds no behaviour of its own.
            _core.exportReport(stream, controller);
        }

        /*
         * (non-Javadoc)
         * @see
         * com.ralnoro.apps.citation.webreport.RendererInterface#forceDataRefresh()
         */
        @Override
        public void forceDataRefresh() throws RendererException {
            _core.forceDataRefresh();
        }

        /*
         * (non-Javadoc)
         * @see
         * com.ralnoro.apps.citation.webreport.RendererInterface#getContent()
         */
        @Override
        public String getContent() throws RendererException {
            return _core.getContent();
        }

        /*
         * (non-Javadoc)
         * @see com.ralnoro.apps.citation.webreport.RendererInterface#getOrientation()
         */
        @Override
        public String getOrientation() throws RendererException {
            return _core.getOrientation();
        }

        /*
         * (non-Javadoc)
         * @see
         * com.ralnoro.apps.citation.webreport.RendererInterface#getPagination()
         */
        @Override
        public String getPagination() throws RendererException {
            return _core.getPagination();
        }

        /*
         * (non-Javadoc)
         * @see com.ralnoro.apps.citation.webreport.RendererInterface#getPrompts()
         */
        @Override
        public PromptInterface[] getPrompts() throws RendererException {
            return _core.getPrompts();
        }

        /*
         * (non-Javadoc)
         * @see com.ralnoro.apps.citation.model.report.RenderingInterface#getReportController()
         */
        @Override
        public ControllerInterface getReportController() throws RendererException {
            return _core.getReportController();
        }

        /*
         * (non-Javadoc)
         * @see com.ralnoro.apps.citation.webreport.RendererInterface#getSize()
         */
        @Override
        public String getSize() throws RendererException {
            return _core.getSize();
        }

        /*
         * (non-Javadoc)
         * @see
         * com.ralnoro.apps.citation.webreport.RendererInterface#getStyle()
         */
        @Override
        public String getStyle() throws RendererException {
            return _core.getStyle();
        }

        /*
         * (non-Javadoc)
         * @see com.ralnoro.apps.citation.webreport.RendererInterface#getStyleSchemeName()
         */
        @Override
        public String getStyleSchemeName() throws RendererException {
            return _core.getStyleSchemeName();
        }

        /*
         * (non-Javadoc)
         * @see com.ralnoro.apps.citation.webreport.RendererInterface#getTableOfContents()
         */
        @Override
        public TOCInterface[] getTableOfContents() throws RendererException {
            return _core.getTableOfContents();
        }

        /*
         * (non-Javadoc)
         * @see
         * com.ralnoro.apps.citation.webreport.RendererInterface#goToPage(com.ralnoro.apps.citation.webreport.TOCInterface)
         */
        @Override
        public void goToPage(TOCInterface page) throws RendererException {
            _core.goToPage(page);
        }

        /*
         * (non-Javadoc)
         * @see com.ralnoro.apps.citation.webreport.RendererInterface#isBatchReport()
         */
        @Override
        public boolean isBatchReport() throws RendererException {
            // This asks the wrapped renderer again rather than caching, so the result can differ
            // from the check made when the renderer was created.
            return _core.isBatchReport();
        }

        /*
         * (non-Javadoc)
         * @see com.ralnoro.apps.citation.webreport.RendererInterface#isPrintable()
         */
        @Override
        public boolean isPrintable() throws RendererException {
            return _core.isPrintable();
        }

        /*
         * (non-Javadoc)
         * @see
         * com.ralnoro.apps.citation.webreport.RendererInterface#isPromptedReport()
         */
        @Override
        public boolean isPromptedReport() throws RendererException {
            return _core.isPromptedReport();
        }

        /*
         * (non-Javadoc)
         * @see com.ralnoro.apps.citation.webreport.RendererInterface#printToFile(boolean, java.io.File)
         */
        @Override
        public void printToFile(boolean scaleToFit, File file) throws RendererException {
            _core.printToFile(scaleToFit, file);
        }

        /*
         * (non-Javadoc)
         * @see com.ralnoro.apps.citation.webreport.RendererInterface#printToFile(boolean, java.io.File,
         * com.ralnoro.apps.citation.webreport.TOCInterface, com.ralnoro.apps.citation.webreport.TOCInterface)
         */
        @Override
        public void printToFile(boolean scaleToFit, File file, TOCInterface firstPage, TOCInterface lastPage)
                                                                                                             throws RendererException {
            // The page range is passed through as given, and the wrapped renderer decides how
            // firstPage and lastPage are handled.
            _core.printToFile(scaleToFit, file, firstPage, lastPage);
        }

        /*
         * (non-Javadoc)
         * @see com.ralnoro.apps.citation.webreport.RendererInterface#refresh()
         */
        @Override
        public void refresh() throws RendererException {
            _core.refresh();
        }

        /*
         * (non-Javadoc)
         * @see com.ralnoro.apps.citation.webreport.RendererInterface#setStyleSchemeName(java.lang.String)
         */
        @Override
        public void setStyleSchemeName(String schemeName) throws RendererException {
            _core.setStyleSchemeName(schemeName);
        }

        /*
         * (non-Javadoc)
         * @see com.ralnoro.apps.citation.webreport.RendererInterface#promptsHaveBeenUpdated()
         */
        @Override
        public void promptsHaveBeenUpdated() throws RendererException {
            _core.promptsHaveBeenUpdated();
        }

        /*
         * (non-Javadoc)
         * @see
         * com.ralnoro.apps.citation.webreport.RendererInterface#getStyleClassPrefix()
         */
        @Override
        public String getStyleClassPrefix() throws RendererException {
            return _core.getStyleClassPrefix();
        }

        /*
         * (non-Javadoc)
         * @see
         * com.ralnoro.apps.citation.webreport.RendererInterface#setStyleClassPrefix(java.lang.String)
         */
        @Override
        public void setStyleClassPrefix(String prefix) throws RendererException {
            _core.setStyleClassPrefix(prefix);
        }
    }
}
