package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.util.Log;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The CDDCommandExecutor invokes an action provider defined for
 * WebReportStudio. 
 *
 *
 */
public class CDDCommandExecutor extends CitationAction {

    /**
     * Process the Data&nbsp;Trees request.  Input is the request and output is one of the
     * success or failure forwards based on the success of the underlying processing logic.<p>
     *
     * The execution implementation looks for the APNAME parameter to identify the action provider to use. The
     * Action provider instance is stored in the session under that same parameter value. The executeCommand() method
     * of that object is called to perform the request logic.<p>
     *
     * Failure is identified when the action provider has set the request attribute, org.apache.struts.action.ERROR.  Otherwise,
     * the process is considered successful.<p>
     *
     * @param mapping The ActionMapping used to select this instance
     * @param form The ActionForm to populate.
     * @param errors The action errors to store any errors.
     * @param log The log instance
     * @param request The servlet request we are processing
     * @param response The servlet response we are creating
     * @return The ActionForward instance describing where and how control should be forwarded.
     * @exception IOException if an input/output error occurs
     * @exception ServletException if a servlet exception occurs
     */
    public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log,
            HttpServletRequest request, HttpServletResponse response)
    		throws IOException, ServletException
    {
        // The APNAME parameter value is also the session attribute name of the provider, so the
        // two must match.
        String ap = request.getParameter("APNAME");
        HttpActionProvider ctrl = ap == null ? null : (HttpActionProvider)request.getSession().getAttribute(ap);
        if (ctrl == null) {
            return mapping.findForward("failure");
        }
        // The provider lives in the session, so requests from the same session that use it run one
        // at a time.
        synchronized (ctrl) {
            // The provider signals failure by setting the Struts error request attribute, which
            // chooses the failure or success forward below.
            ctrl.executeCommand(request, response, response);
        }
        // if an error occurred, forward to failure
        return mapping.findForward(request.getAttribute(Globals.ERROR_KEY) != null ? "failure" : "success");
    }
}
