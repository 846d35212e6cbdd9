package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.render.view.html.adapters.text.SpanAdapter;

/**
 * An adapter for the VC SpanAdapter
 */
public class CitationSpanAdapter extends SpanAdapter {

    /**
     * Adds additional action support to those set by the VC.
     *
     * {@inheritDoc}.
     */
    public void setSupplementalActionProperties(
            AbstractAction abstractAction,
            HttpAction httpAction) {
        // This uses the same helper as CitationTextAdapter, so both text adapters set action
        // properties the same way.
        TextAdapterHelper.setSupplementalActionProperties(httpAction,
                                                          abstractAction,
                                                          this);
    }

    /**
     * {@inheritDoc}.
     */
    public void prepareActions() {
        // Action setup is delegated to the same helper CitationTextAdapter uses.
        TextAdapterHelper.setupActions(this);
    }
}
