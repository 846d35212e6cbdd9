/*
 * Wraps a stored-process container adapter for AJAX rendering. write hands all output to a
 * WRSAjaxAdapterHelper built around this adapter, while writeCoreContent runs the inherited write
 * directly. Code that needs the plain superclass output calls writeCoreContent, since calling
 * write would go back through the helper.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.storedprocess;

import com.ralnoro.apps.citation.view.tbeans.html.adapters.AjaxAdapterInterface;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.WRSAjaxAdapterHelper;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.adapters.band.SASProcessContainerAdapter;

public class WRSSASProcessContainerAdapter extends SASProcessContainerAdapter implements AjaxAdapterInterface {

	/**
	 * Built once per adapter, so getAJAXHelper and every write share the same helper instance.
	 */
	private WRSAjaxAdapterHelper _ajaxHelper = new WRSAjaxAdapterHelper(this, true);

	public WRSAjaxAdapterHelper getAJAXHelper() {
		return _ajaxHelper;
	}	
	
	public void writeCoreContent(RenderingContextInterface rci) throws ReportRenderException {
		super.write(rci); // let superclass write to medium...
	}
	
	@Override
	public void write(RenderingContextInterface rci) throws ReportRenderException {

        getAJAXHelper().writeViaContainer(rci);
        
	}
}
