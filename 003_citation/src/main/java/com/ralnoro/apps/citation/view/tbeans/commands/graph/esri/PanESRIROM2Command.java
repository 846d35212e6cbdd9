/*
 * Records the map position after a pan in the report object model. The inherited pan runs first.
 * The command then finds the geomap behind the current report's ESRI map adapter, reads the
 * viewer's map extents and stores all four values as the geomap's zoom coordinates. Any failure
 * along this path is logged as a warning and leaves the stored coordinates unchanged.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.graph.esri;

import com.ralnoro.actionprovider.commands.MapPanCommand;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewMDESRIMapAdapter;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart;

import javax.servlet.http.HttpServletRequest;

/**
 * PanESRIROM2Command class supports Panning in the ESRI Map Chart viewer, and updates the zoom coordinates in the report object model
 * 
 */
public class PanESRIROM2Command extends MapPanCommand
{

    public PanESRIROM2Command()
    {
        // Passes "pan" to the parent command.
        super("pan");
    }

    public final void execute(Object arg)
    {

        try
        {
            // The extents are read only after the inherited pan has run, so the values stored are
            // those the viewer reports after the pan.
            super.execute(arg);

            CitationGeomap geoMap = (CitationGeomap) CitationAdapterUtils
                    .getROM2Object((CitationViewMDESRIMapAdapter) ReportElementActionManager
                            .findReportElementAdapterInCurrentReport(this.getCurrentHttpRequest()));
            // The viewer must be an OLAPESRIMapChart; any other type throws a ClassCastException,
            // which is caught below.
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
        HttpServletRequest request = getCurrentHttpRequest();
        if (request != null)
        {
            return SessionScopeManager.getLog(request, this);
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
        final String id = "request";
        // Null when no "request" attribute has been set on the command.
        return (HttpServletRequest) getAttribute(id);
    }
}
