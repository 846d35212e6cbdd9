/*
 * Adds breadcrumb drill actions to the report element action manager and hands them to a
 * BreadcrumbActionManager that is created on first use with the same session scope manager.
 * Breadcrumb actions are enabled only when the session capabilities allow OLAP drilling. close
 * releases the breadcrumb manager before the superclass closes.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

public class LinkedContainerActionManager extends ReportElementActionManager
{
	/**
	 * This field is null until a breadcrumb action is first requested, and it is null again after
	 * close. A request after close creates a fresh manager.
	 */
	private BreadcrumbActionManager _breadcrumbManager = null;

	/**
	 * The constructor is package-private, so instances can only be created by classes in this
	 * package.
	 */
	LinkedContainerActionManager(SessionScopeManager sessionScopeManager)
	{
		super(sessionScopeManager);
	}

	//------------------------------------------------------------------------
	// ReportElementActionManager interface
	//------------------------------------------------------------------------	
	public void close()
	{
		if (_breadcrumbManager != null) {
			_breadcrumbManager.close();
			_breadcrumbManager = null;
		}

		super.close();
	}

	//------------------------------------------------------------------------
	// Private methods
	//------------------------------------------------------------------------
	private BreadcrumbActionManager _getBreadcrumbActionManager()
	{
		if (_breadcrumbManager == null) {
			_breadcrumbManager = new BreadcrumbActionManager(getSessionScopeManager());
		}

		return _breadcrumbManager;
	}

	private boolean shouldBreadcrumbActionBeEnabled(VisualAdapterInterface vai)
	{
		return getSessionScopeManager().getCapabilities().isOLAPDrillAllowed();
	}

	//------------------------------------------------------------------------
	// Action methods
	//------------------------------------------------------------------------
	public HttpAction getBreadcrumbDrillToLevelAction(VisualAdapterInterface vai)
	{
		return _getBreadcrumbActionManager().getDrillToLevelAction(vai, shouldBreadcrumbActionBeEnabled(vai));
	}

	public HttpAction getBreadcrumbDrillToMemberAction(VisualAdapterInterface vai)
	{
		return _getBreadcrumbActionManager().getDrillToMemberAction(vai, shouldBreadcrumbActionBeEnabled(vai));
	}
}
