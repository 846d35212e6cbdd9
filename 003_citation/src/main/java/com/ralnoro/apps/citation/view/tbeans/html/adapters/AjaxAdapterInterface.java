package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

/**
 * A visual adapter that can render through its AJAX helper: the helper writes the container and
 * calls back writeCoreContent for the adapter's own markup.
 */
public interface AjaxAdapterInterface extends VisualAdapterInterface {

    public WRSAjaxAdapterHelper getAJAXHelper();

    public void writeCoreContent(RenderingContextInterface ctx) throws ReportRenderException;
}
