/*
 * Keeps the tile zoom path of a graph in the report object model after a zoom-in. The inherited
 * zoom-in runs first. The graph adapter of the current report is then found from the HTTP request
 * stored in the "request" attribute, and its graph element gets the zoom-in path as its tile root
 * path.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.graph;

import com.ralnoro.actionprovider.support.graphics.ZoomInCommand;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;
import com.ralnoro.servlet.tbeans.graphics.html.HtmlTileUtil;

import javax.servlet.http.HttpServletRequest;

public class TileZoomInROM2Command extends ZoomInCommand
{

    public final void execute(Object arg)
    {
        GraphAdapter gAdapter = null;
        CitationGraphElement graphElement;
        try
        {
            // The inherited zoom-in runs before the lookup. If either one throws, including on a
            // failed cast, the error is logged as a warning and the tile root path stays as it
            // was.
            super.execute(arg);
            gAdapter = (GraphAdapter) ReportElementActionManager.findReportElementAdapterInCurrentReport(getCurrentHttpRequest());
            graphElement = (CitationGraphElement) CitationAdapterUtils.getROM2Object(gAdapter);
        }
        catch (Exception e)
        {
            _getLog().log(Log.WARN, e);
            return;
        }
        // No graph element behind the adapter means there is nothing to record.
        if (graphElement == null)
            return;
        // HtmlTileUtil.getStringArrayPath converts the zoom-in path into the form stored as the
        // tile root path.
        graphElement.setTileRootPath(HtmlTileUtil.getStringArrayPath(this.getZoomInPath()));

    }

    private Log _getLog()
    {
        // A present request gives a session-bound log; otherwise a log with no session is used.
        final HttpServletRequest request = getCurrentHttpRequest();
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
        // Null when no "request" attribute has been set on the command.
        return (HttpServletRequest) getAttribute("request");
    }

}
