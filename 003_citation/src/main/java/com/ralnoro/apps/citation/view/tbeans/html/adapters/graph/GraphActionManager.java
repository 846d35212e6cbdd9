/*
 * Supplies the toolbar actions for graph adapters by overriding the hooks of
 * DataDrivenElementActionManager, which set each action's hidden dialog attributes (URL, dialog
 * name, features key) to the graph dialogs. Tile charts are handled apart: their properties action
 * is built here in three variants (disabled, Ajax, non-Ajax), each created lazily once and then
 * shared. Each call picks a variant from the adapter's enabled state and Ajax mode. Export to
 * Excel is refused for any adapter that isGraph rejects.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.SelectorAction;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGraphDataDialogFormBean;
import com.ralnoro.apps.citation.view.tbeans.commands.export.ExportGraphCommand;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.DataDrivenElementActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.export.ExportReportGraphSelector;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter;

abstract public class GraphActionManager extends DataDrivenElementActionManager {
    /**
     * Cached tile properties actions, one per variant, each created on first request by its
     * synchronized getter and then returned to every later caller, so they must hold no
     * per-adapter state.
     */
    private HttpAction _tilePropertiesActionNonAjax = null;
    private HttpAction _tilePropertiesActionAjaxified = null;
    private HttpAction _tilePropertiesActionDisabled = null;

    GraphActionManager(SessionScopeManager manager) {
        super(manager);
    }

    @Override
    public void close() {

        // If we ever add listening to this, or end up needing to in the
        // superclass, then we'll need to stop listening here.

        super.close();
    }

    // We're only supporting graph adapters via these actions. Other adapters
    // (investigate drill-though as well) should not get these actions.
    public static boolean isGraph(VisualAdapterInterface vai) {
        // Both checks must pass: a GraphAdapter whose view element is not a Graph still returns
        // false, and so does a Graph shown through any other adapter type.
        if (!(vai.getViewElement() instanceof Graph))
            return false;

        return vai instanceof GraphAdapter || vai instanceof OLAPGraphAdapter;
    }

    /**
     * a convenience method that checks if the given VisualAdapterInterface is a
     * Tile.
     */

    private static boolean isTileChart(VisualAdapterInterface vai) {
        ViewElement viewElement = vai.getViewElement();
        // A view element that is not a Graph counts as not a tile, so callers such as
        // getPropertiesAction need no type check of their own.
        if (viewElement instanceof Graph) {
            Graph graph = (Graph) viewElement;
            return graph.getChartType() == BuilderGraphDataDialogFormBean.GRAPH_TYPE_TILE;
        }
        return false;
    }

    protected CitationGraph getCitationGraph(VisualAdapterInterface vai) {
        // The cast expects the adapter's citation element to be a CitationGraph; any other element
        // type ends in a ClassCastException.
        return (CitationGraph) getCitationVisualElement(vai);
    }

    /**
     * The view element is cast to Graph without a check, so this expects graph adapters only; the
     * answer comes entirely from Graph.isRenderable.
     */
    @Override
    public boolean canRenderingAttemptBeMade(VisualAdapterInterface vai) {
        // Do we have enough information to render?
        return ((Graph) vai.getViewElement()).isRenderable();
    }

    @Override
    public HttpAction getAssignDataAction(VisualAdapterInterface vai) {
        return super.getAssignDataAction(vai);
    }

    @Override
    protected void prepareAssignDataActionCommonProperties(HttpAction
            assignDataAction) {
        super.prepareAssignDataActionCommonProperties(assignDataAction);

        // These attributes are set after the superclass setup, so the assign-data action opens the
        // graph data dialog.
        ActionUtil.assignConstantHiddenAttribute(assignDataAction, "cwDlgUrl", "openViewModeGraphDataDialog.do");
        ActionUtil.assignConstantHiddenAttribute(assignDataAction, "cwDlgName",
                "cwDialogManager.BUILDER_GRAPH_DATA");
        ActionUtil.assignConstantHiddenAttribute(assignDataAction, "cwDlgFeaturesKey",
                "cwDialogManager.BUILDER_GRAPH_DATA");
    }

    @Override
    public HttpAction getPropertiesAction(VisualAdapterInterface vai) {

        // Tile charts skip the superclass and get one of the shared tile actions; every other
        // chart falls through to the inherited properties action.
        if (isTileChart(vai)) {
            return _getTilePropertiesAction(vai);
        }
        return super.getPropertiesAction(vai);
    }

    @Override
    protected void preparePropertiesActionCommonProperties(HttpAction
            propertiesAction) {
        super.preparePropertiesActionCommonProperties(propertiesAction);

        // The label comes from the resource bundle of the manager's locale, and every tile variant
        // inherits it through prepareTilePropertiesActionCommonProperties.
        propertiesAction.putValue("Label", getResourceBundle().getString("report.element.toolbar.action.graphProperties.tooltip.txt"));

        ActionUtil.assignConstantHiddenAttribute(propertiesAction, "cwDlgUrl", "openViewModeGraphPropertiesDialog.do");
        ActionUtil.assignConstantHiddenAttribute(propertiesAction, "cwDlgName",
                "cwDialogManager.BUILDER_GRAPH_PROPERTIES");
        ActionUtil.assignConstantHiddenAttribute(propertiesAction, "cwDlgFeaturesKey",
                "cwDialogManager.BUILDER_GRAPH_PROPERTIES");
    }

    private HttpAction _getTilePropertiesAction(VisualAdapterInterface vai) {
        // The order of checks matters: a disabled properties action wins even when the adapter
        // uses Ajax, and Ajax is tested only for enabled actions.
        if (!isPropertiesActionEnabled(vai)) {
            return _getTilePropertiesActionDisabled();
        } else if (isAjaxAction(vai, "TYPE_OTHER_ACTION")) {
            return _getAjaxifiedTilePropertiesAction();
        } else {
            return _getTilePropertiesActionNonAjax();
        }
    }

    /**
     * Synchronized lazy creation means concurrent first calls still build one instance, which is
     * then shared by every tile adapter this manager serves.
     */
    synchronized HttpAction _getTilePropertiesActionDisabled() {
        if (_tilePropertiesActionDisabled == null)
            _tilePropertiesActionDisabled = _createTilePropertiesActionDisabled();

        return _tilePropertiesActionDisabled;
    }

    private HttpAction _createTilePropertiesActionDisabled() {
        HttpAction tilePropertiesActionDisabled = new HttpAction();

        // Common tile properties are applied first and the disabled settings on top, so the
        // disabled look overrides the shared setup.
        prepareTilePropertiesActionCommonProperties(tilePropertiesActionDisabled);
        prepareCommonDisabledActionProperties(tilePropertiesActionDisabled);

        return tilePropertiesActionDisabled;
    }

    synchronized HttpAction _getTilePropertiesActionNonAjax() {
        if (_tilePropertiesActionNonAjax == null)
            _tilePropertiesActionNonAjax = _createTilePropertiesActionNonAjax();

        return _tilePropertiesActionNonAjax;
    }

    private HttpAction _createTilePropertiesActionNonAjax() {
        HttpAction tilePropertiesActionNonAjax = new HttpAction();

        prepareTilePropertiesActionCommonProperties(tilePropertiesActionNonAjax);

        // Only the non-Ajax variant opens through the WRS dialog URL template and carries the
        // cwDlgClosedKey attribute; the Ajax variant gets neither.
        tilePropertiesActionNonAjax.setURLTemplate(ActionUtil.newWRSOpenDialogTemplate(true));
        ActionUtil.assignConstantHiddenAttribute(tilePropertiesActionNonAjax, "cwDlgClosedKey", "cwRedrawReport");

        return tilePropertiesActionNonAjax;
    }

    synchronized HttpAction _getAjaxifiedTilePropertiesAction() {
        if (_tilePropertiesActionAjaxified == null)
            _tilePropertiesActionAjaxified = _createAjaxifiedTilePropertiesAction();

        return _tilePropertiesActionAjaxified;
    }

    private HttpAction _createAjaxifiedTilePropertiesAction() {
        HttpAction tilePropertiesActionAjaxified = new HttpAction();

        prepareTilePropertiesActionCommonProperties(tilePropertiesActionAjaxified);

        // Only the Ajax variant calls makeAttributeVisible on DRAW_ELEMENT_ID_PARM and uses the
        // Ajax properties dialog template.
        ActionUtil.makeAttributeVisible(tilePropertiesActionAjaxified, "DRAW_ELEMENT_ID_PARM", false, true);

        tilePropertiesActionAjaxified.setURLTemplate(newAjaxOpenPropertiesDlgActionTemplate(true));

        return tilePropertiesActionAjaxified;
    }

    private void prepareTilePropertiesActionCommonProperties(HttpAction tilePropertiesAction) {
        // This runs the graph properties setup first, including the label and the graph dialog
        // attributes. The three lines below then set the same keys to the tile properties dialog,
        // so the tile values come last.
        preparePropertiesActionCommonProperties(tilePropertiesAction);

        ActionUtil.assignConstantHiddenAttribute(tilePropertiesAction, "cwDlgUrl", "openViewModeTilePropertiesDialog.do");
        ActionUtil.assignConstantHiddenAttribute(tilePropertiesAction, "cwDlgName",
                "cwDialogManager.BUILDER_TILE_PROPERTIES");
        ActionUtil.assignConstantHiddenAttribute(tilePropertiesAction, "cwDlgFeaturesKey",
                "cwDialogManager.BUILDER_TILE_PROPERTIES");

    }

    /**
     * This override, like the exception-highlighting and remove-all-sorting getters below, only
     * delegates; graph-specific behaviour comes from the matching prepare hooks.
     */
    @Override
    public HttpAction getFilterRankAction(VisualAdapterInterface vai) {
        return super.getFilterRankAction(vai);
    }

    @Override
    public HttpAction getExceptionHighlightingAction(VisualAdapterInterface
                                                             vai) {
        return super.getExceptionHighlightingAction(vai);
    }

    @Override
    protected void prepareExceptionHighlightingActionCommonProperties(HttpAction
                                                                              action) {
        super.prepareExceptionHighlightingActionCommonProperties(action);

        // These attributes point the exception-highlighting action at the chart dialog and are set
        // after the superclass setup.
        ActionUtil.assignConstantHiddenAttribute(action, "cwDlgUrl", "openViewModeExceptionHighlightingChartDialog.do");
        ActionUtil.assignConstantHiddenAttribute(action, "cwDlgName",
                "cwDialogManager.EXCEPTION_HIGHLIGHTING_CHART");
        ActionUtil.assignConstantHiddenAttribute(action, "cwDlgFeaturesKey",
                "cwDialogManager.EXCEPTION_HIGHLIGHTING_CHART");
    }

    @Override
    public HttpAction getRemoveAllSortingAction(VisualAdapterInterface vai) {
        return super.getRemoveAllSortingAction(vai);
    }

    @Override
    public HttpAction getExportToExcelAction(VisualAdapterInterface vai) {
        // Only adapters passing isGraph may export; for example, an OLAPGraphAdapter whose view
        // element is not a Graph throws IllegalArgumentException here.
        if (!isGraph(vai))
            throw new IllegalArgumentException("GraphActionManagers are only available for use with graph adapters.");

        return super.getExportToExcelAction(vai);
    }

    @Override
    protected void prepareExportToExcelActionCommonProperties(SelectorAction
                                                                      action) {
        super.prepareExportToExcelActionCommonProperties(action);

        // The selector and command are replaced with graph-specific export objects. Unlike the
        // other actions, no cwDlgUrl is assigned here, only the dialog name and features key.
        action.setSelector(new ExportReportGraphSelector());
        action.setCommand(new ExportGraphCommand());

        setDisplayLabel(action, getResourceBundle().getString(
                "report.element.toolbar.action.export.graph.tooltip.txt"));

        ActionUtil.assignConstantHiddenAttribute(action, "cwDlgName",
                "cwDialogManager.EXPORT_TO_EXCEL_GRAPH");
        ActionUtil.assignConstantHiddenAttribute(action, "cwDlgFeaturesKey",
                "cwDialogManager.EXPORT_TO_EXCEL_GRAPH");
    }
}
