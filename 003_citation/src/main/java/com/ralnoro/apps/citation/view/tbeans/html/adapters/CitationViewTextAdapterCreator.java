package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.factory.TextAdapterFactory;

/**
 * Every view gets a new CitationTextAdapter; the view argument is not inspected.
 */
public class CitationViewTextAdapterCreator extends TextAdapterFactory {
    /**
     * Returns an instance of a Citation Logical Text Adapter
     *
     * {@inheritDoc} and {@link com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationTextAdapter}
     */
    public Object createAdapter(ViewElement view) { return new CitationTextAdapter(); }
}
