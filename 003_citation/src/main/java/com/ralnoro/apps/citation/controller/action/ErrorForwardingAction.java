package com.ralnoro.apps.citation.controller.action;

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
 * This class extends CitationAction to handle forwarding of error pages to the proper display
 * (popup or main webapp window)
 * 
 * 
 */
public final class ErrorForwardingAction extends CitationAction {

    /**
     * Always forwards to "continue". The mapping parameter only decides whether the request is
     * flagged as a secondary page request.
     */
    public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors,
        Log log, HttpServletRequest request, HttpServletResponse response) throws IOException,
        ServletException {

        String state = mapping.getParameter();

        log.log(Log.ERROR, "Entering error forwarding action: " + state);

        // Any other parameter, including null, leaves the request unflagged.
        if ("closeWindow".equals(state)) {
            // flag the request as a secondary page request, if closeWindow is the mapping
            // parameter
            request.setAttribute("request_for_secondary_page", "YES");
        }

        return mapping.findForward("continue");
    }

}
