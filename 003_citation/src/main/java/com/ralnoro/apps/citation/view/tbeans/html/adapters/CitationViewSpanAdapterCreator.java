package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.factory.SpanAdapterFactory;

/**
 * Factory for the Span Adapter
 */
public class CitationViewSpanAdapterCreator extends SpanAdapterFactory {
    /**
     * Returns an instance of a Citation Span Adapter
     *
     * {@inheritDoc} and {@link com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationSpanAdapter}
     */
    public Object createAdapter(ViewElement view) { return new CitationSpanAdapter(); }
}
