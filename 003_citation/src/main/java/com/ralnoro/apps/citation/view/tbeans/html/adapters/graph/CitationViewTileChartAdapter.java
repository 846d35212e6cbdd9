package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.models.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.graph.TileChartAdapter;

public class CitationViewTileChartAdapter extends TileChartAdapter {
	private Log _log;
	private Abstract2DGraphAdapterHelper _helper;
	
	public CitationViewTileChartAdapter(){
		_helper = new Abstract2DGraphAdapterHelper(this);
		_log = SessionScopeManager.getLogWOSession(this);
		_log.log(Log.INFO, "Construction CitationViewBarChartAdapter");
	}
	
	/**
	 * Performs miscellaneous property assignment to the view element's
	 * transformation bean.
	 */
	protected void createTransformationBean()
			throws TransformationBeanCreationException {
		super.createTransformationBean();
		_helper.postCreateTransformationBean();
	}


	public void applyStyles(ViewElement viewElement)
			throws TransformationBeanCreationException {
		((Graph) getViewElement()).cacheRenderable();
		try {
			super.applyStyles(viewElement);
			_helper.postApplyStyles();
		} finally {
			((Graph) getViewElement()).unCacheRenderable();
		}
	}

	/**
	 * Performs final updates to the transformation bean after data has / is being
	 * read.
	 */
	public void prepareData() throws DataException {
		super.prepareData();

		_helper.postPrepareData();
	}
	
	/**
	 * Configures available drillable members
	 */
	public void setupActions() {
		_helper.setupActions();
	}
	
	/**
	 * Configures aspects of a CAction that could not be configured generically via the
	 * action provider's CAction factory-method.
	 */
	public void setSupplementalActionProperties(AbstractAction targetAction, HttpAction httpActionDefn) {
		_helper.setSupplementalActionProperties(targetAction, httpActionDefn);
	}

}
