package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Placeholder for CDD&trade; action, used for data trees modal dialog induction.
 *
 * The CDDDialogAction places the action provider of the current open report
 * as a request attribute for later use by the SelectorServlet.
 *
 */

public class CDDDialogAction extends CitationAction
{
	/**
	 * If the action provider is found, it is passed into the request.
	 * Always returns the input forward of the action.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm to populate.
	 * @param errors The action errors to store any errors
	 * @param log The log instance
	 * @param request The servlet request we are processing
	 * @param response The servlet response we are creating
	 * @return The input forward of the mapping.
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet exception occurs
	 */
	public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log,
			HttpServletRequest request,HttpServletResponse response) throws IOException, ServletException
	{
		// A missing open report or provider is only logged; the dialog still opens, but
		// SelectorServlet cannot reach the provider.
		OpenReport or = OpenReportManager.getCurrentOpenReport(SessionScopeManager.getSessionScopeManager(request));
		if (or != null) {
			try {
                HttpActionProvider ctrl = or.getActionProvider();
                // Stored both under its own name and under a fixed key, so it can be found either
                // way.
                request.setAttribute(ctrl.getName(), ctrl);
                request.setAttribute(ACTIONPROVIDER_REQUEST_KEY, ctrl);
            } catch (Exception e) {
            	log.log(Log.INFO,"Could not acquire action provider from report. Action provider access by SelectorServlet will not be permitted.");
            }
		} else {
			log.log(Log.INFO,"Open report was not found. Action provider access by SelectorServlet will not be permitted.");
		}

		return mapping.getInputForward();
	} 

    /**
     * Prefixed with the class name so the attribute is unlikely to clash with other request
     * attributes.
     */
    public static final String ACTIONPROVIDER_REQUEST_KEY = CDDDialogAction.class.getName()+".ACTIONPROVIDER_REQUEST_KEY";

}
