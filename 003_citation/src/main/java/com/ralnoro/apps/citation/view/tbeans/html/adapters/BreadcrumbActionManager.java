/*
 * Hands out drill-to-level and drill-to-member HttpActions for breadcrumb rendering, in three
 * variants per kind: disabled, Ajax and plain. Each public getter picks the variant from the
 * enabled flag and the adapter's Ajax setting, then calls a synchronized getter. That getter
 * builds the action once, using the action provider of the first adapter that asks, and keeps it
 * in a field. Later calls get the same cached instance, whichever adapter or provider they pass.
 * Every variant goes through a shared "prepareCommon…" method, and the disabled and Ajax variants
 * then add their own settings on top.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation.WRSDrillDownToMemberCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation.WRSDrillToLevelCommand;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

public class BreadcrumbActionManager extends ReportElementActionManager
{
	/**
	 * Six lazily built actions, one per kind and variant, each null until its first request;
	 * close() only delegates to the superclass and leaves them as they are.
	 */
	private HttpAction _drillToLevelActionNonAjax = null; 
	private HttpAction _drillToLevelActionAjaxified = null; 
	private HttpAction _drillToLevelActionDisabled = null; 

	private HttpAction _drillToMemberActionNonAjax = null;
	private HttpAction _drillToMemberActionAjaxified = null;
	private HttpAction _drillToMemberActionDisabled = null;

	public BreadcrumbActionManager(SessionScopeManager session)
    {
        super(session);
    }

	public void close()
	{
		super.close();
	}
	
	/**
	 * The enabled flag is checked first, so a disabled request always gets the disabled variant,
	 * even for an Ajax adapter. The Ajax test uses "TYPE_DATA_ACTION", the same type that
	 * prepareCommonDrillToLevelActionProperties assigns to the action.
	 */
	public HttpAction getDrillToLevelAction(
		VisualAdapterInterface vai, 
		boolean isEnabled
	) {
		
		HttpAction drillToLevelAction;
		HttpActionProvider hap = CitationAdapterUtils.getActionProvider(vai);
		
		if (!isEnabled) {
			drillToLevelAction = _getDrillToLevelActionDisabled(hap);

		} else {
		
			if (isAjaxAction(vai, "TYPE_DATA_ACTION")) {
				drillToLevelAction = _getAjaxifiedDrillToLevelAction(hap);
				
			} else {
				drillToLevelAction = _getDrillToLevelActionNonAjax(hap);
			}
		}
		
		return drillToLevelAction;
	}
	
	/**
	 * Synchronized on this manager so that two concurrent renders cannot both see null and build
	 * two instances; the hap argument is used only on the first call.
	 */
	synchronized HttpAction _getDrillToLevelActionDisabled(
		HttpActionProvider hap
	) {
		if (_drillToLevelActionDisabled == null) {
			_drillToLevelActionDisabled = _createDrillToLevelActionDisabled(hap);		
		}
		return _drillToLevelActionDisabled;
	}
	
	private HttpAction _createDrillToLevelActionDisabled(
		HttpActionProvider hap
	) {
		HttpAction drillToLevelAction = (HttpAction) hap.newActionInstance(
			"OLAP_DRILLSTATE_SUPPORT", 
			"DRILL_STATE_AREA",
			"DRILL_TO_LEVEL_ACTION"
		);
		
		// Common properties go on first, so that the disabled settings applied next are layered
		// over them.
		prepareCommonDrillToLevelActionProperties(drillToLevelAction);
		prepareCommonDisabledActionProperties(drillToLevelAction);
		
		return drillToLevelAction;
	}	
	
	synchronized HttpAction _getDrillToLevelActionNonAjax(
		HttpActionProvider hap
	) {
		if (_drillToLevelActionNonAjax == null) {
			_drillToLevelActionNonAjax = _createDrillToLevelActionNonAjax(hap);		
		}
		return _drillToLevelActionNonAjax;		
	
	}
	
	private HttpAction _createDrillToLevelActionNonAjax(
		HttpActionProvider hap
	) {
		HttpAction drillToLevelAction 
			= (HttpAction) hap.newActionInstance(
				"OLAP_DRILLSTATE_SUPPORT", 
				"DRILL_STATE_AREA", 
				"DRILL_TO_LEVEL_ACTION"
			);
					
		prepareCommonDrillToLevelActionProperties(drillToLevelAction);
		
		return drillToLevelAction;
	}

	/**
	 * Same lazy, synchronized caching as the other getters, but for the Ajax variant.
	 */
	synchronized HttpAction _getAjaxifiedDrillToLevelAction(
		HttpActionProvider hap
	) {
		if (_drillToLevelActionAjaxified == null) {
			_drillToLevelActionAjaxified = _createAjaxifiedDrillToLevelAction(hap);		
		}
		return _drillToLevelActionAjaxified;		
	}
	
	private HttpAction _createAjaxifiedDrillToLevelAction(
		HttpActionProvider hap
	) {
		HttpAction drillToLevelAction = (HttpAction) hap.newActionInstance(
			"OLAP_DRILLSTATE_SUPPORT",
			"DRILL_STATE_AREA",
			"DRILL_TO_LEVEL_ACTION"
		);

		prepareCommonDrillToLevelActionProperties(drillToLevelAction);
		// The Ajax variant differs from the plain one only in the next two steps: the draw element
		// id parameter is made visible, and the URL comes from the adapter Ajax template instead
		// of the provider default.
		ActionUtil.makeAttributeVisible(
			drillToLevelAction, 
			"DRAW_ELEMENT_ID_PARM",
			false,
			true
		);
		drillToLevelAction.setURLTemplate(
			newVisualAdapterAjaxActionTemplate()
		);
		
		return drillToLevelAction;
	}
	
	/**
	 * Every create method for drill-to-level runs this method, so an override affects all three
	 * variants. The AJAX_ACTION_TYPE attribute is fixed to "TYPE_DATA_ACTION" and hidden, and each
	 * action gets its own new command instance.
	 */
	protected void prepareCommonDrillToLevelActionProperties(
		HttpAction drillToLevelAction
	) {
		ActionUtil.assignConstantCustomAttribute(
			drillToLevelAction,
			"AJAX_ACTION_TYPE",
			"TYPE_DATA_ACTION"
		);
		ActionUtil.makeAttributeVisible(
			drillToLevelAction, 
			"AJAX_ACTION_TYPE",
			false
		);
		drillToLevelAction.setCommand(new WRSDrillToLevelCommand());
	}
	
	/**
	 * The same selection as getDrillToLevelAction: disabled first, then Ajax versus plain. The
	 * actions it returns are built from the DRILL_DOWN_MEMBER_ACTION entry instead of the
	 * drill-to-level entry.
	 */
	public HttpAction getDrillToMemberAction(
		VisualAdapterInterface vai,
		boolean isEnabled
	) {
		HttpAction drillToMemberAction;
		HttpActionProvider hap = CitationAdapterUtils.getActionProvider(vai);
		
		if (!isEnabled) {
			drillToMemberAction = _getDrillToMemberActionDisabled(hap);

		} else {
		
			if (isAjaxAction(vai, "TYPE_DATA_ACTION")) {
				drillToMemberAction = _getAjaxifiedDrillToMemberAction(hap);
				
			} else {
				drillToMemberAction = _getDrillToMemberActionNonAjax(hap);
			}
		}
		
		return drillToMemberAction;		
	}

	synchronized HttpAction _getDrillToMemberActionDisabled(
		HttpActionProvider hap
	) {
		if (_drillToMemberActionDisabled == null) {
			_drillToMemberActionDisabled = _createDrillToMemberActionDisabled(hap);		
		}
		return _drillToMemberActionDisabled;
	}
	
	private HttpAction _createDrillToMemberActionDisabled(
		HttpActionProvider hap 
		
	) {
		HttpAction drillToMemberAction = (HttpAction) hap.newActionInstance(
			"OLAP_DRILLSTATE_SUPPORT", 
			"DRILL_STATE_AREA",
			"DRILL_DOWN_MEMBER_ACTION"
		);

		prepareCommonDrillToMemberActionProperties(drillToMemberAction);
		prepareCommonDisabledActionProperties(drillToMemberAction);
		
		return drillToMemberAction;
	}
	
	
	synchronized HttpAction _getDrillToMemberActionNonAjax(
		HttpActionProvider hap
	) {
		if (_drillToMemberActionNonAjax == null) {
			_drillToMemberActionNonAjax = _createDrillToMemberActionNonAjax(hap);		
		}
		return _drillToMemberActionNonAjax;
	}
	
	private HttpAction _createDrillToMemberActionNonAjax(
		HttpActionProvider hap
	) {
		HttpAction drillToMemberAction = (HttpAction) hap.newActionInstance(
			"OLAP_DRILLSTATE_SUPPORT", 
			"DRILL_STATE_AREA",
			"DRILL_DOWN_MEMBER_ACTION"
		);
				
		prepareCommonDrillToMemberActionProperties(drillToMemberAction);
		
		return drillToMemberAction;		
	}
	
	synchronized HttpAction _getAjaxifiedDrillToMemberAction(
		HttpActionProvider hap
	) {
		if (_drillToMemberActionAjaxified == null) {
			_drillToMemberActionAjaxified = _createAjaxifiedDrillToMemberAction(hap);		
		}
		return _drillToMemberActionAjaxified;
	}
		
	private HttpAction _createAjaxifiedDrillToMemberAction(
		HttpActionProvider hap
	) {
		HttpAction drillToMemberAction = (HttpAction) hap.newActionInstance(
			"OLAP_DRILLSTATE_SUPPORT", 
			"DRILL_STATE_AREA", 
			"DRILL_DOWN_MEMBER_ACTION"
		);

		prepareCommonDrillToMemberActionProperties(drillToMemberAction);
		ActionUtil.makeAttributeVisible(
			drillToMemberAction,
			"DRAW_ELEMENT_ID_PARM",
			false,
			true
		);
		drillToMemberAction.setURLTemplate(
			newVisualAdapterAjaxActionTemplate()
		);

		return drillToMemberAction;
	}

	/**
	 * Mirrors prepareCommonDrillToLevelActionProperties, except that it installs
	 * WRSDrillDownToMemberCommand.
	 */
	protected void prepareCommonDrillToMemberActionProperties(
		HttpAction drillToMemberAction
	) {
		ActionUtil.assignConstantCustomAttribute(
			drillToMemberAction,
			"AJAX_ACTION_TYPE",
			"TYPE_DATA_ACTION"
		);
		ActionUtil.makeAttributeVisible(
			drillToMemberAction, 
			"AJAX_ACTION_TYPE",
			false
		);
		drillToMemberAction.setCommand(new WRSDrillDownToMemberCommand());
	}

}
