package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.apps.citation.view.tbeans.commands.reportlink.ReportLinkingCommandFactory;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.MDTableAdapterHelper;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.models.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;

/**
 * Core action support code specific to MDTable.
 */
public class CitationMDTableAdapter extends MDTableAdapter {

    // Helper holding the action setup and post-processing code shared with
    // citation's other table adapters.
    private MDTableAdapterHelper _helper = new MDTableAdapterHelper(this);

    /**
     * {@inheritDoc}
     */
    @Override
    protected void createTransformationBean() throws TransformationBeanCreationException {
        // The base transformation bean is built first; the helper's post step runs only after it
        // exists.
        super.createTransformationBean();
        _helper.postCreateTransformationBean();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void applyStyles(ViewElement view) throws TransformationBeanCreationException {
        // cache the table's renderable while the styles are applied
        ((Table)getViewElement()).cacheRenderable();
        // The renderable stays cached for the whole base style pass and is uncached before the
        // helper's remote action setup runs.
        try {
            super.applyStyles(view);                  // the WORK happens HERE!
        } finally {
            ((Table)getViewElement()).unCacheRenderable();
        }

        // manually setup remote actions here
        _helper.postApplyStyles();
    }

    /**
     * Sets up the table's actions through the helper instead of the default setup.
     * {@inheritDoc}
     */
    public void setupActions() {

        // _helper.setupActions() calls setCurrentRemoteStyle() and setRemoteActionsFlag based on
        // evaluation of whether remote interactivity is in play.
        ((Table)getViewElement()).cacheRenderable();

        // Action setup gets the same cache and uncache bracket as applyStyles, so the helper also
        // works against the cached renderable.
        _helper.setupActions();

        ((Table)getViewElement()).unCacheRenderable();
    }

    /**
     * Retarget as necessary, based on action purpose and action parameters.
     * {@inheritDoc}
     */
    public void setSupplementalActionProperties(AbstractAction abstractAction, com.ralnoro.actionprovider.HttpAction httpAction) {
        // The helper's table view can be null here; this method accepts it either way.
        setupFollowReportReportLinkAction(abstractAction,
                httpAction,
                _helper.getTableView()); // may be null
    }

    /**
     * Prepares a command based report link for the given action.
     */
    void setupFollowReportReportLinkAction(AbstractAction abstractAction, HttpAction httpAction,
            HttpActionProviderViewInterface hapvi) {
        // Every action becomes a command-based report link, with a new command built for each
        // action from this adapter.
        ReportLinkingHelper.prepareCommandBasedReportLink(httpAction,
                                                          abstractAction,
                                                          ReportLinkingCommandFactory.getInstance().newCommand(abstractAction, this),
                                                          this);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void prepareData() throws DataException {
        // The base class prepares the data first, so the helper's post step sees the prepared
        // data.
        super.prepareData();
        _helper.postPrepareData();
    }
}
