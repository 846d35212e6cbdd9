/*
 * Adds interactivity to a CitationViewMDESRIMapAdapter by extending the OLAP graph helper with
 * map-specific sizing, resizing and action registration. setupActions is the entry point. It keeps
 * the map's renderable cached while it configures the menubar through EsriMenubarConfigurator and
 * registers breadcrumb, map-area, data-value-area and other-area actions through the
 * ESRIActionManager. It then sets up the resizing feature. For each area, the types of the
 * registered actions go into a fresh ActionOrderList, which is handed to the HttpActionProvider
 * under that area's support id, so the list order is the display order.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.rom2.geomap.GeomapProperties;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.esri.ResizeESRIROM2Command;
import com.ralnoro.apps.citation.view.tbeans.html.GraphResizingFeature;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPDrillState;

import java.awt.Dimension;

/**
 * Helps the ESRI map adapter have interactivity.
 * 
 */
class ESRIMapAdapterHelper extends OLAPGraphAdapterHelper {

	/**
	 * Aside from explicit setup of specific actions, we also implicitly setup
	 * the menu actions over in the EsriMenubarConfigurator utility class.
	 * 
	 * @param adapter
	 *            CitationViewMDESRIMapAdapter
	 */
	ESRIMapAdapterHelper(CitationViewMDESRIMapAdapter adapter) {
		// The adapter is kept by the superclass and read back through getGraphAdapter.
		super(adapter);
	}

	/**
	 * The cast holds as long as getGraphAdapter returns the adapter given to the constructor,
	 * whose parameter type is CitationViewMDESRIMapAdapter.
	 */
	CitationViewMDESRIMapAdapter getESRIMapAdapter() {
		return (CitationViewMDESRIMapAdapter) getGraphAdapter();
	}

	/**
	 * The size bounds come from GeomapProperties rather than from the adapter, so every map chart
	 * gets the same minimum and maximum.
	 */
	protected void applySizingInformation() {
		Dimension min = GeomapProperties.getMinimumGraphSize();
		Dimension max = GeomapProperties.getMaximumGraphSize();

		BaseGraph graph = getChartComponent();
		graph.setMinimumSize(min);
		graph.setMaximumSize(max);
	}

	protected GraphResizingFeature newGraphResizingFeature() {
		final GraphResizingFeature feature = super.newGraphResizingFeature();

		// Only the ESRI flag is changed here; every other setting of the feature comes from the
		// superclass.
		feature.setIsESRI(true);

		return feature;
	}

	/**
	 * Establish all pertinent actions for the map element.
	 * 
	 * <p>
	 * These actions are divided among the areas of the element they apply to
	 * (menubar, drill state area, map area, data value area and other map area).
	 * </p>
	 */
	void setupActions() {
		((Graph) getESRIMapAdapter().getViewElement()).cacheRenderable();

		// The menubar is configured first; configureMenuBar ends by switching the chart to drill
		// down or identify when its current mode is not accepted.
		EsriMenubarConfigurator.configureMenuBar(getESRIMapAdapter());

		//Set up breadcrumb component actions.
		_setupBreadcrumbComponentActions();

		//Set up map area actions.
		_setupMapAreaActions();

		//Set up data value area actions.
		_setupDataValueAreaActions();

		// The measure dropdown lives in its own area, MAP_OTHER_AREA, with a one-entry order list.
		_setupMeasureSelectionAction();

		// Runs after _setupDataValueAreaActions, which has already set the chart's resizable flag.
		setupResizingFeature();

		((Graph) getESRIMapAdapter().getViewElement()).unCacheRenderable();
	}

	/**
	 * Sets up breadcrumb component actions, used to drill to a level or a
	 * member of the drill path.
	 */

	private void _setupBreadcrumbComponentActions() {
		final CitationViewMDESRIMapAdapter adapter = getESRIMapAdapter();
		final HttpAction breadcrumbAction2ALevel, breadcrumbAction2AMember

		;
		final ESRIActionManager esriActionManager = CitationAdapterUtils.getReportActionManagers(
				adapter).getESRIActionManager();
		// Both breadcrumb actions register under DRILL_STATE_AREA against the breadcrumb
		// component, not the chart. Neither is added to an order list.
		final String actionSupportID = "DRILL_STATE_AREA";
		OLAPDrillState oldChart = getBreadCrumbComponent();

		breadcrumbAction2ALevel = esriActionManager
				.getBreadcrumbDrillToLevelAction(adapter);
		esriActionManager.registerAction(adapter, breadcrumbAction2ALevel,
				actionSupportID, oldChart);

		breadcrumbAction2AMember = esriActionManager
				.getBreadcrumbDrillToMemberAction(adapter);
		esriActionManager.registerAction(adapter, breadcrumbAction2AMember,
				actionSupportID, oldChart);
	}

	/**
	 * Returns a new list on each call, so the map area never shares an order list with another
	 * area.
	 */
	private ActionOrderList _newMapAreaAOL() {
		return new ActionOrderList("ROOT_NAME",
				1);
	}

	/**
	 * Sets up an {@link ActionOrderList} with the action types of the
	 * available {@link HttpAction}s in the map area.
	 */
	private void _setupMapAreaActions() {
		final CitationViewMDESRIMapAdapter adapter = getESRIMapAdapter();
		final BaseGraph graphComponent = getChartComponent();
		HttpAction action2Register;

		final ESRIActionManager esriActionManager = CitationAdapterUtils.getReportActionManagers(
				adapter).getESRIActionManager();
		final String actionSupportID = "MAP_AREA";

		// The list order follows the registration order below: expand, collapse, drill down,
		// identify, zoom in, zoom out, pan, region selection, rectangular selection, then an
		// optional report link.
		final ActionOrderList aol = _newMapAreaAOL();

		action2Register = esriActionManager.getExpandAction(adapter);
		esriActionManager.registerAction(adapter, action2Register,
				actionSupportID, graphComponent);
		// The order list holds action types; the action itself is what registerAction records
		// against the chart component.
		aol.add(action2Register.getActionType());

		action2Register = esriActionManager.getCollapseAction(adapter);
		esriActionManager.registerAction(adapter, action2Register,
				actionSupportID, graphComponent);
		aol.add(action2Register.getActionType());

		/* Drill */
		action2Register = esriActionManager.getDrillDownAction(adapter);
		esriActionManager.registerAction(adapter, action2Register,
				actionSupportID, graphComponent);
		aol.add(action2Register.getActionType());

		/* Identify */
		action2Register = esriActionManager.getIdentifyAction(adapter);
		esriActionManager.registerAction(adapter, action2Register,
				actionSupportID, graphComponent);
		aol.add(action2Register.getActionType());

		/* Zoom in */
		action2Register = esriActionManager.getZoomInAction(adapter);
		esriActionManager.registerAction(adapter, action2Register,
				actionSupportID, graphComponent);
		aol.add(action2Register.getActionType());

		/* Zoom out */
		action2Register = esriActionManager.getZoomOutAction(adapter);
		esriActionManager.registerAction(adapter, action2Register,
				actionSupportID, graphComponent);
		aol.add(action2Register.getActionType());

		/* Pan */
		action2Register = esriActionManager.getPanAction(adapter);
		esriActionManager.registerAction(adapter, action2Register,
				actionSupportID, graphComponent);
		aol.add(action2Register.getActionType());

		/* Region Selection */
		action2Register = esriActionManager.getRegionSelectionAction(adapter);
		esriActionManager.registerAction(adapter, action2Register,
				actionSupportID, graphComponent);
		aol.add(action2Register.getActionType());

		/* Rectangular Selection */
		action2Register = esriActionManager.getRectangularSelectionAction(adapter);
		esriActionManager.registerAction(adapter, action2Register,
				actionSupportID, graphComponent);
		aol.add(action2Register.getActionType());

		/* Report Linking */
		try {
			// Returns null when there is no geomap ROM2 object or it has no action; a null or
			// disabled link is neither registered nor ordered.
			action2Register = _setupReportLinkingClickAction();
			if (action2Register != null && action2Register.isEnabled()) {
				esriActionManager.registerAction(adapter, action2Register,
					actionSupportID, graphComponent);
				aol.add(action2Register.getActionType());
			}
		} catch (Exception ex) {
			// A failure while building the report link is logged as a warning. The other nine
			// actions are still ordered and the list below is still set.
			getLog().log(Log.WARN,
					ex);
		}
		// The support type is taken from the chart component here, while the data value area
		// passes the literal ESRIMAP_SUPPORT.
		CitationAdapterUtils.getActionProvider(adapter).setActionOrderList(
				graphComponent.getActionSupportType(), aol, graphComponent,
				actionSupportID);
	}

	/**
	 * @return a new ActionOrderList for the data value area
	 */
	private ActionOrderList _newDataValueAOL() {
		return new ActionOrderList("ROOT_NAME",
				1);
	}

	private void _setupDataValueAreaActions() {
		final CitationViewMDESRIMapAdapter adapter = getESRIMapAdapter();
		final HttpActionProvider ap = CitationAdapterUtils.getActionProvider(adapter);
		final BaseGraph chart = getChartComponent();
		ActionOrderList aol = _newDataValueAOL();

		// The flag is computed once and used both to order the resize action and to mark the chart
		// resizable, so the two cannot disagree. When it is false, an empty list is still set.
		final boolean isResizingAllowed = isResizingAllowed(adapter);
		if (isResizingAllowed) {
			aol.add(_setupResizeAction().getActionType());
		}
		chart.setResizable(isResizingAllowed);

		ap.setActionOrderList("ESRIMAP_SUPPORT", aol,
				getChartComponent(), "DATA_VALUE_AREA");
	}

	/**
	 * Unlike the other actions, resize is built directly from the provider and given a
	 * ResizeESRIROM2Command bound to this adapter.
	 */
	private HttpAction _setupResizeAction() {
		final CitationViewMDESRIMapAdapter adapter = getESRIMapAdapter();
		final ESRIActionManager esriActionManager = CitationAdapterUtils.getReportActionManagers(
				adapter).getESRIActionManager();
		final HttpActionProvider ap = CitationAdapterUtils.getActionProvider(adapter);

		final String actionSupportID = "DATA_VALUE_AREA";
		final String actionType = "RESIZE_GRAPH_ACTION";
		final String supportID = "ESRIMAP_SUPPORT";
		final ResizeESRIROM2Command command = new ResizeESRIROM2Command(adapter);
		// The instance is created for the ESRIMAP_SUPPORT support, DATA_VALUE_AREA area and
		// RESIZE_GRAPH_ACTION type; the cast assumes the provider returns an HttpAction.
		HttpAction action2Register = (HttpAction) ap.newActionInstance(
				supportID, actionSupportID, actionType);

		action2Register.setCustom(false);
		action2Register.setCommand(command);
		action2Register.setExternal(false);
		action2Register.setActive(true);

		// For Ajax actions, the URL base is cleared and the template is replaced by an Ajax resize
		// template keyed by the adapter id. Otherwise the provider's URL settings stay as created.
		if (ESRIActionManager.isAjaxAction(adapter, "TYPE_OTHER_ACTION")) {
			action2Register.setURLBase(null);
			action2Register.setURLTemplate(ActionUtil
					.newWrsAjaxResizeActionTemplate(adapter.getAdapterId(),
							null));
		}

		// Registration happens here; the caller only adds the returned action's type to the data
		// value order list.
		esriActionManager.registerAction(adapter, action2Register,
				actionSupportID, getChartComponent());

		return action2Register;
	}

	/**
	 * Any exception thrown here reaches _setupMapAreaActions, which logs it and carries on.
	 */
	private HttpAction _setupReportLinkingClickAction() throws Exception {
        final CitationViewMDESRIMapAdapter adapter = getESRIMapAdapter();
        // The cast assumes the ROM2 object of a map adapter is a CitationGeomap.
        final CitationGeomap geomapROM2 = (CitationGeomap) CitationAdapterUtils.getROM2Object(adapter);
        AbstractAction action = null;
        if (geomapROM2 != null)
            action = geomapROM2.getAction();
        if (action != null) {
            final ESRIActionManager esriActionManager = CitationAdapterUtils
                    .getReportActionManagers(adapter).getESRIActionManager();
            return esriActionManager.getFollowReportLinkAction(action, adapter);
        }
        return null;
    }

	private ActionOrderList _newExtendedAreaAOL() {
		return new ActionOrderList("ROOT_NAME",
				1);
	}

	/**
	 * Configures the measure selection {@link HttpAction} in the map's other
	 * area.
	 */
	private void _setupMeasureSelectionAction() {
		final ActionOrderList aol = _newExtendedAreaAOL();
		final CitationViewMDESRIMapAdapter adapter = getESRIMapAdapter();
		final BaseGraph graphComponent = getChartComponent();
		// The area id passed both to registerAction and to setActionOrderList must match, or the
		// ordered type would refer to an action registered elsewhere.
		final String actionSupportID = "MAP_OTHER_AREA";

		final ESRIActionManager esriActionManager = CitationAdapterUtils.getReportActionManagers(
				adapter).getESRIActionManager();

		/* Measures dropdown */
		HttpAction action2Register = esriActionManager
				.getChangeMeasureAction(adapter);
		esriActionManager.registerAction(adapter, action2Register,
				actionSupportID, graphComponent);
		aol.add(action2Register.getActionType());

		// As in the map area, the support type comes from the chart component.
		CitationAdapterUtils.getActionProvider(adapter).setActionOrderList(
				graphComponent.getActionSupportType(), aol, graphComponent,
				actionSupportID);
	}
}
