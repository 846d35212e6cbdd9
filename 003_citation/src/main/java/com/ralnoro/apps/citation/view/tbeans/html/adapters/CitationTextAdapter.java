/*
 * Text adapter that hands both of its action hooks to TextAdapterHelper, passing itself along as
 * the adapter to work with.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.render.view.html.adapters.text.TextAdapter;

/**
 * An adapter for TextAdapter
 */
public class CitationTextAdapter extends TextAdapter {

    /**
     * Adds additional action support to those set by the VC.
     *
     * {@inheritDoc}.
     */
    public void setSupplementalActionProperties(
            AbstractAction abstractAction,
            HttpAction httpAction) {
        // The argument order differs from this method's own parameters: the HttpAction comes
        // before the AbstractAction here.
        TextAdapterHelper.setSupplementalActionProperties(httpAction,
                                                          abstractAction,
                                                          this);
    }

    /**
     * {@inheritDoc}.
     */
    public void prepareActions() {
        TextAdapterHelper.setupActions(this);
    }
}
