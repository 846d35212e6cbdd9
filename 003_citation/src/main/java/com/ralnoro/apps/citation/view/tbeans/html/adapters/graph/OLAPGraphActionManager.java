/*
 * Builds and caches the HttpAction objects that an OLAP graph offers for drilling down,
 * collapsing, drilling up, sorting, hiding members, resizing and breadcrumb navigation. Each
 * public getter inspects the adapter to choose a disabled, Ajax or plain variant. It then calls a
 * synchronized package-private getter that creates that variant once, through a private create
 * method, and keeps it in a field, so later calls on the same manager return the same object. The
 * create methods share a per-kind prepare method that sets the command, label and images, and then
 * add the Ajax URL template or the disabled settings on top. Breadcrumb actions are handed to a
 * lazily built BreadcrumbActionManager, which close() shuts down before the superclass closes.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.commands.CitationResizeColumnStrategy;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.GraphHideCategoryCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.WRSSortCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation.WRSCollapseCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation.WRSDrillDownCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation.WRSDrillUpCommand;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.BreadcrumbActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

/**
 *
 * This class provides methods for creating the actions associated with an OLAP
 * graph.
 *
 */

public class OLAPGraphActionManager extends GraphActionManager {
	// breadcrumb action manager
	private BreadcrumbActionManager _breadcrumbManager = null;

	// instance variables for category support actions
	// uniquely identified by string name
	private HttpAction _drillDownActionNonAjax = null;

	/**
	 * Each action kind has up to three cached slots: plain, Ajax and disabled. A slot is filled on
	 * first request and never reset in this class, so a single HttpAction instance is handed to
	 * every caller for the life of this manager, and any change a caller makes to it is seen by
	 * all later callers.
	 */
	private HttpAction _drillDownActionAjaxified = null;

	private HttpAction _drillDownActionDisabled = null;

	private HttpAction _collapseActionNonAjax = null;

	private HttpAction _collapseActionAjaxified = null;

	private HttpAction _collapseActionDisabled = null;

	private HttpAction _drillUpActionNonAjax = null;

	private HttpAction _drillUpActionAjaxified = null;

	private HttpAction _drillUpActionDisabled = null;

	// instance variables for measure and category sort actions
	// uniquely identified by string name, and sort order
	private HttpAction _measureSortAsendingActionNonAjax = null;

	/**
	 * The sort slots are also split by area. The measure slot serves only "ANALYSIS_LABEL_AREA",
	 * and the category slot serves every other area name, including null.
	 */
	private HttpAction _measureSortAsendingActionAjaxified = null;

	private HttpAction _measureSortAsendingActionDisabled = null;

	private HttpAction _categorySortAsendingActionNonAjax = null;

	private HttpAction _categorySortAsendingActionAjaxified = null;

	private HttpAction _categorySortAsendingActionDisabled = null;

	private HttpAction _measureSortDescendingActionNonAjax = null;

	private HttpAction _measureSortDescendingActionAjaxified = null;

	private HttpAction _measureSortDescendingActionDisabled = null;

	private HttpAction _categorySortDescendingActionNonAjax = null;

	private HttpAction _categorySortDescendingActionAjaxified = null;

	private HttpAction _categorySortDescendingActionDisabled = null;

	// instance variables for measure and category hide actions
	// uniquely identified by string name
	private HttpAction _measureHideActionNonAjax = null;

	private HttpAction _measureHideActionAjaxified = null;

	private HttpAction _measureHideActionDisabled = null;

	private HttpAction _categoryHideActionNonAjax = null;

	private HttpAction _categoryHideActionAjaxified = null;

	private HttpAction _categoryHideActionDisabled = null;

	// ivs for resize action

	private HttpAction _resizeActionNonAjax = null;

	/**
	 * Resize keeps only a plain and an Ajax slot because its getter has no disabled branch.
	 */
	private HttpAction _resizeActionAjaxified = null;

	/**
	 * The session scope manager goes to the superclass; no action or breadcrumb manager is built
	 * here, since all of them are created lazily.
	 */
	public OLAPGraphActionManager(SessionScopeManager session) {
		super(session);
	}

	/**
	 * Closes the breadcrumb manager only if a breadcrumb getter has already created it, then lets
	 * the superclass close; the cached HttpAction fields are left as they are.
	 */
	public void close() {
		if (_breadcrumbManager != null)
			_breadcrumbManager.close();

		super.close();
	}

	/**
	 * Creates the breadcrumb manager on first use with this manager's session scope manager;
	 * unlike the action getters, this method is not synchronized.
	 */
	private BreadcrumbActionManager _getBreadcrumbActionManager() {
		if (_breadcrumbManager == null)
			_breadcrumbManager = new BreadcrumbActionManager(getSessionScopeManager());

		return _breadcrumbManager;
	}

	// private method to determine whether the action should be sensitive. The
	// breadcrumb action provides functionality specific to OLAP, so it will be
	// disabled if the OLAP drill capability is turned off.
	private boolean shouldBreadcrumbActionBeEnabled(VisualAdapterInterface adapter) {
		// Both conditions must hold. If OLAP drilling is turned off in the session capabilities,
		// the breadcrumb actions are disabled even for a renderable adapter.
		return (getSessionScopeManager().getCapabilities().isOLAPDrillAllowed() && isRom2CompatibleAndRenderable(adapter));
	}

	public HttpAction getBreadcrumbDrillToLevelAction(VisualAdapterInterface adapter) {
		// The enabled flag is recomputed on every call and handed to the breadcrumb manager along
		// with the adapter, so it reflects the capabilities at the time of the call.
		boolean enabled = shouldBreadcrumbActionBeEnabled(adapter);
		return _getBreadcrumbActionManager().getDrillToLevelAction(adapter, enabled);
	}

	public HttpAction getBreadcrumbDrillToMemberAction(VisualAdapterInterface adapter) {
		boolean enabled = shouldBreadcrumbActionBeEnabled(adapter);
		return _getBreadcrumbActionManager().getDrillToMemberAction(adapter, enabled);
	}

	// Category support actions

	public HttpAction getDrillDownAction(VisualAdapterInterface adapter) {
		// Picks the variant in this order: the disabled action when no rendering attempt can be
		// made; otherwise the Ajax action when the adapter treats "TYPE_DATA_ACTION" as Ajax;
		// otherwise the plain action. The type checked here is the same AJAX_ACTION_TYPE that the
		// drill-down prepare step assigns.
		HttpActionProvider provider = CitationAdapterUtils.getActionProvider(adapter);

		if (!canRenderingAttemptBeMade(adapter)) {
			return _getDrillDownActionDisabled(provider);
		} else if (isAjaxAction(adapter, "TYPE_DATA_ACTION")) {
			return _getAjaxifiedDrillDownAction(provider);
		} else {
			return _getDrillDownActionNonAjax(provider);
		}
	}

	/**
	 * Synchronized on this manager, so concurrent first calls create only one disabled drill-down
	 * action. Once the slot is filled, the provider passed on later calls is no longer used.
	 */
	synchronized HttpAction _getDrillDownActionDisabled(HttpActionProvider provider) {
		if (_drillDownActionDisabled == null) {
			_drillDownActionDisabled = _createDrillDownActionDisabled(provider);
		}
		return _drillDownActionDisabled;
	}

	private HttpAction _createDrillDownActionDisabled(HttpActionProvider provider) {
		HttpAction action = (HttpAction) provider.newActionInstance("OLAP_GRAPH_SUPPORT",
				"CATEGORIZATION_VALUE_AREA", "DRILL_DOWN_ACTION");
		_prepareCommonDrillDownActionProperties(action);
		// The disabled settings are applied after the common drill-down setup, so for any property
		// both of them set, the disabled value is the one that remains.
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	/**
	 * The plain variant is the provider's action with only the common drill-down setup, keeping
	 * whatever URL template the provider gave it.
	 */
	synchronized HttpAction _getDrillDownActionNonAjax(HttpActionProvider provider) {
		if (_drillDownActionNonAjax == null) {
			_drillDownActionNonAjax = _createDrillDownActionNonAjax(provider);
		}
		return _drillDownActionNonAjax;
	}

	private HttpAction _createDrillDownActionNonAjax(HttpActionProvider provider) {
		HttpAction action = (HttpAction) provider.newActionInstance("OLAP_GRAPH_SUPPORT",
				"CATEGORIZATION_VALUE_AREA", "DRILL_DOWN_ACTION");
		_prepareCommonDrillDownActionProperties(action);
		return action;
	}

	synchronized HttpAction _getAjaxifiedDrillDownAction(HttpActionProvider provider) {
		if (_drillDownActionAjaxified == null) {
			_drillDownActionAjaxified = _createAjaxifiedDrillDownAction(provider);
		}
		return _drillDownActionAjaxified;
	}

	private HttpAction _createAjaxifiedDrillDownAction(HttpActionProvider provider) {
		HttpAction action = (HttpAction) provider.newActionInstance("OLAP_GRAPH_SUPPORT",
				"CATEGORIZATION_VALUE_AREA", "DRILL_DOWN_ACTION");
		_prepareCommonDrillDownActionProperties(action);
		// Only the Ajax variant makes DRAW_ELEMENT_ID_PARM visible, with the flags false and true,
		// and replaces the URL template with a fresh visual-adapter Ajax template.
		ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
		action.setURLTemplate(newVisualAdapterAjaxActionTemplate());
		return action;
	}

	private void _prepareCommonDrillDownActionProperties(HttpAction action) {
		// Every drill-down variant carries the constant AJAX_ACTION_TYPE "TYPE_DATA_ACTION" and
		// its own WRSDrillDownCommand instance, so the three variants differ only in what their
		// create methods add afterwards.
		ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");

		action.setCommand(new WRSDrillDownCommand());
	}

	public HttpAction getCollapseAction(VisualAdapterInterface adapter) {
		HttpActionProvider provider = CitationAdapterUtils.getActionProvider(adapter);

		// Uses the same three-way choice as drill-down; the collapse actions come from the
		// provider's "COLLAPSE_ACTION" in the categorization value area.
		if (!canRenderingAttemptBeMade(adapter)) {
			return _getCollapseActionDisabled(provider);
		} else if (isAjaxAction(adapter, "TYPE_DATA_ACTION")) {
			return _getAjaxifiedCollapseAction(provider);
		} else {
			return _getCollapseActionNonAjax(provider);
		}
	}

	synchronized HttpAction _getCollapseActionDisabled(HttpActionProvider provider) {
		if (_collapseActionDisabled == null) {
			_collapseActionDisabled = _createCollapseActionDisabled(provider);
		}
		return _collapseActionDisabled;
	}

	private HttpAction _createCollapseActionDisabled(HttpActionProvider provider) {
		HttpAction action = (HttpAction) provider.newActionInstance("OLAP_GRAPH_SUPPORT",
				"CATEGORIZATION_VALUE_AREA", "COLLAPSE_ACTION");
		_prepareCommonCollapseActionProperties(action);
		// As with drill-down, the disabled settings come last and sit on top of the collapse
		// setup.
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	synchronized HttpAction _getCollapseActionNonAjax(HttpActionProvider provider) {
		if (_collapseActionNonAjax == null) {
			_collapseActionNonAjax = _createCollapseActionNonAjax(provider);
		}
		return _collapseActionNonAjax;
	}

	private HttpAction _createCollapseActionNonAjax(HttpActionProvider provider) {
		HttpAction action = (HttpAction) provider.newActionInstance("OLAP_GRAPH_SUPPORT",
				"CATEGORIZATION_VALUE_AREA", "COLLAPSE_ACTION");
		_prepareCommonCollapseActionProperties(action);
		return action;
	}

	synchronized HttpAction _getAjaxifiedCollapseAction(HttpActionProvider provider) {
		if (_collapseActionAjaxified == null) {
			_collapseActionAjaxified = _createAjaxifiedCollapseAction(provider);
		}
		return _collapseActionAjaxified;
	}

	private HttpAction _createAjaxifiedCollapseAction(HttpActionProvider provider) {
		HttpAction action = (HttpAction) provider.newActionInstance("OLAP_GRAPH_SUPPORT",
				"CATEGORIZATION_VALUE_AREA", "COLLAPSE_ACTION");
		_prepareCommonCollapseActionProperties(action);
		ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
		action.setURLTemplate(newVisualAdapterAjaxActionTemplate());
		return action;
	}

	private void _prepareCommonCollapseActionProperties(HttpAction action) {
		ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");

		// Each cached collapse variant gets its own WRSCollapseCommand; no command instance is
		// shared between variants.
		action.setCommand(new WRSCollapseCommand());
	}

	public HttpAction getDrillUpAction(VisualAdapterInterface adapter) {
		HttpActionProvider provider = CitationAdapterUtils.getActionProvider(adapter);

		// Drill-up uses the same three-way choice, but its actions come from
		// "CATEGORIZATION_LABEL_AREA" instead of the value area used by drill-down and collapse.
		if (!canRenderingAttemptBeMade(adapter)) {
			return _getDrillUpActionDisabled(provider);
		} else if (isAjaxAction(adapter, "TYPE_DATA_ACTION")) {
			return _getAjaxifiedDrillUpAction(provider);
		} else {
			return _getDrillUpActionNonAjax(provider);
		}
	}

	synchronized HttpAction _getDrillUpActionDisabled(HttpActionProvider provider) {
		if (_drillUpActionDisabled == null) {
			_drillUpActionDisabled = _createDrillUpActionDisabled(provider);
		}
		return _drillUpActionDisabled;
	}

	private HttpAction _createDrillUpActionDisabled(HttpActionProvider provider) {
		HttpAction action = (HttpAction) provider.newActionInstance("OLAP_GRAPH_SUPPORT", "CATEGORIZATION_LABEL_AREA",
				"DRILL_UP_ACTION");
		_prepareCommonDrillUpActionProperties(action);
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	synchronized HttpAction _getDrillUpActionNonAjax(HttpActionProvider provider) {
		if (_drillUpActionNonAjax == null) {
			_drillUpActionNonAjax = _createDrillUpActionNonAjax(provider);
		}
		return _drillUpActionNonAjax;
	}

	private HttpAction _createDrillUpActionNonAjax(HttpActionProvider provider) {
		HttpAction action = (HttpAction) provider.newActionInstance("OLAP_GRAPH_SUPPORT", "CATEGORIZATION_LABEL_AREA",
				"DRILL_UP_ACTION");
		_prepareCommonDrillUpActionProperties(action);
		return action;
	}

	synchronized HttpAction _getAjaxifiedDrillUpAction(HttpActionProvider provider) {
		if (_drillUpActionAjaxified == null) {
			_drillUpActionAjaxified = _createAjaxifiedDrillUpAction(provider);
		}
		return _drillUpActionAjaxified;
	}

	private HttpAction _createAjaxifiedDrillUpAction(HttpActionProvider provider) {
		HttpAction action = (HttpAction) provider.newActionInstance("OLAP_GRAPH_SUPPORT", "CATEGORIZATION_LABEL_AREA",
				"DRILL_UP_ACTION");
		_prepareCommonDrillUpActionProperties(action);
		ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
		action.setURLTemplate(newVisualAdapterAjaxActionTemplate());
		return action;
	}

	private void _prepareCommonDrillUpActionProperties(HttpAction action) {
		// Drill-up actions are also tagged "TYPE_DATA_ACTION", which matches the Ajax test in
		// getDrillUpAction.
		ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");

		action.setCommand(new WRSDrillUpCommand());
	}

	// Measure and category Sort Actions

	public HttpAction getSortAscendingAction(VisualAdapterInterface adapter, String areaName) {
		HttpActionProvider provider = CitationAdapterUtils.getActionProvider(adapter);

		// Sort uses isRom2CompatibleAndRenderable, not canRenderingAttemptBeMade, to decide on the
		// disabled variant; areaName is only passed through to pick the measure or category slot.
		if (!isRom2CompatibleAndRenderable(adapter)) {
			return _getSortAscendingActionDisabled(provider, areaName);
		} else if (isAjaxAction(adapter, "TYPE_DATA_ACTION")) {
			return _getAjaxifiedSortAscendingAction(provider, areaName);
		} else {
			return _getSortAscendingActionNonAjax(provider, areaName);
		}
	}

	synchronized HttpAction _getSortAscendingActionDisabled(HttpActionProvider provider, String areaName) {
		// The match is exact and case-sensitive. "ANALYSIS_LABEL_AREA" selects the measure slot;
		// any other value, null included, selects the one category slot. As a result, whichever
		// non-measure area name arrives first is the one that slot's action is created with, and
		// later names receive that same action.
		if ("ANALYSIS_LABEL_AREA".equals(areaName)) {
			if (_measureSortAsendingActionDisabled == null) {
				_measureSortAsendingActionDisabled = _createSortAscendingActionDisabled(provider, areaName);
			}
			return _measureSortAsendingActionDisabled;
		} else {
			if (_categorySortAsendingActionDisabled == null) {
				_categorySortAsendingActionDisabled = _createSortAscendingActionDisabled(provider, areaName);
			}
			return _categorySortAsendingActionDisabled;
		}
	}

	private HttpAction _createSortAscendingActionDisabled(HttpActionProvider provider, String areaName) {
		// The area name is handed to the provider as the area, so measure and category sort
		// actions are looked up under different areas but with the same "ASCENDING_SORT_ACTION"
		// name.
		HttpAction action = (HttpAction) provider.newActionInstance("OLAP_GRAPH_SUPPORT", areaName,
				"ASCENDING_SORT_ACTION");
		_prepareCommonSortAscendingActionProperties(action, areaName);
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	synchronized HttpAction _getSortAscendingActionNonAjax(HttpActionProvider provider, String areaName) {
		if ("ANALYSIS_LABEL_AREA".equals(areaName)) {
			if (_measureSortAsendingActionNonAjax == null) {
				_measureSortAsendingActionNonAjax = _createSortAscendingActionNonAjax(provider, areaName);
			}
			return _measureSortAsendingActionNonAjax;
		} else {
			if (_categorySortAsendingActionNonAjax == null) {
				_categorySortAsendingActionNonAjax = _createSortAscendingActionNonAjax(provider, areaName);
			}
			return _categorySortAsendingActionNonAjax;
		}
	}

	private HttpAction _createSortAscendingActionNonAjax(HttpActionProvider provider, String areaName) {
		HttpAction action = (HttpAction) provider.newActionInstance("OLAP_GRAPH_SUPPORT", areaName,
				"ASCENDING_SORT_ACTION");
		_prepareCommonSortAscendingActionProperties(action, areaName);
		return action;
	}

	/**
	 * Holds the lock while checking and filling the slot for the chosen area, so two threads
	 * asking for the same area cannot each build an Ajax sort action.
	 */
	synchronized HttpAction _getAjaxifiedSortAscendingAction(HttpActionProvider provider, String areaName) {
		if ("ANALYSIS_LABEL_AREA".equals(areaName)) {
			if (_measureSortAsendingActionAjaxified == null) {
				_measureSortAsendingActionAjaxified = _createAjaxifiedSortAscendingAction(provider, areaName);
			}
			return _measureSortAsendingActionAjaxified;
		} else {
			if (_categorySortAsendingActionAjaxified == null) {
				_categorySortAsendingActionAjaxified = _createAjaxifiedSortAscendingAction(provider, areaName);
			}
			return _categorySortAsendingActionAjaxified;
		}
	}

	private HttpAction _createAjaxifiedSortAscendingAction(HttpActionProvider provider, String areaName) {
		HttpAction action = (HttpAction) provider.newActionInstance("OLAP_GRAPH_SUPPORT", areaName,
				"ASCENDING_SORT_ACTION");
		_prepareCommonSortAscendingActionProperties(action, areaName);
		ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
		action.setURLTemplate(newVisualAdapterAjaxActionTemplate());
		return action;
	}

	private void _prepareCommonSortAscendingActionProperties(HttpAction action, String areaName) {
		ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");

		String cmd = null;
		// sortType is fixed at 2 here and at 3 in the descending counterpart. sortCategory starts
		// at 100, but both branches below assign it anyway.
		int sortType = 2;
		int sortCategory = 100;

		if ("ANALYSIS_LABEL_AREA".equals(areaName)) // data column
		{
			// For the measure area, the label is a formatted message that receives "%areaValue%()"
			// as its argument. For example, "ANALYSIS_LABEL_AREA" yields sort type 2 and category
			// 100.
			cmd = getResourceBundle().processFormat("view.report.sortAscending.by.fmt.txt", "%areaValue%()");
			sortCategory = 100;
		} else
		// category column
		{
			// Any other area gets the plain ascending text with no placeholder, and sortCategory
			// 200.
			cmd = getResourceBundle().getString("view.report.sortAscending.txt");
			sortCategory = 200;
		}

		// The same text is used as both the label and the short description, and both attributes
		// are marked dynamic.
		setDisplayLabel(action, cmd);
		ActionUtil.makeAttributeDynamic(action, "Label", true);
		ActionUtil.assignConstantAttribute(action, "ShortDescription", cmd);
		ActionUtil.makeAttributeDynamic(action, "ShortDescription", true);
		setImage(action, "wrs_SortAscending");
		setDisabledImage(action, "wrs_SortAscending_disabled");

		// Each action gets its own WRSSortCommand holding the two numbers. For a category area,
		// the ascending command ends up with type 2 and category 200.
		WRSSortCommand command = new WRSSortCommand();
		command.setSortType(sortType);
		command.setSortCategory(sortCategory);
		action.setCommand(command);
	}

	public HttpAction getSortDescendingAction(VisualAdapterInterface adapter, String areaName) {
		HttpActionProvider provider = CitationAdapterUtils.getActionProvider(adapter);

		// Same choice as the ascending getter; only the provider's action name, the sort type, the
		// texts and the images differ.
		if (!isRom2CompatibleAndRenderable(adapter)) {
			return _getSortDescendingActionDisabled(provider, areaName);
		} else if (isAjaxAction(adapter, "TYPE_DATA_ACTION")) {
			return _getAjaxifiedSortDescendingAction(provider, areaName);
		} else {
			return _getSortDescendingActionNonAjax(provider, areaName);
		}
	}

	/**
	 * The disabled descending actions are cached per area with the same measure and category split
	 * as the ascending ones.
	 */
	synchronized HttpAction _getSortDescendingActionDisabled(HttpActionProvider provider, String areaName) {
		if ("ANALYSIS_LABEL_AREA".equals(areaName)) {
			if (_measureSortDescendingActionDisabled == null) {
				_measureSortDescendingActionDisabled = _createSortDescendingActionDisabled(provider, areaName);
			}
			return _measureSortDescendingActionDisabled;
		} else {
			if (_categorySortDescendingActionDisabled == null) {
				_categorySortDescendingActionDisabled = _createSortDescendingActionDisabled(provider, areaName);
			}
			return _categorySortDescendingActionDisabled;
		}
	}

	private HttpAction _createSortDescendingActionDisabled(HttpActionProvider provider, String areaName) {
		HttpAction action = (HttpAction) provider.newActionInstance("OLAP_GRAPH_SUPPORT", areaName,
				"DESCENDING_SORT_ACTION");
		_prepareCommonSortDescendingActionProperties(action, areaName);
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	synchronized HttpAction _getSortDescendingActionNonAjax(HttpActionProvider provider, String areaName) {
		if ("ANALYSIS_LABEL_AREA".equals(areaName)) {
			if (_measureSortDescendingActionNonAjax == null) {
				_measureSortDescendingActionNonAjax = _createSortDescendingActionNonAjax(provider, areaName);
			}
			return _measureSortDescendingActionNonAjax;
		} else {
			if (_categorySortDescendingActionNonAjax == null) {
				_categorySortDescendingActionNonAjax = _createSortDescendingActionNonAjax(provider, areaName);
			}
			return _categorySortDescendingActionNonAjax;
		}
	}

	private HttpAction _createSortDescendingActionNonAjax(HttpActionProvider provider, String areaName) {
		HttpAction action = (HttpAction) provider.newActionInstance("OLAP_GRAPH_SUPPORT", areaName,
				"DESCENDING_SORT_ACTION");
		_prepareCommonSortDescendingActionProperties(action, areaName);
		return action;
	}

	/**
	 * Synchronized like the other slot getters; the Ajax descending action for each area is built
	 * once and then reused.
	 */
	synchronized HttpAction _getAjaxifiedSortDescendingAction(HttpActionProvider provider, String areaName) {
		if ("ANALYSIS_LABEL_AREA".equals(areaName)) {
			if (_measureSortDescendingActionAjaxified == null) {
				_measureSortDescendingActionAjaxified = _createAjaxifiedSortDescendingAction(provider, areaName);
			}
			return _measureSortDescendingActionAjaxified;
		} else {
			if (_categorySortDescendingActionAjaxified == null) {
				_categorySortDescendingActionAjaxified = _createAjaxifiedSortDescendingAction(provider, areaName);
			}
			return _categorySortDescendingActionAjaxified;
		}
	}

	private HttpAction _createAjaxifiedSortDescendingAction(HttpActionProvider provider, String areaName) {
		HttpAction action = (HttpAction) provider.newActionInstance("OLAP_GRAPH_SUPPORT", areaName,
				"DESCENDING_SORT_ACTION");
		_prepareCommonSortDescendingActionProperties(action, areaName);
		ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
		action.setURLTemplate(newVisualAdapterAjaxActionTemplate());
		return action;
	}

	private void _prepareCommonSortDescendingActionProperties(HttpAction action, String areaName) {
		ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");

		String cmd = null;
		// Descending uses sortType 3. For example, "ANALYSIS_LABEL_AREA" yields type 3 with
		// category 100, and any other area yields type 3 with category 200.
		int sortType = 3;
		int sortCategory = 100;

		if ("ANALYSIS_LABEL_AREA".equals(areaName)) // data column
		{
			cmd = getResourceBundle().processFormat("view.report.sortDescending.by.fmt.txt", "%areaValue%()");
			sortCategory = 100;
		} else
		// category column
		{
			cmd = getResourceBundle().getString("view.report.sortDescending.txt");
			sortCategory = 200;
		}

		setDisplayLabel(action, cmd);
		ActionUtil.makeAttributeDynamic(action, "Label", true);
		ActionUtil.assignConstantAttribute(action, "ShortDescription", cmd);
		ActionUtil.makeAttributeDynamic(action, "ShortDescription", true);
		// The enabled and disabled images are both set, so the same action object carries what is
		// needed to draw it in either state.
		setImage(action, "wrs_SortDescending");
		setDisabledImage(action, "wrs_SortDescending_disabled");

		WRSSortCommand command = new WRSSortCommand();
		command.setSortType(sortType);
		command.setSortCategory(sortCategory);
		action.setCommand(command);
	}

	// Measure and Category Hide Actions

	public HttpAction getHideDataItemAction(VisualAdapterInterface adapter, String areaName) {
		HttpActionProvider provider = CitationAdapterUtils.getActionProvider(adapter);

		// Hide is disabled on the same condition as sort, and it splits its cache by area in the
		// same way.
		if (!isRom2CompatibleAndRenderable(adapter)) {
			return _getHideActionDisabled(provider, areaName);
		} else if (isAjaxAction(adapter, "TYPE_DATA_ACTION")) {
			return _getAjaxifiedHideAction(provider, areaName);
		} else {
			return _getHideActionNonAjax(provider, areaName);
		}
	}

	synchronized HttpAction _getHideActionDisabled(HttpActionProvider provider, String areaName) {
		if ("ANALYSIS_LABEL_AREA".equals(areaName)) {
			if (_measureHideActionDisabled == null) {
				_measureHideActionDisabled = _createHideActionDisabled(provider, areaName);
			}
			return _measureHideActionDisabled;
		} else {
			if (_categoryHideActionDisabled == null) {
				_categoryHideActionDisabled = _createHideActionDisabled(provider, areaName);
			}
			return _categoryHideActionDisabled;
		}
	}

	private HttpAction _createHideActionDisabled(HttpActionProvider provider, String areaName) {
		// Hide actions are not requested from the provider. A new HttpAction is built, and all of
		// its settings come from the hide prepare step plus, here, the disabled settings.
		HttpAction action = new HttpAction();
		_prepareCommonHideActionProperties(action, areaName);
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	/**
	 * Returns the plain hide action for the measure or category slot, creating it on first call.
	 */
	synchronized HttpAction _getHideActionNonAjax(HttpActionProvider provider, String areaName) {
		if ("ANALYSIS_LABEL_AREA".equals(areaName)) {
			if (_measureHideActionNonAjax == null) {
				_measureHideActionNonAjax = _createHideActionNonAjax(provider, areaName);
			}
			return _measureHideActionNonAjax;
		} else {
			if (_categoryHideActionNonAjax == null) {
				_categoryHideActionNonAjax = _createHideActionNonAjax(provider, areaName);
			}
			return _categoryHideActionNonAjax;
		}
	}

	private HttpAction _createHideActionNonAjax(HttpActionProvider provider, String areaName) {
		HttpAction action = new HttpAction();
		_prepareCommonHideActionProperties(action, areaName);
		return action;
	}

	synchronized HttpAction _getAjaxifiedHideAction(HttpActionProvider provider, String areaName) {
		if ("ANALYSIS_LABEL_AREA".equals(areaName)) {
			if (_measureHideActionAjaxified == null) {
				_measureHideActionAjaxified = _createAjaxifiedHideAction(provider, areaName);
			}
			return _measureHideActionAjaxified;
		} else {
			if (_categoryHideActionAjaxified == null) {
				_categoryHideActionAjaxified = _createAjaxifiedHideAction(provider, areaName);
			}
			return _categoryHideActionAjaxified;
		}
	}

	/**
	 * The Ajax hide action is built the same way as the plain one, then gets the visible
	 * DRAW_ELEMENT_ID_PARM and the Ajax URL template.
	 */
	private HttpAction _createAjaxifiedHideAction(HttpActionProvider provider, String areaName) {
		HttpAction action = new HttpAction();
		_prepareCommonHideActionProperties(action, areaName);
		ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
		action.setURLTemplate(newVisualAdapterAjaxActionTemplate());
		return action;
	}

	private void _prepareCommonHideActionProperties(HttpAction action, String areaName) {
		ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");

		// The action type is set explicitly, because this action is not obtained from the
		// provider.
		action.setActionType("RS_REMOVE_MEMBER_ACTION");

		// One label format serves both areas; only the hidden attribute added below differs
		// between them.
		String cmd = getResourceBundle().processFormat("view.report.hide.member.fmt.txt", "%areaValue%()");

		// The measure area gets a "tupleElement" attribute and every other area gets a
		// "uniqueLevelName" attribute. Each starts as null, is hidden and dynamic, and its
		// descriptor is flagged with the supplemental property COMMAND set to TRUE.
		if ("ANALYSIS_LABEL_AREA".equals(areaName)) {
			action.putValue("tupleElement", null);
			ActionUtil.makeAttributeVisible(action, "tupleElement", false);
			ActionUtil.makeAttributeDynamic(action, "tupleElement", true);
			action.getAttributeDescriptor("tupleElement").setSupplementalProperty("COMMAND", Boolean.TRUE);
		} else {
			action.putValue("uniqueLevelName", null);
			ActionUtil.makeAttributeVisible(action, "uniqueLevelName", false);
			ActionUtil.makeAttributeDynamic(action, "uniqueLevelName", true);
			action.getAttributeDescriptor("uniqueLevelName").setSupplementalProperty("COMMAND", Boolean.TRUE);
		}

		// Unlike the sort actions, the hide action sets no ShortDescription; only its label is
		// made dynamic.
		setDisplayLabel(action, cmd);
		ActionUtil.makeAttributeDynamic(action, "Label", true);
		setImage(action, "wrs_RemoveMember");
		setDisabledImage(action, "wrs_RemoveMember_dis");

		// GraphHideCategoryCommand is used for both the measure and the category variants.
		action.setCommand(new GraphHideCategoryCommand());
	}

	// Custom Resize Action

	public HttpAction getResizeAction(VisualAdapterInterface adapter) {
		HttpActionProvider provider = CitationAdapterUtils.getActionProvider(adapter);

		// Resize has no disabled branch. Its Ajax test uses "TYPE_OTHER_ACTION", which matches the
		// AJAX_ACTION_TYPE the resize prepare step assigns, rather than the data-action type.
		if (isAjaxAction(adapter, "TYPE_OTHER_ACTION")) {
			return _getAjaxifiedResizeAction(provider);
		} else {
			return _getResizeActionNonAjax(provider);
		}
	}

	synchronized HttpAction _getResizeActionNonAjax(HttpActionProvider provider) {
		if (_resizeActionNonAjax == null) {
			_resizeActionNonAjax = _createResizeActionNonAjax(provider);
		}
		return _resizeActionNonAjax;
	}

	private HttpAction _createResizeActionNonAjax(HttpActionProvider provider) {
		// Both resize variants come from the provider's "RESIZE_GRAPH_ACTION" in
		// "DATA_VALUE_AREA".
		HttpAction action = (HttpAction) provider.newActionInstance("OLAP_GRAPH_SUPPORT", "DATA_VALUE_AREA",
				"RESIZE_GRAPH_ACTION");
		_prepareCommonResizeActionProperties(action);
		return action;
	}

	synchronized HttpAction _getAjaxifiedResizeAction(HttpActionProvider provider) {
		if (_resizeActionAjaxified == null) {
			_resizeActionAjaxified = _createAjaxifiedResizeAction(provider);
		}
		return _resizeActionAjaxified;
	}

	private HttpAction _createAjaxifiedResizeAction(HttpActionProvider provider) {
		HttpAction action = (HttpAction) provider.newActionInstance("OLAP_GRAPH_SUPPORT", "DATA_VALUE_AREA",
				"RESIZE_GRAPH_ACTION");
		_prepareCommonResizeActionProperties(action);
		// As with the other kinds, only the Ajax resize variant exposes DRAW_ELEMENT_ID_PARM and
		// swaps in the Ajax URL template.
		ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
		action.setURLTemplate(newVisualAdapterAjaxActionTemplate());
		return action;
	}

	private void _prepareCommonResizeActionProperties(HttpAction action) {
		// The superclass's custom-action defaults are applied first, so the settings below win for
		// any property they also set.
		prepareCustomActionCommonProperties(action);
		action.setActive(true); // resize action does not require any context
		// information to determine whether it should
		// be enabled or disabled

		action.setActionType("RESIZE_GRAPH_ACTION");

		ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");

		// A new strategy is created for each cached resize action and initialized against that
		// action, "DATA_VALUE_AREA" and this manager's locale before it is attached.
		CitationResizeColumnStrategy strategy = new CitationResizeColumnStrategy();
		strategy.initializeAction(action, "DATA_VALUE_AREA", getLocale());

		action.setActionStrategy(strategy);
	}
}
