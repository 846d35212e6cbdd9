package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.apps.citation.view.tbeans.commands.reportlink.ReportLinkingCommandFactory;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.ListingTableAdapterHelper;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.models.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;

/**
 * Table Adapter for the Citation Table
 */
public class CitationTableAdapter extends TableAdapter {

    // Helper holding the action setup and post-processing code shared with
    // citation's other table adapters.
    private ListingTableAdapterHelper _helper = new ListingTableAdapterHelper(this);

    /**
     * Returns the helper instance for this Table Adapter.
     * @return the helper
     */
    protected ListingTableAdapterHelper getHelper() {
        // The helper is created with the adapter and never reassigned, so every call returns the
        // same instance.
        return _helper;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void createTransformationBean() throws TransformationBeanCreationException {
        // The base bean must exist before the listing helper's post step.
        super.createTransformationBean();
        _helper.postCreateTransformationBean();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void prepareData() throws DataException {
        // The base class prepares the data before the helper post-processes it.
        super.prepareData();
        _helper.postPrepareData();
    }

	/**
	 * This adapter uses the listing helper instead of the MD one but keeps the same order: cache,
	 * apply styles, uncache, then post-process.
	 */
	@Override
	public void applyStyles(ViewElement view) throws TransformationBeanCreationException {
        ((Table)getViewElement()).cacheRenderable();

        try {
            super.applyStyles(view);
        } finally {
            ((Table)getViewElement()).unCacheRenderable();
        }

		// The helper's post step runs after the renderable is uncached.
		_helper.postApplyStyles();
	}

    /**
      * Sets up the table's actions through the helper instead of the default setup.
      * {@inheritDoc}
      */
    public void setupActions() {
        // _helper.setupActions() will potentially call setCurrentRemoteStyle()
        // and setRemoteActionsFlag based on
        // evaluation of whether remote interactivity is in play.
        if (!CitationAdapterUtils.getSessionScopeManager(this).getCapabilities().isTableAndGraphBasicEditAllowed()) {
        }
            ((Table)getViewElement()).cacheRenderable();
            // call helper
            _helper.setupActions();
            ((Table)getViewElement()).unCacheRenderable();
    }

    /**
     * {@inheritDoc}
     */
    public void setSupplementalActionProperties(AbstractAction abstractAction, com.ralnoro.actionprovider.HttpAction httpAction) {
        // Report linking works the same way as in the MD and ROLAP adapters: one new command per
        // action.
        ReportLinkingHelper.prepareCommandBasedReportLink(httpAction,
                                                          abstractAction,
                                                          ReportLinkingCommandFactory.getInstance().newCommand(abstractAction, this),
                                                          this);
    }
}
