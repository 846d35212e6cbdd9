/*
 * Handles a request for the development reports page by casting the submitted form to a
 * DevelopmentReportsFormBean, logging its string form at INFO level and returning the
 * developmentHome forward from the mapping in every case.
 */
package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.DevelopmentReportsFormBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class extends CitationAction to provide preprocessing for the "Development Reports" page.
 *
 */
public final class DevelopmentReportsAction extends CitationAction {

    public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors,
        Log log, HttpServletRequest request, HttpServletResponse response) throws IOException,
        ServletException {

        // Creates an HTTP session if none exists yet; the session object itself goes unused.
        request.getSession();
        // A form of any other type makes this cast throw ClassCastException.
        DevelopmentReportsFormBean developmentReportsForm = (DevelopmentReportsFormBean) form;
        log.log(Log.INFO, developmentReportsForm.toString());

        return mapping.findForward("developmentHome");
    }

}
