/*
 * Passes the measure chosen on an ESRI map to the map adapter of the current report, found from
 * the HTTP request in the "request" attribute. An empty or whitespace-only measure is logged as a
 * warning and ignored. Any exception while finding or updating the adapter is logged as an error.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.graph.esri;

import com.ralnoro.actionprovider.commands.MapSetMeasureCommand;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewMDESRIMapAdapter;

import javax.servlet.http.HttpServletRequest;

/**
 * MeasureSelectionChangeCommand class takes the selected measure and applies it to the ESRI map adapter of the
 * current report
 * 
 */
public class MeasureSelectionChangeCommand extends MapSetMeasureCommand
{

    public MeasureSelectionChangeCommand()
    {
        // The parent is given an empty string; the measure used is whatever getMeasure returns
        // when the command runs.
        super("");
    }

    private Log _getLog()
    {
        HttpServletRequest request = (HttpServletRequest) getAttribute("request");
        // Gets the session log through the request's session scope manager, or a session-less log
        // when there is no request.
        return (request == null ? SessionScopeManager.getLogWOSession(this) : SessionScopeManager
                .getSessionScopeManager(request).getLog(this));
    }

    public void execute(Object arg)
    {
        try
        {
            String selectedMeasure = getMeasure();
            if (CommonUtils.isEmptyOrWhiteSpace(selectedMeasure))
            {
                // This warning always goes to the session-less log, even when a request is
                // present.
                SessionScopeManager.getLogWOSession(this).log(Log.WARN,
                        "Empty selected Measure found in command excecution.");
                return;
            }
            HttpServletRequest request = (HttpServletRequest) getAttribute("request");
            CitationViewMDESRIMapAdapter gAdapter = (CitationViewMDESRIMapAdapter) ReportElementActionManager
                    .findReportElementAdapterInCurrentReport(request);
            // A null adapter or one of another type ends in the catch below and is logged as an
            // error.
            gAdapter.updateAssignedMeasure(selectedMeasure);
        }
        catch (Exception e)
        {
            _getLog().log(Log.ERROR, e);
        }

    }

}
