package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.render.view.html.adapters.factory.TableAdapterFactory;

/**
 * Picks a table adapter by data type (1 to 5). The helper setup below runs whether or not an
 * adapter was chosen.
 */
public class WRSAjaxViewTableAdapterCreator
	extends TableAdapterFactory
{
	/**
		* Factory method to create adapters for view elements of type table.
		* @param ve ViewElement View element for which an adapter is required
		* @return Object Adapter for the supplied view element
		*/
		public Object createAdapter(ViewElement ve)
		{
			AjaxAdapterInterface adapter = null;
		
			if(ve instanceof VisualElement)
			{
				try {
		
		  		// Types 4 and 5 share the embedded MD adapter. Other values, or a
		  		// MetadataException, leave the adapter null.
		  		switch (getDataType((VisualElement) ve))
					{
						case 1 :
							adapter = new WRSAjaxTableAdapter();
							break;
						case 2 :
							adapter = new WRSAjaxROLAPTableAdapter();
							break;
						case 3 :
							adapter = new WRSAjaxMDTableAdapter();
							break;
						case 4 :
						case 5 :
							adapter = new WRSAjaxMDEmbeddedTableAdapter();
							break;
						default :
							adapter = null;
					}
				} catch (MetadataException me) {
					SessionScopeManager.getLogWOSession(this).log(Log.DEBUG, me);
				}
			}
		
			// WRS customizer : set the adapter's session scope manager
			SessionScopeManager sessionScopeManager = ReportUtil.getSessionScopeManager(ve);
			// This lookup sits outside the type check, so it also runs for elements that are not
			// visual elements.
			if (sessionScopeManager != null)
			{
				AdapterFactoryHelper helper = (AdapterFactoryHelper)sessionScopeManager.getAdapterFactoryHelper();
				if (null != helper)
				{
					helper.initialize(adapter);
				}
			}
			return (adapter);
		}
		
}
