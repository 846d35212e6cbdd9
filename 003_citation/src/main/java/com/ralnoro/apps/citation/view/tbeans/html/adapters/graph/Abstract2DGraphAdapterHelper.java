/*
 * Configures a 2D graph adapter's chart. It pins the chart's minimum and maximum size after the
 * transformation bean is created and again after styles are applied. In setupActions it builds
 * ordered action lists for three click areas of the chart: category labels, analysis labels and
 * data values. Each area follows one pattern: take the area's default action, register each
 * enabled optional action with the relational graph action manager, collect its type in an
 * ActionOrderList, then hand that list to the action provider for the area. setupActions needs the
 * adapter's transformation bean to exist, and it keeps the graph's renderable cached while the
 * setup runs.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.rom2.graph.GraphProperties;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.ResizeGraphROM2Command;
import com.ralnoro.apps.citation.view.tbeans.commands.reportlink.ReportLinkingCommandFactory;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ActionProviderPopupMenuFeatureHelper;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportLinkingHelper;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;
import com.ralnoro.servlet.tbeans.CompositeComponentInterface;
import com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.SimpleTemplate;

import java.util.Collection;
import java.util.List;

/**
 * Shared by the bar, bar-line, line chart and line plot adapters below, each of which forwards its
 * lifecycle hooks and action calls here, so a change in this class affects all four.
 */
class Abstract2DGraphAdapterHelper extends GraphAdapterHelper {

  Abstract2DGraphAdapterHelper(GraphAdapter graphAdapter) {
    super(graphAdapter);
  }
  
  /**
   * Every method here reaches the wrapped adapter through this cast of the adapter held by the
   * parent helper.
   */
  private GraphAdapter _get2DGraphAdapter() {
    return (GraphAdapter) getGraphAdapter();
  }

  protected BaseGraph getChartComponent() {
    return _get2DGraphAdapter().getChartComponent();
  }
  
  /**
   * Sizing runs both here and after styles, so the chart holds the GraphProperties limits once
   * each of those steps finishes.
   */
  public void postCreateTransformationBean() {
    _applySizingInformation();
  }
  
  public void postApplyStyles() {
    _applySizingInformation();
  }
  
  /**
   * Does nothing, but each 2D adapter still calls it after prepareData, so work added here runs
   * for all of them.
   */
  public void postPrepareData() {
    
  }
  
  /**
   * Overwrites any size bounds already on the chart component with the global minimum and maximum
   * from GraphProperties.
   */
  private void _applySizingInformation() {
    BaseGraph chartComponent = getChartComponent();
    chartComponent.setMinimumSize( GraphProperties.getMinimumGraphSize());
    chartComponent.setMaximumSize( GraphProperties.getMaximumGraphSize());
  }
  
  /**
   * Add the actions to the rendered output.
   *
   * Sets the actions for all of the sub-elements of the graph. 
   */
  final void setupActions() {
    // Retrieve the tbean from the adapter
    CompositeComponentInterface transformationBean = ((CompositeComponentInterface) _get2DGraphAdapter().getTransformationBean());
    // The named sub-components can't be looked up without the bean, so the method returns here,
    // before the renderable is cached, leaving nothing to uncache.
    if (transformationBean == null) {
      // This method should not get called until the component has been initialized. Calling earlier is a mistake.
      getLog().log(Log.INFO, "Setup actions invoked without an accessible tbean. Acting as NOOP.");
      return;
    }
    
    ((Graph)_get2DGraphAdapter().getViewElement()).cacheRenderable();
    
    // This and the steps through setupResizingFeature all run between the cacheRenderable and
    // unCacheRenderable calls on the graph.
    _setupGraphBodyActions();
    
    //always hide the graph menu bar
    ActionProviderMenuBar menuBar = ((ActionProviderMenuBar)transformationBean.getComponent("GRAPH_MENUBAR"));
    // The menu bar is looked up by component name and cast before use, so the transformation bean
    // must contain a GRAPH_MENUBAR component.
    menuBar.setVisible(false);
    
    ActionProviderPopupMenuFeatureHelper.configureRelationalGraphMainPopupMenu(_get2DGraphAdapter());
    
    // Drag-and-drop setup depends on a global view-mode flag in ReportUtil, not on anything in
    // this adapter.
    if ( ReportUtil._VIEW_MODE_DND ) {
      setupDnDFeature();
    }
    
    setupResizingFeature();
    
    ((Graph)_get2DGraphAdapter().getViewElement()).unCacheRenderable();
  }
  
 
  /**
   * Each of the three calls installs an order list for a different action area of the chart.
   */
  private void _setupGraphBodyActions() {
    _setupCategoryLabelActions();
    _setupMeasureActions();
    _setupDataValueAreaActions();
  }
  
  /**
   * The area's default action becomes the list's root, with a tooltip taken from the resource
   * bundle. Sort ascending, sort descending and remove-all-sorting are offered only when basic
   * edit is allowed and the graph is neither a tile nor a scatter plot. Hide-item needs only basic
   * edit. Each candidate is registered and listed only if it is enabled.
   */
  private void _setupCategoryLabelActions () {
    GraphAdapter graphAdapter = _get2DGraphAdapter();
    Capabilities capabilities = CitationAdapterUtils.getSessionScopeManager(_get2DGraphAdapter()).getCapabilities();
    String actionArea = "CATEGORIZATION_LABEL_AREA";
    String actionSupport = "GRAPH_SUPPORT";
    HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(graphAdapter);
    HttpAction categoryLabelAction = (HttpAction) actionProvider.getDefaultAction(actionSupport, actionArea, "CATEGORIZATION_LABEL_ACTION");
    categoryLabelAction.putValue("ShortDescription", getResourceBundle().getString("view.report.clickForOptions.txt"));
    
    ActionOrderList order = new ActionOrderList( "ROOT_NAME", 4);
    // Without basic edit rights, or when every candidate is disabled, the list stays empty, and it
    // is then marked not enabled.
    order.setEnabledIfEmpty( false ); 
    order.setActionType(categoryLabelAction.getActionType());
    
    if (capabilities.isTableAndGraphBasicEditAllowed()) {
      RelationalGraphActionManager relationalGraphActionManager = CitationAdapterUtils.getReportActionManagers(graphAdapter).getRelationalGraphActionManager();
      if (!isTile() && !isScatterPlot()) {
         HttpAction sortAscending = relationalGraphActionManager.getSortAscendingAction(_get2DGraphAdapter(), actionArea);
         if (sortAscending.isEnabled()) {
           relationalGraphActionManager.registerAction(graphAdapter, sortAscending, actionArea, getChartComponent());
           order.add(sortAscending.getActionType());
         }
        
         HttpAction sortDescending = relationalGraphActionManager.getSortDescendingAction(_get2DGraphAdapter(), actionArea);
         if (sortDescending.isEnabled()) {
           relationalGraphActionManager.registerAction(graphAdapter, sortDescending, actionArea, getChartComponent());
           order.add(sortDescending.getActionType());
         }
        
         // Unlike the two sort actions, remove-all-sorting is fetched without an action area, yet
         // it is registered for this area.
         HttpAction removeSorting = relationalGraphActionManager.getRemoveAllSortingAction(graphAdapter);
         if (removeSorting.isEnabled()) {
           relationalGraphActionManager.registerAction(graphAdapter, removeSorting, actionArea, getChartComponent());
           order.add(removeSorting.getActionType());
         }
      }
      
      // Hide sits outside the tile and scatter-plot check, so tiles and scatter plots still get
      // it.
      HttpAction hideCategory = relationalGraphActionManager.getHideDataItemAction(graphAdapter, actionArea);
      if (hideCategory.isEnabled()) {
        relationalGraphActionManager.registerAction(graphAdapter, hideCategory, actionArea, getChartComponent());
        order.add(hideCategory.getActionType());
      }
    }    
    
    // Runs even when the list is empty, so the area always receives an order list.
    actionProvider.setActionOrderList(actionSupport, order, getChartComponent(), actionArea);    
  }

  /**
   * Same pattern as the category-label area, applied to the analysis label area, but with no
   * remove-all-sorting. At most sort ascending, sort descending and hide-item are added.
   */
  private void _setupMeasureActions() {
    GraphAdapter graphAdapter = _get2DGraphAdapter();
    Capabilities capabilities = CitationAdapterUtils.getSessionScopeManager(graphAdapter).getCapabilities();
    String actionArea = "ANALYSIS_LABEL_AREA";
    String actionSupport = "GRAPH_SUPPORT";
    HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(graphAdapter);
    HttpAction analysisLabelAction = (HttpAction) actionProvider.getDefaultAction(actionSupport, actionArea, "ANALYSIS_LABEL_ACTION");
    analysisLabelAction.putValue("ShortDescription", getResourceBundle().getString("view.report.clickForOptions.txt"));
    
    ActionOrderList order = new ActionOrderList( "ROOT_NAME", 4);
    order.setEnabledIfEmpty( false ); 
    order.setActionType(analysisLabelAction.getActionType());
    
    if (capabilities.isTableAndGraphBasicEditAllowed()) {
      RelationalGraphActionManager relationalGraphActionManager = CitationAdapterUtils.getReportActionManagers(graphAdapter).getRelationalGraphActionManager();
      if (!isTile() && !isScatterPlot()) {
         HttpAction sortAscending = relationalGraphActionManager.getSortAscendingAction(_get2DGraphAdapter(), actionArea);
         if (sortAscending.isEnabled()) {
           relationalGraphActionManager.registerAction(graphAdapter, sortAscending, actionArea, getChartComponent());
           order.add(sortAscending.getActionType());
         }
      
         HttpAction sortDescending = relationalGraphActionManager.getSortDescendingAction(_get2DGraphAdapter(), actionArea);
         if (sortDescending.isEnabled()) {
           relationalGraphActionManager.registerAction(graphAdapter, sortDescending, actionArea, getChartComponent());
           order.add(sortDescending.getActionType());
         }
      
      }
      
      HttpAction hideSeries = relationalGraphActionManager.getHideDataItemAction(graphAdapter, actionArea);
      if (hideSeries.isEnabled()) {
        relationalGraphActionManager.registerAction(graphAdapter, hideSeries, actionArea, getChartComponent());
        order.add(hideSeries.getActionType());
      }
    }

    actionProvider.setActionOrderList(actionSupport, order, getChartComponent(), actionArea);    
  }
  
  /**
   * Builds the data value list and installs it on the chart's DATA_VALUE_AREA under the same
   * support key as the other two areas.
   */
  private void _setupDataValueAreaActions () {
    GraphAdapter graphAdapter = _get2DGraphAdapter();
    ActionOrderList dataValueAOL = _prepareDataValueAOL(graphAdapter);
    CitationAdapterUtils.getActionProvider(graphAdapter).setActionOrderList("GRAPH_SUPPORT", dataValueAOL, getChartComponent(), "DATA_VALUE_AREA");
  }
  
  /**
   * This method will construct a new ActionOrderList. There should always be a
   * valid action order list returned.
   * 
   * @param adapter
   *          GraphAdapter
   * @return ActionOrderList
   */
  private ActionOrderList _prepareDataValueAOL (GraphAdapter adapter) {
    // Collects report-linking actions, an optional resize action and tile zoom actions into
    // actionTypes. If more than one counted action results, everything is wrapped under a data
    // value popup action; otherwise the types are listed flat.
    RelationalGraphActionManager graphActionManager = CitationAdapterUtils.getReportActionManagers(adapter).getRelationalGraphActionManager();
    if (!graphActionManager.canRenderingAttemptBeMade( adapter )) {
      // Attempt was made to render this, but even after the attempt the graph is broken. Put up
      // a fake AOL so that there are no exceptions thrown later on when the graph cube is looked
      // for.
      return new ActionOrderList("dataValueAOL", 1);
    }

    // Obtain the ID keyed information that will be linked to each of the data values in the chart.
    SessionScopeManager _ssm = CitationAdapterUtils.getSessionScopeManager(adapter);
    BaseGraph chartComponent = getChartComponent();
    List actionTypes = ListFactory.newList();
    String actionArea = "DATA_VALUE_AREA";

    // actionCount is not the size of actionTypes. Resize is never counted, and the two zoom
    // actions count as one. Example: two linking actions plus resize give 3 types and a count of
    // 2, so a popup is used. One linking action plus resize give a count of 1, so both types go
    // flat into the list.
    int actionCount = 0;

    Collection reportLinkingActions = getDataValueReportLinkingActions(adapter);
    // An empty collection of linking actions adds no types and leaves the count at 0.
    if (CommonUtils.isEmpty(reportLinkingActions) == false) {
      Collection additionalActionTypes = ActionUtil.toActionTypes(reportLinkingActions);
      actionTypes.addAll(additionalActionTypes);
      actionCount += reportLinkingActions.size();
    }

    // The chart's resizable flag follows this check even when the resize action itself turns out
    // disabled.
    boolean isResizable = isResizingAllowed(adapter);
    if (isResizable) {
      HttpAction resizeAction = _getResizeAction();
      if (resizeAction.isEnabled()) {
        graphActionManager.registerAction(adapter, resizeAction, actionArea, chartComponent);
        actionTypes.add(resizeAction.getActionType());
      }
    }
    chartComponent.setResizable(isResizable);

    if (isTile()) {
      boolean addedTileAction = false;
      HttpAction tileZoomInAction = graphActionManager.getTileZoomInAction(adapter);
      if (tileZoomInAction.isEnabled()) {
        graphActionManager.registerAction(adapter, tileZoomInAction, actionArea, chartComponent);
        actionTypes.add(tileZoomInAction.getActionType());
        addedTileAction = true;
      }
      HttpAction tileZoomOutAction = graphActionManager.getTileZoomOutAction(adapter);
      if (tileZoomOutAction.isEnabled()) {
        graphActionManager.registerAction(adapter, tileZoomOutAction, actionArea, chartComponent);
        actionTypes.add(tileZoomOutAction.getActionType());
        addedTileAction = true;
      }
      // Zoom in and zoom out together raise the count by at most one.
      if (addedTileAction) {
        actionCount++;
      }
    }

    boolean multipleActions = (actionCount > 1);
    // The linking actions are adjusted with the final multiple-actions flag before they are
    // registered, so this must follow all counting above.
    RelationalGraphActionManager.adjustReportLinkingActions(reportLinkingActions, multipleActions, _ssm);
    graphActionManager.registerActions(adapter, reportLinkingActions, actionArea, chartComponent);

    ActionOrderList aol = new ActionOrderList("dataValueAOL", 1);
    // In the flat branch, even a count of 0 can still list the resize type, and the list can also
    // end up empty.
    if (multipleActions) {
      HttpAction dataValuePopupAction = graphActionManager.getDataValuePopupAction(adapter);
      graphActionManager.registerAction(adapter, dataValuePopupAction, actionArea, chartComponent);

      // The popup list is sized to all collected types, so every collected action, resize
      // included, appears inside the popup and none sits beside it.
      ActionOrderList popupAOL = new ActionOrderList("dataValuePopupAOL", actionTypes.size());
      popupAOL.setActionType(dataValuePopupAction.getActionType());
      popupAOL.addAll(actionTypes);
      aol.add(popupAOL);
    } else {
      aol.addAll(actionTypes);
    }
    return aol;
  }

  /**
   * Returns a new action on each call, bound to a ResizeGraphROM2Command for this adapter and set
   * non-custom, non-external and active. When the adapter treats other actions as ajax, the URL
   * base is cleared and an ajax resize template keyed by the adapter id is used instead.
   */
  private HttpAction _getResizeAction() {
    String actionArea = "DATA_VALUE_AREA";
    GraphAdapter adapter = _get2DGraphAdapter();
    HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(adapter);
    ResizeGraphROM2Command command = new ResizeGraphROM2Command(adapter);
    HttpAction action = (HttpAction) actionProvider.newActionInstance("GRAPH_SUPPORT", actionArea, "RESIZE_GRAPH_ACTION");
    action.setCustom(false);
    action.setCommand(command);
    action.setExternal(false);
    action.setActive(true);

    if (GraphActionManager.isAjaxAction(adapter, "TYPE_OTHER_ACTION")) {
      action.setURLBase(null);
      SimpleTemplate urlTemplate = ActionUtil.newWrsAjaxResizeActionTemplate(adapter.getAdapterId(), null);
      action.setURLTemplate(urlTemplate);
    }

    return action;
  }


  /**
   * Turns the model action into a command-based report link on the HTTP action, using a command
   * the report-linking factory builds for this action and adapter.
   */
  public void setSupplementalActionProperties(AbstractAction modelAction, HttpAction customAction) {
    ReportLinkingHelper.prepareCommandBasedReportLink(customAction, modelAction,
        ReportLinkingCommandFactory.getInstance().newCommand(modelAction, getGraphAdapter()), getGraphAdapter());
  }
  
}
