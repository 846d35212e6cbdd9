/*
 * Holds a single RenderedReportModel, made once in the constructor by RenderingFactory, either
 * from a repository file or from an in-memory SASReport, and returns it from
 * getRenderedReportModel.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.report.models.SASReport;

import java.util.Map;

/**
 * The cut down renderer of the web service facade: renders one report file or report model with the
 * adapters it is given, without the viewer's state.
 */
public class SimpleRenderer extends RenderingImpl {

    /**
     * Final and set once per constructor, so every call returns the same model; a
     * RendererException from the factory leaves no renderer built.
     */
    private final RenderedReportModel _model;

    SimpleRenderer(final SessionScopeManager mgr, final ImageServerInterface isi, final CitationFileInterface cfi,
            final Map reportViewingAdapterMap, final Map reportPrintingAdapterMap, final RenderingStatus status)
            throws RendererException {
        // super(mgr) must come first in Java, so the base receives the session before the model is
        // made.
        super(mgr);
        // File-based model: the report is read through the repository file cfi.
        _model = RenderingFactory.makeFileBasedRenderedReportModel(mgr, reportViewingAdapterMap,
                reportPrintingAdapterMap, cfi, isi, status);
    }

    SimpleRenderer(final SessionScopeManager mgr, final ImageServerInterface isi, final SASReport sasReport,
            final Map reportViewingAdapterMap, final Map reportPrintingAdapterMap, final QueryConnector queryConnector,
            final RenderingStatus status) throws RendererException {
        super(mgr);
        // ROM-based model built from the given SASReport and QueryConnector; the null and the
        // trailing false are fixed arguments to the factory.
        _model = RenderingFactory.makeROMBasedRenderedReportModel(mgr, isi, sasReport, reportViewingAdapterMap,
                reportPrintingAdapterMap, queryConnector, null, status, false);
    }

    protected RenderedReportModel getRenderedReportModel() {
        return _model;
    }
}
