package com.ralnoro.apps.citation.view.tbeans.html.adapters.table;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.SelectorAction;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.tbeans.commands.export.ExportTableCommand;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.DataDrivenElementActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.export.ExportReportTableSelector;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter;
import com.ralnoro.util.SimpleTemplate;

/**
 * A class that manages actions related to the table adapter. It provides action instances to the
 * table adapter as needed
 *
 */
public abstract class TableActionManager extends DataDrivenElementActionManager {

	// Groups of related actions
	protected static final String RS_TOTALS_ACTION = "RS_TOTALS_ACTION";

	// Data request commands: Total
	private HttpAction _totalsActionDisabled = null;

	// Navigation commands: forward
	private HttpAction _rowNavForwardActionNonAjax = null;	
	/**
	 * Each cached action field starts as null and is filled by its synchronized getter on first
	 * request. From then on that single instance is handed to every caller of this manager, and
	 * nothing in this class resets it.
	 */
	private HttpAction _rowNavForwardActionAjaxified = null;	
	private HttpAction _rowNavForwardActionDisabled = null;
	private HttpAction _rowNavForwardLastRowActionNonAjax = null;
	private HttpAction _rowNavForwardLastRowActionAjaxified = null;
	private HttpAction _rowNavForwardLastRowActionDisabled = null;

	// Navigation commands: backward
	private HttpAction _rowNavBackwardActionNonAjax = null;
	/**
	 * The backward row group follows the same pattern: up to three cached variants for page
	 * navigation and three for jumping to the first row. The non-Ajax, Ajaxified and disabled
	 * variants of one operation are separate objects.
	 */
	private HttpAction _rowNavBackwardActionAjaxified = null;
	private HttpAction _rowNavBackwardActionDisabled = null;
	private HttpAction _rowNavBackwardFirstRowActionNonAjax = null;
	private HttpAction _rowNavBackwardFirstRowActionAjaxified = null;
	private HttpAction _rowNavBackwardFirstRowActionDisabled = null;

	// Column navigation commands: forward
	private HttpAction _columnNavForwardActionNonAjax = null;	
	/**
	 * Column navigation mirrors row navigation. The difference is the scroll area and action names
	 * passed to the provider, and the resource keys used for the short descriptions.
	 */
	private HttpAction _columnNavForwardActionAjaxified = null;	
	private HttpAction _columnNavForwardActionDisabled = null;
	private HttpAction _columnNavForwardLastColumnActionNonAjax = null;
	private HttpAction _columnNavForwardLastColumnActionAjaxified = null;
	private HttpAction _columnNavForwardLastColumnActionDisabled = null;

	// Column navigation commands: backward
	private HttpAction _columnNavBackwardActionNonAjax = null;
	private HttpAction _columnNavBackwardActionAjaxified = null;
	private HttpAction _columnNavBackwardActionDisabled = null;
	private HttpAction _columnNavBackwardFirstColumnActionNonAjax = null;
	private HttpAction _columnNavBackwardFirstColumnActionAjaxified = null;
	private HttpAction _columnNavBackwardFirstColumnActionDisabled = null;

	// Percent of total
	private static final String RS_PERCENT_ITEM_ACTION = "RS_PERCENT_ITEM_ACTION";
	/**
	 * The percent-of-total instances are built with new HttpAction() rather than from an action
	 * provider, so their getters take no provider argument.
	 */
	private HttpAction _percentOfTotalActionNonAjax = null;
	private HttpAction _percentOfTotalActionAjaxified = null;
	private HttpAction _percentOfTotalActionDisabled = null;	
	/**
	 * Holds the instance built by _createPercentOfTotalActionSynchronized, which
	 * getPercentOfTotalAction returns for linked adapters.
	 */
	private HttpAction _percentOfTotalSynchronizedActionDisabled = null;
	
	/**
	 * Constructor.
	 * 
	 * @param manager
	 *            The session scope manager.
	 */
	TableActionManager(SessionScopeManager manager) {
		// The constructor has package access, so every concrete subclass of this abstract manager
		// has to be declared in this same package.
		super(manager);
	}

	/**
	 * Notifies this object that it is not needed anymore.
	 */
	@Override
	public void close() {
		// Only the superclass cleanup runs here. The cached action instances stay referenced by
		// their fields after close.
		super.close();
	}

	/**
	 * Checks whether rendering attempt should be made.
	 * 
	 * @param vai A visual adapter.
	 * @return <code>true</code> if attempt to render should be done, <code>false</code> otherwise.
	 */
	@Override
	public boolean canRenderingAttemptBeMade(VisualAdapterInterface vai) {	
		// The view element is cast to Table, so an adapter whose view element is not a Table
		// throws ClassCastException here. The result is whatever that table's isRenderable
		// reports.
		return (((Table) vai.getViewElement()).isRenderable());
	}

	/**
	 * Returns the citation table element assigned to the given adapter.
	 * 
	 * @param vai The adapter for which we want to obtain table.
	 * @return The citation table element assigned to the given adapter.
	 */
	protected CitationTable getCitationTable(VisualAdapterInterface vai) {
		// The element returned by getCitationVisualElement must be a CitationTable, otherwise the
		// cast throws ClassCastException.
		return (CitationTable)getCitationVisualElement(vai);
	}

	/**
	 * Returns the action responsible for assign data to the visual element.
	 * 
	 * @param adapter A visual adapter to which the returned command should be applied.
	 * @return The action responsible for assign data to the visual element.
	 */
	public HttpAction getAssignDataAction(AbstractTableAdapter adapter) {
		// This narrows the parameter type to AbstractTableAdapter. The explicit super call is
		// required, because an unqualified call with an AbstractTableAdapter argument would
		// resolve back to this method and recurse without end.
		return super.getAssignDataAction(adapter);
	}

	/**
	 * Prepares for use assign data action common properties.
	 * 
	 * @param action The action to prepare.
	 */
	@Override
	protected void prepareAssignDataActionCommonProperties(HttpAction action) {
		// The superclass setup runs first, so the three constant hidden attributes below are added
		// on top of the shared assign-data properties. Any of these keys that super also set ends
		// up with the value assigned here.
		super.prepareAssignDataActionCommonProperties(action);
		ActionUtil.assignConstantHiddenAttribute(action, "cwDlgUrl", "openViewModeTableDataDialog.do");
		// The dialog name and the features key carry the same value. Changing one without the
		// other makes them disagree.
		ActionUtil.assignConstantHiddenAttribute(action, "cwDlgName", "cwDialogManager.BUILDER_TABLE_DATA");
		ActionUtil.assignConstantHiddenAttribute(action, "cwDlgFeaturesKey", "cwDialogManager.BUILDER_TABLE_DATA");
	}

	/**
	 * Returns the action allowing to show properties of the visual element.
	 * 
	 * @param adapter A visual adapter for which show properties command should be returned.
	 * @return The action allowing to show properties of the visual element.
	 */
	public HttpAction getPropertiesAction(AbstractTableAdapter adapter) {
		// The cast to VisualAdapterInterface is what selects the inherited overload. Without it,
		// overload resolution picks this AbstractTableAdapter method again and the call recurses
		// until the stack overflows.
		return getPropertiesAction((VisualAdapterInterface)adapter);
	}

	/**
	 * Prepares for use Properties action common properties.
	 * 
	 * @param action The action to prepare.
	 */
	@Override
	protected void preparePropertiesActionCommonProperties(HttpAction action) {
		// The superclass properties are applied before the table-specific label and dialog
		// attributes, so those values win for any key both set.
		super.preparePropertiesActionCommonProperties(action);
		// The label is read from the resource bundle each time this preparation runs, using the
		// table properties tooltip key.
		action.putValue("Label", getResourceBundle().getString("report.element.toolbar.action.tableProperties.tooltip.txt"));
		// The two literals join into the single value "openViewModeTablePropertiesDialog.do".
		ActionUtil.assignConstantHiddenAttribute(action, "cwDlgUrl", "openViewModeTableProperties" + "Dialog.do");
		ActionUtil.assignConstantHiddenAttribute(action, "cwDlgName", "cwDialogManager.BUILDER_TABLE_PROPERTIES");
		ActionUtil.assignConstantHiddenAttribute(action, "cwDlgFeaturesKey", "cwDialogManager.BUILDER_TABLE_PROPERTIES");
	}

	/**
	 * Returns the action allowing to show exception highlighting dialog.
	 * 
	 * @param adapter A visual adapter for which this action should be returned.
	 * @return The action allowing to show exception highlighting dialog.
	 */
	public HttpAction getExceptionHighlightingAction(AbstractTableAdapter adapter) {
		// The super qualifier keeps this narrowed overload from calling itself.
		return super.getExceptionHighlightingAction(adapter);
	}

	/**
	 * Prepares for use common exception highlighting action properties.
	 * 
	 * @param action The action to prepare.
	 */
	@Override
	protected void prepareExceptionHighlightingActionCommonProperties(
			HttpAction action) {
		// Shared exception-highlighting setup comes first; the dialog attributes below are layered
		// on top.
		super.prepareExceptionHighlightingActionCommonProperties(action);
		// The concatenation gives "openViewModeExceptionHighlightingDialog.do".
		ActionUtil.assignConstantHiddenAttribute(action, "cwDlgUrl", "openViewModeExceptionHighlighting"
				+ "Dialog.do");
		ActionUtil.assignConstantHiddenAttribute(action, "cwDlgName", "cwDialogManager.EXCEPTION_HIGHLIGHTING");
		ActionUtil.assignConstantHiddenAttribute(action, "cwDlgFeaturesKey", "cwDialogManager.EXCEPTION_HIGHLIGHTING");
	}

	/**
	 * Returns the action responsible for showing/hiding total axis.
	 * 
	 * @param adapter A visual adapter to which the returned command should be applied.
	 * @return The action responsible for showing/hiding total axis.
	 */
	public abstract HttpAction getTotalsAction(AbstractTableAdapter adapter);

	/**
	 * Returns the action responsible for showing/hiding total axis.
	 * 
	 * @return The action responsible for showing/hiding total axis.
	 */
	synchronized HttpAction getTotalsActionDisabled() {
		// The whole getter holds this manager's lock, so two threads asking at once still create
		// at most one disabled totals action. All other synchronized getters here share the same
		// lock.
		if (null == _totalsActionDisabled) {
			_totalsActionDisabled = _createTotalsActionDisabled();
		} 
		return _totalsActionDisabled;
	}

	/**
	 * Creates the action responsible for showing/hiding total axis in disabled mode.
	 * 
	 * @return The action responsible for showing/hiding total axis in disable mode.
	 */
	private HttpAction _createTotalsActionDisabled() {
		// This is a plain HttpAction that is not obtained from any action provider.
		HttpAction action = new HttpAction();
		// The common totals properties are applied before the disabled properties, so any
		// attribute both steps set keeps the disabled value.
		prepareTotalsActionCommonProperties(action);
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	/**
	 * Prepares for use common total action properties.
	 * 
	 * @param action The action to prepare.
	 */
	protected void prepareTotalsActionCommonProperties(HttpAction action) {
		// The shared custom-action setup goes first, so the totals-specific action type, label and
		// images set below replace anything it put under the same keys.
		prepareCustomActionCommonProperties(action);
		action.setActionType(RS_TOTALS_ACTION);
		// The constant AJAX_ACTION_TYPE is "TYPE_OTHER_ACTION", the same type string the
		// navigation getters pass to isAjaxAction.
		ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");
		// The attribute is kept on the action but passed to makeAttributeVisible with false.
		ActionUtil.makeAttributeVisible(action, "AJAX_ACTION_TYPE", false);
		action.setExternal(true);
		setDisplayLabel(action, getResourceBundle().getString("element.context.total.txt"));
		// The normal and disabled images are both set here, so the same prepared action can be
		// shown in either state.
		setImage(action, "wrs_total");
		setDisabledImage(action, "wrs_total_disabled");
		// The concatenation gives "openViewModeTotals.do". Unlike the other dialogs in this class,
		// no cwDlgName or cwDlgFeaturesKey is assigned for totals.
		ActionUtil.assignConstantHiddenAttribute(action, "cwDlgUrl", "openViewModeTotals" + ".do");
		// dialogCommand is assigned through assignCustomAttribute rather than the constant variant
		// used for AJAX_ACTION_TYPE.
		ActionUtil.assignCustomAttribute(action, "dialogCommand", "openDialog");				
	}

	/**
	 * Returns the action responsible for removing all sorting from the given visual adapter.
	 * 
	 * @param adapter A visual adapter to which the returned command should be applied.
	 * @return The action responsible for removing all sorting from the given visual adapter.
	 */
	public HttpAction getRemoveAllSortingAction(AbstractTableAdapter adapter) {
		// The super qualifier keeps this narrowed overload from calling itself.
		return super.getRemoveAllSortingAction(adapter);
	}

	/**
	 * Returns the action responsible for forward navigation of table rows.
	 * 
	 * @param vai A visual adapter to which the returned command should be applied.
	 * @return The action responsible for forward navigation of table rows.
	 */
	public HttpAction getRowNavForwardAction(VisualAdapterInterface vai) {
		// The provider is looked up on every call, but it is only used when the chosen cached
		// instance does not exist yet. The Ajax decision is made on each call, so one manager can
		// hand out both variants to different adapters.
		HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(vai);
		if (isAjaxAction(vai, "TYPE_OTHER_ACTION")) {
			return _getAjaxifiedRowNavForwardAction(actionProvider);
		} else {
			return _getRowNavForwardActionNonAjax(actionProvider);
		} 
	}

	/**
	 * Returns disabled action responsible for forward navigation of table rows.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the disabled action.
	 * @return Disabled action responsible for forward navigation of table rows.   
	 */
	synchronized HttpAction _getRowNavForwardActionDisabled(HttpActionProvider actionProvider) {
		// Only the provider given on the very first call is used to build the action. Later calls
		// return the cached instance whatever provider they pass. The public getter never returns
		// this disabled variant.
		if (null == _rowNavForwardActionDisabled) {
			_rowNavForwardActionDisabled = _createRowNavForwardActionDisabled(actionProvider);
		} 
		return _rowNavForwardActionDisabled;
	}

	/**
	 * Creates disabled action responsible for forward navigation of table rows.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return Disabled action responsible for forward navigation of table rows.   
	 */
	private HttpAction _createRowNavForwardActionDisabled(HttpActionProvider actionProvider) {
		// The provider result is cast to HttpAction, so the provider must return an HttpAction for
		// this navigation bar area and action name.
		HttpAction action = (HttpAction)actionProvider.newActionInstance("NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_FORWARD_AREA", "PAGE_FORWARD_ROWS_ACTION");
		// The direction-specific attributes are applied first and the disabled properties last, so
		// the disabled settings take precedence wherever they overlap.
		_prepareCommonRowNavForwardActionProperties(action);
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	/**
	 * Returns the action responsible for forward navigation of table rows by full tile.
	 * The action returned here is NOT ajaxified.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The action responsible for forward navigation of table rows by full tile.   
	 */
	synchronized HttpAction _getRowNavForwardActionNonAjax(HttpActionProvider actionProvider) {
		// As with the other lazy getters, a different provider passed after the first call has no
		// effect on the returned instance.
		if (null == _rowNavForwardActionNonAjax) {
			_rowNavForwardActionNonAjax = _createRowNavForwardActionNonAjax(actionProvider);
		} 
		return _rowNavForwardActionNonAjax;
	}

	/**
	 * Creates the action responsible for forward navigation of table rows by full tile.
	 * The action created is NOT ajaxified.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The action responsible for forward navigation of table rows by full tile.   
	 */
	private HttpAction _createRowNavForwardActionNonAjax(HttpActionProvider actionProvider) {
		// The non-Ajax variant gets only the common properties and keeps whatever URL template the
		// provider supplied.
		HttpAction action = (HttpAction)actionProvider.newActionInstance("NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_FORWARD_AREA", "PAGE_FORWARD_ROWS_ACTION");
		_prepareCommonRowNavForwardActionProperties(action);
		return action;
	}	

	/**
	 * Returns the action responsible for forward navigation of table rows by full tile.
	 * The action returned here is ajaxified.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The action responsible for forward navigation of table rows by full tile.   
	 */
	synchronized HttpAction _getAjaxifiedRowNavForwardAction(HttpActionProvider actionProvider) {
		// This is the cached Ajax variant; the same instance is shared by every Ajax-mode adapter
		// served by this manager.
		if (null == _rowNavForwardActionAjaxified) {
			_rowNavForwardActionAjaxified = _createAjaxifiedRowNavForwardAction(actionProvider);
		} 
		return _rowNavForwardActionAjaxified;
	}

	/**
	 * Creates the action responsible for forward navigation of table rows by full tile.
	 * The action created is ajaxified.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The action responsible for forward navigation of table rows by full tile.   
	 */
	private HttpAction _createAjaxifiedRowNavForwardAction(HttpActionProvider actionProvider) {
		// The Ajax variant is built from the same provider action as the non-Ajax one. It differs
		// only in the two steps below.
		HttpAction action = (HttpAction)actionProvider.newActionInstance("NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_FORWARD_AREA", "PAGE_FORWARD_ROWS_ACTION");
		_prepareCommonRowNavForwardActionProperties(action);		
		// DRAW_ELEMENT_ID_PARM visibility is changed before the template is replaced, and only
		// Ajax variants do this.
		ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
		// A fresh template from newVisualAdapterAjaxActionTemplate replaces the provider's URL
		// template for this instance.
		action.setURLTemplate(newVisualAdapterAjaxActionTemplate());
		return action;
	}

	/**
	 * Prepares for use common properties of forward navigation action.
	 * 
	 * @param action Action to prepare for use.
	 */
	private void _prepareCommonRowNavForwardActionProperties(HttpAction action) {
		// The AJAX_ACTION_TYPE value matches the type string the public navigation getters test
		// with isAjaxAction.
		ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");
		ActionUtil.makeAttributeVisible(action, "AJAX_ACTION_TYPE", false);
		// The short description is read once, when the instance is created. Cached actions keep
		// that text for every later caller.
		action.putValue("ShortDescription", getResourceBundle().getString("rows.next.txt"));
	}

	/**
	 * Returns the action responsible for forward navigation of table rows by last row.
	 * 
	 * @param vai A visual adapter for which we want to obtain an action.
	 * @return The action responsible for forward navigation of table rows by last row.   
	 */
	public HttpAction getRowNavForwardLastRowAction(VisualAdapterInterface vai) {
		// The Ajax decision is made per call; the provider is only consulted if the selected
		// variant has not been created yet.
		HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(vai);
		if (isAjaxAction(vai, "TYPE_OTHER_ACTION")) {
			return _getAjaxifiedRowNavForwardLastRowAction(actionProvider);
		} else {
			return _getRowNavForwardLastRowActionNonAjax(actionProvider);
		} 
	}

	/**
	 * Returns the action responsible for forward navigation of table rows by last row.
	 * The action returned here is disabled.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The disabled action responsible for forward navigation of table rows by last row.    
	 */
	synchronized HttpAction _getRowNavForwardLastRowActionDisabled(HttpActionProvider actionProvider) {
		// Disabled last-row instance: the first provider wins, and the public getter never returns
		// it.
		if (null == _rowNavForwardLastRowActionDisabled) {
			_rowNavForwardLastRowActionDisabled = _createRowNavForwardLastRowActionDisabled(actionProvider);
		} 
		return _rowNavForwardLastRowActionDisabled;
	}

	/**
	 * Creates the action responsible for forward navigation of table rows by last row.
	 * The action created is disabled.
	 * 
	 * @param actionProvider An action provider for which the action is to be returned.
	 * @return The disabled action responsible for forward navigation of table rows by last row.    
	 */
	private HttpAction _createRowNavForwardLastRowActionDisabled(HttpActionProvider actionProvider) {
		// This uses the forward row scroll area but the "LAST_ROW_ACTION" name, unlike the
		// page-forward action.
		HttpAction action = (HttpAction)actionProvider.newActionInstance("NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_FORWARD_AREA", "LAST_ROW_ACTION");
		_prepareCommonRowNavForwardLastRowActionProperties(action);
		// The disabled properties are applied last, so they override overlapping attributes from
		// the last-row setup.
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	/**
	 * Returns the action responsible for forward navigation of table rows by last row.
	 * The action returned here is NOT ajaxified.
	 * 
	 * @param actionProvider An action provider for which the action is to be returned.
	 * @return The action responsible for forward navigation of table rows by last row.    
	 */
	synchronized HttpAction _getRowNavForwardLastRowActionNonAjax(HttpActionProvider actionProvider) {
		if (null == _rowNavForwardLastRowActionNonAjax) {
			_rowNavForwardLastRowActionNonAjax = _createRowNavForwardLastRowActionNonAjax(actionProvider);
		} 
		return _rowNavForwardLastRowActionNonAjax;
	}

	/**
	 * Creates the action responsible for forward navigation of table rows by last row.
	 * The action created is NOT ajaxified.
	 * 
	 * @param actionProvider An action provider for which the action is to be returned.
	 * @return The action responsible for forward navigation of table rows by last row.    
	 */
	private HttpAction _createRowNavForwardLastRowActionNonAjax(HttpActionProvider actionProvider) {
		// The non-Ajax variant keeps the provider's URL template.
		HttpAction action = (HttpAction)actionProvider.newActionInstance("NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_FORWARD_AREA", "LAST_ROW_ACTION");
		_prepareCommonRowNavForwardLastRowActionProperties(action);
		return action;
	}

	/**
	 * Returns the action responsible for forward navigation of table rows by last row.
	 * The action returned here is ajaxified.
	 * 
	 * @param actionProvider An action provider for which the action is to be returned.
	 * @return The action responsible for forward navigation of table rows by last row.    
	 */
	synchronized HttpAction _getAjaxifiedRowNavForwardLastRowAction(HttpActionProvider actionProvider) {
		// This getter compares in the opposite order from its neighbours, with the same effect:
		// the instance is created once under the manager's lock.
		if (_rowNavForwardLastRowActionAjaxified == null) {
			_rowNavForwardLastRowActionAjaxified = _createAjaxifiedRowNavForwardLastRowAction(actionProvider);
		} 
		return _rowNavForwardLastRowActionAjaxified;
	}

	/**
	 * Creates the action responsible for forward navigation of table rows by last row.
	 * The action created is also ajaxified.
	 * 
	 * @param actionProvider An action provider for which the action is to be returned.
	 * @return The action responsible for forward navigation of table rows by last row.    
	 */
	private HttpAction _createAjaxifiedRowNavForwardLastRowAction(HttpActionProvider actionProvider) {
		HttpAction action = (HttpAction)actionProvider.newActionInstance("NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_FORWARD_AREA", "LAST_ROW_ACTION");
		_prepareCommonRowNavForwardLastRowActionProperties(action);		
		// The same two Ajax-only steps as the other navigation variants: the DRAW_ELEMENT_ID_PARM
		// visibility change and the Ajax template.
		ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
		action.setURLTemplate(newVisualAdapterAjaxActionTemplate());
		return action;
	}

	/**
	 * Prepares for use common properties of the action responsible for forward navigation of table rows by last row. 
	 * 
	 * @param action Action to prepare.
	 */
	private void _prepareCommonRowNavForwardLastRowActionProperties(HttpAction action) {
		ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");
		ActionUtil.makeAttributeVisible(action, "AJAX_ACTION_TYPE", false);
		// The description comes from the "rows.last.txt" key and is fixed at creation time.
		action.putValue("ShortDescription", getResourceBundle().getString("rows.last.txt"));
	}

	/**
	 * Returns the action responsible for backward navigation of table rows.
	 *  
	 * @param vai A visual adapter to which the returned command should be applied.
	 * @return The action responsible for backward navigation of table rows.
	 */
	public HttpAction getRowNavBackwardAction(VisualAdapterInterface vai) {
		// Same per-call Ajax selection as forward navigation, using the backward row scroll area.
		HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(vai);
		if (isAjaxAction(vai, "TYPE_OTHER_ACTION")) {
			return _getAjaxifiedRowNavBackwardAction(actionProvider);
		} else {
			return _getRowNavBackwardActionNonAjax(actionProvider);
		} 
	}

	/**
	 * Returns the action responsible for backward navigation of table rows.
	 * The action returned here is disabled.
	 * 
	 * @param actionProvider An action provider for which the action is to be returned.
	 * @return The disabled action responsible for backward navigation of table rows.    
	 */
	synchronized HttpAction _getRowNavBackwardActionDisabled(HttpActionProvider actionProvider) {
		// First provider wins; this disabled instance is only reachable through this getter.
		if (null == _rowNavBackwardActionDisabled) {
			_rowNavBackwardActionDisabled = _createRowNavBackwardActionDisabled(actionProvider);
		} 
		return _rowNavBackwardActionDisabled;
	}

	/**
	 * Creates the action responsible for backward navigation of table rows.
	 * The action created is disabled.
	 * 
	 * @param actionProvider An action provider for which the action is to be returned.
	 * @return The disabled action responsible for backward navigation of table rows.    
	 */
	private HttpAction _createRowNavBackwardActionDisabled(HttpActionProvider actionProvider) {
		// The disabled backward instance is built from the provider action, then the disabled
		// properties are applied after the common ones.
		HttpAction action = (HttpAction)actionProvider.newActionInstance("NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_BACKWARD_AREA", "PAGE_BACKWARD_ROWS_ACTION");
		_prepareCommonRowNavBackwardActionProperties(action);
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	/**
	 * Returns the action responsible for backward navigation of table rows.
	 * The action returned here is NOT ajaxified.
	 * 
	 * @param actionProvider An action provider for which the action is to be returned.
	 * @return The action responsible for backward navigation of table rows.    
	 */
	synchronized HttpAction _getRowNavBackwardActionNonAjax(HttpActionProvider actionProvider) {
		if (null == _rowNavBackwardActionNonAjax) {
			_rowNavBackwardActionNonAjax = _createRowNavBackwardActionNonAjax(actionProvider);
		} 
		return _rowNavBackwardActionNonAjax;
	}

	/**
	 * Creates the action responsible for backward navigation of table rows.
	 * The action created is NOT ajaxified.
	 * 
	 * @param actionProvider An action provider for which the action is to be returned.
	 * @return The action responsible for backward navigation of table rows.    
	 */
	private HttpAction _createRowNavBackwardActionNonAjax(HttpActionProvider actionProvider) {
		// The non-Ajax backward variant keeps the provider's own URL template.
		HttpAction action = (HttpAction)actionProvider.newActionInstance("NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_BACKWARD_AREA", "PAGE_BACKWARD_ROWS_ACTION");
		_prepareCommonRowNavBackwardActionProperties(action);
		return action;
	}

	/**
	 * Returns the action responsible for backward navigation of table rows.
	 * The action returned here is ajaxified.
	 * 
	 * @param actionProvider An action provider for which the action is to be returned.
	 * @return The action responsible for backward navigation of table rows.    
	 */
	synchronized HttpAction _getAjaxifiedRowNavBackwardAction(HttpActionProvider actionProvider) {
		if (null == _rowNavBackwardActionAjaxified) {
			_rowNavBackwardActionAjaxified = _createAjaxifiedRowNavBackwardAction(actionProvider);
		} 
		return _rowNavBackwardActionAjaxified;
	}

	/**
	 * Creates the action responsible for backward navigation of table rows.
	 * The action created is ajaxified.
	 * 
	 * @param actionProvider An action provider for which the action is to be returned.
	 * @return The action responsible for backward navigation of table rows.    
	 */
	private HttpAction _createAjaxifiedRowNavBackwardAction(HttpActionProvider actionProvider) {
		HttpAction action = (HttpAction)actionProvider.newActionInstance("NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_BACKWARD_AREA", "PAGE_BACKWARD_ROWS_ACTION");
		_prepareCommonRowNavBackwardActionProperties(action);		
		// These are the Ajax-only additions, applied after the common backward properties.
		ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
		action.setURLTemplate(newVisualAdapterAjaxActionTemplate());
		return action;
	}
	
	/**
	 * Prepares for use common properties of the action responsible for backward navigation of table rows.
	 * 
	 * @param action Action to prepare.
	 */
	private void _prepareCommonRowNavBackwardActionProperties(HttpAction action) {
		ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");
		ActionUtil.makeAttributeVisible(action, "AJAX_ACTION_TYPE", false);
		// The description comes from "rows.previous.txt", read once per cached instance.
		action.putValue("ShortDescription", getResourceBundle().getString("rows.previous.txt"));
	}
	
	/**
	 * Returns the action responsible for backward navigation of table rows by first row.
	 * 
	 * @param vai A visual adapter for which we want to obtain an action.
	 * @return The action responsible for backward navigation of table rows by first row.     
	 */
	public HttpAction getRowNavBackwardFirstRowAction(VisualAdapterInterface vai) {
		// Per-call Ajax selection for jumping to the first row.
		HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(vai);
		if (isAjaxAction(vai, "TYPE_OTHER_ACTION")) {
			return _getAjaxifiedRowNavBackwardFirstRowAction(actionProvider);
		} else {
			return _getRowNavBackwardFirstRowActionNonAjax(actionProvider);
		} 
	}

	/**
	 * Returns the action responsible for backward navigation of table rows by first row.
	 * The action returned here is disabled.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The disabled action responsible for backward navigation of table rows by first row.     
	 */
	synchronized HttpAction _getRowNavBackwardFirstRowActionDisabled(HttpActionProvider actionProvider) {
		// First provider wins; the disabled first-row instance is not returned by the public
		// getter.
		if (null == _rowNavBackwardFirstRowActionDisabled) {
			_rowNavBackwardFirstRowActionDisabled = _createRowNavBackwardFirstRowActionDisabled(actionProvider);
		} 
		return _rowNavBackwardFirstRowActionDisabled;
	}

	/**
	 * Creates the action responsible for backward navigation of table rows by first row.
	 * The action created is disabled.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The disabled action responsible for backward navigation of table rows by first row.     
	 */
	private HttpAction _createRowNavBackwardFirstRowActionDisabled(HttpActionProvider actionProvider) {
		// This uses the backward row scroll area with "FIRST_ROW_ACTION".
		HttpAction action = (HttpAction)actionProvider.newActionInstance("NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_BACKWARD_AREA", "FIRST_ROW_ACTION");
		_prepareCommonRowNavBackwardFirstRowActionProperties(action);
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	/**
	 * Returns the action responsible for backward navigation of table rows by first row.
	 * The action returned here is NOT ajaxified.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The action responsible for backward navigation of table rows by first row.     
	 */
	synchronized HttpAction _getRowNavBackwardFirstRowActionNonAjax(HttpActionProvider actionProvider) {
		if (null == _rowNavBackwardFirstRowActionNonAjax) {
			_rowNavBackwardFirstRowActionNonAjax = _createRowNavBackwardFirstRowActionNonAjax(actionProvider);
		} 
		return _rowNavBackwardFirstRowActionNonAjax;
	}

	/**
	 * Creates the action responsible for backward navigation of table rows by first row.
	 * The action created is NOT ajaxified.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The action responsible for backward navigation of table rows by first row.     
	 */
	private HttpAction _createRowNavBackwardFirstRowActionNonAjax(HttpActionProvider actionProvider) {
		// The non-Ajax first-row variant keeps the provider's URL template.
		HttpAction action = (HttpAction)actionProvider.newActionInstance("NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_BACKWARD_AREA", "FIRST_ROW_ACTION");
		_prepareCommonRowNavBackwardFirstRowActionProperties(action);
		return action;
	}

	/**
	 * Returns the action responsible for backward navigation of table rows by first row.
	 * The action returned here is ajaxified.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The action responsible for backward navigation of table rows by first row.     
	 */    
	synchronized HttpAction _getAjaxifiedRowNavBackwardFirstRowAction(HttpActionProvider actionProvider) {
		if (null == _rowNavBackwardFirstRowActionAjaxified) {
			_rowNavBackwardFirstRowActionAjaxified = _createAjaxifiedRowNavBackwardFirstRowAction(actionProvider);
		} 
		return _rowNavBackwardFirstRowActionAjaxified;
	}

	/**
	 * Creates the action responsible for backward navigation of table rows by first row.
	 * The action created is ajaxified.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The action responsible for backward navigation of table rows by first row.     
	 */
	private HttpAction _createAjaxifiedRowNavBackwardFirstRowAction(HttpActionProvider actionProvider) {
		HttpAction action = (HttpAction)actionProvider.newActionInstance("NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_BACKWARD_AREA", "FIRST_ROW_ACTION");
		_prepareCommonRowNavBackwardFirstRowActionProperties(action);		
		// The Ajax-only additions follow the shared first-row properties.
		ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
		action.setURLTemplate(newVisualAdapterAjaxActionTemplate());
		return action;
	}
	
	/**
	 * Prepares for use common properties of the action responsible for backward navigation of table rows by first row.
	 * 
	 * @param action Action to prepare.
	 */
	private void _prepareCommonRowNavBackwardFirstRowActionProperties(HttpAction action) {
		ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");
		ActionUtil.makeAttributeVisible(action, "AJAX_ACTION_TYPE", false);
		// The description comes from "rows.first.txt", read once at creation.
		action.putValue("ShortDescription", getResourceBundle().getString("rows.first.txt"));		
	}
	
	/**
	 * Returns action responsible for forward navigation of table columns. 
	 * 
	 * @param vai A visual adapter to which the returned command should be applied.
	 * @return The action responsible for forward navigation of table columns.
	 */
	public HttpAction getColumnNavForwardAction(VisualAdapterInterface vai) {
		// Column navigation uses the same per-call Ajax selection as rows, with the column scroll
		// areas.
		HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(vai);
		if (isAjaxAction(vai, "TYPE_OTHER_ACTION")) {
			return _getAjaxifiedColumnNavForwardAction(actionProvider);
		} else {
			return _getColumnNavForwardActionNonAjax(actionProvider);
		} 
	}

	/**
	 * Returns disabled action responsible for forward navigation of table columns.
	 * 
	 * @param actionProvider An action provider for which the action is to be returned.
	 * @return The disabled action responsible for forward navigation of table columns. 
	 */
	synchronized HttpAction _getColumnNavForwardActionDisabled(HttpActionProvider actionProvider) {
		// First provider wins; the disabled instance is only reachable through this getter.
		if (null == _columnNavForwardActionDisabled) {
			_columnNavForwardActionDisabled = _createColumnNavForwardActionDisabled(actionProvider);
		} 
		return _columnNavForwardActionDisabled;
	}

	/**
	 * Creates disabled action responsible for forward navigation of table columns.
	 * 
	 * @param actionProvider An action provider for which the action is to be returned.
	 * @return The disabled action responsible for forward navigation of table columns. 
	 */
	private HttpAction _createColumnNavForwardActionDisabled(HttpActionProvider actionProvider) {
		// The column forward area with "PAGE_FORWARD_COLUMNS_ACTION"; the disabled properties are
		// applied after the common ones.
		HttpAction action = (HttpAction)actionProvider.newActionInstance("NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_FORWARD_AREA" , "PAGE_FORWARD_COLUMNS_ACTION");
		_prepareCommonColumnNavForwardActionProperties(action);
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	/**
	 * Returns action responsible for forward navigation of table columns. The action returned here is NOT ajaxified.
	 * 
	 * @param actionProvider An action provider for which the action is to be returned.
	 * @return The action responsible for forward navigation of table columns. 
	 */
	synchronized HttpAction _getColumnNavForwardActionNonAjax(HttpActionProvider actionProvider) {
		if (null == _columnNavForwardActionNonAjax) {
			_columnNavForwardActionNonAjax = _createColumnNavForwardActionNonAjax(actionProvider);
		} 
		return _columnNavForwardActionNonAjax;
	}

	/**
	 * Creates action responsible for forward navigation of table columns.
	 * The action created is NOT ajaxified.
	 * 
	 * @param actionProvider An action provider for which the action is to be returned.
	 * @return The action responsible for forward navigation of table columns. 
	 */
	private HttpAction _createColumnNavForwardActionNonAjax(HttpActionProvider actionProvider) {
		// The non-Ajax column variant keeps the provider's URL template.
		HttpAction action = (HttpAction)actionProvider.newActionInstance("NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_FORWARD_AREA" , "PAGE_FORWARD_COLUMNS_ACTION");
		_prepareCommonColumnNavForwardActionProperties(action);
		return action;
	}

	/**
	 * Returns action responsible for forward navigation of table columns.
	 * The action returned here is ajaxified.
	 * 
	 * @param actionProvider An action provider for which the action is to be returned.
	 * @return The action responsible for forward navigation of table columns. 
	 */
	synchronized HttpAction _getAjaxifiedColumnNavForwardAction(HttpActionProvider actionProvider) {
		if (null == _columnNavForwardActionAjaxified) {
			_columnNavForwardActionAjaxified = _createAjaxifiedColumnNavForwardAction(actionProvider);
		} 
		return _columnNavForwardActionAjaxified;
	}

	/**
	 * Creates action responsible for forward navigation of table columns.
	 * The action created is ajaxified.
	 * 
	 * @param actionProvider An action provider for which the action is to be returned.
	 * @return The action responsible for forward navigation of table columns. 
	 */
	private HttpAction _createAjaxifiedColumnNavForwardAction(HttpActionProvider actionProvider) {
		HttpAction action = (HttpAction)actionProvider.newActionInstance("NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_FORWARD_AREA" , "PAGE_FORWARD_COLUMNS_ACTION");
		_prepareCommonColumnNavForwardActionProperties(action);		
		// The Ajax-only additions are applied after the common column properties.
		ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
		action.setURLTemplate(newVisualAdapterAjaxActionTemplate());
		return action;
	}

	/**
	 * Prepares for use common properties of the action responsible for forward navigation of table columns.
	 * 
	 * @param action Action to prepare.
	 */
	private void _prepareCommonColumnNavForwardActionProperties(HttpAction action) {
		ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");
		ActionUtil.makeAttributeVisible(action, "AJAX_ACTION_TYPE", false);
		// The description comes from "columns.next.txt", fixed when the instance is built.
		action.putValue("ShortDescription", getResourceBundle().getString("columns.next.txt"));
	}
	
	/**
	 * Returns action responsible for forward navigation of table columns by last column. 
	 * 
	 * @param vai A visual adapter for which we want to obtain the action.
	 * @return The action responsible for forward navigation of table columns by last column.  
	 */
	public HttpAction getColumnNavForwardLastColumnAction(VisualAdapterInterface vai) {
		// Per-call Ajax selection for jumping to the last column.
		HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(vai);
		if (isAjaxAction(vai, "TYPE_OTHER_ACTION")) {
			return _getAjaxifiedColumnNavForwardLastColumnAction(actionProvider);
		} else {
			return _getColumnNavForwardLastColumnActionNonAjax(actionProvider);
		} 
	}

	/**
	 * Returns disabled action responsible for forward navigation of table columns by last column.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The disabled action responsible for forward navigation of table columns by last column.   
	 */
	synchronized HttpAction _getColumnNavForwardLastColumnActionDisabled(HttpActionProvider actionProvider) {
		// First provider wins; the public getter never returns this disabled instance.
		if (null == _columnNavForwardLastColumnActionDisabled) {
			_columnNavForwardLastColumnActionDisabled = _createColumnNavForwardLastColumnActionDisabled(actionProvider);
		} 
		return _columnNavForwardLastColumnActionDisabled;
	}

	/**
	 * Creates disabled action responsible for forward navigation of table columns by last column.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The disabled action responsible for forward navigation of table columns by last column.   
	 */
	private HttpAction _createColumnNavForwardLastColumnActionDisabled(HttpActionProvider actionProvider) {
		// This uses the column forward area with "LAST_COLUMN_ACTION".
		HttpAction action = (HttpAction)actionProvider.newActionInstance("NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_FORWARD_AREA" , "LAST_COLUMN_ACTION");
		_prepareCommonColumnNavForwardLastColumnActionProperties(action);
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	/**
	 * Returns action responsible for forward navigation of table columns by last column.
	 * The action returned here is NOT ajaxified.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The action responsible for forward navigation of table columns by last column.     
	 */
	synchronized HttpAction _getColumnNavForwardLastColumnActionNonAjax(HttpActionProvider actionProvider) {
		if (null == _columnNavForwardLastColumnActionNonAjax) {
			_columnNavForwardLastColumnActionNonAjax = _createColumnNavForwardLastColumnActionNonAjax(actionProvider);
		} 
		return _columnNavForwardLastColumnActionNonAjax;
	}

	/**
	 * Creates action responsible for forward navigation of table columns by last column.
	 * The action created is NOT ajaxified.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The action responsible for forward navigation of table columns by last column.     
	 */
	private HttpAction _createColumnNavForwardLastColumnActionNonAjax(HttpActionProvider actionProvider) {
		HttpAction action = (HttpAction)actionProvider.newActionInstance("NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_FORWARD_AREA" , "LAST_COLUMN_ACTION");
		_prepareCommonColumnNavForwardLastColumnActionProperties(action);
		return action;
	}
	
	/**
	 * Returns action responsible for forward navigation of table columns by last column.
	 * The action returned here is ajaxified.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The action responsible for forward navigation of table columns by last column.     	
	 */
	synchronized HttpAction _getAjaxifiedColumnNavForwardLastColumnAction(HttpActionProvider actionProvider) {
		if (null == _columnNavForwardLastColumnActionAjaxified) {
			_columnNavForwardLastColumnActionAjaxified = _createAjaxifiedColumnNavForwardLastColumnAction(actionProvider);
		} 
		return _columnNavForwardLastColumnActionAjaxified;
	}
	
	/**
	 * Creates action responsible for forward navigation of table columns by last column.
	 * The action created is ajaxified.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The action responsible for forward navigation of table columns by last column.     	
	 */
	private HttpAction _createAjaxifiedColumnNavForwardLastColumnAction(HttpActionProvider actionProvider) {
		HttpAction action = (HttpAction)actionProvider.newActionInstance("NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_FORWARD_AREA" , "LAST_COLUMN_ACTION");
		_prepareCommonColumnNavForwardLastColumnActionProperties(action);		
		// These are the same Ajax-only additions as every other navigation variant.
		ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
		action.setURLTemplate(newVisualAdapterAjaxActionTemplate());
		return action;
	}
	
	/**
	 * Prepares for use common properties of the action responsible for forward navigation of table columns by last column.
	 * 
	 * @param action Action to prepare.
	 */
	private void _prepareCommonColumnNavForwardLastColumnActionProperties(HttpAction action) {
		ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");
		ActionUtil.makeAttributeVisible(action, "AJAX_ACTION_TYPE", false);
		// The description comes from "columns.last.txt".
		action.putValue("ShortDescription", getResourceBundle().getString("columns.last.txt"));
	}
	
	/**
	 * Returns action responsible for backward navigation of table columns.
	 * 
	 * @param vai A visual adapter for which we want to obtain the action.
	 * @return The action responsible for backward navigation of table columns.   
	 */
	public HttpAction getColumnNavBackwardAction(VisualAdapterInterface vai) {
		// Per-call Ajax selection for backward column paging.
		HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(vai);
		if (isAjaxAction(vai, "TYPE_OTHER_ACTION")) {
			return _getAjaxifiedColumnNavBackwardAction(actionProvider);
		} else {
			return _getColumnNavBackwardActionNonAjax(actionProvider);
		} 
	}

	/**
	 * Returns disabled action responsible for backward navigation of table columns.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The disabled action responsible for backward navigation of table columns.   
	 */
	synchronized HttpAction _getColumnNavBackwardActionDisabled(HttpActionProvider actionProvider) {
		// First provider wins; this getter is the only route to the disabled instance.
		if (null == _columnNavBackwardActionDisabled) {
			_columnNavBackwardActionDisabled = _createColumnNavBackwardActionDisabled(actionProvider);
		} 
		return _columnNavBackwardActionDisabled;
	}

	/**
	 * Creates disabled action responsible for backward navigation of table columns.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The disabled action responsible for backward navigation of table columns.   
	 */
	private HttpAction _createColumnNavBackwardActionDisabled(HttpActionProvider actionProvider) {
		// This uses the column backward area with "PAGE_BACKWARD_COLUMNS_ACTION".
		HttpAction action = (HttpAction)actionProvider.newActionInstance("NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_BACKWARD_AREA" , "PAGE_BACKWARD_COLUMNS_ACTION");
		_prepareCommonColumnNavBackwardActionProperties(action);
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	/**
	 * Returns action responsible for backward navigation of table columns.
	 * The action returned here is NOT ajaxified.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The action responsible for backward navigation of table columns.  
	 */
	synchronized HttpAction _getColumnNavBackwardActionNonAjax(HttpActionProvider actionProvider) {
		if (null == _columnNavBackwardActionNonAjax) {
			_columnNavBackwardActionNonAjax = _createColumnNavBackwardActionNonAjax(actionProvider);
		} 
		return _columnNavBackwardActionNonAjax;
	}

	/**
	 * Creates action responsible for backward navigation of table columns.
	 * The action created is NOT ajaxified.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The action responsible for backward navigation of table columns.  
	 */
	private HttpAction _createColumnNavBackwardActionNonAjax(HttpActionProvider actionProvider) {
		HttpAction action = (HttpAction)actionProvider.newActionInstance("NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_BACKWARD_AREA" , "PAGE_BACKWARD_COLUMNS_ACTION");
		_prepareCommonColumnNavBackwardActionProperties(action);
		return action;		
	}
	
	/**
	 * Returns action responsible for backward navigation of table columns.
	 * The action returned here is ajaxified.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The action responsible for backward navigation of table columns.  
	 */
	synchronized HttpAction _getAjaxifiedColumnNavBackwardAction(HttpActionProvider actionProvider) {
		if (null == _columnNavBackwardActionAjaxified) {
			_columnNavBackwardActionAjaxified = _createAjaxifiedColumnNavBackwardAction(actionProvider);
		} 
		return _columnNavBackwardActionAjaxified;
	}
	
	/**
	 * Creates action responsible for backward navigation of table columns.
	 * The action created is ajaxified.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The action responsible for backward navigation of table columns.  
	 */
	private HttpAction _createAjaxifiedColumnNavBackwardAction(HttpActionProvider actionProvider) {
		HttpAction action = (HttpAction)actionProvider.newActionInstance("NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_BACKWARD_AREA" , "PAGE_BACKWARD_COLUMNS_ACTION");
		_prepareCommonColumnNavBackwardActionProperties(action);		
		// The Ajax-only additions are applied after the common backward column properties.
		ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
		action.setURLTemplate(newVisualAdapterAjaxActionTemplate());
		return action;		
	}
	
	/**
	 * Prepares for use common properties of the action responsible for backward navigation of table columns.
	 * 
	 * @param action Action to prepare.
	 */
	private void _prepareCommonColumnNavBackwardActionProperties(HttpAction action) {
		ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");
		ActionUtil.makeAttributeVisible(action, "AJAX_ACTION_TYPE", false);
		// The description comes from "columns.previous.txt".
		action.putValue("ShortDescription", getResourceBundle().getString("columns.previous.txt"));				
	}
	
	/**
	 * Returns action responsible for backward navigation of table columns by first column.
	 * 
	 * @param vai A visual adapter for which we want to obtain the action.
	 * @return The action responsible for backward navigation of table columns by first column.  
	 */
	public HttpAction getColumnNavBackwardFirstColumnAction(VisualAdapterInterface vai) {
		// Per-call Ajax selection for jumping to the first column.
		HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(vai);
		if (isAjaxAction(vai, "TYPE_OTHER_ACTION")) {
			return _getAjaxifiedColumnNavBackwardFirstColumnAction(actionProvider);
		} else {
			return _getColumnNavBackwardFirstColumnActionNonAjax(actionProvider);
		} 
	}

	/**
	 * Returns disabled action responsible for backward navigation of table columns by first column.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The disabled action responsible for backward navigation of table columns by first column.  
	 */
	synchronized HttpAction _getColumnNavBackwardFirstColumnActionDisabled(HttpActionProvider actionProvider) {
		// First provider wins; this getter is the only route to the disabled instance.
		if (null == _columnNavBackwardFirstColumnActionDisabled) {
			_columnNavBackwardFirstColumnActionDisabled = _createColumnNavBackwardFirstColumnActionDisabled(actionProvider);
		} 
		return _columnNavBackwardFirstColumnActionDisabled;
	} 

	/**
	 * Creates disabled action responsible for backward navigation of table columns by first column.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The disabled action responsible for backward navigation of table columns by first column.  
	 */
	private HttpAction _createColumnNavBackwardFirstColumnActionDisabled(HttpActionProvider actionProvider) {
		// This uses the column backward area with "FIRST_COLUMN_ACTION".
		HttpAction action = (HttpAction)actionProvider.newActionInstance("NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_BACKWARD_AREA" , "FIRST_COLUMN_ACTION");
		_prepareCommonColumnNavBackwardFirstColumnActionProperties(action);
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	/**
	 * Returns action responsible for backward navigation of table columns by first column.
	 * The action returned here is NOT ajaxified.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The action responsible for backward navigation of table columns by first column.  
	 */
	synchronized HttpAction _getColumnNavBackwardFirstColumnActionNonAjax(HttpActionProvider actionProvider) {
		if (null == _columnNavBackwardFirstColumnActionNonAjax) {
			_columnNavBackwardFirstColumnActionNonAjax = _createColumnNavBackwardFirstColumnActionNonAjax(actionProvider);
		} 
		return _columnNavBackwardFirstColumnActionNonAjax;
	} 

	/**
	 * Creates action responsible for backward navigation of table columns by first column.
	 * The action created is NOT ajaxified.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The action responsible for backward navigation of table columns by first column.  
	 */
	private HttpAction _createColumnNavBackwardFirstColumnActionNonAjax(HttpActionProvider actionProvider) {
		HttpAction action = (HttpAction)actionProvider.newActionInstance("NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_BACKWARD_AREA" , "FIRST_COLUMN_ACTION");
		_prepareCommonColumnNavBackwardFirstColumnActionProperties(action);
		return action;				
	}

	/**
	 * Returns action responsible for backward navigation of table columns by first column.
	 * The action returned here is ajaxified.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The action responsible for backward navigation of table columns by first column.  
	 */
	synchronized HttpAction _getAjaxifiedColumnNavBackwardFirstColumnAction(HttpActionProvider actionProvider) {
		if (null == _columnNavBackwardFirstColumnActionAjaxified) {
			_columnNavBackwardFirstColumnActionAjaxified = _createAjaxifiedColumnNavBackwardFirstColumnAction(actionProvider);
		} 
		return _columnNavBackwardFirstColumnActionAjaxified;
	} 

	/**
	 * Creates action responsible for backward navigation of table columns by first column.
	 * The action created is ajaxified.
	 * 
	 * @param actionProvider An action provider for which we want to obtain the action.
	 * @return The action responsible for backward navigation of table columns by first column.  
	 */
	private HttpAction _createAjaxifiedColumnNavBackwardFirstColumnAction(HttpActionProvider actionProvider) {
		HttpAction action = (HttpAction)actionProvider.newActionInstance("NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_BACKWARD_AREA" , "FIRST_COLUMN_ACTION");
		_prepareCommonColumnNavBackwardFirstColumnActionProperties(action);
		// The Ajax-only additions follow the first-column properties.
		ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
		action.setURLTemplate(newVisualAdapterAjaxActionTemplate());
		return action;				
	}
	
	/**
	 * Prepares for use common properties of the action responsible for backward navigation of table columns by first column.
	 * 
	 * @param action Action to prepare.
	 */
	private void _prepareCommonColumnNavBackwardFirstColumnActionProperties(HttpAction action) {
		ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");
		ActionUtil.makeAttributeVisible(action, "AJAX_ACTION_TYPE", false);
		// The description comes from "columns.first.txt".
		action.putValue("ShortDescription", getResourceBundle().getString("columns.first.txt"));
	}

	/**
	 * Returns the action responsible for starting "Percent of Total" dialog. 
	 * 
	 * @param adapter A visual adapter for which we want to obtain the action.
	 * @return The action responsible for starting "Percent of Total" dialog. 
	 */
	public HttpAction getPercentOfTotalAction(AbstractTableAdapter adapter) {
		// The tests run in a fixed order. A disabled result wins over everything, so a linked
		// adapter with the action disabled still gets the disabled instance. A linked adapter gets
		// the alert action in both Ajax and non-Ajax mode, and only unlinked, enabled adapters
		// reach the Ajax check.
		if (!isPercentOfTotalActionEnabled(adapter)) {
			return _getPercentOfTotalActionDisabled();
		} else if (adapter.isLinked()) {
			return _getPercentOfTotalActionSynchronized();
		} else if (isAjaxAction(adapter, "TYPE_OTHER_ACTION")) {
			return _getAjaxifiedPercentOfTotalAction();
		} else {
			return _getPercentOfTotalActionNonAjax();
		}
	}
	
	/**
	 * Checks whether action responsible for starting "Percent of Total" dialog should be enabled for given visual adapter.
	 * 
	 * @param adapter A visual adapter for which this test should be conducted.
	 * @return <code>true</code> if percent of total action should be enabled, <code>false</code> if it should be disabled.
	 */
	protected abstract boolean isPercentOfTotalActionEnabled(AbstractTableAdapter adapter);

	/**
	 * Returns disabled action responsible for starting "Percent of Total" dialog.
	 * 
	 * @return Disabled action responsible for starting "Percent of Total" dialog.   
	 */
	synchronized HttpAction _getPercentOfTotalActionDisabled() {
		// This is a lock-guarded lazy instance, shared by every adapter for which
		// isPercentOfTotalActionEnabled returned false.
		if (null == _percentOfTotalActionDisabled) {
			_percentOfTotalActionDisabled = _createPercentOfTotalActionDisabled();
		} 
		return _percentOfTotalActionDisabled;
	}

	/**
	 * Creates disabled action responsible for starting "Percent of Total" dialog.
	 * 
	 * @return Disabled action responsible for starting "Percent of Total" dialog.   
	 */
	private HttpAction _createPercentOfTotalActionDisabled() {
		// This is built without a provider. The common percent properties come first and the
		// disabled properties last, so the disabled settings override overlapping keys.
		HttpAction action = new HttpAction();
		preparePercentOfTotalActionCommonProperties(action);
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	/**
	 * Returns synchronized action responsible for starting "Percent of Total" dialog.
	 * 
	 * @return Synchronized action responsible for starting "Percent of Total" dialog.   
	 */	
	synchronized HttpAction _getPercentOfTotalActionSynchronized() {
		// One instance serves all linked adapters; it is created under this manager's lock on
		// first use.
		if (null == _percentOfTotalSynchronizedActionDisabled) {
			_percentOfTotalSynchronizedActionDisabled = _createPercentOfTotalActionSynchronized();
		} 
		return _percentOfTotalSynchronizedActionDisabled;
	}

	/**
	 * Creates synchronized action responsible for starting "Percent of Total" dialog.
	 * 
	 * @return Synchronized action responsible for starting "Percent of Total" dialog.   
	 */
	private HttpAction _createPercentOfTotalActionSynchronized() {
		HttpAction action = new HttpAction();
		L10N resourceBundle = getResourceBundle();
		// The alert text is read once, when this cached instance is built.
		String alert =  ViewUtils.escapeForJavaScript(resourceBundle.getString("warning.pot.unsync.txt"));			
		// For example, an alert text of "Out of sync" gives the template "javascript:alert('Out of
		// sync');".
		StringBuilder templateText = new StringBuilder("javascript:alert('").append(alert).append("');");

		// Only the generic custom-action setup is applied here, not
		// preparePercentOfTotalActionCommonProperties. This action therefore carries no cwDlg
		// attributes, no AJAX_ACTION_TYPE and no dialogCommand; it shares just the label and
		// action type with the other percent actions.
		prepareCustomActionCommonProperties(action);
		setDisplayLabel(action, resourceBundle.getString("element.context.percent.txt"));
		action.setActionType(RS_PERCENT_ITEM_ACTION);
		// The URL base is cleared so that the javascript: template is not combined with a base
		// URL.
		action.setURLBase(null);
		// The template is set after prepareCustomActionCommonProperties, so it replaces any
		// template that step may have assigned.
		action.setURLTemplate(new SimpleTemplate(templateText.toString()));
		action.setExternal(true);
		return action;
	}
	
	/**
	 * Returns action responsible for starting "Percent of Total" dialog.
	 * The action returned here is NOT ajaxified.
	 *  
	 * @return The action responsible for starting "Percent of Total" dialog.   
	 */
	synchronized HttpAction _getPercentOfTotalActionNonAjax() {
		// This is the cached non-Ajax instance, used for enabled, unlinked adapters outside Ajax
		// mode.
		if (null == _percentOfTotalActionNonAjax) {
			_percentOfTotalActionNonAjax = _createPercentOfTotalActionNonAjax();
		} 
		return _percentOfTotalActionNonAjax;
	}

	/**
	 * Creates action responsible for starting "Percent of Total" dialog.
	 * The action created is NOT ajaxified.
	 *  
	 * @return The action responsible for starting "Percent of Total" dialog.   
	 */
	private HttpAction _createPercentOfTotalActionNonAjax() {
		HttpAction action = new HttpAction();
		preparePercentOfTotalActionCommonProperties(action);
		// The dialog-opening template is set after the common properties, so it replaces any
		// template they left on the action.
		action.setURLTemplate(ActionUtil.newWRSOpenDialogTemplate(true));
		// Only the non-Ajax variant assigns cwDlgClosedKey; the Ajax variant does not carry it.
		ActionUtil.assignConstantHiddenAttribute(action, "cwDlgClosedKey", "cwRedrawReport");
		return action;
	}

	/**
	 * Returns action responsible for starting "Percent of Total" dialog.
	 * The action returned here is ajaxified.
	 *  
	 * @return The action responsible for starting "Percent of Total" dialog.   
	 */
	synchronized HttpAction _getAjaxifiedPercentOfTotalAction() {
		// This is the cached Ajax instance, shared by all enabled, unlinked adapters in Ajax mode.
		if (null == _percentOfTotalActionAjaxified) {
			_percentOfTotalActionAjaxified = _createAjaxifiedPercentOfTotalAction();
		} 
		return _percentOfTotalActionAjaxified;
	}
	
	/**
	 * Creates action responsible for starting "Percent of Total" dialog.
	 * The action created is ajaxified.
	 *  
	 * @return The action responsible for starting "Percent of Total" dialog.   
	 */
	private HttpAction _createAjaxifiedPercentOfTotalAction() {
		HttpAction action = new HttpAction();
		preparePercentOfTotalActionCommonProperties(action);
		// The DRAW_ELEMENT_ID_PARM visibility change matches the navigation Ajax variants, but the
		// template here comes from newAjaxOpenDlgActionTemplate.
		ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
		action.setURLTemplate(newAjaxOpenDlgActionTemplate(true));
		return action;
	}

	/**
	 * Preparers for use common properties of percent of total actions.
	 * 
	 * @param action Percent of total action to be prepared for use.
	 */
	protected void preparePercentOfTotalActionCommonProperties(HttpAction action) {
		// The generic setup runs first so the percent-specific type, label and dialog attributes
		// below override it.
		prepareCustomActionCommonProperties(action);
		action.setActionType(RS_PERCENT_ITEM_ACTION);
		// The percent actions use "TYPE_DATA_ACTION", while totals and navigation use
		// "TYPE_OTHER_ACTION".
		ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");
		ActionUtil.makeAttributeVisible(action, "AJAX_ACTION_TYPE", false);
		action.setExternal(true);
		setDisplayLabel(action, getResourceBundle().getString("element.context.percent.txt"));
		// The dialog URL, name and features key are all assigned here, and the name and key share
		// the same value.
		ActionUtil.assignConstantHiddenAttribute(action, "cwDlgUrl", "openViewModePercentageItemDialog.do");
		ActionUtil.assignConstantHiddenAttribute(action, "cwDlgName", "cwDialogManager.BUILDER_PERCENT_DATA");
		ActionUtil.assignConstantHiddenAttribute(action, "cwDlgFeaturesKey", "cwDialogManager.BUILDER_PERCENT_DATA");
		// dialogCommand is a non-constant custom attribute, the same as on the totals action.
		ActionUtil.assignCustomAttribute(action, "dialogCommand", "openDialog");
	}

	
	/**
	 * Returns a action that, when clicked by the user, creates table data in a format
	 * appropriate for exporting to Excel.
	 * 
	 * @param adapter A visual adapter for which we want to obtain the action.
	 * @return The action allowing user to export the table to Excel format.  
	 */
	public HttpAction getExportToExcelAction(AbstractTableAdapter adapter) {
		// The super qualifier keeps this narrowed overload from calling itself.
		return super.getExportToExcelAction(adapter);
	}
	
	/**
	 * Prepares common properties of export commands for use.
	 * 
	 * @param action Common export action to be prepared for use.
	 */
	@Override
	protected void prepareExportToExcelActionCommonProperties(SelectorAction action) {
		// The superclass setup runs first, so the table selector, command and label below replace
		// any values it assigned.
		super.prepareExportToExcelActionCommonProperties(action);
		// Each prepared export action gets its own new selector and command objects.
		action.setSelector(new ExportReportTableSelector());
		action.setCommand(new ExportTableCommand());
		setDisplayLabel(action, getResourceBundle().getString("report.element.toolbar.action.export.table.tooltip.txt"));
	}
	
} // TableActionManager
