package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.apps.citation.view.tbeans.commands.reportlink.ReportLinkingCommandFactory;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.MDTableAdapterHelper;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.models.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.table.ROLAPTableAdapter;

/**
 * Core action support code specific to ROLAP.
 */
public class CitationROLAPTableAdapter extends ROLAPTableAdapter {

    // Helper holding the action setup and post-processing code shared with
    // citation's other table adapters.
    private MDTableAdapterHelper _helper = new MDTableAdapterHelper(this);

    /**
     * {@inheritDoc}
     */
    @Override
    protected void createTransformationBean() throws TransformationBeanCreationException {
        // Keep the base call first; the helper post-processes the bean it creates.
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

        // The cache spans only the base style pass, and the helper's remote action setup runs
        // after the uncache, the same order as the MD adapter.
        try {
            super.applyStyles(view);                  // the WORK happens HERE!
        } finally {
            ((Table)getViewElement()).unCacheRenderable();
        }

        // manually setup remote actions here
        _helper.postApplyStyles();
    }

    /**
    * {@inheritDoc}
    */
    public void setupActions() {
        // _helper.setupActions() calls setCurrentRemoteStyle() and setRemoteActionsFlag based on
        //     evaluation of whether remote interactivity is in play.
        ((Table)getViewElement()).cacheRenderable();

        // The helper runs while the renderable is cached, bracketed the same way as in
        // applyStyles.
        _helper.setupActions();

        ((Table)getViewElement()).unCacheRenderable();
    }

    /**
     * {@inheritDoc}
     */
    public void setSupplementalActionProperties(AbstractAction abstractAction, com.ralnoro.actionprovider.HttpAction httpAction) {
        // same as for regular MD
        ReportLinkingHelper.prepareCommandBasedReportLink(httpAction,
                                                          abstractAction,
                                                          ReportLinkingCommandFactory.getInstance().newCommand(abstractAction, this),
                                                          this);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void prepareData() throws DataException {
        // The helper post-processes only after the base class has prepared the data.
        super.prepareData();
        _helper.postPrepareData();
    }
}
