package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.actionprovider.SelectorAction;
import com.ralnoro.actionprovider.strategies.BaseMapStrategy;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.esri.FullExtentsESRIROM2Command;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.esri.MeasureSelectionChangeCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.esri.PanESRIROM2Command;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.esri.ZoomInESRIROM2Command;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.esri.ZoomOutESRIROM2Command;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.esri.navigation.WRSCollapseCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.esri.navigation.WRSDrillDownCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.esri.navigation.WRSDrillUpCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.esri.navigation.WRSExpandCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.reportlink.ReportLinkingCommandFactory;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportLinkingHelper;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.actions.URLAction;
import com.ralnoro.report.render.view.html.actions.ReportActionsHelper;
import com.ralnoro.report.render.view.html.actions.ReportActionsHelperException;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.graph.MDESRIMapAdapter;
import com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapComposite;
import com.ralnoro.util.SimpleTemplate;

/**
 * Built per SessionScopeManager: capability checks, the resource bundle and most theme image
 * lookups go through that session manager. The no-op icon actions and the drop-down menu instead
 * resolve their images through the adapter's own session manager.
 */
public class ESRIActionManager extends OLAPGraphActionManager {

	
	/**
	 * Key under which registerAction publishes the ESRI chart id; the same constant also builds
	 * the placeholder inside every template below, so renaming it changes both at once.
	 */
	public static final String EMAP_COMPONENT_ID_KEY = "RS_EMAP_COMPONENT_ID";
	/**
	 * With the key above this evaluates to %RS_EMAP_COMPONENT_ID(%RS_EMAP_COMPONENT_ID); each
	 * template places it directly before the literal ESRIMap.
	 */
	private static final String PATTERN_PIECE_EMAP_COMPONENT_ID = "%" + EMAP_COMPONENT_ID_KEY + "(%" + EMAP_COMPONENT_ID_KEY + ")";
	/**
	 * Concatenates to javascript:void( cwESRIAdapterAjaxAction( '%DRAW_ELEMENT_ID_PARM',
	 * %RS_EMAP_COMPONENT_ID(%RS_EMAP_COMPONENT_ID)ESRIMap, '%AJAX_ACTION_TYPE',
	 * 'processViewAction.do','%QUERYSTRING','session=required')). It is given to the Ajax forms of
	 * the TYPE_OTHER_ACTION actions: zoom in, zoom out, pan, full extents, and both selection
	 * kinds.
	 */
	private static final String ESRI_ADAPTER_AJAX_ACTION_TEMPLATE = new StringBuilder()
		.append("javascript:void( cwESRIAdapterAjaxAction(")
			.append(" '%").append("DRAW_ELEMENT_ID_PARM").append("', ")
			.append(PATTERN_PIECE_EMAP_COMPONENT_ID)
			.append("ESRIMap,")
			.append(" '%").append("AJAX_ACTION_TYPE").append("',")
			.append(" 'processViewAction.do','%").append("QUERYSTRING").append("','")
				.append("session").append("=").append("required")
		.append("'))")
		.toString();
	
		
	/**
	 * Same text as the Ajax template except that the script function is
	 * cwESRIAdapterFormBasedAjaxAction. It is given to the Ajax forms of the TYPE_DATA_ACTION
	 * actions: measure change, expand, collapse, drill down and drill up.
	 */
	private static final String ESRI_ADAPTER_FORM_BASED_AJAX_ACTION_TEMPLATE = new StringBuilder()
		.append("javascript:void( cwESRIAdapterFormBasedAjaxAction(")
			.append(" '%").append("DRAW_ELEMENT_ID_PARM").append("', ")
			.append(PATTERN_PIECE_EMAP_COMPONENT_ID)
			.append("ESRIMap,")
			.append(" '%").append("AJAX_ACTION_TYPE").append("',")
			.append(" 'processViewAction.do','%").append("QUERYSTRING").append("','")
				.append("session").append("=").append("required")
		.append("'))")
		.toString();

	/**
	 * Concatenates to javascript:void(
	 * wrs_openESRIIdentifyDialog('openESRIIdentifyDialog.do%QUERYSTRING',
	 * %RS_EMAP_COMPONENT_ID(%RS_EMAP_COMPONENT_ID)ESRIMap ) ). The query string is appended
	 * straight onto the path with no separator added here; only getIdentifyAction uses this
	 * template.
	 */
	private static final String ESRI_IDENTIFY_ACTION_TEMPLATE = new StringBuilder()
		.append("javascript:void( wrs_openESRIIdentifyDialog('openESRIIdentifyDialog.do%")
		.append("QUERYSTRING")
		.append("', ")
		.append(PATTERN_PIECE_EMAP_COMPONENT_ID)
		.append("ESRIMap ) )")
		.toString();

	// Separator
	private static final String RS_MENUBAR_SEPARATOR_ACTION = "RS_MENUBAR_VERTICAL_SEPARATOR_ACTION";
	/**
	 * Each of these decoration actions is built once by newNoopIconAction with the matching
	 * RS_MENUBAR_* action type, then returned to every later caller.
	 */
	private HttpAction _separatorAction = null;
	// Spacer
	private static final String RS_MENUBAR_SPACER_ACTION = "RS_MENUBAR_SPACER_ACTION";
	private HttpAction _spacerAction = null;
	// Menubar LEFT edge
	private static final String RS_MENUBAR_LEFT_EDGE_ACTION = "RS_MENUBAR_LEFT_EDGE_ACTION";
	private HttpAction _menubarLeftEdgeAction = null;
	// Menubar RIGHT edge
	private static final String RS_MENUBAR_RIGHT_EDGE_ACTION = "RS_MENUBAR_RIGHT_EDGE_ACTION";
	private HttpAction _menubarRightEdgeAction = null;

	// Drop down button based menu
	private static final String RS_DROP_DOWN_MENU_ACTION = "RS_DROP_DOWN_MENU_ACTION";
	/**
	 * Built once by getDropDownMenuAction; unlike the no-op icons, it is not set inactive or
	 * non-link here.
	 */
	private HttpAction _dropDownMenuAction = null;	
	
	// COMMON
	private HttpAction _changeMeasureActionNonAjax = null;
	/**
	 * Most features keep up to four cached variants: an enabled mode button, a disabled one, and
	 * the non-Ajax and Ajax forms of the action run on the map. A field stays null until its
	 * getter first needs that variant, and nothing in this class resets it afterwards.
	 */
	private HttpAction _changeMeasureActionAjaxified = null;
	private HttpAction _changeMeasureActionDisabled = null;
	
	/**
	 * Zoom-in mode buttons come from the provider's MAP_TOOLBAR_AREA group, while the two action
	 * forms come from MAP_AREA.
	 */
	private HttpAction _zoomInModeAction = null;
	private HttpAction _zoomInModeActionDisabled = null;
	private HttpAction _zoomInActionNonAjax = null;
	private HttpAction _zoomInActionAjaxified = null;
	
	private HttpAction _zoomOutModeAction = null;
	private HttpAction _zoomOutModeActionDisabled = null;
	private HttpAction _zoomOutActionNonAjax = null;
	private HttpAction _zoomOutActionAjaxified = null;
	
	/**
	 * Pan follows the same split as zoom: toolbar-group mode buttons and map-area action forms.
	 */
	private HttpAction _panModeAction = null;	
	private HttpAction _panModeActionDisabled = null;
	private HttpAction _panActionNonAjax = null;
	private HttpAction _panActionAjaxified = null;
	
	// OLAP DRILL CAPABILITIES 
	private HttpAction _expandModeAction = null;	
	private HttpAction _expandModeActionDisabled = null;	
	private HttpAction _expandActionNonAjax = null;
	private HttpAction _expandActionAjaxified = null;
	
	private HttpAction _collapseModeAction = null;	
	private HttpAction _collapseModeActionDisabled = null;
	private HttpAction _collapseActionNonAjax = null;
	private HttpAction _collapseActionAjaxified = null;
	
	/**
	 * Drill-down has both a mode button pair, gated by the drill capability, and map-area action
	 * forms, which are not gated.
	 */
	private HttpAction _drillDownModeAction = null;	
	private HttpAction _drillDownModeActionDisabled = null;	
	private HttpAction _drillDownActionNonAjax = null;
	private HttpAction _drillDownActionAjaxified = null;
	
	/**
	 * Drill-up and reset-to-data have no mode fields; their enabled and disabled forms are all
	 * toolbar-group actions, and each disabled form is derived from the Ajax form.
	 */
	private HttpAction _drillUpActionNonAjax = null;
	private HttpAction _drillUpActionAjaxified = null;
	private HttpAction _drillUpActionDisabled = null;
	
	private HttpAction _resetToDataActionNonAjax = null;
	private HttpAction _resetToDataActionAjaxified = null;
	private HttpAction _resetToDataActionDisabled = null;
	
	// NON-OLAP DATA
	private HttpAction _identifyModeAction = null;
	/**
	 * Identify has an enabled and a disabled mode button, plus a single map-area action marked
	 * TYPE_NO_AJAX_ACTION.
	 */
	private HttpAction _identifyModeActionDisabled = null;
	// Set up the Popup dialog area
	private HttpAction _identifyAction = null;
	
	/**
	 * Selection actions have no disabled variants, and their mode buttons are returned enabled
	 * with no check.
	 */
	private HttpAction _regionSelectionActionNonAjax = null;
	private HttpAction _regionSelectionActionAjaxified = null;
	private HttpAction _regionSelectionModeAction = null;
	
	private HttpAction _rectangularSelectionActionNonAjax = null;
	private HttpAction _rectangularSelectionActionAjaxified = null;
	private HttpAction _rectangularSelectionModeAction = null;


	/**
	 * Typed SelectorAction because the provider's EXPORT_TO_EXCEL_ACTION instance is cast to it;
	 * the enabled and disabled forms are separate objects.
	 */
	private SelectorAction _exportToExcelAction = null;
	private SelectorAction _exportToExcelActionDisabled = null;


	/**
	 * Only hands the session manager to the base class; every action field starts null and is
	 * filled on demand.
	 */
	public ESRIActionManager( SessionScopeManager sessionScopeManager_in )
	{
		super( sessionScopeManager_in );
	}



	/**
	 * Runs only the base class's close; the actions cached by this class are left in place.
	 */
	@Override
	public void close()
	{
		super.close();
	}



	/**
	 * Looks up the composite's OLAPGRAPH_MENUBAR component and casts it.
	 * _newMenubarActionWithCDDBasedActionType reads its action support type, so every toolbar
	 * action needs the adapter's transformation bean to be an OLAPESRIMapComposite holding that
	 * menubar.
	 */
	public static ActionProviderMenuBar getMenubar( MDESRIMapAdapter theAdapter_in )
	{
		OLAPESRIMapComposite esriComposite = getESRIComposite( theAdapter_in );
		return (ActionProviderMenuBar) esriComposite.getComponent(
				"OLAPGRAPH_MENUBAR" );		
	}
	
	
	/**
	 * Casts the adapter's transformation bean directly: a bean of another type throws
	 * ClassCastException, while a null bean comes back as null.
	 */
	static OLAPESRIMapComposite getESRIComposite( MDESRIMapAdapter theAdapter_in )
	{
		OLAPESRIMapComposite result = (OLAPESRIMapComposite) theAdapter_in.getTransformationBean();
		
		return result;
	}
	

	
	/**
	 * Returns null when the adapter has no composite; otherwise returns the OLAPGRAPH_CHART
	 * component, cast to the chart type.
	 */
	static OLAPESRIMapChart getESRIChart( MDESRIMapAdapter theAdapter_in )
	{
		OLAPESRIMapChart result = null;
		OLAPESRIMapComposite esriComposite = getESRIComposite( theAdapter_in );
		if (esriComposite != null)
		{
			result = (OLAPESRIMapChart) esriComposite.getComponent( 
					"OLAPGRAPH_CHART" );
		}
		
		return result;
	}

	/**
	 * Null when no chart is found; registerAction then publishes a null value under the component
	 * id key.
	 */
	static String getESRIChartId( MDESRIMapAdapter theAdapter_in )
	{
		String result = null;
		OLAPESRIMapChart ESRIChart = getESRIChart( theAdapter_in );
		if (ESRIChart != null)
			result = ESRIChart.getId();
		
		return result;
	}	
	
	
	/**
	 * Builds a new SimpleTemplate from the shared constant on every call, so each action gets its
	 * own template object rather than sharing one.
	 */
	static SimpleTemplate _newAJAXActionTemplate()
	{
		SimpleTemplate result = new SimpleTemplate( ESRI_ADAPTER_AJAX_ACTION_TEMPLATE );
		return result;		
	}

	/**
	 * Form-based counterpart of _newAJAXActionTemplate, also a new object per call.
	 */
	static SimpleTemplate _newFormBasedAJAXActionTemplate()
	{
		SimpleTemplate result = new SimpleTemplate( ESRI_ADAPTER_FORM_BASED_AJAX_ACTION_TEMPLATE );
		return result;		
	}
	

	/**
	 * After the base registration, publishes the ESRI chart id as an external request parameter of
	 * the view, under the key each template's placeholder is built from. The cast accepts only an
	 * MDESRIMapAdapter; any other VisualAdapterInterface throws ClassCastException, and by then
	 * the base registration has already run.
	 */
	@Override
	public void registerAction(	VisualAdapterInterface visualAdapter_in, 
								HttpAction action_in, 
								String parameterName_in,
								HttpActionProviderViewInterface view_in )
	{
		super.registerAction( visualAdapter_in, action_in, parameterName_in, view_in );
		
		MDESRIMapAdapter theESRIAdapter = (MDESRIMapAdapter)visualAdapter_in;
		CitationAdapterUtils.getActionProvider(visualAdapter_in).addExternalRequestParameter( 
				view_in,
				EMAP_COMPONENT_ID_KEY, 
				getESRIChartId(theESRIAdapter) );
	}
	
	
	/**
	 * Adds map-specific settings on top of the base properties. The hidden cwDlg* attributes point
	 * the button at openViewModeMapPropertiesDialog.do and the map properties dialog entry. Label
	 * is set to the empty string, and the localized text goes only to ShortDescription.
	 */
	@Override
	protected void preparePropertiesActionCommonProperties( HttpAction action_in )
	{
		super.preparePropertiesActionCommonProperties( action_in );
		SessionScopeManager ssm = getSessionScopeManager();
		ActionUtil.assignConstantHiddenAttribute( action_in, "cwDlgUrl", "openViewModeMapPropertiesDialog.do" );
		ActionUtil.assignConstantHiddenAttribute( action_in,
			"cwDlgName", "cwDialogManager.BUILDER_MAP_PROPERTIES");
		ActionUtil.assignConstantHiddenAttribute( action_in,
			"cwDlgFeaturesKey", "cwDialogManager.BUILDER_MAP_PROPERTIES");
		ActionUtil.assignConstantAttribute( action_in, 
				"SmallIconName", 
				ThemeUtils.getImageFileNameAndSubFolders( ssm, "wrs_toolbar_properties_default" ) );
		ActionUtil.assignConstantAttribute( action_in,
			"RolloverIconName", 
			ThemeUtils.getImageFileNameAndSubFolders( ssm, "wrs_toolbar_properties_rollover" ) );

		String displayLabel = getResourceBundle().getString( "report.element.toolbar.action.mapProperties.tooltip.txt" );		
		ActionUtil.assignConstantAttribute( action_in, 
				"Label", 
				"" );
		ActionUtil.assignConstantAttribute( action_in, 
				"ShortDescription", 
				displayLabel );
	}
	
	
	/**
	 * Built once from the first adapter's session manager; later calls return the same object
	 * whatever adapter is passed, so its resolved image name reflects the theme at first use.
	 */
	public HttpAction getSeparatorAction( MDESRIMapAdapter theAdapter_in )
	{
		if ( _separatorAction == null)
		{
			_separatorAction = newNoopIconAction( CitationAdapterUtils.getSessionScopeManager(theAdapter_in), RS_MENUBAR_SEPARATOR_ACTION, "wrs_toolbar_line_active" );
		}
		return _separatorAction;
	}
	
	
	/**
	 * Same build-once pattern as getSeparatorAction, with the wrs_toolbar_center image.
	 */
	public HttpAction getSpacerAction( MDESRIMapAdapter theAdapter_in )
	{
		if (_spacerAction == null)
			_spacerAction = newNoopIconAction( CitationAdapterUtils.getSessionScopeManager(theAdapter_in), RS_MENUBAR_SPACER_ACTION, "wrs_toolbar_center" );
		return _spacerAction;
	}
	
	
	/**
	 * Same build-once pattern, with the wrs_toolbar_left image.
	 */
	public HttpAction getMenubarLeftEdgeAction( MDESRIMapAdapter theAdapter_in )
	{
		if (_menubarLeftEdgeAction == null)
			_menubarLeftEdgeAction = newNoopIconAction( CitationAdapterUtils.getSessionScopeManager(theAdapter_in), RS_MENUBAR_LEFT_EDGE_ACTION, "wrs_toolbar_left" );
		return _menubarLeftEdgeAction;
	}
	
	
	/**
	 * Same build-once pattern, with the wrs_toolbar_right image.
	 */
	public HttpAction getMenubarRightEdgeAction( MDESRIMapAdapter theAdapter_in )
	{
		if (_menubarRightEdgeAction == null)
			_menubarRightEdgeAction = newNoopIconAction( CitationAdapterUtils.getSessionScopeManager(theAdapter_in), RS_MENUBAR_RIGHT_EDGE_ACTION, "wrs_toolbar_right" );
		return _menubarRightEdgeAction;
	}
	
	
	/**
	 * Builds a custom, external button typed RS_DROP_DOWN_MENU_ACTION and marked
	 * TYPE_NO_AJAX_ACTION. It is built once, from the first adapter passed, and only its icon and
	 * tooltip text come from theme and resource lookups.
	 */
	public HttpAction getDropDownMenuAction( MDESRIMapAdapter theAdapter_in )
	{
		if ( _dropDownMenuAction == null )
		{
			_dropDownMenuAction = new HttpAction();
			_dropDownMenuAction.setCustom( true );
			_dropDownMenuAction.setExternal( true );
			_dropDownMenuAction.setActionType( RS_DROP_DOWN_MENU_ACTION );
			ActionUtil.assignConstantCustomAttribute( _dropDownMenuAction, "AJAX_ACTION_TYPE", "TYPE_NO_AJAX_ACTION" );

			SessionScopeManager ssm = CitationAdapterUtils.getSessionScopeManager( theAdapter_in );

			ActionUtil.assignConstantAttribute( _dropDownMenuAction,
				"SmallIconName",
				ThemeUtils.getImageFileNameAndSubFolders( ssm, "wrs_toolbar_edit_default" ) );
			// Fetched before the label is cleared; this localized edit-map text is used only for
			// ShortDescription below.
			String displayLabel = getResourceBundle().getString( "report.element.toolbar.menu.edit.map.tooltip.txt" );
			setDisplayLabel(_dropDownMenuAction, null);
			ActionUtil.assignConstantAttribute( _dropDownMenuAction,
				"Name", 
				null );
			ActionUtil.assignConstantAttribute( _dropDownMenuAction,
				"ShortDescription", 
				displayLabel );
		}
		
		return _dropDownMenuAction;
	}
	
	/**
	 * Creates the HttpAction directly instead of asking the action provider, so none of the
	 * provider's instance setup applies. Normal and rollover icon names receive the same resolved
	 * value, and ShortDescription is set to null.
	 */
	private static HttpAction newNoopIconAction( SessionScopeManager ssm, String theActionType_in, String theImageName_in )
	{
		// Displays the image as an inactive, non-link (no-op) button.
		String theFullImageName = ThemeUtils.getImageFileNameAndSubFolders( ssm, theImageName_in );
		HttpAction result = new HttpAction();
		ActionUtil.assignConstantCustomAttribute( result, "AJAX_ACTION_TYPE", "TYPE_NO_AJAX_ACTION" );			
		result.putValue( "SmallIconName", theFullImageName );
		result.putValue( "RolloverIconName", theFullImageName );
		ActionUtil.assignConstantAttribute( result, "ShortDescription", null);
		
		result.setActive( false );
		result.setLink( false );
		result.setActionType( theActionType_in );
		result.setCustom( true );
		result.setExternal( true );
		
		return result;
	}
	
	
	/**
	 * Takes the citation-specific adapter, whose isMeasureSelectionActionAllowed decides first:
	 * when it is false, the disabled form is returned without consulting isAjaxAction. Otherwise
	 * TYPE_DATA_ACTION picks the form-based Ajax form or the non-Ajax form. Rendering state is not
	 * checked here.
	 */
	public HttpAction getChangeMeasureAction( CitationViewMDESRIMapAdapter theAdapter_in )
	{
		HttpAction result = null;
		
		if ( ! theAdapter_in.isMeasureSelectionActionAllowed() )
		{
			result = _getDisabledChangeMeasureAction( theAdapter_in );
		}
		else
		{ 
			if (isAjaxAction( theAdapter_in, "TYPE_DATA_ACTION" ))
				result = _getAjaxifiedChangeMeasureAction( theAdapter_in );
			else
				result = _getChangeMeasureActionNonAjax( theAdapter_in );
		}
		return result;
	}
	
	
	/**
	 * Synchronized on this manager, so concurrent first calls build one instance. It is derived
	 * from the non-Ajax form, then given the common disabled properties, so it also carries the
	 * cwRedrawReport hidden pair.
	 */
	synchronized HttpAction _getDisabledChangeMeasureAction( MDESRIMapAdapter theAdapter_in )
	{
		if (_changeMeasureActionDisabled == null)
		{
			HttpAction result = _createChangeMeasureActionNonAjax( theAdapter_in );
			prepareCommonDisabledActionProperties( result );
			_changeMeasureActionDisabled = result;
		}
		return _changeMeasureActionDisabled;
	}
	
	
	/**
	 * Same synchronized build-once pattern for the non-Ajax form.
	 */
	synchronized HttpAction _getChangeMeasureActionNonAjax( MDESRIMapAdapter theAdapter_in )
	{
		if (_changeMeasureActionNonAjax == null)
			_changeMeasureActionNonAjax = _createChangeMeasureActionNonAjax( theAdapter_in );
		return _changeMeasureActionNonAjax;	
	}
	
	/**
	 * Taken from the provider's MAP_OTHER_AREA group rather than MAP_AREA. The hidden
	 * cwDlgClosedKey=cwRedrawReport pair is what every non-Ajax builder in this class adds, where
	 * the Ajax builders set a URL template instead.
	 */
	private HttpAction _createChangeMeasureActionNonAjax( MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result = (HttpAction) CitationAdapterUtils.getActionProvider(theAdapter_in).newActionInstance( "ESRIMAP_SUPPORT", "MAP_OTHER_AREA", "SETMEASURE_ACTION" );
		prepareChangeMeasureActionCommonProperties( result );
		ActionUtil.assignConstantHiddenAttribute( result, "cwDlgClosedKey", "cwRedrawReport");		
		return result;
	}
	
	
	synchronized HttpAction _getAjaxifiedChangeMeasureAction( MDESRIMapAdapter theAdapter_in )
	{
		if (_changeMeasureActionAjaxified == null)
			_changeMeasureActionAjaxified = _createAjaxifiedChangeMeasureAction( theAdapter_in );
		return _changeMeasureActionAjaxified;	
	}

	
	/**
	 * Same provider request as the non-Ajax builder; the only difference is the form-based
	 * template in place of the hidden redraw pair.
	 */
	private HttpAction _createAjaxifiedChangeMeasureAction( MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result = (HttpAction) CitationAdapterUtils.getActionProvider(theAdapter_in).newActionInstance( "ESRIMAP_SUPPORT", "MAP_OTHER_AREA", "SETMEASURE_ACTION" );
		prepareChangeMeasureActionCommonProperties( result );
		result.setURLTemplate( _newFormBasedAJAXActionTemplate() );		
		return result;
	}
	
	
	/**
	 * Part shared by both forms: TYPE_DATA_ACTION, the same type getChangeMeasureAction passes to
	 * isAjaxAction, and a fresh MeasureSelectionChangeCommand for each action built.
	 */
	private void prepareChangeMeasureActionCommonProperties( HttpAction action_in )
	{
		ActionUtil.assignConstantCustomAttribute( action_in, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION" );
		action_in.setCommand( new MeasureSelectionChangeCommand() );		
	}
	
	
	/**
	 * Returns the disabled mode button when canRenderingAttemptBeMade is false, otherwise the
	 * enabled one. The two are cached in separate fields, so one manager hands out either one
	 * depending on the adapter's state at each call.
	 */
	public HttpAction getZoomInModeAction( MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result;
		
		if ( ! canRenderingAttemptBeMade(theAdapter_in) )
		{
			if (_zoomInModeActionDisabled == null)
			{
				result = _newMenubarActionWithCDDBasedActionType( theAdapter_in, "ZOOMINMODE_ACTION" );
				prepareCommonDisabledActionProperties( result );
				_zoomInModeActionDisabled = result;
			}
			result = _zoomInModeActionDisabled;
		}
		else
		{
			if (_zoomInModeAction == null)
				_zoomInModeAction = _newMenubarActionWithCDDBasedActionType( theAdapter_in, "ZOOMINMODE_ACTION" );
			result = _zoomInModeAction;
		}
			
		return result;			
	}
	
	/**
	 * No enabled check is made here. The only choice is between the Ajax form, when isAjaxAction
	 * reports TYPE_OTHER_ACTION as Ajax for this adapter, and the non-Ajax form.
	 */
	public HttpAction getZoomInAction( MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result;

		HttpActionProvider cdd = CitationAdapterUtils.getActionProvider(theAdapter_in);
		if (isAjaxAction( theAdapter_in, "TYPE_OTHER_ACTION" ))
			result = _getAjaxifiedZoomInAction( cdd );
		else
			result = _getZoomInActionNonAjax( cdd );
		return result;	
	}
	
	/**
	 * Takes only the provider, which is all the builder needs; the first provider passed fixes the
	 * cached instance.
	 */
	synchronized HttpAction _getZoomInActionNonAjax( HttpActionProvider theCdd_in )
	{
		if (_zoomInActionNonAjax == null)
			_zoomInActionNonAjax = _createZoomInActionNonAjax( theCdd_in );
		return _zoomInActionNonAjax;	
	}
	
	/**
	 * Map-area ZOOMIN_ACTION with the shared zoom-in properties, plus the redraw-on-close hidden
	 * pair.
	 */
	private HttpAction _createZoomInActionNonAjax( HttpActionProvider theCdd_in )
	{
		HttpAction result = _newMapAreaActionWithCDDBasedActionType( theCdd_in, "ZOOMIN_ACTION" );
		prepareZoomInActionCommonProperties( result );
		ActionUtil.assignConstantHiddenAttribute( result, "cwDlgClosedKey", "cwRedrawReport");		
		return result;
	}
	
	synchronized HttpAction _getAjaxifiedZoomInAction( HttpActionProvider theCdd_in )
	{
		if (_zoomInActionAjaxified == null)
			_zoomInActionAjaxified = _createAjaxifiedZoomInAction( theCdd_in );
		return _zoomInActionAjaxified;	
	}
	
	
	/**
	 * Same base as the non-Ajax builder, but with the plain Ajax template instead of the hidden
	 * pair.
	 */
	private HttpAction _createAjaxifiedZoomInAction( HttpActionProvider theCdd_in )
	{
		HttpAction result = _newMapAreaActionWithCDDBasedActionType( theCdd_in, "ZOOMIN_ACTION" );
		prepareZoomInActionCommonProperties( result );
		result.setURLTemplate( _newAJAXActionTemplate() );		
		return result;
	}

	
	/**
	 * Shared by both zoom-in forms: TYPE_OTHER_ACTION matches the type getZoomInAction tests, and
	 * a fresh ZoomInESRIROM2Command is attached to each action built.
	 */
	private void prepareZoomInActionCommonProperties( HttpAction action_in )
	{
		ActionUtil.assignConstantCustomAttribute( action_in, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION" );
		action_in.setCommand( new ZoomInESRIROM2Command() );
	}
	
	
	/**
	 * Same enabled/disabled split as getZoomInModeAction, requesting ZOOMOUTMODE_ACTION.
	 */
	public HttpAction getZoomOutModeAction( MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result;
		
		if ( ! canRenderingAttemptBeMade(theAdapter_in) )
		{
			if (_zoomOutModeActionDisabled == null)
			{
				result = _newMenubarActionWithCDDBasedActionType( theAdapter_in, "ZOOMOUTMODE_ACTION" );
				prepareCommonDisabledActionProperties( result );
				_zoomOutModeActionDisabled = result;
			}
			result = _zoomOutModeActionDisabled;
		}
		else
		{
			if (_zoomOutModeAction == null)
				_zoomOutModeAction = _newMenubarActionWithCDDBasedActionType( theAdapter_in, "ZOOMOUTMODE_ACTION" );
			result = _zoomOutModeAction;
		}
			
		return result;			
	}
	
	/**
	 * Picks only between the Ajax and non-Ajax forms, using TYPE_OTHER_ACTION.
	 */
	public HttpAction getZoomOutAction( MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result;

		// We don't differentiate at this level with the type of data the Adapter represents
		// as there is no difference in processing the request for a map representing 
		// OLAP data from that of one representing relational data.
		HttpActionProvider cdd = CitationAdapterUtils.getActionProvider(theAdapter_in);
		if (isAjaxAction( theAdapter_in, "TYPE_OTHER_ACTION" ))
			result = _getAjaxifiedZoomOutAction( cdd );
		else
			result = _getZoomOutActionNonAjax( cdd );
		return result;	
	}
	
	
	synchronized HttpAction _getZoomOutActionNonAjax( HttpActionProvider theCdd_in )
	{
		if (_zoomOutActionNonAjax == null)
			_zoomOutActionNonAjax = _createZoomOutActionNonAjax( theCdd_in );
		return _zoomOutActionNonAjax;	
	}
	
	/**
	 * Map-area ZOOMOUT_ACTION; the non-Ajax form adds the redraw hidden pair.
	 */
	private HttpAction _createZoomOutActionNonAjax( HttpActionProvider theCdd_in )
	{
		HttpAction result = _newMapAreaActionWithCDDBasedActionType( theCdd_in, "ZOOMOUT_ACTION" );
		prepareZoomOutActionCommonProperties( result );
		ActionUtil.assignConstantHiddenAttribute( result, "cwDlgClosedKey", "cwRedrawReport");		
		return result;
	}
	
	
	synchronized HttpAction _getAjaxifiedZoomOutAction( HttpActionProvider theCdd_in )
	{
		if (_zoomOutActionAjaxified == null)
			_zoomOutActionAjaxified = _createAjaxifiedZoomOutAction( theCdd_in );
		return _zoomOutActionAjaxified;	
	}

	
	/**
	 * The Ajax form takes the plain Ajax template, as zoom in does.
	 */
	private HttpAction _createAjaxifiedZoomOutAction( HttpActionProvider theCdd_in )
	{
		HttpAction result = _newMapAreaActionWithCDDBasedActionType( theCdd_in, "ZOOMOUT_ACTION" );
		prepareZoomOutActionCommonProperties( result );
		result.setURLTemplate( _newAJAXActionTemplate() );		
		return result;
	}

	
	/**
	 * Both zoom-out forms get TYPE_OTHER_ACTION and their own new ZoomOutESRIROM2Command.
	 */
	private void prepareZoomOutActionCommonProperties( HttpAction action_in )
	{
		ActionUtil.assignConstantCustomAttribute( action_in, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION" );
		action_in.setCommand( new ZoomOutESRIROM2Command() );		
	}
	
	
	/**
	 * Same rendering-based enabled/disabled split as the zoom mode buttons, requesting
	 * PANMODE_ACTION.
	 */
	public HttpAction getPanModeAction( MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result;

		if ( ! canRenderingAttemptBeMade(theAdapter_in) )
		{
			if (_panModeActionDisabled == null)
			{
				result = _newMenubarActionWithCDDBasedActionType( theAdapter_in, "PANMODE_ACTION" );
				prepareCommonDisabledActionProperties( result );
				_panModeActionDisabled = result;
			}
			result = _panModeActionDisabled;
		}
		else
		{
			if (_panModeAction == null)
				_panModeAction = _newMenubarActionWithCDDBasedActionType( theAdapter_in, "PANMODE_ACTION" );
			result = _panModeAction;
		}
			
		return result;			
	}

	
	/**
	 * Picks only between the Ajax and non-Ajax pan forms, using TYPE_OTHER_ACTION.
	 */
	public HttpAction getPanAction( MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result;

		HttpActionProvider cdd = CitationAdapterUtils.getActionProvider(theAdapter_in);
		if (isAjaxAction( theAdapter_in, "TYPE_OTHER_ACTION" ))
			result = _getAjaxifiedPanAction( cdd );
		else
			result = _getPanActionNonAjax( cdd );
		return result;	
	}
	
	
	synchronized HttpAction _getPanActionNonAjax( HttpActionProvider theCdd_in )
	{
		if (_panActionNonAjax == null)
			_panActionNonAjax = _createPanActionNonAjax( theCdd_in );
		return _panActionNonAjax;	
	}
	
	/**
	 * Map-area PAN_ACTION with the redraw hidden pair for the non-Ajax form.
	 */
	private HttpAction _createPanActionNonAjax( HttpActionProvider theCdd_in )
	{
		HttpAction result = _newMapAreaActionWithCDDBasedActionType( theCdd_in, "PAN_ACTION" );
		preparePanActionCommonProperties( result );
		ActionUtil.assignConstantHiddenAttribute( result, "cwDlgClosedKey", "cwRedrawReport");		
		return result;
	}
	
	
	synchronized HttpAction _getAjaxifiedPanAction( HttpActionProvider theCdd_in )
	{
		if (_panActionAjaxified == null)
			_panActionAjaxified = _createAjaxifiedPanAction( theCdd_in );
		return _panActionAjaxified;	
	}

	
	private HttpAction _createAjaxifiedPanAction( HttpActionProvider theCdd_in )
	{
		HttpAction result = _newMapAreaActionWithCDDBasedActionType( theCdd_in, "PAN_ACTION" );
		preparePanActionCommonProperties( result );
		result.setURLTemplate( _newAJAXActionTemplate() );		
		return result;
	}

	
	/**
	 * Both pan forms get TYPE_OTHER_ACTION and their own PanESRIROM2Command.
	 */
	private void preparePanActionCommonProperties( HttpAction action_in )
	{
		ActionUtil.assignConstantCustomAttribute( action_in, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION" );
		action_in.setCommand( new PanESRIROM2Command() );	
	}
	
	
	/**
	 * Enabled only when the session's capabilities allow OLAP expand and collapse and rendering
	 * can be attempted. For example, if the capability is true but canRenderingAttemptBeMade is
	 * false, _expandModeActionDisabled is returned.
	 */
	public HttpAction getExpandModeAction( MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result;

		if ( getSessionScopeManager().getCapabilities().isOLAPExpandAndCollapseAllowed()
				&& canRenderingAttemptBeMade(theAdapter_in) )
		{
			if (_expandModeAction == null)
				_expandModeAction = _newMenubarActionWithCDDBasedActionType( theAdapter_in, "EXPANDMODE_ACTION" );
			result = _expandModeAction;
		}
		else
		{
			if (_expandModeActionDisabled == null)
			{
				result = _newMenubarActionWithCDDBasedActionType( theAdapter_in, "EXPANDMODE_ACTION" );
				prepareCommonDisabledActionProperties( result );
				_expandModeActionDisabled = result;
			}
			result = _expandModeActionDisabled;
		}
			
		return result;			
	}

	
	
	/**
	 * Uses TYPE_DATA_ACTION, so its Ajax form gets the form-based template, unlike zoom and pan;
	 * no capability check is made here.
	 */
	public HttpAction getExpandAction( MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result;

		HttpActionProvider cdd = CitationAdapterUtils.getActionProvider(theAdapter_in);
		if (isAjaxAction( theAdapter_in, "TYPE_DATA_ACTION" ))
			result = _getAjaxifiedExpandAction( cdd );
		else
			result = _getExpandActionNonAjax( cdd );
		return result;	
	}
	
	synchronized HttpAction _getExpandActionNonAjax( HttpActionProvider theCdd_in )
	{
		if (_expandActionNonAjax == null)
			_expandActionNonAjax = _createExpandActionNonAjax( theCdd_in );
		return _expandActionNonAjax;	
	}
	
	/**
	 * Map-area EXPAND_ACTION; the non-Ajax form adds the redraw hidden pair.
	 */
	private HttpAction _createExpandActionNonAjax( HttpActionProvider theCdd_in )
	{
		HttpAction result = _newMapAreaActionWithCDDBasedActionType( theCdd_in, "EXPAND_ACTION" );
		prepareExpandActionCommonProperties( result );
		ActionUtil.assignConstantHiddenAttribute( result, "cwDlgClosedKey", "cwRedrawReport");		
		return result;
	}
	
	
	synchronized HttpAction _getAjaxifiedExpandAction( HttpActionProvider theCdd_in )
	{
		if (_expandActionAjaxified == null)
			_expandActionAjaxified = _createAjaxifiedExpandAction( theCdd_in );
		return _expandActionAjaxified;	
	}

	
	private HttpAction _createAjaxifiedExpandAction( HttpActionProvider theCdd_in )
	{
		HttpAction result = _newMapAreaActionWithCDDBasedActionType( theCdd_in, "EXPAND_ACTION" );
		prepareExpandActionCommonProperties( result );
		result.setURLTemplate( _newFormBasedAJAXActionTemplate() );		
		return result;
	}

	
	/**
	 * Both expand forms get TYPE_DATA_ACTION and their own WRSExpandCommand.
	 */
	private void prepareExpandActionCommonProperties( HttpAction action_in )
	{
		ActionUtil.assignConstantCustomAttribute( action_in, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION" );
		action_in.setCommand( new WRSExpandCommand() );	
	}

	
	
	
	/**
	 * Same gate as getExpandModeAction: the expand-and-collapse capability and the rendering check
	 * must both hold for the enabled button.
	 */
	public HttpAction getCollapseModeAction( MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result;

		if ( getSessionScopeManager().getCapabilities().isOLAPExpandAndCollapseAllowed() 
				&& canRenderingAttemptBeMade(theAdapter_in) )
		{
			if (_collapseModeAction == null)
				_collapseModeAction = _newMenubarActionWithCDDBasedActionType( theAdapter_in, "COLLAPSEMODE_ACTION" );
			result = _collapseModeAction;
		}
		else
		{
			if (_collapseModeActionDisabled == null)
			{
				result = _newMenubarActionWithCDDBasedActionType( theAdapter_in, "COLLAPSEMODE_ACTION" );
				prepareCommonDisabledActionProperties( result );
				_collapseModeActionDisabled = result;
			}
			result = _collapseModeActionDisabled;
		}
			
		return result;			
	}

	
	
	/**
	 * Picks between the collapse forms by TYPE_DATA_ACTION, with no capability check.
	 */
	public HttpAction getCollapseAction( MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result;

		HttpActionProvider cdd = CitationAdapterUtils.getActionProvider(theAdapter_in);
		if (isAjaxAction( theAdapter_in, "TYPE_DATA_ACTION" ))
			result = _getAjaxifiedCollapseAction( cdd );
		else
			result = _getCollapseActionNonAjax( cdd );
		return result;	
	}
	
	/**
	 * Overrides the base-class method of the same name, so callers through the base type receive
	 * this ESRI map-area collapse action.
	 */
	@Override
	synchronized HttpAction _getCollapseActionNonAjax( HttpActionProvider theCdd_in )
	{
		if (_collapseActionNonAjax == null)
			_collapseActionNonAjax = _createCollapseActionNonAjax( theCdd_in );
		return _collapseActionNonAjax;	
	}
	
	private HttpAction _createCollapseActionNonAjax( HttpActionProvider theCdd_in )
	{
		HttpAction result = _newMapAreaActionWithCDDBasedActionType( theCdd_in, "COLLAPSE_ACTION" );
		prepareCollapseActionCommonProperties( result );
		ActionUtil.assignConstantHiddenAttribute( result, "cwDlgClosedKey", "cwRedrawReport");		
		return result;
	}
	
	
	/**
	 * Also an override; it returns the form-based Ajax collapse action, built once.
	 */
	@Override
	synchronized HttpAction _getAjaxifiedCollapseAction( HttpActionProvider theCdd_in )
	{
		if (_collapseActionAjaxified == null)
			_collapseActionAjaxified = _createAjaxifiedCollapseAction( theCdd_in );
		return _collapseActionAjaxified;	
	}

	
	private HttpAction _createAjaxifiedCollapseAction( HttpActionProvider theCdd_in )
	{
		HttpAction result = _newMapAreaActionWithCDDBasedActionType( theCdd_in, "COLLAPSE_ACTION" );
		prepareCollapseActionCommonProperties( result );
		result.setURLTemplate( _newFormBasedAJAXActionTemplate() );		
		return result;
	}

	
	/**
	 * Both collapse forms get TYPE_DATA_ACTION and their own WRSCollapseCommand.
	 */
	private void prepareCollapseActionCommonProperties( HttpAction action_in )
	{
		ActionUtil.assignConstantCustomAttribute( action_in, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION" );
		action_in.setCommand( new WRSCollapseCommand() );	
	}
	
	
	
	/**
	 * Gated by isOLAPDrillAllowed rather than the expand/collapse capability, together with
	 * canRenderingAttemptBeMade.
	 */
	public HttpAction getDrillDownModeAction( MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result;

		if ( getSessionScopeManager().getCapabilities().isOLAPDrillAllowed()
				&& canRenderingAttemptBeMade(theAdapter_in) )
		{
			if (_drillDownModeAction == null)
				_drillDownModeAction = _newMenubarActionWithCDDBasedActionType( theAdapter_in, "DRILLDOWNMODE_ACTION" );
			result = _drillDownModeAction;
		}
		else
		{
			if (_drillDownModeActionDisabled == null)
			{
				result = _newMenubarActionWithCDDBasedActionType( theAdapter_in, "DRILLDOWNMODE_ACTION" );
				prepareCommonDisabledActionProperties( result );
				_drillDownModeActionDisabled = result;
			}
			result = _drillDownModeActionDisabled;
		}
			
		return result;			
	}

	
	
	/**
	 * No capability or rendering check here, unlike getDrillUpAction; only the Ajax choice is
	 * made, using TYPE_DATA_ACTION.
	 */
	public HttpAction getDrillDownAction( MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result;

		if (isAjaxAction( theAdapter_in, "TYPE_DATA_ACTION" ))
			result = _getAjaxifiedDrillDownAction( theAdapter_in );
		else
			result = _getDrillDownActionNonAjax( theAdapter_in );
		return result;	
	}
	
	
	/**
	 * Takes the adapter, from which the provider is fetched only when the action is first built.
	 */
	synchronized HttpAction _getDrillDownActionNonAjax( MDESRIMapAdapter theAdapter_in )
	{
		if (_drillDownActionNonAjax == null)
			_drillDownActionNonAjax = _createDrillDownActionNonAjax( theAdapter_in );
		return _drillDownActionNonAjax;	
	}
	
	/**
	 * Map-area DRILLDOWN_ACTION; the non-Ajax form adds the redraw hidden pair.
	 */
	private HttpAction _createDrillDownActionNonAjax( MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result = _newMapAreaActionWithCDDBasedActionType(
				CitationAdapterUtils.getActionProvider(theAdapter_in), "DRILLDOWN_ACTION" );
		prepareDrillDownActionCommonProperties( result );
		ActionUtil.assignConstantHiddenAttribute( result, "cwDlgClosedKey", "cwRedrawReport");		
		return result;
	}
	
	
	synchronized HttpAction _getAjaxifiedDrillDownAction( MDESRIMapAdapter theAdapter_in )
	{
		if (_drillDownActionAjaxified == null)
			_drillDownActionAjaxified = _createAjaxifiedDrillDownAction( theAdapter_in );
		return _drillDownActionAjaxified;	
	}

	
	private HttpAction _createAjaxifiedDrillDownAction( MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result = _newMapAreaActionWithCDDBasedActionType(
				CitationAdapterUtils.getActionProvider(theAdapter_in), "DRILLDOWN_ACTION" );
		prepareDrillDownActionCommonProperties( result );
		result.setURLTemplate( _newFormBasedAJAXActionTemplate() );		
		return result;
	}

	
	/**
	 * Both drill-down forms get TYPE_DATA_ACTION and their own WRSDrillDownCommand.
	 */
	private void prepareDrillDownActionCommonProperties( HttpAction action_in )
	{
		ActionUtil.assignConstantCustomAttribute( action_in, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION" );
		action_in.setCommand( new WRSDrillDownCommand() );	
	}

	
	/**
	 * This class has no drill-up mode getter, so the action itself is gated. When
	 * isOLAPDrillAllowed and canRenderingAttemptBeMade both hold, TYPE_DATA_ACTION picks the Ajax
	 * or non-Ajax form. Otherwise the disabled form is returned without consulting isAjaxAction.
	 */
	public HttpAction getDrillUpAction( MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result;

		if ( getSessionScopeManager().getCapabilities().isOLAPDrillAllowed()
				&& canRenderingAttemptBeMade(theAdapter_in) )
		{
			if (isAjaxAction( theAdapter_in, "TYPE_DATA_ACTION" ))
				result = _getAjaxifiedDrillUpAction( theAdapter_in );
			else
				result = _getDrillUpActionNonAjax( theAdapter_in );
		}
		else
		{
			result = _getDrillUpActionDisabled( theAdapter_in );
		}
			
		return result;			
	}
	
	
	/**
	 * Derived from the Ajax form, so the disabled button also carries the form-based template and
	 * WRSDrillUpCommand before the disabled properties are applied.
	 */
	synchronized HttpAction _getDrillUpActionDisabled( MDESRIMapAdapter theAdapter_in )
	{
		if (_drillUpActionDisabled == null)
		{
			HttpAction result = _createAjaxifiedDrillUpAction( theAdapter_in );
			prepareCommonDisabledActionProperties( result );
			_drillUpActionDisabled = result;
		}
		return _drillUpActionDisabled;
	}
	
	synchronized HttpAction _getDrillUpActionNonAjax( MDESRIMapAdapter theAdapter_in )
	{
		if (_drillUpActionNonAjax == null)
			_drillUpActionNonAjax = _createDrillUpActionNonAjax( theAdapter_in );
		return _drillUpActionNonAjax;	
	}
	
	/**
	 * Drill-up is requested from the MAP_TOOLBAR_AREA group through the menubar's support type,
	 * unlike drill-down, which comes from MAP_AREA.
	 */
	private HttpAction _createDrillUpActionNonAjax( MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result = _newMenubarActionWithCDDBasedActionType( theAdapter_in, "DRILLUP_ACTION" );
		prepareDrillUpActionCommonProperties( result );
		ActionUtil.assignConstantHiddenAttribute( result, "cwDlgClosedKey", "cwRedrawReport");		
		return result;
	}
	
	synchronized HttpAction _getAjaxifiedDrillUpAction( MDESRIMapAdapter theAdapter_in )
	{
		if (_drillUpActionAjaxified == null)
			_drillUpActionAjaxified = _createAjaxifiedDrillUpAction( theAdapter_in );
		return _drillUpActionAjaxified;	
	}

	
	private HttpAction _createAjaxifiedDrillUpAction( MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result = _newMenubarActionWithCDDBasedActionType( theAdapter_in, "DRILLUP_ACTION" );
		prepareDrillUpActionCommonProperties( result );
		result.setURLTemplate( _newFormBasedAJAXActionTemplate() );		
		return result;
	}

	
	/**
	 * Both drill-up forms get TYPE_DATA_ACTION and their own WRSDrillUpCommand.
	 */
	private void prepareDrillUpActionCommonProperties( HttpAction action_in )
	{
		ActionUtil.assignConstantCustomAttribute( action_in, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION" );
		action_in.setCommand( new WRSDrillUpCommand() );	
	}
	
	
	/**
	 * Only the rendering check gates this action. When rendering cannot be attempted, the disabled
	 * form is returned whatever isAjaxAction would say; otherwise TYPE_OTHER_ACTION picks the Ajax
	 * or non-Ajax form.
	 */
	public HttpAction getResetToDataAction( MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result;

		if ( ! canRenderingAttemptBeMade(theAdapter_in) )
		{
			result = _getResetToDataActionDisabled( theAdapter_in );
		}
		else
		{
			if (isAjaxAction( theAdapter_in, "TYPE_OTHER_ACTION" ))
				result = _getAjaxifiedResetToDataAction( theAdapter_in );
			else
				result = _getResetToDataActionNonAjax( theAdapter_in );
		}
			
		return result;			
	}
	
	
	/**
	 * Like drill-up, derived from the Ajax form, here with the plain Ajax template.
	 */
	synchronized HttpAction _getResetToDataActionDisabled( MDESRIMapAdapter theAdapter_in )
	{
		if (_resetToDataActionDisabled == null)
		{
			HttpAction result = _createAjaxifiedResetToDataAction( theAdapter_in );
			prepareCommonDisabledActionProperties( result );
			_resetToDataActionDisabled = result;
		}
		return _resetToDataActionDisabled;
	}
	
	
	synchronized HttpAction _getResetToDataActionNonAjax( MDESRIMapAdapter theAdapter_in )
	{
		if (_resetToDataActionNonAjax == null)
			_resetToDataActionNonAjax = _createResetToDataActionNonAjax( theAdapter_in );
		return _resetToDataActionNonAjax;	
	}
	
	private HttpAction _createResetToDataActionNonAjax( MDESRIMapAdapter theAdapter_in )
	{
		// Requested as FULLEXTENTS_ACTION from the toolbar group, with the redraw hidden pair for
		// the non-Ajax form.
		HttpAction result = _newMenubarActionWithCDDBasedActionType( theAdapter_in, "FULLEXTENTS_ACTION" );
		prepareResetToDataActionCommonProperties( result );
		ActionUtil.assignConstantHiddenAttribute( result, "cwDlgClosedKey", "cwRedrawReport");		
		return result;
	}
	
	synchronized HttpAction _getAjaxifiedResetToDataAction( MDESRIMapAdapter theAdapter_in )
	{
		if (_resetToDataActionAjaxified == null)
			_resetToDataActionAjaxified = _createAjaxifiedResetToDataAction( theAdapter_in );
		return _resetToDataActionAjaxified;	
	}

	
	private HttpAction _createAjaxifiedResetToDataAction( MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result = _newMenubarActionWithCDDBasedActionType( theAdapter_in, "FULLEXTENTS_ACTION" );
		prepareResetToDataActionCommonProperties( result );
		result.setURLTemplate( _newAJAXActionTemplate() );		
		return result;
	}

	
	/**
	 * Both forms get TYPE_OTHER_ACTION and their own FullExtentsESRIROM2Command.
	 */
	private void prepareResetToDataActionCommonProperties( HttpAction action_in )
	{
		ActionUtil.assignConstantCustomAttribute( action_in, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION" );
		action_in.setCommand( new FullExtentsESRIROM2Command() );
	}
	
	
	/**
	 * Same rendering-based enabled/disabled split as the other mode buttons, requesting
	 * IDENTIFYMODE_ACTION.
	 */
	public HttpAction getIdentifyModeAction( MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result;

		if ( ! canRenderingAttemptBeMade(theAdapter_in) )
		{
			if (_identifyModeActionDisabled == null)
			{
				result = _newMenubarActionWithCDDBasedActionType( theAdapter_in, "IDENTIFYMODE_ACTION" );
				prepareCommonDisabledActionProperties( result );
				_identifyModeActionDisabled = result;
			}
			result = _identifyModeActionDisabled;
		}
		else
		{
			if (_identifyModeAction == null)
				_identifyModeAction = _newMenubarActionWithCDDBasedActionType( theAdapter_in, "IDENTIFYMODE_ACTION" );
			result = _identifyModeAction;
		}
			
		return result;			
	}

	
	
	/**
	 * One cached instance with no enabled or Ajax variants. It takes a MAP_AREA action, marks it
	 * TYPE_NO_AJAX_ACTION, and replaces its URL template with the identify template. The click
	 * therefore calls wrs_openESRIIdentifyDialog with openESRIIdentifyDialog.do instead of the
	 * processViewAction.do templates. dialogCommand is set to openDialog and Target is cleared.
	 */
	public synchronized HttpAction getIdentifyAction( 
			MDESRIMapAdapter theAdapter_in )
	{
		if (_identifyAction == null)
		{
			HttpAction result = _newMapAreaActionWithCDDBasedActionType(
					CitationAdapterUtils.getActionProvider(theAdapter_in), "IDENTIFY_ACTION" );
			ActionUtil.assignConstantCustomAttribute( result, "AJAX_ACTION_TYPE", "TYPE_NO_AJAX_ACTION" );

			result.setURLTemplate( new SimpleTemplate( ESRI_IDENTIFY_ACTION_TEMPLATE ) );
			ActionUtil.assignConstantCustomAttribute( result, "dialogCommand", "openDialog" );
			ActionUtil.assignConstantAttribute( result, "Target", null );

			_identifyAction = result;
		}
		return _identifyAction;
	}

	
	/**
	 * No enabled check; TYPE_OTHER_ACTION picks the Ajax or non-Ajax selection form.
	 */
	public HttpAction getRegionSelectionAction( MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result;

		if (isAjaxAction( theAdapter_in, "TYPE_OTHER_ACTION" ))
			result = _getAjaxifiedRegionSelectionAction( theAdapter_in );
		else
			result = _getRegionSelectionActionNonAjax( theAdapter_in );
		return result;	
	}
	
	
	synchronized HttpAction _getRegionSelectionActionNonAjax( MDESRIMapAdapter theAdapter_in )
	{
		if (_regionSelectionActionNonAjax == null)
			_regionSelectionActionNonAjax = _createRegionSelectionActionNonAjax( theAdapter_in );
		return _regionSelectionActionNonAjax;	
	}
	
	/**
	 * SELECT_ACTION from the MAP_AREA group. No command is set by this class, so the action keeps
	 * whatever command the provider's instance has.
	 */
	private HttpAction _createRegionSelectionActionNonAjax( MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result = _newMapAreaActionWithCDDBasedActionType(
				CitationAdapterUtils.getActionProvider(theAdapter_in), "SELECT_ACTION" );
		prepareRegionSelectionActionCommonProperties( result );
		ActionUtil.assignConstantHiddenAttribute( result, "cwDlgClosedKey", "cwRedrawReport");		
		return result;
	}
	
	
	synchronized HttpAction _getAjaxifiedRegionSelectionAction( MDESRIMapAdapter theAdapter_in )
	{
		if (_regionSelectionActionAjaxified == null)
			_regionSelectionActionAjaxified = _createAjaxifiedRegionSelectionAction( theAdapter_in );
		return _regionSelectionActionAjaxified;	
	}

	
	private HttpAction _createAjaxifiedRegionSelectionAction( MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result = _newMapAreaActionWithCDDBasedActionType(
				CitationAdapterUtils.getActionProvider(theAdapter_in), "SELECT_ACTION" );
		prepareRegionSelectionActionCommonProperties( result );
		result.setURLTemplate( _newAJAXActionTemplate() );		
		return result;
	}

	
	/**
	 * Sets only the Ajax type; unlike the zoom and drill builders, no command is assigned.
	 */
	private void prepareRegionSelectionActionCommonProperties( HttpAction action_in )
	{
		ActionUtil.assignConstantCustomAttribute( action_in, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION" );
	}

	
	/**
	 * Always returns the same enabled button, with no rendering or capability check. External is
	 * forced on here even if the provider's instance already has a command, because
	 * _newMenubarActionWithCDDBasedActionType sets it only when the command is null.
	 */
	public synchronized HttpAction getRegionSelectionModeAction( MDESRIMapAdapter theAdapter_in )
	{
		if (_regionSelectionModeAction == null)
		{
			HttpAction result = _newMenubarActionWithCDDBasedActionType( theAdapter_in, "SELECTMODE_ACTION" );
			// When we set external to true it makes it so that processing of this button 
			// is returned to the client for execution of the embedded command.
			result.setExternal( true );
			
			SessionScopeManager sessionScopeManager = getSessionScopeManager();
			ActionUtil.assignConstantAttribute( result, 
					"SmallIconName", 
					ThemeUtils.getImageFileNameAndSubFolders( sessionScopeManager, "wrs_SingleSelection_default" ) );
			ActionUtil.assignConstantAttribute( result,
					"RolloverIconName", 
					ThemeUtils.getImageFileNameAndSubFolders( sessionScopeManager, "wrs_SingleSelection_rollover" ) );
			// The selected-state image uses getImageFileName, without the sub-folder path the
			// normal and rollover icons get, and reuses the rollover image name.
			ActionUtil.assignConstantAttribute( result, 
					BaseMapStrategy.SELECTED_IMAGE, 
					ThemeUtils.getImageFileName( sessionScopeManager, "wrs_SingleSelection_rollover" ) );
						
			// As on the properties button, Label is left empty and the localized single-selection
			// text goes only to ShortDescription.
			String displayLabel = getResourceBundle().getString( "report.element.toolbar.action.map.single.selection.txt" );
			ActionUtil.assignConstantAttribute( result, 
				"Label", 
				"" );
			ActionUtil.assignConstantAttribute( result, 
				"ShortDescription", 
				displayLabel );

			_regionSelectionModeAction = result;
		}	
		return _regionSelectionModeAction;
	}
	
	
	
	/**
	 * No enabled check; TYPE_OTHER_ACTION picks the rectangular selection form.
	 */
	public HttpAction getRectangularSelectionAction( MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result;

		if (isAjaxAction( theAdapter_in, "TYPE_OTHER_ACTION" ))
			result = _getAjaxifiedRectangularSelectionAction( theAdapter_in );
		else
			result = _getRectangularSelectionActionNonAjax( theAdapter_in );
		return result;	
	}
	
	
	synchronized HttpAction _getRectangularSelectionActionNonAjax( MDESRIMapAdapter theAdapter_in )
	{
		if (_rectangularSelectionActionNonAjax == null)
			_rectangularSelectionActionNonAjax = _createRectangularSelectionActionNonAjax( theAdapter_in );
		return _rectangularSelectionActionNonAjax;	
	}
	
	/**
	 * RECTANGULARSELECT_ACTION from the MAP_AREA group, with the redraw hidden pair and no command
	 * set here.
	 */
	private HttpAction _createRectangularSelectionActionNonAjax( MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result = _newMapAreaActionWithCDDBasedActionType(
				CitationAdapterUtils.getActionProvider(theAdapter_in), "RECTANGULARSELECT_ACTION" );
		prepareRectangularSelectionActionCommonProperties( result );
		ActionUtil.assignConstantHiddenAttribute( result, "cwDlgClosedKey", "cwRedrawReport");		
		return result;
	}
	
	
	synchronized HttpAction _getAjaxifiedRectangularSelectionAction( MDESRIMapAdapter theAdapter_in )
	{
		if (_rectangularSelectionActionAjaxified == null)
			_rectangularSelectionActionAjaxified = _createAjaxifiedRectangularSelectionAction( theAdapter_in );
		return _rectangularSelectionActionAjaxified;	
	}

	
	private HttpAction _createAjaxifiedRectangularSelectionAction( MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result = _newMapAreaActionWithCDDBasedActionType(
				CitationAdapterUtils.getActionProvider(theAdapter_in), "RECTANGULARSELECT_ACTION" );
		prepareRectangularSelectionActionCommonProperties( result );
		result.setURLTemplate( _newAJAXActionTemplate() );		
		return result;
	}

	
	/**
	 * As with region selection, only the Ajax type is set.
	 */
	private void prepareRectangularSelectionActionCommonProperties( HttpAction action_in )
	{
		ActionUtil.assignConstantCustomAttribute( action_in, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION" );
	}

	
	/**
	 * Mirror of getRegionSelectionModeAction: RECTANGULARSELECTMODE_ACTION, forced external, with
	 * the multiple-selection images and text.
	 */
	public synchronized HttpAction getRectangularSelectionModeAction( MDESRIMapAdapter theAdapter_in )
	{
		if (_rectangularSelectionModeAction == null)
		{
			HttpAction result = _newMenubarActionWithCDDBasedActionType( theAdapter_in, "RECTANGULARSELECTMODE_ACTION" );
			// When we set external to true it makes it so that processing of this button 
			// is returned to the client for execution of the embedded command.
			result.setExternal( true );
			
			SessionScopeManager sessionScopeManager = getSessionScopeManager();
			ActionUtil.assignConstantAttribute( result, 
					"SmallIconName", 
					ThemeUtils.getImageFileNameAndSubFolders( sessionScopeManager, "wrs_MultipleSelection_default" ) );
			ActionUtil.assignConstantAttribute( result,
					"RolloverIconName", 
					ThemeUtils.getImageFileNameAndSubFolders( sessionScopeManager, "wrs_MultipleSelection_rollover" ) );
			ActionUtil.assignConstantAttribute( result, 
					BaseMapStrategy.SELECTED_IMAGE, 
					ThemeUtils.getImageFileName( sessionScopeManager, "wrs_MultipleSelection_rollover" ) );
						
			String displayLabel = getResourceBundle().getString( "report.element.toolbar.action.map.multiple.selection.txt" );
			ActionUtil.assignConstantAttribute( result, 
				"Label", 
				"" );
			ActionUtil.assignConstantAttribute( result, 
				"ShortDescription", 
				displayLabel );

			_rectangularSelectionModeAction = result;
		}	
		return _rectangularSelectionModeAction;
	}
	

	
	
	/**
	 * Turns a report model action into a new HttpAction on every call; nothing is cached, unlike
	 * the other getters. A URLAction goes through ReportActionsHelper, and any other value, null
	 * included, goes to _toReportAction.
	 */
	public HttpAction getFollowReportLinkAction( 
		AbstractAction action_in, MDESRIMapAdapter theAdapter_in)
			throws Exception
	{
		HttpAction result = null;

		if (action_in instanceof URLAction)
			result = _toHttpAction( (URLAction) action_in, theAdapter_in );
		else
			result = _toReportAction( action_in, theAdapter_in);
			
		return result;
	}

	
	/**
	 * Starts from ReportActionsHelper's action for the link, the view element and the report data
	 * model. When show is new, the URL base is cleared and the action is re-pointed at the
	 * open-website template, with the link URL in cwDlgUrl and the new-window dialog name and
	 * features. Any other show value, null included, keeps the helper's URL setup. Either way the
	 * action is then typed REPORTLINKING_ACTION, made non-custom and active, and given a command
	 * from ReportLinkingCommandFactory.
	 */
	private HttpAction _toHttpAction( URLAction action_in, MDESRIMapAdapter theAdapter_in )
			throws ReportActionsHelperException
	{
		HttpAction result = 
			ReportActionsHelper.createReportAction( 
				action_in,
				(DataViewElement) theAdapter_in.getViewElement(),
				theAdapter_in.getReportDataModel() );			
		
		if ( "new".equals( action_in.getShow() ))
		{
			result.setURLBase( null );
			result.setURLTemplate( ActionUtil.newWRSOpenWebsiteTemplate( true ) );
			ActionUtil.assignConstantHiddenAttribute( result, "cwDlgUrl", action_in.getURL().getValue() );
			ActionUtil.assignConstantHiddenAttribute( result,
				"cwDlgName", 
				"cwDialogManager.REPORT_LINK_NEW_WINDOW");
			ActionUtil.assignConstantHiddenAttribute( result,
				"cwDlgFeaturesKey", 
				"cwDialogManager.REPORT_LINK_NEW_WINDOW");		
		}
			
		result.setActionType( "REPORTLINKING_ACTION" );
		result.setCustom( false );
		result.setActive( true );

		ReportLinkingHelper.prepareCommandBasedReportLink(
			result,
			action_in,
			ReportLinkingCommandFactory.getInstance().newCommand( action_in, theAdapter_in ),
			theAdapter_in );
		
		return result;	
	}
	
	
	/**
	 * Non-URL links use a MAP_AREA REPORTLINKING_ACTION marked TYPE_NO_AJAX_ACTION; unlike
	 * _toHttpAction, this method does not change the custom flag or the URL template.
	 */
	private HttpAction _toReportAction( AbstractAction action_in, MDESRIMapAdapter theAdapter_in )
	{
		HttpAction result = _newMapAreaActionWithCDDBasedActionType(
			CitationAdapterUtils.getActionProvider(theAdapter_in), "REPORTLINKING_ACTION" );

		ActionUtil.assignConstantCustomAttribute( result, "AJAX_ACTION_TYPE", "TYPE_NO_AJAX_ACTION" );
		
		ReportLinkingHelper.prepareCommandBasedReportLink(
			result, action_in, ReportLinkingCommandFactory.getInstance().newCommand( action_in, theAdapter_in ),
			theAdapter_in );
		
		return result;		
	}
	
	
	//*** Import/Export  
	@Override
	public HttpAction getExportToExcelAction( VisualAdapterInterface theAdapter_in )
	{
		// The cast runs before any check, so a non-ESRI adapter throws ClassCastException; only
		// the rendering state picks the disabled or enabled export.
		MDESRIMapAdapter theESRIAdapter = (MDESRIMapAdapter) theAdapter_in;
		
		HttpAction result;

		if ( ! canRenderingAttemptBeMade(theAdapter_in) )
		{
			result = _getExportToExcelActionDisabled( theESRIAdapter );
		}
		else
		{
			result = _getExportToExcelAction( theESRIAdapter );
		}
		
		return result;		
	}
	
	/**
	 * The disabled properties are applied after the export icons and tooltip, so the disabled
	 * settings are added on top of them; the result is cached apart from the enabled form.
	 */
	synchronized HttpAction _getExportToExcelActionDisabled( MDESRIMapAdapter theAdapter_in )
	{
		if (_exportToExcelActionDisabled == null)
		{
			SelectorAction result = (SelectorAction) _newMenubarActionWithCDDBasedActionType( theAdapter_in, "EXPORT_TO_EXCEL_ACTION");				
			prepareExportToExcelActionCommonProperties( result );
			prepareCommonDisabledActionProperties( result );
			
			_exportToExcelActionDisabled = result;
		}
		
		return _exportToExcelActionDisabled;			
	}
	

	
	
	/**
	 * Private, and called only by getExportToExcelAction; built once from the first adapter
	 * passed.
	 */
	private synchronized HttpAction _getExportToExcelAction( MDESRIMapAdapter theAdapter_in )
	{
		if (_exportToExcelAction == null)
		{
			SelectorAction result = (SelectorAction) _newMenubarActionWithCDDBasedActionType( 
					theAdapter_in, "EXPORT_TO_EXCEL_ACTION");				

			prepareExportToExcelActionCommonProperties( result );
			_exportToExcelAction = result;
		}
		
		return _exportToExcelAction;		
	}
		
	
	/**
	 * Runs the base export setup first, then adds the map export icons. It passes null to
	 * setDisplayLabel and puts the localized export text in ShortDescription.
	 */
	@Override
	protected void prepareExportToExcelActionCommonProperties( SelectorAction action_in )
	{
		super.prepareExportToExcelActionCommonProperties( action_in );
		
		setImage(action_in, "wrs_toolbar_export_default" );
		setRolloverImage(action_in, "wrs_toolbar_export_rollover" );
		setDisplayLabel(action_in, null);

		String displayLabel = getResourceBundle().getString( "report.element.toolbar.action.export.map.tooltip.txt" );
		ActionUtil.assignConstantAttribute( action_in, "ShortDescription", displayLabel );		
	}
	
	
	/**
	 * Requests the named action from ESRIMAP_SUPPORT's MAP_AREA group, casts it to HttpAction,
	 * marks it active and clears its URL base. The Ajax builders then supply a URL template, and
	 * the non-Ajax builders add the redraw hidden pair.
	 */
	private static HttpAction _newMapAreaActionWithCDDBasedActionType(
		HttpActionProvider theCdd_in, 
		String theActionNameRoot_in )
	{
		HttpAction result = (HttpAction) theCdd_in.newActionInstance( "ESRIMAP_SUPPORT", "MAP_AREA", theActionNameRoot_in );
		result.setActive( true );
		result.setURLBase( null );
		
		return result;
	}
	
	/**
	 * Unlike the map-area builder, the support type comes from the adapter's menubar rather than
	 * the fixed ESRIMAP_SUPPORT, and the group is MAP_TOOLBAR_AREA. An instance arriving without a
	 * command is made external, while one with a command keeps its own external flag. For example,
	 * mode actions such as ZOOMINMODE_ACTION get no command from this class, so they become
	 * external whenever the provider's instance has none.
	 */
	private static HttpAction _newMenubarActionWithCDDBasedActionType(
			MDESRIMapAdapter theAdapter_in, 
			String theActionNameRoot_in )
	{
		HttpAction result = (HttpAction) CitationAdapterUtils.getActionProvider(theAdapter_in).newActionInstance( getMenubar( theAdapter_in ).getActionSupportType(), "MAP_TOOLBAR_AREA", theActionNameRoot_in);
		
		if (result.getCommand() == null)
		{
			result.setExternal(true);
		}
		
		result.setActive( true );
		result.setURLBase( null );
		
		return result;
	}
}
