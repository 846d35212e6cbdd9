/*
 * Routes the MDLine plot adapter's write through the Ajax helper's writeViaContainer, while
 * writeCoreContent still reaches the inherited plot rendering. The constructor gives each instance
 * its own helper, built around this adapter.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.apps.citation.view.tbeans.html.adapters.AjaxAdapterInterface;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.WRSAjaxAdapterHelper;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;

/**
 * MDLine Plot adapter whose public write is routed through the Ajax helper's container.
 */
public class WRSAjaxViewMDLinePlotAdapter
    extends CitationViewMDLinePlotAdapter
    implements AjaxAdapterInterface
{
    private WRSAjaxAdapterHelper _ajaxHelper;
    
    public WRSAjaxViewMDLinePlotAdapter() {
        super();
        _ajaxHelper = new WRSAjaxAdapterHelper(this);
    }

    public WRSAjaxAdapterHelper getAJAXHelper() {
        return _ajaxHelper;
    }

    public void writeCoreContent(RenderingContextInterface rci)
        throws ReportRenderException
    {
        // Calls super.write because write itself goes to the helper; calling write here would lead
        // back into the helper rather than to the inherited plot output.
        super.write(rci);
    }

    @Override
    public void write(RenderingContextInterface rci)
        throws ReportRenderException
    {
        getAJAXHelper().writeViaContainer(rci);
    }
}
