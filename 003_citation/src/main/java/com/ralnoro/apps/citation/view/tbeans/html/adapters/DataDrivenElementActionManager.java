/*
 * Builds and caches the menu and toolbar actions that a data-driven report element offers: assign
 * data, properties, conditional highlighting, rank filter, remove all sorting, view data details,
 * export to Excel and the data cell dropdown. Most getters first decide whether the element
 * qualifies and return a disabled variant if not. Otherwise they call isAjaxAction with a type
 * string to pick an Ajax or a non-Ajax variant. Each variant is built once by a synchronized lazy
 * getter and kept in an instance field, so later calls on this manager get the same object
 * whatever adapter they pass. All variants of one kind share a prepare...CommonProperties method,
 * and subclasses supply canRenderingAttemptBeMade.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.SelectorAction;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.tbeans.commands.CitationViewDataDetailsStrategy;
import com.ralnoro.apps.citation.view.tbeans.commands.filterInfo.FilterInfoCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.filterrank.ViewTimeFilterRankViewElementStrategy;
import com.ralnoro.apps.citation.view.tbeans.commands.remove.RemoveAllSortingCommand;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter;
import com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter;
import com.ralnoro.util.SimpleTemplate;

/** 
 * DataDrivenElementActionManager is base class for actions associated with elements that are driven by data, 
 * such as any table, chart or crosstab. 
 * 
 */
public abstract class DataDrivenElementActionManager extends ReportElementActionManager {
	/*
	 * CUSTOM_ATTRIBUTES of the actions
	 */
	/** placeholder for the value of the DataDrivenElement area */
	protected static final String AREAVALUE = "%areaValue%()";
	
	/**
	 * Placeholder token written in the same %name%() form as AREAVALUE.
	 */
	protected static final String DIRECTION = "%direction%()";
	
	protected static final String MOVELABEL = "%moveLabel%()";
	
	/*
	 * Sort ascending images
	 */
	/** image used by sort ascending action */
	public static final String SORT_ASCENDING_IMAGE = "wrs_SortAscending";
	/** disabled image used by sort ascending action */
	public static final String SORT_ASCENDING_IMAGE_DIS = "wrs_SortAscending_disabled";
	/** image used by sort descending action */
	public static final String SORT_DESCENDING_IMAGE = "wrs_SortDescending";
	/** disabled image used by sort descending action */
	public static final String SORT_DESCENDING_IMAGE_DIS = "wrs_SortDescending_disabled";
	/** image used by action to remove member */
	public static final String REMOVE_MEMBER_IMAGE = "wrs_RemoveMember";
	/** disabled image used by action to remove member */
	public static final String REMOVE_MEMBER_IMAGE_DIS = "wrs_RemoveMember_dis";

	/**
	 * Remove member action
	 */
	public static final String RS_REMOVE_MEMBER_ACTION = "RS_REMOVE_MEMBER_ACTION";
	
	/*
	 * Assign data actions
	 */
	/** Action type for Assign Data  */
	protected static final String RS_ASSIGN_DATA_ACTION = "RS_ASSIGN_DATA_ACTION";
	
    /**
     * Lazily built assign-data variants: each stays null until its synchronized getter first runs
     * and is then reused for every element this manager serves, so none may hold per-element
     * state.
     */
    private HttpAction _assignDataActionNonAjax = null;
    private HttpAction _assignDataActionAjaxified = null;
	private HttpAction _assignDataActionDisabled = null;

	/*
	 * Properties popup actions
	 */
	/** type associated with popup that will show properties of the element */
	protected static final String RS_VIEW_ELEMENT_PROPERTIES_ACTION = "RS_VIEW_ELEMENT_PROPERTIES_ACTION";
	
    /**
     * Properties dialog variants, cached the same way as the assign-data ones.
     */
    private HttpAction _propertiesActionNonAjax = null;
    private HttpAction _propertiesActionAjaxified = null;
	private HttpAction _propertiesActionDisabled = null;

	/*
	 * Exception hightlighting actions
	 */
	/** type used by the action associated with exception highlighting */
	private static final String RS_EXCEPTION_HIGHLIGHTING_ACTION = "RS_EXCEPTION_HIGHLIGHTING_ACTION";

	/**
	 * Conditional highlighting variants; which one is handed out depends on the
	 * ROM2-and-renderable check rather than on a dedicated enabled method.
	 */
	private HttpAction _exceptionHighlightingActionNonAjax = null;
	private HttpAction _exceptionHighlightingActionAjaxified = null;
	private HttpAction _exceptionHighlightingActionDisabled = null;
	
	/*
	 * Filter ranking actions
	 */
	/** type used by the action associated with filter ranking action */
	private static final String RS_FILTER_RANK_ACTION = "RS_FILTER_RANK_ACTION";

	/**
	 * Rank filter variants; each carries its own ViewTimeFilterRankViewElementStrategy, created
	 * when the shared prepare method runs for it.
	 */
	private HttpAction _filterRankActionNonAjax = null;
	private HttpAction _filterRankActionAjaxified = null;
	private HttpAction _filterRankActionDisabled = null;

	/*
	 * Remove all sorting actions 
	 */
	/** type used by the action associated with removing sorting action */
	private static final String RS_REMOVE_ALL_SORTING_ACTION = "RS_REMOVE_ALL_SORTING_ACTION";

	/**
	 * Remove-all-sorting variants; each gets its own RemoveAllSortingCommand.
	 */
	private HttpAction _removeAllSortingActionDisabled = null;
	private HttpAction _removeAllSortingActionNonAjax = null;
	private HttpAction _removeAllSortingActionAjaxified = null;

	/*
	 * View data details actions
	 */
	private static final String RS_VIEW_DATA_DETAILS_ACTION = "RS_VIEW_DATA_DETAILS_ACTION";
	/**
	 * View data details variants; each holds a FilterInfoCommand and a strategy initialised with
	 * the locale that was current when the variant was first built.
	 */
	private HttpAction _viewDataDetailsActionDisabled = null;
    private HttpAction _viewDataDetailsActionNonAjax = null;
    private HttpAction _viewDataDetailsActionAjaxified = null;
	
	/*
	 * Export to Excel action
	 */
	private SelectorAction _exportToExcelRelationalAction = null;
	/**
	 * Export actions are split by OLAP versus relational data as well as enabled versus disabled,
	 * giving four cached instances, all SelectorActions obtained from the element's action
	 * provider.
	 */
	private SelectorAction _exportToExcelRelationalActionDisabled = null;
	private SelectorAction _exportToExcelOLAPAction = null;
	private SelectorAction _exportToExcelOLAPActionDisabled = null;

	/*
	 * Data value selection popup action
	 */
	private HttpAction _dataValuePopupAction = null;

	/**
	 * Only forwards the session scope manager; every action field starts null and is filled on
	 * demand.
	 */
	protected DataDrivenElementActionManager(SessionScopeManager appMan) {
		super(appMan);
	}
	
	/**
	 * Adds nothing to the inherited close; the cached action fields keep their values.
	 */
	@Override
	public void close() {
		super.close();
	}

	/**
	 * Builds the javascript: URL used by the Ajax dialog variants, with '%'-prefixed names as the
	 * placeholders handed to SimpleTemplate. With wrsActionCalled true the text is
	 * javascript:void( cwVisualAdapterAjaxDlgOpenAction('%DRAW_ELEMENT_ID_PARM',
	 * '%cwDlgUrl%QUERYSTRING', %cwDlgName, %cwDlgFeaturesKey, true, true,
	 * true,'%AJAX_ACTION_TYPE') ). With false, only the second boolean changes.
	 */
	protected static SimpleTemplate newAjaxOpenDlgActionTemplate(boolean wrsActionCalled)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("javascript:void( cwVisualAdapterAjaxDlgOpenAction(");
		sb.append("'%").append("DRAW_ELEMENT_ID_PARM").append("', ");
		// cwDlgUrl and QUERYSTRING sit inside one quoted argument with nothing between them, so
		// the query string is appended straight onto the dialog URL.
		sb.append("'%").append("cwDlgUrl").append("%").append("QUERYSTRING").append("', ");

		// Name and features key are written unquoted, so their values become JavaScript
		// expressions rather than string literals; the rank filter supplies
		// cwDialogManager.RANK_FILTER for both.
		sb.append("%").append("cwDlgName").append(", ");
		sb.append("%").append("cwDlgFeaturesKey").append(", ");

		// createTabBar - boolean
		sb.append("true, ");
		// redrawReport - boolean 
		sb.append(wrsActionCalled ? "true" : "false").append(", ");
		// remember window geometry
		sb.append("true");
		// The trailing AJAX_ACTION_TYPE argument is the only thing this template adds over the
		// properties-dialog template below.
		sb.append(",'%").append("AJAX_ACTION_TYPE").append("'");
		sb.append(") )");
		
		return new SimpleTemplate(sb.toString(), '%', '{', '}');
	}

	/**
	 * Same call shape as newAjaxOpenDlgActionTemplate, but it targets
	 * cwVisualAdapterAjaxPropertiesDlgOpenAction and closes after the third boolean without an
	 * AJAX_ACTION_TYPE argument.
	 */
	protected static SimpleTemplate newAjaxOpenPropertiesDlgActionTemplate(boolean wrsActionCalled)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("javascript:void( cwVisualAdapterAjaxPropertiesDlgOpenAction(");
		sb.append("'%").append("DRAW_ELEMENT_ID_PARM").append("', ");
		sb.append("'%").append("cwDlgUrl").append("%").append("QUERYSTRING").append("', ");

		sb.append("%").append("cwDlgName").append(", ");
		sb.append("%").append("cwDlgFeaturesKey").append(", ");

		// createTabBar - boolean
		sb.append("true, ");
		// redrawReport - boolean 
		sb.append(wrsActionCalled ? "true" : "false").append(", ");
		// remember window geometry
		sb.append("true");
		sb.append(") )");
		
		return new SimpleTemplate(sb.toString(), '%', '{', '}');
	}

	/**
	 * Shared base for every custom action here. setExternal(false) is only a default: most prepare
	 * methods call setExternal(true) after this, and the later call wins, so their order matters.
	 * Remove-all-sorting never overrides it and stays non-external.
	 */
	protected final static void prepareCustomActionCommonProperties(HttpAction ha)
	{
        prepareCommonProperties(ha);
        ha.setCustom(true);
        ha.setExternal(false);
	}

	/**
	 * ve is already typed CitationVisualElement, so the instanceof test only rejects null. The
	 * result is the ROM2 element or null, and every compatibility check below relies on that.
	 */
	protected CitationVisualElement getCitationVisualElement(VisualAdapterInterface vra) {

		CitationVisualElement ve = CitationAdapterUtils.getROM2Object(vra);
		if (ve instanceof CitationVisualElement)
			return ve;
		return null;
	}

	/*
	 * Check to see if the visual element this action manager represents is capable of 
	 * being rendered.
	 * 
	 *   --- It must be ROM2 compatible/editing compatible 
	 *   --- The subclass must allow a rendering attempt
	 */
	protected boolean isRom2CompatibleAndRenderable(VisualAdapterInterface vra) {
		// Compatibility is tested first, so a subclass's canRenderingAttemptBeMade is only reached
		// for adapters that have a ROM2 element.
		if (!isRom2EditingCompatible(vra)) 
			return false;
		if (!canRenderingAttemptBeMade(vra))
			return false;
		return true;
	}

	/*
	 * subclass must know how to identify whether or not the element this action manager represents is capable of 
	 * being rendered 
	 */
	protected abstract  boolean canRenderingAttemptBeMade(VisualAdapterInterface vra);
	
	protected boolean isRom2EditingCompatible(VisualAdapterInterface vra) {

		return getCitationVisualElement(vra) != null;
	}


	/*
	 * assign data action is disabled in three cases
	 * (1) the element is not ROM2-editing-compatible
	 * (2) the element does not have a data model
	 * (3) the resultset is empty
	 */
	protected boolean isAssignDataActionEnabled(VisualAdapterInterface vra) {
		// Inside this branch the ROM2 element is known to exist, so ve is non-null. For example, a
		// chart with a data model but an empty result-set item collection yields false, and the
		// caller hands out the disabled variant.
		if (isRom2EditingCompatible(vra)) {
			CitationVisualElement ve = getCitationVisualElement(vra);

			return (ve.getDataModel() != null && !CommonUtils.isEmpty(ve.getResultSetDataItems()));
		}

		return false;
	}

	/**
	 * Decision order: the disabled variant when not enabled, otherwise isAjaxAction with
	 * TYPE_DATA_ACTION, the same value prepareAssignDataActionCommonProperties stores in
	 * AJAX_ACTION_TYPE.
	 */
	protected HttpAction getAssignDataAction(VisualAdapterInterface vra)
	{
		if (!isAssignDataActionEnabled(vra))
			return _getAssignDataActionDisabled();

		if (isAjaxAction(vra, "TYPE_DATA_ACTION"))
			return _getAjaxifiedAssignDataAction();
		else 
			return _getAssignDataActionNonAjax();

	}
	
	/**
	 * Lazy creation under the instance lock, so concurrent first calls still build only one
	 * action; every cached getter here follows this pattern.
	 */
	synchronized HttpAction _getAssignDataActionDisabled()
	{
		if (_assignDataActionDisabled == null) 
			_assignDataActionDisabled = _createAssignActionDisabled();
			
		return _assignDataActionDisabled;
	}

	private HttpAction _createAssignActionDisabled()
	{
		HttpAction a = new HttpAction();
		prepareAssignDataActionCommonProperties(a);
		// Disabled settings are applied after the common ones, so any property both of them set
		// ends with the disabled value.
		prepareCommonDisabledActionProperties(a);
	
		return a;
	}

	synchronized HttpAction _getAssignDataActionNonAjax()
    {
        if (_assignDataActionNonAjax == null)
           _assignDataActionNonAjax = _createAssignDataActionNonAjax();

        return _assignDataActionNonAjax;
    }

    private HttpAction _createAssignDataActionNonAjax()
    {
    	HttpAction a = new HttpAction();
    	prepareAssignDataActionCommonProperties(a);
     	// The non-Ajax variant opens the dialog through the shared dialog template. The hidden
     	// cwDlgClosedKey=cwRedrawReport pair asks for the element display to be updated when the
     	// dialog closes.
     	a.setURLTemplate(ActionUtil.newWRSOpenDialogTemplate(true));
    	// to update element display after closing of the dialog
    	ActionUtil.assignConstantHiddenAttribute(a, "cwDlgClosedKey", 
    			"cwRedrawReport");

    	return a;
    }

    synchronized HttpAction _getAjaxifiedAssignDataAction()
    {
        if (_assignDataActionAjaxified == null) 
            _assignDataActionAjaxified = _createAjaxifiedAssignDataAction();
       
        return _assignDataActionAjaxified;
    }
    
   private HttpAction _createAjaxifiedAssignDataAction()
    {
    	HttpAction a = new HttpAction();
    	prepareAssignDataActionCommonProperties(a);
    	// The Ajax variant instead exposes DRAW_ELEMENT_ID_PARM, the first argument of the Ajax
    	// template. Redraw is requested through the template's boolean rather than a hidden
    	// attribute.
    	ActionUtil.makeAttributeVisible(a, "DRAW_ELEMENT_ID_PARM", /* bRequired */ false, true);
     	a.setURLTemplate(newAjaxOpenDlgActionTemplate(/* wrsActionCalled? */true));
     	return a;
    }
   /**
    * Settings shared by all three assign-data variants: type, AJAX_ACTION_TYPE exposed as a
    * non-required attribute, external flag, label, enabled and disabled images, and
    * dialogCommand=openDialog. The label goes in through putValue("Label"), not setDisplayLabel as
    * in the highlighting and filter actions.
    */
   protected void prepareAssignDataActionCommonProperties(HttpAction a)
   {
	   prepareCustomActionCommonProperties(a);
	   a.setActionType(RS_ASSIGN_DATA_ACTION);
		ActionUtil.assignConstantCustomAttribute(a, "AJAX_ACTION_TYPE",
				"TYPE_DATA_ACTION");
		ActionUtil.makeAttributeVisible(a, "AJAX_ACTION_TYPE", /* bRequired */false);
	
		a.setExternal(true);
		a.putValue("Label", getResourceBundle().getString("element.context.assign.txt"));
		
		setImage(a, "wrs_AssignData");
		setDisabledImage(a, "wrs_AssignData_dis");
		ActionUtil.assignCustomAttribute(a,  "dialogCommand", "openDialog");
   }
   
   /*
    * Properties action - property dialog for data-driven element 
    */
   protected boolean isPropertiesActionEnabled(VisualAdapterInterface vra) {	  
	   return isRom2EditingCompatible(vra);/* subclass can further adding some other requirement */
   }
   /**
    * Public, unlike the other getters, but it makes the same disabled / Ajax / non-Ajax choice,
    * keyed on TYPE_OTHER_ACTION to match the constant stored by
    * preparePropertiesActionCommonProperties.
    */
   public HttpAction getPropertiesAction(VisualAdapterInterface vra)
   {
	   if (!isPropertiesActionEnabled(vra))
			return _getPropertiesActionDisabled();

	   if (isAjaxAction(vra, "TYPE_OTHER_ACTION"))
       	return _getAjaxifiedPropertiesAction();
       else
       	return _getPropertiesActionNonAjax();
   }
   
   synchronized HttpAction _getPropertiesActionDisabled()
   {
		if (_propertiesActionDisabled == null) 
			_propertiesActionDisabled = _createPropertiesActionDisabled();
			
		return _propertiesActionDisabled;
   }
	// create disabled action
	private HttpAction _createPropertiesActionDisabled()
	{
		HttpAction a = new HttpAction();
		preparePropertiesActionCommonProperties(a);
		prepareCommonDisabledActionProperties(a);
		
		return a;
	}

	synchronized HttpAction _getPropertiesActionNonAjax()
    {
        if (_propertiesActionNonAjax == null)
           _propertiesActionNonAjax = _createPropertiesActionNonAjax();

        return _propertiesActionNonAjax;
    }

    private HttpAction _createPropertiesActionNonAjax()
    {
    	HttpAction a = new HttpAction();
    	preparePropertiesActionCommonProperties(a);
     	// Same redraw-on-close arrangement as the non-Ajax assign-data variant.
     	a.setURLTemplate(ActionUtil.newWRSOpenDialogTemplate(true));
    	
    	// to update element display after closing of the properties dialog
    	ActionUtil.assignConstantHiddenAttribute(a, "cwDlgClosedKey", 
    			"cwRedrawReport");
 
    	return a;
    }

    synchronized HttpAction _getAjaxifiedPropertiesAction()
    {
        if (_propertiesActionAjaxified == null) 
            _propertiesActionAjaxified = _createAjaxifiedPropertiesAction();
       
        return _propertiesActionAjaxified;
    }
    
   private HttpAction _createAjaxifiedPropertiesAction()
    {
    	HttpAction a = new HttpAction();
    	preparePropertiesActionCommonProperties(a);

    	ActionUtil.makeAttributeVisible(a, "DRAW_ELEMENT_ID_PARM", /* bRequired */ false, true);
     	// Uses the properties template, whose call carries no AJAX_ACTION_TYPE argument even
     	// though the common properties still expose that attribute.
     	a.setURLTemplate(newAjaxOpenPropertiesDlgActionTemplate(/* wrsActionCalled? */true));
     	return a;
    }
   /**
    * Unlike the assign-data, highlighting and filter prepare methods, this sets no label or
    * images.
    */
   protected void preparePropertiesActionCommonProperties(HttpAction a)
   {
	   prepareCustomActionCommonProperties(a); 
	   
	   a.setActionType(RS_VIEW_ELEMENT_PROPERTIES_ACTION);
		
		ActionUtil.assignConstantCustomAttribute(a, "AJAX_ACTION_TYPE",
				"TYPE_OTHER_ACTION");
		ActionUtil.makeAttributeVisible(a, "AJAX_ACTION_TYPE", /* bRequired */false);
	
		a.setExternal(true);
		ActionUtil.assignCustomAttribute(a,  "dialogCommand", "openDialog");
   }

   /*
    * Exception highlighting action 
    */
	protected HttpAction getExceptionHighlightingAction(VisualAdapterInterface vra)
   {
	   // No separate enabled method: the action is enabled exactly when the element is
	   // ROM2-compatible and the subclass allows rendering.
	   if (!isRom2CompatibleAndRenderable(vra))
		   return _getExceptionHighlightingActionDisabled();

	   // TYPE_OTHER_ACTION matches the AJAX_ACTION_TYPE constant set in
	   // prepareExceptionHighlightingActionCommonProperties.
	   if (isAjaxAction(vra, "TYPE_OTHER_ACTION"))
          	return _getAjaxifiedExceptionHighlightingAction();
       else
          	return _getExceptionHighlightingActionNonAjax();
   }
   
   
   synchronized HttpAction _getExceptionHighlightingActionDisabled() {
       if (_exceptionHighlightingActionDisabled == null) 
           _exceptionHighlightingActionDisabled = _createExceptionHighlightingActionDisabled();
           
       return _exceptionHighlightingActionDisabled;
   }

	// create disabled action
	private HttpAction _createExceptionHighlightingActionDisabled()
	{
		HttpAction a = new HttpAction();
		prepareExceptionHighlightingActionCommonProperties(a);
		prepareCommonDisabledActionProperties(a);
		
		return a;
	}
 	
	synchronized HttpAction _getExceptionHighlightingActionNonAjax()
    {
        if (_exceptionHighlightingActionNonAjax == null)
           _exceptionHighlightingActionNonAjax = _createExceptionHighlightingActionNonAjax();

        return _exceptionHighlightingActionNonAjax;
    }

    private HttpAction _createExceptionHighlightingActionNonAjax()
    {
    	HttpAction a = new HttpAction();
    	prepareExceptionHighlightingActionCommonProperties(a);
    	
     	a.setURLTemplate(ActionUtil.newWRSOpenDialogTemplate(true /* wrsActionCall */));
    	
    	// to update element display after closing of the dialog
    	ActionUtil.assignConstantHiddenAttribute(a, "cwDlgClosedKey", 
    			"cwRedrawReport");
 
    	return a;
    }

    synchronized HttpAction _getAjaxifiedExceptionHighlightingAction() {
        if (_exceptionHighlightingActionAjaxified == null) 
            _exceptionHighlightingActionAjaxified = _createAjaxifiedExceptionHighlightingAction();
       
        return _exceptionHighlightingActionAjaxified;
    }
    
   private HttpAction _createAjaxifiedExceptionHighlightingAction()
    {
    	HttpAction a = new HttpAction();
    	prepareExceptionHighlightingActionCommonProperties(a);

    	ActionUtil.makeAttributeVisible(a, "DRAW_ELEMENT_ID_PARM", /* bRequired */ false, true);

    	a.setURLTemplate(newAjaxOpenDlgActionTemplate(true /* wrsActionCall */));
     	
     	return a;
    }
   protected void prepareExceptionHighlightingActionCommonProperties(HttpAction a)
   {
	   prepareCustomActionCommonProperties(a); 
	   
	   // Overrides the non-external default set by prepareCustomActionCommonProperties just above,
	   // so it must stay after that call.
	   a.setExternal(true);
	   
	   a.setActionType(RS_EXCEPTION_HIGHLIGHTING_ACTION);
		
		ActionUtil.assignConstantCustomAttribute(a,  "AJAX_ACTION_TYPE",
				"TYPE_OTHER_ACTION");
		ActionUtil.makeAttributeVisible(a, "AJAX_ACTION_TYPE", /* bRequired */ false);

		setDisplayLabel(a, getResourceBundle().getString("element.context.highlighting.txt"));
		
		setImage(a, "wrs_conditional_highlighting");
		setDisabledImage(a, "wrs_conditional_highlighting_disabled");	

    	ActionUtil.assignCustomAttribute(a,  "dialogCommand", "openDialog");
			
   }
   /*
    * Filter top n or bottom n 
    */
	protected HttpAction getFilterRankAction(VisualAdapterInterface vra)
	{
		// Same rule as highlighting, but the Ajax test uses TYPE_DATA_ACTION, matching this
		// action's stored constant.
		if (!isRom2CompatibleAndRenderable(vra))
			return _getFilterRankActionDisabled();

		if (isAjaxAction(vra, "TYPE_DATA_ACTION"))
			return _getAjaxifiedFilterRankAction();
		else
			return _getFilterRankActionNonAjax();
	}

	synchronized HttpAction _getFilterRankActionDisabled() {
		if (_filterRankActionDisabled == null) 
			_filterRankActionDisabled = _createFilterRankActionDisabled();

		return _filterRankActionDisabled;
	}

	// create disabled action
	private HttpAction _createFilterRankActionDisabled() {
		HttpAction a = new HttpAction();
		prepareFilterRankActionCommonProperties(a);
		prepareCommonDisabledActionProperties(a);

		return a;
	}

	synchronized HttpAction _getFilterRankActionNonAjax() {
		if (_filterRankActionNonAjax == null)
			_filterRankActionNonAjax = _createFilterRankActionNonAjax();

		return _filterRankActionNonAjax;
	}

	private HttpAction _createFilterRankActionNonAjax() {
		HttpAction a = new HttpAction();
		prepareFilterRankActionCommonProperties(a);

		a.setURLTemplate(ActionUtil.newWRSOpenDialogTemplate(true /* wrsActionCall */));
    	
    	// to update element display after closing of the filter dialog
    	ActionUtil.assignConstantHiddenAttribute(a, "cwDlgClosedKey", 
    			"cwRedrawReport");
    	
		return a;
	}

	synchronized HttpAction _getAjaxifiedFilterRankAction() {
		if (_filterRankActionAjaxified == null) 
			_filterRankActionAjaxified = _createAjaxifiedFilterRankAction();

		return _filterRankActionAjaxified;
	}

	private HttpAction _createAjaxifiedFilterRankAction() {
		HttpAction a = new HttpAction();
		prepareFilterRankActionCommonProperties(a);
	    	
    	ActionUtil.makeAttributeVisible(a, "DRAW_ELEMENT_ID_PARM", /* bRequired */ false, true);

    	a.setURLTemplate(newAjaxOpenDlgActionTemplate(true));
		return a;
	}

	/**
	 * Besides the usual settings, this method fixes the dialog itself. It sets a null hidden
	 * Target and hidden cwDlgUrl, cwDlgName and cwDlgFeaturesKey attributes, whose names match
	 * placeholders in the dialog templates. The name and the features key share one value.
	 */
	protected void prepareFilterRankActionCommonProperties(HttpAction a) {
		prepareCustomActionCommonProperties(a);
  
		a.setActionType(RS_FILTER_RANK_ACTION);
		// A fresh strategy each time, since this method runs once for each of the three cached
		// variants.
		a.setActionStrategy(new ViewTimeFilterRankViewElementStrategy());
		
		ActionUtil.assignConstantCustomAttribute(a,  "AJAX_ACTION_TYPE",
				"TYPE_DATA_ACTION");

		ActionUtil.makeAttributeVisible(a, "AJAX_ACTION_TYPE", /* bRequired */false);
		
		a.setExternal(true);
		
		setDisplayLabel(a, getResourceBundle().getString("element.context.filter.txt"));
		setImage(a, "wrs_Filter");
		setDisabledImage(a, "wrs_Filter_disabled");
		
		ActionUtil.assignCustomAttribute(a,  "dialogCommand", "openDialog");
		
		ActionUtil.assignConstantHiddenAttribute(a, "Target", null);
		ActionUtil.assignConstantHiddenAttribute(a, "cwDlgUrl",
				"launchFilterRank.do");
		ActionUtil.assignConstantHiddenAttribute(a, "cwDlgName",
				"cwDialogManager.RANK_FILTER");
		ActionUtil.assignConstantHiddenAttribute(a, "cwDlgFeaturesKey",
				"cwDialogManager.RANK_FILTER");

	}
		
		/*
		 * Remove all sorting actions
		 */
		protected boolean isRemoveAllSortingActionEnabled(VisualAdapterInterface vra) {
			// Overridable separately from the other actions that share the ROM2-and-renderable
			// rule.
			return isRom2CompatibleAndRenderable(vra);
		}
		
		protected HttpAction getRemoveAllSortingAction(VisualAdapterInterface vra) {

			if (!isRemoveAllSortingActionEnabled(vra))
				return _getRemoveAllSortingActionDisabled();
			
			// TYPE_DATA_ACTION matches the constant stored by
			// prepareRemoveAllSortingActionCommonProperties.
			if (isAjaxAction(vra, "TYPE_DATA_ACTION"))
				return _getAjaxifiedRemoveAllSortingAction();
			else
				return _getRemoveAllSortingActionNonAjax();
		}

		synchronized HttpAction _getRemoveAllSortingActionDisabled() {
			if (_removeAllSortingActionDisabled == null) 
				_removeAllSortingActionDisabled = _createRemoveAllSortingActionDisabled();

			return _removeAllSortingActionDisabled;
		}

		synchronized HttpAction _getRemoveAllSortingActionNonAjax() {
			if (_removeAllSortingActionNonAjax == null)
				_removeAllSortingActionNonAjax = _createRemoveAllSortingActionNonAjax();

			return _removeAllSortingActionNonAjax;
		}

		synchronized HttpAction _getAjaxifiedRemoveAllSortingAction() {
			if (_removeAllSortingActionAjaxified == null) 
				_removeAllSortingActionAjaxified = _createAjaxifiedRemoveAllSortingAction();

			return _removeAllSortingActionAjaxified;
		}


		private HttpAction _createRemoveAllSortingActionDisabled() {
			HttpAction a = new HttpAction();
			prepareRemoveAllSortingActionCommonProperties(a);
			prepareCommonDisabledActionProperties(a);

			return a;
		}

		private HttpAction _createAjaxifiedRemoveAllSortingAction() {
				HttpAction a = new HttpAction();
				prepareRemoveAllSortingActionCommonProperties(a);

		    	ActionUtil.makeAttributeVisible(a, "DRAW_ELEMENT_ID_PARM", /* bRequired */ false, true);

		    	// The Ajax variant uses newVisualAdapterAjaxActionTemplate rather than a dialog
		    	// template. No dialogCommand or cwDlgUrl is assigned to this action, which carries
		    	// only its RemoveAllSortingCommand.
		    	a.setURLTemplate(newVisualAdapterAjaxActionTemplate());

				return a;
		}

		/**
		 * Adds nothing to the common properties; no URL template is set for this variant.
		 */
		private HttpAction _createRemoveAllSortingActionNonAjax(){
			HttpAction a = new HttpAction();
			prepareRemoveAllSortingActionCommonProperties(a);

				return a;
		}

	protected void prepareRemoveAllSortingActionCommonProperties(HttpAction a) {
			prepareCustomActionCommonProperties(a);
			// The tooltip string is looked up once and stored as Name, Label and ShortDescription,
			// so all three show the same text.
			String tooltip = getResourceBundle().getString("view.report.remove.all.sorting.txt");

			// A new command per call, so each of the three cached variants holds its own instance.
			a.setCommand(new RemoveAllSortingCommand());

			a.setActionType(RS_REMOVE_ALL_SORTING_ACTION);

			ActionUtil.assignConstantCustomAttribute(a,  "AJAX_ACTION_TYPE",
					"TYPE_DATA_ACTION");


			ActionUtil.makeAttributeVisible(a, "AJAX_ACTION_TYPE", /* bRequired */ false, true);
			
			a.putValue("Name", tooltip);
			a.putValue("Label", tooltip);
			a.putValue("ShortDescription", tooltip);
		}

	/*
	 * View data details actions 
	 */
	protected HttpAction getViewDataDetailsAction(VisualAdapterInterface vra)
	{

		if (!isRom2CompatibleAndRenderable(vra))
			return _getViewDataDetailsActionDisabled();

		// The type checked is TYPE_NO_AJAX_ACTION, matching the AJAX_ACTION_TYPE constant this
		// action stores; the cached variant that corresponds to isAjaxAction's answer is returned.
		if (isAjaxAction(vra, "TYPE_NO_AJAX_ACTION"))
			return _getAjaxifiedViewDataDetailsAction();
		else
			return _getViewDataDetailsActionNonAjax();

	}

	synchronized HttpAction _getViewDataDetailsActionDisabled()
	{
		if (_viewDataDetailsActionDisabled == null) 
			_viewDataDetailsActionDisabled = _createViewDataDetailsActionDisabled();

		return _viewDataDetailsActionDisabled;
	}

	// create disabled action
	private HttpAction _createViewDataDetailsActionDisabled()
	{
		HttpAction a = new HttpAction();
		prepareViewDataDetailsActionCommonProperties(a);

		prepareCommonDisabledActionProperties(a);

		return a;
	}

	synchronized HttpAction _getViewDataDetailsActionNonAjax()
	{
		if (_viewDataDetailsActionNonAjax == null)
			_viewDataDetailsActionNonAjax = _createViewDataDetailsActionNonAjax();

		return _viewDataDetailsActionNonAjax;
	}

	private HttpAction _createViewDataDetailsActionNonAjax()
	{
		HttpAction a = new HttpAction();
		prepareViewDataDetailsActionCommonProperties(a);
		// Same redraw-on-close arrangement as the other non-Ajax dialog variants.
		a.setURLTemplate(ActionUtil.newWRSOpenDialogTemplate(true /* wrsActionCall */));
		ActionUtil.assignConstantHiddenAttribute(a, "cwDlgClosedKey",
				"cwRedrawReport");

		return a;
	}

	synchronized HttpAction _getAjaxifiedViewDataDetailsAction()
	{
		if (_viewDataDetailsActionAjaxified == null)
			_viewDataDetailsActionAjaxified = _createAjaxifiedViewDataDetailsAction();

		return _viewDataDetailsActionAjaxified;
	}

	private HttpAction _createAjaxifiedViewDataDetailsAction()
	{
		HttpAction a = new HttpAction();
		prepareViewDataDetailsActionCommonProperties(a);
    	ActionUtil.makeAttributeVisible(a, "DRAW_ELEMENT_ID_PARM", /* bRequired */ false, true);
 
		a.setURLTemplate(newAjaxOpenDlgActionTemplate(/* wrsActionCalled? */true));
		return a;
	}

	protected void prepareViewDataDetailsActionCommonProperties(HttpAction a)
	{
		prepareCustomActionCommonProperties(a);

		a.setActionType(RS_VIEW_DATA_DETAILS_ACTION);
		ActionUtil.assignConstantCustomAttribute(a, "AJAX_ACTION_TYPE", "TYPE_NO_AJAX_ACTION");
		ActionUtil.makeAttributeVisible(a, "AJAX_ACTION_TYPE", /* bRequired */false, true);

		a.setCommand(new FilterInfoCommand());
		
		CitationViewDataDetailsStrategy strategy = new CitationViewDataDetailsStrategy();
	    // The strategy is initialised against this action, after the type, AJAX_ACTION_TYPE and
	    // command are already set, and before it is attached.
	    strategy.initializeAction(a, "POPMENU_AREA", getLocale());
		a.setActionStrategy(strategy);

		setDisplayLabel(a, getResourceBundle().getString("report.element.toolbar.action.data.details.tooltip.txt"));

		ActionUtil.assignCustomAttribute(a,  "dialogCommand", "openDialog");
		
		// Target is set with the plain constant form here, while the rank filter uses the hidden
		// form.
		ActionUtil.assignConstantAttribute(a, "Target", null);
        ActionUtil.assignConstantHiddenAttribute(a, 
        			"cwDlgUrl", "openFilterInfoFromToolbar.do");
        ActionUtil.assignConstantHiddenAttribute(a, "cwDlgName",
        		"cwDialogManager.FILTER_INFORMATION");
        ActionUtil.assignConstantHiddenAttribute(a, "cwDlgFeaturesKey",
				"cwDialogManager.FILTER_INFORMATION");

	}

	/**
	 * Static, so it can be called without a manager. Returns false when no session manager is
	 * found or the session's capabilities forbid export. Otherwise it returns true only for table
	 * adapters and the two graph adapter types.
	 */
	public static boolean isExportable(VisualAdapterInterface vra) {

		SessionScopeManager sessMgr = CitationAdapterUtils.getSessionScopeManager(vra);
		if (sessMgr == null || !sessMgr.getCapabilities().isExportAllowed())
			return false;
		
		return ((vra instanceof AbstractTableAdapter) ||
				(vra instanceof GraphAdapter) ||
				(vra instanceof OLAPGraphAdapter));
	}
	
	/*
	 * Export to Excel action
	 */
	//do not call prepareCustomActionCommonProperties, because this should not be
	//allowed to be editable all the time, it's just used to export
	protected HttpAction getExportToExcelAction(VisualAdapterInterface vra) {
		// Only the subclass rendering check applies here, so an element without a ROM2 object can
		// still get an enabled export action.
		if (!(canRenderingAttemptBeMade(vra)))
			return _getExportToExcelActionDisabled(vra);

		return _getExportToExcelAction(vra);
	}

	/**
	 * OLAP versus relational is decided on every call from the adapter. Each of the four
	 * instances, though, is built from whichever adapter first reached its getter.
	 */
	HttpAction _getExportToExcelActionDisabled(VisualAdapterInterface vra) {

		if (CitationAdapterUtils.isOLAP(vra))
			return _getExportToExcelOLAPActionDisabled(vra);
		
		return _getExportToExcelRelationalActionDisabled(vra);
	}

	synchronized private  HttpAction _getExportToExcelOLAPActionDisabled(VisualAdapterInterface vra) {

		if (_exportToExcelOLAPActionDisabled == null) {
			// Disabled settings are applied after the export properties, so they have the final
			// say on any property both set.
			SelectorAction action =  _newPopupMenuExportToExcelAction(vra, /* olap? */true);
			
			prepareExportToExcelActionCommonProperties(action);
			prepareCommonDisabledActionProperties(action);
			
			_exportToExcelOLAPActionDisabled = action;		 
		}
		
		return _exportToExcelOLAPActionDisabled;
	}

	
	synchronized private HttpAction _getExportToExcelRelationalActionDisabled(VisualAdapterInterface vra) {
		if (_exportToExcelRelationalActionDisabled == null) {
			SelectorAction action = _newPopupMenuExportToExcelAction(vra, /* olap? */false);
			
			prepareExportToExcelActionCommonProperties(action);
			prepareCommonDisabledActionProperties(action);
			
			_exportToExcelRelationalActionDisabled = action;		 
		}
		
		return _exportToExcelRelationalActionDisabled;
	}
	  
	
	/**
	 * Mirrors the disabled dispatch, choosing the enabled OLAP or relational cache.
	 */
	private HttpAction _getExportToExcelAction(VisualAdapterInterface vra) {

		if (CitationAdapterUtils.isOLAP(vra))
			return _getExportToExcelOLAPAction(vra);
		
		return _getExportToExcelRelationalAction(vra);

	}
	
	synchronized private HttpAction _getExportToExcelOLAPAction(VisualAdapterInterface vra) {

		if ( _exportToExcelOLAPAction == null) {
			// Built without prepareCustomActionCommonProperties, so none of the custom-action
			// defaults apply to export.
			SelectorAction action = _newPopupMenuExportToExcelAction(vra, /* olap? */ true);
			
			prepareExportToExcelActionCommonProperties(action);
			
			_exportToExcelOLAPAction = action;
		}
		
		return  _exportToExcelOLAPAction;
	}
	
	synchronized private HttpAction _getExportToExcelRelationalAction(VisualAdapterInterface vra) {

		if ( _exportToExcelRelationalAction == null) {
			SelectorAction action = _newPopupMenuExportToExcelAction(vra, /* olap? */false);
			  
			prepareExportToExcelActionCommonProperties(action);
			
			_exportToExcelRelationalAction = action;
		}
		
		return  _exportToExcelRelationalAction;
	}

	/**
	 * Asks the adapter's action provider for a fresh instance keyed by the selector support name,
	 * POPMENU_AREA and EXPORT_TO_ACTION. The cast throws ClassCastException if the returned object
	 * is not a SelectorAction.
	 */
	private final SelectorAction _newPopupMenuExportToExcelAction(VisualAdapterInterface vra, boolean olap) {
		String action = olap? 
			"OLAP_SELECTOR_POPMENU_SUPPORT" : "RELATIONAL_SELECTOR_POPMENU_SUPPORT";
		return (SelectorAction) CitationAdapterUtils.getActionProvider(vra).newActionInstance(
				action,
				"POPMENU_AREA",
				"EXPORT_TO_ACTION");

	}
	

	/**
	 * Clears the provider's URL base and suppresses its default URL, then points the shared dialog
	 * template at exportTableGraphData.do with wrs_dialogRoot.html as the template attribute and
	 * null Target and ShortDescription.
	 */
	protected void prepareExportToExcelActionCommonProperties(SelectorAction a) {

		a.setURLBase(null);
		a.setURLTemplate(ActionUtil.newWRSOpenDialogTemplate(true /* wrsActionCall */));
		a.setDefaultURLSuppressed(true);

		ActionUtil.assignConstantAttribute(a, "Target", null);
		ActionUtil.assignConstantHiddenAttribute(a, "cwDlgUrl",
				"exportTableGraphData.do");

		ActionUtil.assignConstantCustomAttribute(a, "template",
				"wrs_dialogRoot.html");

		setImage(a, "Export_Table");
		setDisabledImage(a, "Export_Table_Disabled");
		ActionUtil.assignConstantAttribute(a, "ShortDescription", null);
	}

	/*
	 * Data value selection popup action
	 */
	public synchronized HttpAction getDataValuePopupAction(VisualAdapterInterface vra) {
		// The adapter argument is never read: one instance serves every cell and element of this
		// manager.
		if (_dataValuePopupAction == null) {
			HttpAction action = new HttpAction();

			prepareCustomActionCommonProperties(action);
			action.setActionType("DATA_CELL_DROPDOWN");

			action.setExternal(true);

			// Name holds the raw placeholder %areaValue, not the %areaValue%() form of the
			// AREAVALUE constant.
			action.putValue("Name", "%areaValue");
			action.putValue("ShortDescription", getResourceBundle().getString("view.report.clickForOptions.txt"));
			
			_dataValuePopupAction = action;
		
		}
		
		return _dataValuePopupAction;
	}

}
