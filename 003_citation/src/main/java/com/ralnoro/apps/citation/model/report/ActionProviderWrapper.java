package com.ralnoro.apps.citation.model.report;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;

/**
 * Holds the action provider of a rendered report, made on first use.
 */
class ActionProviderWrapper
{
	private HttpActionProvider _actionProvider;

	synchronized HttpActionProvider getActionProvider()
	{
		if (_actionProvider == null)
		{
			_actionProvider = ActionUtil.newActionProvider();
		}
		return _actionProvider;
	}
}
