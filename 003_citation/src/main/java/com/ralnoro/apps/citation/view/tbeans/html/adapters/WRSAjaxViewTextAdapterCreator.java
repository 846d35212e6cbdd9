package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.factory.TextAdapterFactory;

/**
 * Returns a new text adapter for every element, whatever its type.
 */
public class WRSAjaxViewTextAdapterCreator
	extends TextAdapterFactory
{

	/**
	 * Factory method to create adapters for view elements of type text.
	 * @param ve ViewElement View element for which an adapter is required
	 * @return Object Adapter for the supplied view element
	 */
	public Object createAdapter(ViewElement ve)
	{
		// WRS customizer : set the adapter's session scope manager
		WRSAjaxTextAdapter adapter = new WRSAjaxTextAdapter();
		
		SessionScopeManager sessionScopeManager = ReportUtil.getSessionScopeManager(ve);
		// Without a session scope manager or helper, the adapter is returned without helper setup.
		if (sessionScopeManager != null)
		{
			AdapterFactoryHelper helper = (AdapterFactoryHelper)sessionScopeManager.getAdapterFactoryHelper();
			if (null != helper)
			{
				// Setup happens before the return, so callers get the adapter already initialized
				// when a helper exists.
				helper.initialize(adapter);
			}
		}

		return (adapter);
	}
}
