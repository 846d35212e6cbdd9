package com.ralnoro.apps.citation.view.tbeans.commands.graph.esri;

import com.ralnoro.actionprovider.commands.MapFullExtentsCommand;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewMDESRIMapAdapter;

import javax.servlet.http.HttpServletRequest;

/**
 * FullExtentsESRIROM2Command class supports the Full Extents feature of the ESRI Map chart viewer so that the zoom
 * state of the map is maintained in the report object model
 * 
 */
public class FullExtentsESRIROM2Command extends MapFullExtentsCommand
{

    public FullExtentsESRIROM2Command()
    {
        super("fullextents");
    }

    /**
     * Resets the map to full extents, then clears the stored zoom coordinates so the report model
     * holds no zoom state. Any exception from the base command, the adapter cast or the model
     * lookup is logged, and the steps after it are skipped.
     */
    public final void execute(Object arg)
    {

        try
        {
            super.execute(arg);
            HttpServletRequest request = getCurrentHttpRequest();
            CitationViewMDESRIMapAdapter gAdapter = (CitationViewMDESRIMapAdapter) ReportElementActionManager
                    .findReportElementAdapterInCurrentReport(request);
            CitationGeomap geoMap = (CitationGeomap) CitationAdapterUtils.getROM2Object(gAdapter);

            // Removes the coordinates rather than storing the full-extent bounds.
            geoMap.removeZoomCoordinates();
        }
        catch (Exception e)
        {
            _getLog().log(Log.WARN, e);
        }

    }

    private Log _getLog()
    {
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
        return (HttpServletRequest) getAttribute("request");
    }
}
