/*
 * Bar chart adapter that hands its lifecycle hooks and all action work to a shared 2D graph
 * helper. The helper re-applies size limits after the parent creates the transformation bean and
 * again after styles. prepareData ends with a helper hook. Style application runs with the graph's
 * renderable cached, and the finally block uncaches it even when styling throws.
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
import com.ralnoro.report.render.view.html.adapters.graph.BarChartAdapter;

public class CitationViewBarChartAdapter extends BarChartAdapter {

  private Log _log;
  /**
   * Built during field initialisation, so it exists before the constructor body and before any
   * lifecycle hook.
   */
  private Abstract2DGraphAdapterHelper _helper=new Abstract2DGraphAdapterHelper(this);
  
  public CitationViewBarChartAdapter() {
    super();
    _log = SessionScopeManager.getLogWOSession(this);
    _log.log( Log.INFO, "Construction CitationViewBarChartAdapter");
  }
   
  protected void createTransformationBean() throws TransformationBeanCreationException{
    super.createTransformationBean();
    _helper.postCreateTransformationBean();
  }
  
  public void applyStyles(ViewElement viewElement) throws TransformationBeanCreationException {
    // The graph to cache is taken from getViewElement(), not from the viewElement argument.
    Graph graph = (Graph)getViewElement();
    graph.cacheRenderable();

    try {
      super.applyStyles(viewElement);
      _helper.postApplyStyles();
    } finally {
      graph.unCacheRenderable();
    }

  }
  
  public void prepareData() throws DataException {
    super.prepareData();
    _helper.postPrepareData();

  }
  
  public void setupActions() {
    _helper.setupActions();
  }
  
  public void setSupplementalActionProperties(AbstractAction modelAction, HttpAction customAction) {
    _helper.setSupplementalActionProperties(modelAction, customAction);
  }

}
