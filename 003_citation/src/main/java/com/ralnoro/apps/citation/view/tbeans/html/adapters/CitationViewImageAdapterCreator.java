package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.factory.ImageAdapterFactory;

/**
 * Factory for the Citation Image Adapter
 */
public class CitationViewImageAdapterCreator extends ImageAdapterFactory {
    /**
     * {@inheritDoc}
     */
    public Object createAdapter(ViewElement view) { return new CitationImageAdapter(); }
}
