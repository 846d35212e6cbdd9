package com.ralnoro.apps.citation.controller;

import com.ralnoro.apps.citation.controller.mvc.CitationController;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.ModelAndView;

public class ApplicationExceptionHandler
{
    /**
	 * Stores an exception on the request (exception with key
	 * "wrs.rest.EXCEPTION") and forwards the flow to the error page.
	 *
	 * @param request the current request
	 * @param e the exception to expose
	 * @param actionMapping the mapping in effect, or null to use an empty one
	 * @return a forward to the error page
	 * @throws Exception
	 */
    public ModelAndView defaultErrorHandler(final HttpServletRequest request, final Exception e, final ActionMappingEntity actionMapping) throws Exception
    {
        // The exception is stored before the error page is prepared, so sendToErrorPage and
        // errorPage.jsp can both read it under "wrs.rest.EXCEPTION".
        request.setAttribute("wrs.rest.EXCEPTION", e);

        // A null mapping becomes a fresh empty entity, so sendToErrorPage never receives null.
        final ActionMappingEntity aMap = actionMapping != null
                ? actionMapping
                : new ActionMappingEntity();

        CitationController.sendToErrorPage(e, null, aMap, request);

        return ServletUtils.makeRestForward("/errorPage.jsp");
    }
}
