/*
 * Wraps the library waterfall chart adapter so that each superclass step (transformation bean
 * creation, style application, data preparation) is followed by a matching hook on a shared
 * Abstract2DGraphAdapterHelper. Action setup and supplemental action properties go entirely to
 * that helper. Construction writes one INFO entry to a log obtained without a session.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.models.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.graph.WaterfallChartAdapter;

/** 
 *  
 * WaterfallChart Graph Adapter
 * 
 *
 */
public class CitationViewWaterfallChartAdapter extends WaterfallChartAdapter {

    /**
     * Built with this adapter, the helper supplies the post-step hooks that the overrides below
     * call after each superclass step.
     */
    private Abstract2DGraphAdapterHelper _helper = new Abstract2DGraphAdapterHelper(
        this);

    /**
     * Log for this adapter.
     */
	private Log _log;

    /**
     * CitationViewWaterfallChartAdapter default Constructor.
     * Log for WaterfallChart Adapter.
     * 
     */
	public CitationViewWaterfallChartAdapter() {
		// The log is obtained without a session, so construction does not depend on a session
		// being present.
		_log = SessionScopeManager.getLogWOSession(this);
		_log.log(Log.INFO, "Construction CitationViewWaterfallChartAdapter");
	}

	/**
     * Create Transformation Bean.
     * 
     * @throws TransformationBeanCreationException
	 *             the transformation bean creation exception
	 */
	protected void createTransformationBean()
			throws TransformationBeanCreationException {
		// The superclass step runs first and the helper hook second, the same order used in
		// prepareData and applyStyles.
		super.createTransformationBean();
		this._helper.postCreateTransformationBean();
	}

	/**
	 * Applies styles while the graph's renderable is cached.
	 */
	public void applyStyles(ViewElement modifiedElement)
			throws TransformationBeanCreationException {

		// The cast assumes the view element is a Graph; any other element type throws
		// ClassCastException before anything is cached.
		final Graph graph = (Graph) getViewElement();
		graph.cacheRenderable();

		// The finally block pairs each cacheRenderable with an unCacheRenderable, even when
		// super.applyStyles or postApplyStyles throws.
		try {
			super.applyStyles(modifiedElement);
			this._helper.postApplyStyles();
		} finally {
			graph.unCacheRenderable();
		}
	}

	/**
     * Prepare Data.
     * 
     * @throws DataException
	 */
	public void prepareData() throws DataException {
		// The helper's post step sees the data only after the superclass has prepared it.
		super.prepareData();
		this._helper.postPrepareData();
	}

    /**
     * The superclass setupActions is not called; the helper alone decides which actions the chart
     * gets.
     */
    public void setupActions() {
        this._helper.setupActions();
    }

    /**
     * Supplemental action properties are likewise left entirely to the helper.
     */
    public void setSupplementalActionProperties(AbstractAction abstractAction,
            HttpAction httpAction) {
        this._helper.setSupplementalActionProperties(abstractAction,
                httpAction);
    }
}
