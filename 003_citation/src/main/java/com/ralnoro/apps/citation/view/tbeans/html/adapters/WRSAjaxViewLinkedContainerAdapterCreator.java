package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.factory.LinkedContainerAdapterFactory;

/**
 * Supplies Ajax adapters for linked containers and passes each one to the session's adapter
 * factory helper when a session scope manager and helper are both present.
 */
public class WRSAjaxViewLinkedContainerAdapterCreator
	extends LinkedContainerAdapterFactory
{
	/**
		* Factory method to create adapters for view elements of type linked container.
		* @param ve ViewElement View element for which an adapter is required
		* @return Object Adapter for the supplied view element
		*/
		public Object createAdapter(ViewElement ve)
		{
			Object adapter = null;
		
			// Any other element type skips both adapter creation and helper setup, so null is
			// returned.
			if(ve instanceof LinkedContainer)
			{
				try {
		
		  		// Data types 2 and 3 share the MD adapter. Any other value, or a MetadataException
		  		// from the lookup, leaves the adapter null.
		  		switch (getDataType((LinkedContainer) ve))
					{
						case 1 :
							adapter = new WRSAjaxLinkedContainerAdapter();
							break;
						case 2 :
						case 3 :
							adapter = new WRSAjaxMDLinkedContainerAdapter();
							break;
						default :
							adapter = null;
					}
				} catch (MetadataException me) {
					SessionScopeManager.getLogWOSession(this).log(Log.DEBUG, me);
				}
				
				SessionScopeManager sessionScopeManager = ReportUtil.getSessionScopeManager(ve);
				if (sessionScopeManager != null)
				{
					AdapterFactoryHelper helper = (AdapterFactoryHelper)sessionScopeManager.getAdapterFactoryHelper();
					if (null != helper)
					{
						// Both adapter classes chosen above must implement AjaxAdapterInterface,
						// or this cast fails at runtime.
						helper.initialize((AjaxAdapterInterface)adapter);
					}
				}
			}
		
			return (adapter);
		}
		
}
