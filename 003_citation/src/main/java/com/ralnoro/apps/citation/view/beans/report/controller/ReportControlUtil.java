package com.ralnoro.apps.citation.view.beans.report.controller;

import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.webreport.RendererException;

/**
 * Utility method related to report control functions.
 */
public class ReportControlUtil
{
    /**
     * Refresh the specified report renderer's rendering data.
     * 
     * @param renderer
     *  the report renderer
     *  
     * @throws RendererException
     */
    public static void refreshReportData( RenderingInterface renderer )
        throws RendererException
    {
        // A null renderer throws NullPointerException. A RendererException from the renderer
        // passes through unwrapped.
        renderer.refreshReportData();
    }
}
