/*
 * Multidimensional bar chart adapter that passes its lifecycle steps and action setup to an
 * OLAPGraphAdapterHelper rather than the 2D helper. Each hook runs after the parent's own step.
 * Style application holds the graph's renderable cached and releases it in a finally block even if
 * styling throws. Unlike the 2D adapters, it creates no log.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.models.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.graph.MDBarChartAdapter;

public class CitationViewMDBarChartAdapter extends MDBarChartAdapter {
  
  /**
   * Created with this during field initialisation, so it exists before any lifecycle hook runs.
   */
  private OLAPGraphAdapterHelper _helper = new OLAPGraphAdapterHelper(this); 

  public CitationViewMDBarChartAdapter(){
    super();
  }
  
  protected void createTransformationBean() throws TransformationBeanCreationException {
    super.createTransformationBean();
    _helper.postCreateTransformationBean();
  }
 
  public void applyStyles(ViewElement viewElement) throws TransformationBeanCreationException {
    // Caches the graph from getViewElement(), not from the viewElement argument.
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
