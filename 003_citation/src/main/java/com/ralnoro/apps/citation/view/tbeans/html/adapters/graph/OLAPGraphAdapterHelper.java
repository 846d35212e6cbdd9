/*
 * Configures the interactive behaviour and size limits of an OLAP graph that an OLAPGraphAdapter
 * renders. Size limits from GraphProperties are set on the chart component after the
 * transformation bean is created and again after styles are applied. setupActions drives the
 * action setup: it registers click actions for each chart area (category values, category labels,
 * measure labels, data values and the drill-state breadcrumb), hides the graph menubar, configures
 * the main popup menu, and adds drag-and-drop and resizing features. Each chart area gets an
 * ActionOrderList, built only from actions that the session's capabilities allow and that report
 * themselves enabled. That list is handed to the action provider under "OLAP_GRAPH_SUPPORT". All
 * state is reached through the adapter passed to the constructor.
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
import com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPGraphComposite;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPDrillState;
import com.ralnoro.util.ListFactory;

import java.awt.Dimension;
import java.util.Collection;
import java.util.List;

/**
 * Graph helper for OLAP graphs; every lookup goes back to the OLAPGraphAdapter given at
 * construction.
 */
class OLAPGraphAdapterHelper extends GraphAdapterHelper {
    OLAPGraphAdapterHelper(OLAPGraphAdapter graphAdapter) {
        super(graphAdapter);
    }

    /**
     * The constructor only accepts an OLAPGraphAdapter, so this cast relies on the base class
     * handing back that same adapter.
     */
    private OLAPGraphAdapter _getOLAPGraphAdapter() {
        return (OLAPGraphAdapter) getGraphAdapter();
    }

    @Override
    protected BaseGraph getChartComponent() {
        // Delegates to the adapter, so the area registrations below all target the adapter's
        // current chart.
        return _getOLAPGraphAdapter().getChartComponent();
    }

    /**
     * Can yield null when the adapter has no transformation bean yet; setupActions checks for that
     * case.
     */
    OLAPGraphComposite getOLAPGraphComposite() {
        return (OLAPGraphComposite) _getOLAPGraphAdapter()
                .getTransformationBean();
    }

    /**
     * Hook run once the transformation bean exists, so the chart component is available to receive
     * its size limits.
     */
    void postCreateTransformationBean() {
        applySizingInformation();
    }

    /**
     * Copies the configured minimum and maximum sizes onto the chart; expects getChartComponent to
     * return a non-null graph.
     */
    protected void applySizingInformation() {
        Dimension minSize = GraphProperties.getMinimumGraphSize();
        Dimension maxSize = GraphProperties.getMaximumGraphSize();
        BaseGraph graph = getChartComponent();
        graph.setMinimumSize(minSize);
        graph.setMaximumSize(maxSize);
    }

    /**
     * Sets the same limits again after styles have been applied to the graph.
     */
    public void postApplyStyles() {
        applySizingInformation();
    }

    /**
     * Intentionally empty hook; no data-dependent setup is needed for this graph.
     */
    public void postPrepareData() {
    }

    /**
     * Entry point for all action wiring; without an accessible bean it only logs and returns,
     * before the renderable is cached, so no uncache is needed on that path.
     */
    void setupActions() {
        OLAPGraphComposite tbean = getOLAPGraphComposite();
        if (tbean == null) {
            getLog().log(Log.INFO,
                    "Setup actions invoked without an accessible tbean. Acting as NOOP.");
            return;
        }

        ((Graph) _getOLAPGraphAdapter().getViewElement()).cacheRenderable();
        // Chart-body areas are wired first, then the breadcrumb, and only then is the popup menu
        // configured from what was registered.
        _setupGraphBodyActions();
        _setupBreadcrumbComponentActions();
        ((ActionProviderMenuBar) tbean.getComponent("OLAPGRAPH_MENUBAR"))
                .setVisible(false);
        ActionProviderPopupMenuFeatureHelper
                .configureOLAPGraphMainPopupMenu((OLAPGraphAdapter) getGraphAdapter());

        // Drag-and-drop is added only when the report-wide view-mode flag is on.
        if (ReportUtil._VIEW_MODE_DND) {
            setupDnDFeature();
        }

        setupResizingFeature();

        ((Graph) _getOLAPGraphAdapter().getViewElement()).unCacheRenderable();
    }

    private void _setupGraphBodyActions() {
        _setupCategoryValueActions();
        _setupCategoryLabelActions();
        _setupMeasureActions();
        _setupDataValueAreaActions();
    }

    /**
     * Builds the click menu for category values: collapse comes first, then drill down. Each is
     * added only when its capability is granted and the action is enabled. For example, with
     * expand/collapse allowed but drilling not allowed, the list holds just the collapse type.
     * Unlike the label areas, the list's enabled-if-empty setting is left at its default.
     */
    private void _setupCategoryValueActions() {
        Capabilities caps = CitationAdapterUtils.getSessionScopeManager(
                getGraphAdapter()).getCapabilities();
        HttpActionProvider _actionProvider = CitationAdapterUtils
                .getActionProvider(getGraphAdapter());
        OLAPGraphActionManager _am = CitationAdapterUtils
                .getReportActionManagers(_getOLAPGraphAdapter())
                .getOLAPGraphActionManager();
        // The default root action gets the localized click-for-options text as its tooltip, and
        // its type becomes the list's type.
        HttpAction catRootAction = (HttpAction) _actionProvider
                .getDefaultAction("OLAP_GRAPH_SUPPORT",
                        "CATEGORIZATION_VALUE_AREA",
                        "CATEGORIZATION_VALUE_ACTION");
        catRootAction.putValue("ShortDescription", getResourceBundle()
                .getString("view.report.clickForOptions.txt"));
        // The 2 matches the at most two actions this method can add.
        ActionOrderList js_ActionOrderList = new ActionOrderList("ROOT_NAME",
                2);
        js_ActionOrderList.setActionType(catRootAction.getActionType());

        if (caps.isOLAPExpandAndCollapseAllowed()) {
            HttpAction collapseClickAction = _am
                    .getCollapseAction(_getOLAPGraphAdapter());

            // Registering binds the action to this area of this chart; adding its type to the list
            // places it in the menu order.
            if (collapseClickAction.isEnabled()) {
                _am.registerAction(_getOLAPGraphAdapter(),
                        collapseClickAction, "CATEGORIZATION_VALUE_AREA",
                        getChartComponent());
                js_ActionOrderList.add(collapseClickAction.getActionType());
            }
        }

        if (caps.isOLAPDrillAllowed()) {
            HttpAction drilldownAction = _am
                    .getDrillDownAction(_getOLAPGraphAdapter());

            if (drilldownAction.isEnabled()) {
                _am.registerAction(_getOLAPGraphAdapter(), drilldownAction,
                        "CATEGORIZATION_VALUE_AREA", getChartComponent());
                js_ActionOrderList.add(drilldownAction.getActionType());
            }
        }

        _actionProvider.setActionOrderList("OLAP_GRAPH_SUPPORT",
                js_ActionOrderList, getChartComponent(),
                "CATEGORIZATION_VALUE_AREA");
    }

    /**
     * Builds the category-label menu in this order: drill up, the sorting trio (ascending,
     * descending, remove all), then hide data item. Drill up needs the drill capability, and the
     * others need basic table-and-graph editing.
     */
    private void _setupCategoryLabelActions() {
        Capabilities caps = CitationAdapterUtils.getSessionScopeManager(
                getGraphAdapter()).getCapabilities();
        HttpActionProvider _actionProvider = CitationAdapterUtils
                .getActionProvider(getGraphAdapter());
        OLAPGraphActionManager _am = CitationAdapterUtils
                .getReportActionManagers(_getOLAPGraphAdapter())
                .getOLAPGraphActionManager();
        String area = "CATEGORIZATION_LABEL_AREA";
        HttpAction catLabelRootAction = (HttpAction) _actionProvider
                .getDefaultAction("OLAP_GRAPH_SUPPORT", area,
                        "CATEGORIZATION_LABEL_ACTION");
        catLabelRootAction.putValue("ShortDescription", getResourceBundle()
                .getString("view.report.clickForOptions.txt"));
        ActionOrderList js_ActionOrderList = new ActionOrderList("ROOT_NAME",
                4);
        // Keeps the root from counting as enabled when no action qualifies, for example when the
        // user has neither capability.
        js_ActionOrderList.setEnabledIfEmpty(false);
        js_ActionOrderList.setActionType(catLabelRootAction.getActionType());

        if (caps.isOLAPDrillAllowed()) {
            HttpAction hAction = _am.getDrillUpAction(_getOLAPGraphAdapter());

            if (hAction.isEnabled()) {
                _am.registerAction(_getOLAPGraphAdapter(), hAction, area,
                        getChartComponent());
                js_ActionOrderList.add(hAction.getActionType());
            }
        }

        if (caps.isTableAndGraphBasicEditAllowed()) {
            // Sorting entries are left out for tile and scatter-plot graphs.
            if (!isTile() && !isScatterPlot()) {
                HttpAction hAction = _am.getSortAscendingAction(
                        _getOLAPGraphAdapter(), area);

                if (hAction.isEnabled()) {
                    _am.registerAction(_getOLAPGraphAdapter(), hAction, area,
                            getChartComponent());
                    js_ActionOrderList.add(hAction.getActionType());
                }

                hAction = _am.getSortDescendingAction(_getOLAPGraphAdapter(),
                        area);

                if (hAction.isEnabled()) {
                    _am.registerAction(_getOLAPGraphAdapter(), hAction, area,
                            getChartComponent());
                    js_ActionOrderList.add(hAction.getActionType());
                }

                hAction = _am.getRemoveAllSortingAction(_getOLAPGraphAdapter());

                if (hAction.isEnabled()) {
                    _am.registerAction(_getOLAPGraphAdapter(), hAction, area,
                            getChartComponent());
                    js_ActionOrderList.add(hAction.getActionType());
                }
            }

            // Hide-data-item is offered for every graph type, tiles and scatter plots included, as
            // long as basic editing is allowed.
            HttpAction hAction = _am.getHideDataItemAction(
                    _getOLAPGraphAdapter(), area);

            if (hAction.isEnabled()) {
                _am.registerAction(_getOLAPGraphAdapter(), hAction, area,
                        getChartComponent());
                js_ActionOrderList.add(hAction.getActionType());
            }
        }

        _actionProvider.setActionOrderList("OLAP_GRAPH_SUPPORT",
                js_ActionOrderList, getChartComponent(), area);
    }

    /**
     * Builds the measure-label menu: sort ascending and descending (not for tile or scatter
     * plots), then hide data item. All of them need basic editing. There is no drill-up or
     * remove-all-sorting entry here.
     */
    private void _setupMeasureActions() {
        Capabilities caps = CitationAdapterUtils.getSessionScopeManager(
                getGraphAdapter()).getCapabilities();
        HttpActionProvider _actionProvider = CitationAdapterUtils
                .getActionProvider(getGraphAdapter());
        String area = "ANALYSIS_LABEL_AREA";
        HttpAction analysisRootAction = (HttpAction) _actionProvider
                .getDefaultAction("OLAP_GRAPH_SUPPORT", area,
                        "ANALYSIS_LABEL_ACTION");
        analysisRootAction.putValue("ShortDescription", getResourceBundle()
                .getString("view.report.clickForOptions.txt"));
        ActionOrderList js_ActionOrderList = new ActionOrderList("ROOT_NAME",
                4);
        js_ActionOrderList.setEnabledIfEmpty(false);
        js_ActionOrderList.setActionType(analysisRootAction.getActionType());

        if (caps.isTableAndGraphBasicEditAllowed()) {
            // The action manager is looked up only when basic editing is allowed, since none of
            // this area's actions are used otherwise.
            OLAPGraphActionManager _am = CitationAdapterUtils
                    .getReportActionManagers(_getOLAPGraphAdapter())
                    .getOLAPGraphActionManager();
            if (!isTile() && !isScatterPlot()) {
                HttpAction hAction = _am.getSortAscendingAction(
                        _getOLAPGraphAdapter(), area);

                if (hAction.isEnabled()) {
                    _am.registerAction(_getOLAPGraphAdapter(), hAction, area,
                            getChartComponent());
                    js_ActionOrderList.add(hAction.getActionType());
                }

                hAction = _am.getSortDescendingAction(_getOLAPGraphAdapter(),
                        area);

                if (hAction.isEnabled()) {
                    _am.registerAction(_getOLAPGraphAdapter(), hAction, area,
                            getChartComponent());
                    js_ActionOrderList.add(hAction.getActionType());
                }
            }

            HttpAction hAction = _am.getHideDataItemAction(
                    _getOLAPGraphAdapter(), area);

            if (hAction.isEnabled()) {
                _am.registerAction(_getOLAPGraphAdapter(), hAction, area,
                        getChartComponent());
                js_ActionOrderList.add(hAction.getActionType());
            }
        }

        _actionProvider.setActionOrderList("OLAP_GRAPH_SUPPORT",
                js_ActionOrderList, getChartComponent(), area);
    }

    /**
     * The data-value area's list is prepared separately because it may nest its entries in a
     * popup.
     */
    private void _setupDataValueAreaActions() {
        OLAPGraphAdapter olapGraphAdapter = _getOLAPGraphAdapter();

        ActionOrderList rootAol = _prepareDataValueAOL(olapGraphAdapter);

        CitationAdapterUtils.getActionProvider(olapGraphAdapter)
                .setActionOrderList("OLAP_GRAPH_SUPPORT", rootAol,
                        getChartComponent(), "DATA_VALUE_AREA");
    }

    private ActionOrderList _prepareDataValueAOL(OLAPGraphAdapter olapGraphAdapter) {
        // Gather the appropriate actions into a list.
        OLAPGraphActionManager am = CitationAdapterUtils.getReportActionManagers(
                olapGraphAdapter).getOLAPGraphActionManager();

        // When the manager reports that no rendering attempt can be made, an empty list is
        // returned at once: nothing is registered and the chart's resizable flag is left
        // untouched.
        if (!am.canRenderingAttemptBeMade(olapGraphAdapter)) {
            return new ActionOrderList("dataValueAOL", 1);
        }

        boolean adjustReportLinkingForPopups;
        SessionScopeManager ssm = CitationAdapterUtils.getSessionScopeManager(olapGraphAdapter);
        BaseGraph bGraph = getChartComponent();
        String area = "DATA_VALUE_AREA";

        List gFeatures = ListFactory.newList();
        int actualRLCount = 0;

        // Report-link action types are added first, so they come before the resize entry in the
        // menu.
        Collection reportLinkActions = getDataValueReportLinkingActions(olapGraphAdapter);
        if (!CommonUtils.isEmpty(reportLinkActions)) {
            gFeatures.addAll(ActionUtil.toActionTypes(reportLinkActions));
            actualRLCount += reportLinkActions.size();
        }

        // The resize entry needs both permission and an enabled action, but the chart's resizable
        // flag follows permission alone.
        boolean resizable = isResizingAllowed(olapGraphAdapter);
        if (resizable) {
            HttpAction resizeAction = _getResizeAction();
            if (resizeAction.isEnabled()) {
                am.registerAction(olapGraphAdapter, resizeAction, area,
                        bGraph);
                gFeatures.add(resizeAction.getActionType());
            }
        }
        bGraph.setResizable(resizable);

        // Popup mode applies only with more than one report link. For example, two links plus
        // resize give three entries wrapped in one popup, while one link plus resize puts both
        // types directly in the root list. Zero links also means no popup.
        adjustReportLinkingForPopups = actualRLCount > 1;
        if (adjustReportLinkingForPopups) {
            OLAPGraphActionManager.adjustReportLinkingActions(
                    reportLinkActions, true, ssm);
        } else {
            OLAPGraphActionManager.adjustReportLinkingActions(
                    reportLinkActions, false, ssm);
        }

        // Report-link actions are registered only after their popup mode has been adjusted, so
        // registration sees the final settings.
        am.registerActions(olapGraphAdapter, reportLinkActions, area, bGraph);

        // Now setup the aol to hold them.
        ActionOrderList rootAol = new ActionOrderList("dataValueAOL", 1);

        if (adjustReportLinkingForPopups) {
            // Create the popup and stick the top-level set of actions in it.
            HttpAction popupA = am.getDataValuePopupAction(olapGraphAdapter);

            // The popup list is sized to the gathered entries and typed by the data-value popup
            // action, so that action is the single root entry the user clicks.
            ActionOrderList popupAol = new ActionOrderList("dataValuePopupAOL",
                    gFeatures.size());
            popupAol.setActionType(popupA.getActionType());
            popupAol.addAll(gFeatures);
            rootAol.add(popupAol);
        } else {
            rootAol.addAll(gFeatures);
        }
        return rootAol;
    }

    /**
     * Creates a fresh resize action instead of using the provider's default, and binds a resize
     * command to this adapter. It is marked as internal, not custom, and active.
     */
    private HttpAction _getResizeAction() {
        OLAPGraphAdapter olapGraphAdapter = _getOLAPGraphAdapter();
        String actionArea = "DATA_VALUE_AREA";

        HttpActionProvider _actionProvider = CitationAdapterUtils.getActionProvider(olapGraphAdapter);

        ResizeGraphROM2Command resizeCommand = new ResizeGraphROM2Command(
                olapGraphAdapter);
        HttpAction resizeAction = (HttpAction) _actionProvider.newActionInstance(
                "OLAP_GRAPH_SUPPORT", actionArea, "RESIZE_GRAPH_ACTION");
        resizeAction.setCustom(false);
        resizeAction.setCommand(resizeCommand);
        resizeAction.setExternal(false);
        resizeAction.setActive(true);

        // When "other"-type actions on this adapter are handled through Ajax, the plain URL base
        // is dropped and replaced by an Ajax resize template keyed by the adapter id.
        if (OLAPGraphActionManager.isAjaxAction(olapGraphAdapter,
                "TYPE_OTHER_ACTION")) {
            resizeAction.setURLBase(null);
            resizeAction.setURLTemplate(ActionUtil
                    .newWrsAjaxResizeActionTemplate(
                            olapGraphAdapter.getAdapterId(), null));
        }

        return resizeAction;
    }

    /**
     * Registers the breadcrumb's drill-to-level and drill-to-member actions on the drill-state
     * component. Unlike the chart areas, they are registered without capability or enabled checks
     * and without an order list.
     */
    private void _setupBreadcrumbComponentActions() {
        OLAPGraphAdapter olapGraphAdapter = _getOLAPGraphAdapter();

        OLAPDrillState drillState = getBreadCrumbComponent();
        OLAPGraphActionManager am = CitationAdapterUtils.getReportActionManagers(
                olapGraphAdapter).getOLAPGraphActionManager();
        String area = "DRILL_STATE_AREA";

        // Register the drill-to-level and drill-to-member actions
        HttpAction hAction = am.getBreadcrumbDrillToLevelAction(olapGraphAdapter);
        am.registerAction(olapGraphAdapter, hAction, area, drillState);

        hAction = am.getBreadcrumbDrillToMemberAction(olapGraphAdapter);
        am.registerAction(olapGraphAdapter, hAction, area, drillState);
    }

    /**
     * Yields null when the adapter has no composite bean or when the "OLAPGRAPH_DRILLSTATE"
     * component is missing or of another type.
     */
    public OLAPDrillState getBreadCrumbComponent() {
        BaseCompositeTransformation composite = (BaseCompositeTransformation) _getOLAPGraphAdapter()
                .getTransformationBean();

        OLAPDrillState drillState = null;
        if (composite != null) {
            TransformationInterface t = composite
                    .getComponent("OLAPGRAPH_DRILLSTATE");

            if (t instanceof OLAPDrillState) {
                drillState = (OLAPDrillState) t;
            }
        }

        return drillState;
    }

    /**
     * Turns a report-model action into a command-based report link: the factory builds a command
     * for the action and this adapter, and the helper attaches it to the HTTP action.
     */
    public void setSupplementalActionProperties(AbstractAction action,
            HttpAction httpAction) {
        ReportLinkingHelper.prepareCommandBasedReportLink(httpAction, action,
                ReportLinkingCommandFactory.getInstance().newCommand(action,
                        getGraphAdapter()), _getOLAPGraphAdapter());
    }
}
