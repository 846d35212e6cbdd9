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
 *
 * Implementation of <strong>Action</strong> for the unsupported report builder start request;
 * it logs the request and forwards to the welcome page.
 *
 */
public final class StartBuilderAction extends CitationAction {

    public static final String WORK_KEY = "reportBuilder";

/* (non-Javadoc)
 * @see com.ralnoro.apps.citation.controller.action.CitationAction#doPerform(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors, com.ralnoro.apps.citation.util.Log, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
 */
	public ActionForward doPerform(
        ActionMapping mapping,
        ActionForm errorRptForm,
        ActionErrors errors,
        Log log,
        HttpServletRequest request,
        HttpServletResponse response)
        throws IOException, ServletException {
        // Every request is logged and sent to the "welcome" forward; the form and request are not
        // read.
        log.log(Log.WARN, "Unsupported action [StartBuilderAction] requested. Forwarding to welcome page.");
        return mapping.findForward("welcome");
	}
}
