package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.controller.action.report.OpenReportTransactionAssembler;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.WorkRequest;
import com.ralnoro.apps.citation.util.Log;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action processes the pending "work request" of the user's session.
 * @see com.ralnoro.apps.citation.model.user.WorkRequest
 */
public final class DeferredRequestAction extends CitationAction  {
    
    /**
     * This action handles the "after" phase (portion) of deferred request processing.
     * 
     * @return the forward or null.
     */
    @Override
    public ActionForward doPerform(ActionMapping mapping,
                                      ActionForm form,
                                      ActionErrors errorMessages,
                                      Log logger,
                                      HttpServletRequest request,
                                      HttpServletResponse response) throws IOException, ServletException {
        SessionScopeManager sessMgr = SessionScopeManager.getSessionScopeManager(request);
        WorkRequest workRequest = sessMgr.getWorkRequest();
        ActionForward newlyComputedForward = null;
        
        // Work is processed at most once: if there is nothing to do or it was already
        // acknowledged, the result is only logged and null is returned.
        if (workRequest.isWorkToDo() && !workRequest.isAcknowledged()) {
           newlyComputedForward = _processWork(workRequest, response, sessMgr);
        } else {
            // No pending work to do; just log it and return control.
            logger.log(Log.INFO, "Cannot interpret work request. Request processing terminating.", workRequest);
        }
        
        return newlyComputedForward;
    }
    
       
    // Does the work referenced by the work request: either opens the report in the viewer
    // or redirects to the deferred request path, then acknowledges the request.
    //
    private ActionForward _processWork(WorkRequest workRequest, HttpServletResponse response, SessionScopeManager sessMgr) {
        ActionForward forward = null;
        
        // A non-null URL means the work is to open a report in the viewer; otherwise the stored
        // deferred request path is followed.
        CitationUrl openUrl = workRequest.prepForViewReport();

        if (openUrl != null) {
            forward = OpenReportTransactionAssembler.createActionForwardToOpenReportInViewer(openUrl, response);
            // Acknowledged once the forward is built, so a repeated call finds the work already
            // acknowledged and does not run it again.
            workRequest.acknowledge();
        } else {
            String fwdPath = workRequest.getDeferredRequestPath();
            forward = new ActionForward(fwdPath);
            // A redirect makes the browser send a new request to the deferred path rather than
            // forwarding on the server.
            forward.setRedirect(true);
            workRequest.acknowledge();
        }
         
        return forward;
    }
    
}
