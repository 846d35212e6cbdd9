/*
 * Struts exception handler that stores the thrown exception in the request under the Struts
 * exception key, hands it to CitationAction.sendToErrorPage, then forwards to the path configured
 * for that exception.
 */
package com.ralnoro.apps.citation.controller;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ExceptionHandler;
import org.apache.struts.config.ExceptionConfig;

public class ApplicationActionHandler
    extends ExceptionHandler
{

    /**
     * The forward is built from config.getPath(), so the page shown comes from the exception's
     * Struts configuration, not from the mapping; sendToErrorPage receives null as its second
     * argument.
     */
    public ActionForward execute(Exception exception, ExceptionConfig config, ActionMapping mapping, ActionForm formInstance, HttpServletRequest request,
                                 HttpServletResponse response)
        throws ServletException
    {

        // Expose the exception
        request.setAttribute(Globals.EXCEPTION_KEY, exception);

        CitationAction.sendToErrorPage(exception, null, mapping, request);

        // Forward to the path configured for this exception
        return (ServletUtils.makeActionForward(config.getPath()));

    }

}
