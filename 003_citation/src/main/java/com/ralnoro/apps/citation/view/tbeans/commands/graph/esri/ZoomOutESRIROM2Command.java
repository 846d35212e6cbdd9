/*
 * Records the map extents after a zoom-out in the report object model. The inherited zoom-out runs
 * first. The command then finds the ESRI map adapter of the current report through the HTTP
 * request in the "request" attribute and takes the geomap behind it. The viewer's four extent
 * values are stored as the geomap's zoom coordinates. Any failure along this path, such as a
 * failed cast or a missing adapter, is logged as a warning and leaves the stored coordinates
 * unchanged.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.graph.esri;

import com.ralnoro.actionprovider.commands.MapZoomOutCommand;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewMDESRIMapAdapter;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart;

import javax.servlet.http.HttpServletRequest;

/**
 * ZoomOutESRIROM2Command class supports the ESRI Map Chart viewer such that the zoom state of the map is maintained in the
 * report object model
 * 
 */

public class ZoomOutESRIROM2Command extends MapZoomOutCommand
{

    public ZoomOutESRIROM2Command()
    {
        // Passes "zoomout" to the parent command.
        super("zoomout");
    }

    public final void execute(Object arg)
    {
        try
        {
            // The extents are read only after the inherited zoom-out has run, so the stored
            // coordinates match what the viewer reports after it.
            super.execute(arg);
            HttpServletRequest request = getCurrentHttpRequest();
            CitationViewMDESRIMapAdapter gAdapter = (CitationViewMDESRIMapAdapter) ReportElementActionManager
                    .findReportElementAdapterInCurrentReport(request);
            CitationGeomap geoMap = (CitationGeomap) CitationAdapterUtils.getROM2Object(gAdapter);
            // The viewer must be an OLAPESRIMapChart for its extents to be read; any other type
            // ends in the catch below.
            OLAPESRIMapChart olapChart = (OLAPESRIMapChart) this.getMapViewer();
            double[] coord = olapChart.getMapExtents();
            // The four extent values are passed in array order 0 to 3. An array shorter than four
            // throws before anything is stored.
            geoMap.updateZoomCoordinates(coord[0], coord[1], coord[2], coord[3]);
        }
        catch (Exception e)
        {
            _getLog().log(Log.WARN, e);
        }

    }

    private Log _getLog()
    {
        // A present request gives a session-bound log; otherwise a log with no session is used.
        final HttpServletRequest req = getCurrentHttpRequest();
        if (req != null)
        {
            return SessionScopeManager.getLog(req, this);
        }
        return SessionScopeManager.getLogWOSession(this);
    }

    /**
     * Convenience method to retrieve the current http request.
     * 
     * @return http request
     */
    private HttpServletRequest getCurrentHttpRequest()
    {
        // Null when no "request" attribute has been set on the command.
        return (HttpServletRequest) getAttribute("request");
    }
}
