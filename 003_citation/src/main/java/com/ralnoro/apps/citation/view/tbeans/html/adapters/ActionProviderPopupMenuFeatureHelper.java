/*
 * Builds the right-click popup menu for table and graph page items. Each public configure method
 * pulls the rendered component out of the adapter's transformation bean. It then finds or adds an
 * ActionProviderPopupMenuFeature for a selector area name and passes it to a fill method. The fill
 * methods check the session capabilities for each menu entry and get each allowed action from the
 * matching manager in ActionManagers. Each action is registered against the popup area, and its
 * type is appended to an ActionOrderList. The finished list is handed to the adapter's
 * HttpActionProvider, and the menu order is the order of the add calls, with separators between
 * groups.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.GraphActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.CrosstabActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.ListingActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.TableActionManager;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter;
import com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.features.ActionProviderPopupMenuFeature;
import com.ralnoro.servlet.tbeans.features.FeatureList;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.html.GraphComposite;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPGraphComposite;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;

import java.util.Iterator;
import java.util.List;

/**
 * Helper class to support the ActionProviderPopupMenu feature.
 */
public class ActionProviderPopupMenuFeatureHelper {

	/**
	 * Configure the ActionProviderMainPopupMenu feature for the adapter.
	 *
	 * @param tableAdapter
	 *            The table page item.
	 */
	public static void configureListTableMainPopupMenu(
			TableAdapter tableAdapter) {
		// The casts require a TableViewComposite bean holding a TableView under this component
		// name; any other bean or component throws ClassCastException.
		TableViewComposite tvc = (TableViewComposite) tableAdapter
				.getTransformationBean();
		TableView tv = (TableView) tvc
				.getComponent("TABLEVIEW_TABLEDATA");
		// List tables use the relational area name. Calling this method again reuses the feature
		// already added instead of adding a duplicate.
		ActionProviderPopupMenuFeature apmf = _getCreatePopupFeature(tv, tv
				.getFeatures(), "RELATIONAL_SELECTOR_POPMENU_SUPPORT");
		_configureTableMainPopupMenu(apmf, tableAdapter);
	}

	/**
	 * Configure the ActionProviderMainPopupMenu feature for the adapter.
	 *
	 * @param mdTableAdapter
	 *            The table page item.
	 */
	public static void configureCrosstabMainPopupMenu(
			MDTableAdapter mdTableAdapter) {
		ActionProviderPopupMenuFeature apmf;
		// Crosstabs need an OLAPTableViewComposite and register under the OLAP area name, even
		// when the table data is relational.
		OLAPTableViewComposite otvc = (OLAPTableViewComposite) mdTableAdapter
				.getTransformationBean();
		OLAPTableView otv = (OLAPTableView) otvc
				.getComponent("OLAPTABLEVIEW_TABLEDATA");
		apmf = _getCreatePopupFeature(otv, otv.getFeatures(),
				"OLAP_SELECTOR_POPMENU_SUPPORT");
		_configureTableMainPopupMenu(apmf, mdTableAdapter);
	}

	/**
	 * Configure the ActionProviderMainPopupMenu feature for the adapter.
	 *
	 * @param graphAdapter
	 *            The graph page item.
	 */
	public static void configureOLAPGraphMainPopupMenu(
			OLAPGraphAdapter graphAdapter) {
		// extractBaseGraph returns null for an unknown composite, and the getFeatures() call on
		// the next line would then throw NullPointerException.
		BaseGraph bg = extractBaseGraph(graphAdapter);
		ActionProviderPopupMenuFeature apmf = _getCreatePopupFeature(bg, bg
				.getFeatures(), "OLAP_SELECTOR_POPMENU_SUPPORT");
		// The OLAP and relational graph methods differ only in the area name they pass; both use
		// the same graph fill method.
		configureGraphMainPopupMenu(apmf, graphAdapter);
	}

	/**
	 * Configure the ActionProviderMainPopupMenu feature for the adapter.
	 *
	 * @param graphAdapter
	 *            The graph page item.
	 */
	public static void configureRelationalGraphMainPopupMenu(
			GraphAdapter graphAdapter) {
		BaseGraph bg = extractBaseGraph(graphAdapter);
		ActionProviderPopupMenuFeature apmf = _getCreatePopupFeature(bg, bg
				.getFeatures(), "RELATIONAL_SELECTOR_POPMENU_SUPPORT");
		configureGraphMainPopupMenu(apmf, graphAdapter);
	}

	/**
	 * GraphComposite is tested before OLAPGraphComposite, and each is looked up by its own
	 * component name; any other bean gives null.
	 */
	private static BaseGraph extractBaseGraph(
			AbstractDynamicTransformationBeanAdapter ada) {
		BaseTransformation composite = ada.getTransformationBean();
		BaseGraph result = null;
		if (composite instanceof GraphComposite) {
			GraphComposite gc = (GraphComposite) composite;
			result = (BaseGraph) gc
					.getComponent("GRAPH_CHART");
		} else if (composite instanceof OLAPGraphComposite) {
			OLAPGraphComposite ogc = (OLAPGraphComposite) composite;
			result = (BaseGraph) ogc
					.getComponent("OLAPGRAPH_CHART");

		}

		return result;
	}

	/**
	 * Scans the list in order and takes the first ActionProviderPopupMenuFeature whose support
	 * type matches areaName, skipping features of other types or areas. If none matches, a new
	 * feature bound to the component is created and appended. Repeated configure calls therefore
	 * reuse one feature per area.
	 */
	private static ActionProviderPopupMenuFeature _getCreatePopupFeature(
			BaseActionTransformation component, FeatureList featureList,
			String areaName) {
		ActionProviderPopupMenuFeature result = null;
		boolean found = false;
		// With an empty list the scan is skipped and a new feature is always added.
		if (!featureList.isEmpty()) {
			List featureKids = featureList.getList();
			for (Iterator iter = featureKids.iterator(); iter.hasNext();) {
				Object child = iter.next();
				if (child instanceof ActionProviderPopupMenuFeature) {
					ActionProviderPopupMenuFeature apf = (ActionProviderPopupMenuFeature) child;
					if (CommonUtils.equalsConsiderNull(areaName, apf
							.getActionSupportType())) {
						found = true;
						result = apf;
						break;
					}
				}
			}
		}
		if (!found) {
			result = new ActionProviderPopupMenuFeature(component, areaName);
			featureList.add(result);
		}
		return result;
	}

	/**
	 * Fills a table menu in a fixed order of up to twelve entries. Each entry is gated by
	 * basic-edit rights, advanced-edit rights, exportability or table kind. Most entries come from
	 * tam, while rotate, find, sort priority and member properties go through the helper methods
	 * below.
	 */
	private static void _configureTableMainPopupMenu(
			ActionProviderPopupMenuFeature apmf, AbstractTableAdapter ada) {
		SessionScopeManager ssm = CitationAdapterUtils
				.getSessionScopeManager(ada);
		Capabilities cap = ssm.getCapabilities();
		HttpActionProvider hap = CitationAdapterUtils.getActionProvider(ada);
		CitationTable rom2Table = (CitationTable) CitationAdapterUtils
				.getROM2Object(ada);

		// These flags measure different things. mdTable comes from the adapter class, while olap
		// needs a non-null ROM2 table reporting OLAP. Rotate depends only on mdTable, member
		// properties only on olap, and find on both.
		boolean mdTable = ada instanceof MDTableAdapter;
		boolean olap = (null != rom2Table) && rom2Table.isOLAP();
		boolean linked = ada.isLinked();
		// tam is the crosstab manager for MDTableAdapter and the listing manager for other
		// adapters.
		TableActionManager tam = CitationAdapterUtils.getReportActionManagers(
				ada).getTableActionManager(ada);
		ActionOrderList aol = new ActionOrderList(
				"ROOT_NAME",
				13);

		// 1) Assign Data
		if (cap.isTableAndGraphBasicEditAllowed()) {
			HttpAction action = tam.getAssignDataAction(ada);
			tam.registerAction(ada, action,
					"POPMENU_AREA", apmf);
			aol.add(action.getActionType());
		}

		// 2) Sort Priority
		if (cap.isTableAndGraphBasicEditAllowed()) {
			// adjust for if we have a MDI
		if ( !linked && !mdTable ) {
					aol.add(_setupSortPriorityAction(ada, apmf)
						.getActionType());
				}
			}
		// 3) Totals
		if (cap.isTableAndGraphBasicEditAllowed()) {
			HttpAction action = tam.getTotalsAction(ada);
			tam.registerAction(ada, action,
					"POPMENU_AREA", apmf);
			aol.add(action.getActionType());
		}
		// 4) % Total
		if (cap.isTableAndGraphBasicEditAllowed()) {
			HttpAction action = tam.getPercentOfTotalAction(ada);
			tam.registerAction(ada, action,
					"POPMENU_AREA", apmf);
			aol.add(action.getActionType());
		}
		// 5) Filter / Rank
		if (cap.isTableAndGraphBasicEditAllowed()) {
			HttpAction action = tam.getFilterRankAction(ada);
			tam.registerAction(ada, action,
					"POPMENU_AREA", apmf);
			aol.add(action.getActionType());
		}

		// 6) Member properties
		if (olap &&
			cap.isTableAndGraphAdvancedEditAllowed()) {
			// The cast assumes an OLAP ROM2 table always comes with an MDTableAdapter; otherwise
			// it throws ClassCastException. The gate uses advanced-edit rights and not basic-edit
			// rights.
			aol.add(_setupMemberPropertiesAction(
					(MDTableAdapter) ada, apmf).getActionType());
		}
		
		if (ssm.getCapabilities().isTableAndGraphBasicEditAllowed())
			aol.add(ActionList.SEPARATOR);

		// 7) Exception Hightlighting*
		if (cap.isTableAndGraphBasicEditAllowed()) {
			HttpAction action = tam.getExceptionHighlightingAction(ada);
			tam.registerAction(ada, action,
					"POPMENU_AREA", apmf);
			aol.add(action.getActionType());

		}
		// 8) Export to Excel*
		if (TableActionManager.isExportable(ada)) {
			HttpAction action = tam.getExportToExcelAction(ada);
			tam.registerAction(ada, action,
					"POPMENU_AREA", apmf);
			aol.add(action.getActionType());

		}
		if (cap.isTableAndGraphBasicEditAllowed())
			aol.add(ActionList.SEPARATOR);

		// 9) Rotate Table (MDTable only)*
		if (cap.isTableAndGraphBasicEditAllowed()) {
			// Rotate is added only for crosstabs and brings its own trailing separator; the inner
			// capability check repeats the outer one.
			if (ada instanceof MDTableAdapter) {
				aol.add(_setupRotateTableAction((MDTableAdapter) ada, apmf)
						.getActionType());
				if (cap.isTableAndGraphBasicEditAllowed())
					aol.add(ActionList.SEPARATOR);
			}
		}
		if (olap &&
				// 10) Find* (MDTable only)
				cap.isTableAndGraphBasicEditAllowed()) {
				if (ada instanceof MDTableAdapter) {
				aol.add(_setupFindAction((MDTableAdapter) ada, apmf)
						.getActionType());
					if (cap.isTableAndGraphBasicEditAllowed())
					aol.add(ActionList.SEPARATOR);
					}
				}

		// 11) View Details
		if (cap.isTableAndGraphBasicEditAllowed()) {
			HttpAction action = tam.getViewDataDetailsAction(ada);
			tam.registerAction(ada, action,
					"POPMENU_AREA", apmf);
			aol.add(action.getActionType());
		}
		// 12) Properties*
		if (cap.isTableAndGraphBasicEditAllowed()) {
			HttpAction action = tam.getPropertiesAction(ada);
			tam.registerAction(ada, action,
					"POPMENU_AREA", apmf);
			aol.add(action.getActionType());
		}

		// The list is stored under the feature's own support type, so the relational and OLAP
		// areas keep separate orders for the same popup area name.
		hap.setActionOrderList(apmf.getActionSupportType(), aol, apmf,
				"POPMENU_AREA");
	}

	/**
	 * With basic edit allowed and an exportable graph, the order is: assign data, filter/limit,
	 * separator, exception highlighting, export, separator, view data, properties. Without basic
	 * edit it is only export, or an empty list when the graph cannot be exported.
	 */
	private static void configureGraphMainPopupMenu(
			ActionProviderPopupMenuFeature apmf,
			AbstractDynamicTransformationBeanAdapter ada) {
		HttpActionProvider hap = CitationAdapterUtils.getActionProvider(ada);
		SessionScopeManager ssm = CitationAdapterUtils
				.getSessionScopeManager(ada);
		Capabilities cap = ssm.getCapabilities();
		// getGraphActionManager throws IllegalArgumentException for a non-graph adapter. It
		// returns null for a graph adapter it cannot classify, and any later gam call would then
		// throw NullPointerException.
		GraphActionManager gam = CitationAdapterUtils.getReportActionManagers(
				ada).getGraphActionManager(ada);
		ActionOrderList aol = new ActionOrderList(
				"ROOT_NAME",
				5);

		// Create Actions

		// 1) Assign Data
		if (cap.isTableAndGraphBasicEditAllowed()) {
			HttpAction action = gam.getAssignDataAction(ada);
			gam.registerAction(ada, action,
					"POPMENU_AREA", apmf);
			aol.add(action.getActionType());

			// 2) Filters / Limit
			action = gam.getFilterRankAction(ada);
			gam.registerAction(ada, action,
					"POPMENU_AREA", apmf);
			aol.add(action.getActionType());

			// This separator is inside the basic-edit block, so it appears only with assign and
			// filter above it.
			aol.add(ActionList.SEPARATOR);

			// 3) Exception Highlighting
				action = gam.getExceptionHighlightingAction(ada);
				gam.registerAction(ada, action,
						"POPMENU_AREA", apmf);
				aol.add(action.getActionType());

		}
		// 4) Export to Excel
		if (GraphActionManager.isExportable(ada)) {
			HttpAction action = gam.getExportToExcelAction(ada);
			gam.registerAction(ada, action,
					"POPMENU_AREA", apmf);
			aol.add(action.getActionType());

		}
		// Another separator if we are in Editable Mode

		if (cap.isTableAndGraphBasicEditAllowed()) {
			aol.add(ActionList.SEPARATOR);

			// 5) View Data
			HttpAction action = gam.getViewDataDetailsAction(ada);
			gam.registerAction(ada, action,
					"POPMENU_AREA", apmf);
			aol.add(action.getActionType());
			// 6) Properties
			action = gam.getPropertiesAction(ada);
			gam.registerAction(ada, action,
					"POPMENU_AREA", apmf);
			aol.add(action.getActionType());
		}

		hap.setActionOrderList(apmf.getActionSupportType(), aol, apmf,
				"POPMENU_AREA");

	}

	/**
	 * These four helpers share one pattern: take a manager from the cached ActionManagers, build
	 * the action, and register it in the popup area. Each returns the action so the caller can
	 * append its type. For crosstabs this manager is the same instance as tam in the table fill
	 * method.
	 */
	private static HttpAction _setupRotateTableAction(MDTableAdapter ada,
			ActionProviderPopupMenuFeature apmf) {
		CrosstabActionManager tam;
		ActionManagers ams = CitationAdapterUtils.getReportActionManagers(ada);
		tam = ams.getCrosstabActionManager();
		HttpAction result = tam.getRotateAction(ada);
		tam.registerAction(ada, result, "POPMENU_AREA",
				apmf);
		return result;
	}

	private static HttpAction _setupFindAction(MDTableAdapter ada,
			ActionProviderPopupMenuFeature apmf) {
		CrosstabActionManager tam;
		ActionManagers ams = CitationAdapterUtils.getReportActionManagers(ada);
		tam = ams.getCrosstabActionManager();
		HttpAction result = tam.getFindAction(ada);
		tam.registerAction(ada, result, "POPMENU_AREA",
				apmf);
		return result;
	}

	/**
	 * The cast to TableAdapter holds for the caller's non-crosstab path only when the adapter is a
	 * TableAdapter; any other AbstractTableAdapter subclass throws ClassCastException.
	 */
	private static HttpAction _setupSortPriorityAction(
			AbstractTableAdapter ada, ActionProviderPopupMenuFeature apmf) {
		ListingActionManager tam;
		ActionManagers ams = CitationAdapterUtils.getReportActionManagers(ada);
		tam = ams.getListingActionManager();
		HttpAction result = tam.getSortPriorityAction((TableAdapter) ada);
		tam.registerAction(ada, result, "POPMENU_AREA",
				apmf);
		return result;

	}

	/**
	 * This helper is reached only when the ROM2 table reports OLAP; the caller casts the adapter
	 * to MDTableAdapter before this call.
	 */
	private static HttpAction _setupMemberPropertiesAction(
			MDTableAdapter ada, ActionProviderPopupMenuFeature apmf) {
		CrosstabActionManager tam;
		ActionManagers ams = CitationAdapterUtils.getReportActionManagers(ada);
		tam = ams.getCrosstabActionManager();
		HttpAction result = tam.getMemberPropertiesAction(ada);
		tam.registerAction(ada, result, "POPMENU_AREA",
				apmf);
		return result;

	}
}
