/*
 * Creates WRSSASProcessContainerAdapter instances for view elements. When the element's session
 * has a session scope manager that holds an adapter factory helper, that helper initializes the
 * new adapter. If either one is null, the adapter is returned without that step.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.storedprocess;

import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.AdapterFactoryHelper;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.factory.SASProcessContainerAdapterFactory;

public class WRSSASProcessContainerAdapterFactory extends SASProcessContainerAdapterFactory {

	public Object createAdapter(ViewElement viewElement) {
		
		WRSSASProcessContainerAdapter adapter = new WRSSASProcessContainerAdapter();
		
        // let the session's adapter factory helper initialize the new adapter
        final SessionScopeManager ssm = ReportUtil.getSessionScopeManager(viewElement);
        if (ssm != null) {
	        // The cast throws ClassCastException if the session holds a helper of another type.
	        AdapterFactoryHelper aFH = (AdapterFactoryHelper)(ssm.getAdapterFactoryHelper());
	        if (null != aFH) {
	        	aFH.initialize(adapter);
	        }
        }
		return adapter;
	}

}
