/*
 * Builds a read-only HTML preview of a report. The constructor sets the renderer output hint and
 * rejects a null report. It then creates a rendered report model from a web image server, a
 * table-only adapter map and a caching query connector, initializes the table of contents and
 * positions the model with goToCurrentPageOfSection(0, ...). The model lives in one field and is
 * handed to the base class through getRenderedReportModel. setReportHints passes the hints to the
 * base class first, then on to the HTML view configuration if the chain leading to it exists.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationDataPreviewTableAdapterCreator;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.view.html.HtmlViewConfiguration;

import java.util.HashMap;
import java.util.Map;

final class Previewer extends RenderingImpl {

    /**
     * Assigned only in the constructor and returned as-is by getRenderedReportModel.
     */
    private RenderedReportModel _model;

    /**
     * Maps an adapter kind to its creator class, shared by all instances; "table" is the only key
     * put in it.
     */
    private final static Map _DATA_PREVIEW_ADAPTER_MAP = new HashMap();

    static {
        _DATA_PREVIEW_ADAPTER_MAP.put("table", CitationDataPreviewTableAdapterCreator.class);
        // N.B.: Only "table" adapters are supported for the data-preview.
    }

    Previewer(final SessionScopeManager sessionScopeManager, final SASReport sasReport) throws RendererException {

        super(sessionScopeManager);

        // The hint is set on the session before the null check, so it stays set even when the
        // constructor then throws.
        sessionScopeManager.setRendererOutputHint("ReportFragment_WebPreviewer.html");

        getLog().log(Log.DEBUG, "initialize: Resetting");

        // A null report becomes a RendererException of kind ACCESS, with a localized message and a
        // wrapped IllegalStateException.
        if (null == sasReport)
            throw new RendererException(new IllegalStateException(), RendererException.ACCESS, L10N.getL10N(getSessionScopeManager()).getString("wrs.model.report.previewerwasnotinitialized.txt"),
                    new RendererException.RendererExceptionParams(getSessionScopeManager()));

        ImageServerInterface imageServer = ImageServerFactory.createWebImageServer(getSessionScopeManager());
        // The same table-only map is passed for both adapter-map arguments, and the connector
        // comes from QueryCachePolicy.ALWAYS, so isCaching reports true for it.
        _model = RenderingFactory.makeROMBasedRenderedReportModel(
                getSessionScopeManager(), imageServer,
                sasReport, _DATA_PREVIEW_ADAPTER_MAP,
                _DATA_PREVIEW_ADAPTER_MAP, QueryCachePolicy.ALWAYS.createQueryConnector(),
                null, new RenderingStatus(), false);

        // Passed as a one-element array, so initializeTOC can change the flag in place.
        boolean[] explodeTOCSection = new boolean[]{true};

        // The state is read once and passed to both following calls.
        RendererState runStateActual = _model.getContentProvider().getRendererState();

        // initialize TOC
        _model.initializeTOC(explodeTOCSection, runStateActual);

        // go to part or chapter corresponding to TOC item
        _model.goToCurrentPageOfSection(0, runStateActual);
    }

    /**
     * Previews always tell the base class that partial page refresh is off.
     */
    protected boolean isPartialPageRefreshInUse() {
        return false;
    }

    protected RenderedReportModel getRenderedReportModel() {
        return _model;
    }

    /**
     * The base class always receives the hints; the method then returns silently at the first null
     * among content provider, renderer state and HTML view configuration, so the view
     * configuration may never see them.
     */
    public void setReportHints(final WRSReportHintsInterface wrsReportHints) throws RendererException {
        super.setReportHints(wrsReportHints);
        final ContentProvider contentProvider = _model.getContentProvider();
        if (null == contentProvider)
            return;
        final RendererState rendererState = contentProvider.getRendererState();
        if (null == rendererState)
            return;
        final HtmlViewConfiguration htmlViewConfiguration = rendererState.getHTMLViewConfiguration();
        if (null == htmlViewConfiguration)
            return;
        htmlViewConfiguration.setReportHints(wrsReportHints);
    }
}
