package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.render.view.html.adapters.graph.MDESRIMapAdapter;
import com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart;

/**
 * Utility functions and classes for configuring the menubar corresponding to
 * esri map actions. Provide functions for configuring, choosing mode, setting
 * up.
 * 
 */
public class EsriMenubarConfigurator {
	/**
	 * Get the menubar component for the graph.
	 * 
	 * @param adapter
	 *            MDESRIMapAdapter - The graph adapter.
	 * @return ActionProviderMenuBar - The menubar component.
	 */
	private static ActionProviderMenuBar _getMenubar(
			final MDESRIMapAdapter adapter) {
		return ESRIActionManager.getMenubar(adapter);
	}

	/**
	 * Get the esri map chart component from a graph adapter.
	 * 
	 * @param adapter
	 *            MDESRIMapAdapter - The graph adapter.
	 * @return OLAPESRIMapChart - The esri map chart component.
	 */
	private static OLAPESRIMapChart _getESRIMapChart(
			final MDESRIMapAdapter adapter) {
		return (OLAPESRIMapChart) adapter.getChartComponent();
	}

	/**
	 * Registers the menubar action with the ESRIActionManager.
	 * 
	 * @param action
	 *            HttpAction - The action.
	 * @param esriActionManager
	 *            ESRIActionManager - The esri action manager.
	 * @param adapter
	 *            MDESRIMapAdapter - The adapter.
	 */
	private static void registerMenubarAction(final HttpAction action,
			final ESRIActionManager esriActionManager,
			final MDESRIMapAdapter adapter) {
		esriActionManager.registerAction(adapter, action,
			"MAP_TOOLBAR_AREA", _getMenubar(adapter));
	}

	private static boolean hasReportLink(MDESRIMapAdapter adapter) {
          final CitationGeomap geomapROM2 = (CitationGeomap) CitationAdapterUtils.getROM2Object(adapter);
          return (geomapROM2 != null && geomapROM2.getAction() != null)? true : false;
	}
	/**
	 * True only when the geomap's action has at least one parameter. An action with an empty
	 * parameter list counts as a report link, but not as a dynamic one.
	 */
	private static boolean hasReportLinkWithDynamicParameters(MDESRIMapAdapter adapter) {
		final CitationGeomap geomapROM2 = (CitationGeomap) CitationAdapterUtils.getROM2Object(adapter);
		if (geomapROM2 != null && geomapROM2.getAction() != null) {
			final AbstractAction action = geomapROM2.getAction();
			if (action.getParameterList().isEmpty()) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Configures a set of HttpActions intended for the toolbar.
	 * 
	 * <p>
	 * The action types are added to the order list from left to right.
	 * </p>
	 * 
	 * @param adapter
	 *            The graph adapter.
	 */
	public static void configureMenuBar(final CitationViewMDESRIMapAdapter adapter) {
		final Capabilities capabilities = CitationAdapterUtils.getSessionScopeManager(
				adapter).getCapabilities();
		final ActionProviderMenuBar menubar = _getMenubar(adapter);
		final OLAPESRIMapChart chart = _getESRIMapChart(adapter);
		final HttpActionProvider ap = CitationAdapterUtils.getActionProvider(adapter);

		final ESRIActionManager esriActionManager = CitationAdapterUtils.getReportActionManagers(
				adapter).getESRIActionManager();
		HttpAction action2Register = null;

		// The separator and spacer are registered once. Their action types are then added to the
		// order list many times, wherever a gap or divider is needed.
		action2Register = esriActionManager.getSeparatorAction(adapter);
		registerMenubarAction(action2Register, esriActionManager, adapter);
		final HttpAction sep = action2Register;

		action2Register = esriActionManager.getSpacerAction(adapter);
		registerMenubarAction(action2Register, esriActionManager, adapter);
		final HttpAction spacer = action2Register;

		/*
		 * Set up menu bar edges
		 */

		action2Register = esriActionManager.getMenubarLeftEdgeAction(adapter);
		registerMenubarAction(action2Register, esriActionManager, adapter);
		final HttpAction leftEdge = action2Register;

		action2Register = esriActionManager.getMenubarRightEdgeAction(adapter);
		registerMenubarAction(action2Register, esriActionManager, adapter);
		final HttpAction rightEdge = action2Register;

		final ActionOrderList aol = new ActionOrderList(
				"ROOT_NAME",
				30);

		// The left edge is always first and the right edge always last. Everything between them
		// depends on capabilities and report linking.
		aol.add(leftEdge.getActionType());

		/*
		 * Report Edit Dropdown Menu
		 */
		if (capabilities.isTableAndGraphBasicEditAllowed()) {
			action2Register = esriActionManager.getDropDownMenuAction(adapter);
			registerMenubarAction(action2Register, esriActionManager, adapter);

			/*
			 * Custom id for edit menu list. The menubar id may be null or
			 * blank, in which case a default id is used.
			 */
			final String menuBarId = menubar.getId();
			// For example, a menubar id of "m1" gives "m1_editMenuList", while a null or blank id
			// gives "cwMapMenubar_editMenuList".
			final String menuBarActionSpecificId = CommonUtils
					.isEmptyOrWhiteSpace(menuBarId) ? "cwMapMenubar"
					: menuBarId;

			final String editMenuListId = menuBarActionSpecificId
					.concat("_editMenuList");
			final ActionOrderList editMenuList = new ActionOrderList(
					editMenuListId, 3);
			// The edit sublist takes the dropdown's action type, so its filter and highlighting
			// entries appear under that dropdown.
			editMenuList.setEnabledIfEmpty(false);
			editMenuList.setActionType(action2Register.getActionType());

			action2Register = esriActionManager.getFilterRankAction(adapter);
			registerMenubarAction(action2Register, esriActionManager, adapter);
			editMenuList.add(action2Register.getActionType());

			action2Register = esriActionManager
					.getExceptionHighlightingAction(adapter);
			registerMenubarAction(action2Register, esriActionManager, adapter);
			editMenuList.add(action2Register.getActionType());

			aol.addElement(editMenuList);

			aol.add(spacer.getActionType());

			action2Register = esriActionManager.getPropertiesAction(adapter);
			registerMenubarAction(action2Register, esriActionManager, adapter);
			aol.add(action2Register.getActionType());

			if (ESRIActionManager.isExportable(adapter)) {
				aol.add(spacer.getActionType());

				action2Register = esriActionManager
						.getExportToExcelAction(adapter);
				registerMenubarAction(action2Register, esriActionManager,
						adapter);
				aol.add(action2Register.getActionType());
			}

			// A spacer, separator and spacer group closes the edit section. The same group sets
			// off the drill section and the selection and identify section below.
			aol.add(spacer.getActionType());
			aol.add(sep.getActionType());
			aol.add(spacer.getActionType());
		}

		/*
		 * Mode oriented actions go hereafter.
		 */

		action2Register = esriActionManager.getZoomInModeAction(adapter);
		registerMenubarAction(action2Register, esriActionManager, adapter);
		aol.add(action2Register.getActionType());

		action2Register = esriActionManager.getZoomOutModeAction(adapter);
		registerMenubarAction(action2Register, esriActionManager, adapter);
		aol.add(action2Register.getActionType());

		action2Register = esriActionManager.getPanModeAction(adapter);
		registerMenubarAction(action2Register, esriActionManager, adapter);
		aol.add(action2Register.getActionType());
		
		action2Register = esriActionManager.getResetToDataAction(adapter);
		registerMenubarAction(action2Register, esriActionManager, adapter);
		aol.add(action2Register.getActionType());

		if (capabilities.isOLAPDrillAllowed()) {
			aol.add(spacer.getActionType());
			aol.add(sep.getActionType());
			aol.add(spacer.getActionType());

			action2Register = esriActionManager.getDrillDownModeAction(adapter);
			registerMenubarAction(action2Register, esriActionManager, adapter);
			aol.add(action2Register.getActionType());

			action2Register = esriActionManager.getDrillUpAction(adapter);
			registerMenubarAction(action2Register, esriActionManager, adapter);
			aol.add(action2Register.getActionType());
		}

		// Expand and collapse get no divider of their own. Without the drill capability they
		// follow reset directly.
		if (capabilities.isOLAPExpandAndCollapseAllowed()) {
			action2Register = esriActionManager.getExpandModeAction(adapter);
			registerMenubarAction(action2Register, esriActionManager, adapter);
			aol.add(action2Register.getActionType());

			action2Register = esriActionManager.getCollapseModeAction(adapter);
			registerMenubarAction(action2Register, esriActionManager, adapter);
			aol.add(action2Register.getActionType());
		}
		
		aol.add(spacer.getActionType());
		aol.add(sep.getActionType());
		aol.add(spacer.getActionType());

		boolean hasReportLink = hasReportLink(adapter);
	    // The selection modes need a report link with parameters. Report linking on the chart, set
	    // just below, needs only a link.
	    if (hasReportLink && hasReportLinkWithDynamicParameters(adapter)) {
	    	action2Register = esriActionManager.getRegionSelectionModeAction(adapter);
			registerMenubarAction(action2Register, esriActionManager, adapter);
			aol.add(action2Register.getActionType());
			
			action2Register = esriActionManager.getRectangularSelectionModeAction(adapter);
			registerMenubarAction(action2Register, esriActionManager, adapter);
			aol.add(action2Register.getActionType());
	    }
	    
		chart.setReportLinkingOn(hasReportLink);

		action2Register = esriActionManager.getIdentifyModeAction(adapter);
		registerMenubarAction(action2Register, esriActionManager, adapter);
		aol.add(action2Register.getActionType());

		aol.add(rightEdge.getActionType());

		ap.setActionOrderList(menubar.getActionSupportType(), aol, menubar,
			"MAP_TOOLBAR_AREA");

		// The menubar's own separator is cleared, leaving the separator entries in the order list
		// to divide the toolbar.
		menubar.setSeparator(null);

		// This runs last, after the capabilities above have decided which mode actions are
		// offered.
		_ensureLegalMode(adapter);
	}

	/**
	 * Ensures the chart is in one of the supported modes. If its current mode
	 * is not legal, the chart is switched to the default legal mode. Legal
	 * implies <code>ActionMode.isEnabled()</code> is {@code true}.
	 * 
	 * @param adapter
	 *            The graph adapter.
	 */
	private static void _ensureLegalMode(final CitationViewMDESRIMapAdapter adapter) {
		final OLAPESRIMapChart chart = _getESRIMapChart(adapter);
		final int mode = chart.getMode();

		if (!_acceptMode(mode, adapter)) {
			// The mode is changed only when the current one is rejected, so an accepted mode the
			// user chose is kept.
			chart.setMode(_getLegalDefaultMode(adapter));
		}
	}

	/**
	 * Ask if the given mode is legal i.e. supported and enabled.
	 * 
	 * @param mode
	 *            The mode to check.
	 * @param adapter
	 *            The graph adapter.
	 * @return boolean Whether or not the current mode is "accepted".
	 */
	private static boolean _acceptMode(final int mode,
			final CitationViewMDESRIMapAdapter adapter) {
		final ESRIActionManager esriActionManager = CitationAdapterUtils.getReportActionManagers(
				adapter).getESRIActionManager();

		// Modes 0 to 8 are accepted when their action is enabled. Modes 9 and 13 need a report
		// link with parameters, and mode 12 needs any report link. Every other value is rejected,
		// including 10, 11 and -1.
		switch (mode) {
		case 0: // drill down
			return esriActionManager.getDrillDownModeAction(adapter).isEnabled();
		case 1: // drill up
			return esriActionManager.getDrillUpAction(adapter).isEnabled();
		case 2: // zoom in
			return esriActionManager.getZoomInModeAction(adapter).isEnabled();
		case 3: // zoom out
			return esriActionManager.getZoomOutModeAction(adapter).isEnabled();
		case 4: // pan
			return esriActionManager.getPanModeAction(adapter).isEnabled();
		case 5: // reset to data
			return esriActionManager.getResetToDataAction(adapter).isEnabled();
		case 6: // identify
			return esriActionManager.getIdentifyModeAction(adapter).isEnabled();
		case 7: // expand
			return esriActionManager.getExpandModeAction(adapter).isEnabled();
		case 8: // collapse
			return esriActionManager.getCollapseModeAction(adapter).isEnabled();
		case 9:
		case 13:
		    return hasReportLinkWithDynamicParameters(adapter);
		case 12:
            return hasReportLink(adapter);
		default:
			return false;
		}
	}

	/**
	 * Get the default legal OLAPESRIMapChart mode. Legal implies
	 * <code>ActionMode.isEnabled()</code> is {@code true}. Drill down is
	 * preferred, then identify; if neither is legal then -1 is returned.
	 * 
	 * @param adapter
	 *            The graph adapter.
	 * @return int - The default legal OLAPESRIMapChart mode.
	 */
	private static int _getLegalDefaultMode(final CitationViewMDESRIMapAdapter adapter) {
		if (_acceptMode(0, adapter)) {
			return 0;
		} else if (_acceptMode(6, adapter)) {
			return 6;
		} else {
			// -1 is itself never accepted, so a chart set to it is corrected again on the next
			// check.
			return -1;
		}
	}
}
