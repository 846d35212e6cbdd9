package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * The controller that deals with error handling that requires special
 * redirects.
 *
 */
@Controller

public class ErrorForwardingController extends CitationController
{
    /**
     * Handles an error that requires the window to be closed.
     *
     * @param request The HTTP servlet request that arrived to process.
     * @param response The associated HTTP servlet response to process.
     * @throws IOException thrown if the output stream cannot be written to.
     * @throws ServletException thrown if a servlet exception occurs.
     */
    @RequestMapping("/errorWithForcedClose.rest")
    public ModelAndView errorWithForcedClose(
            	HttpServletRequest request, HttpServletResponse response)
		throws java.io.IOException, ServletException {
		// The mapping parameter of "/errorWithForcedClose" becomes the command that doPerform
		// checks.
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/errorWithForcedClose");
		return super.processRest(mapping, null, request, response);      
	}
	
	
    @Override
    public ModelAndView doPerform(ActionMappingEntity mapping,
	    ActionFormObject form,
            ActionErrorObjects errors,
            HttpServletRequest request,
            HttpServletResponse response)
            throws IOException, ServletException
            
    {
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        Log logger = smgr.getLog(this);

        String command = mapping.getParameter();

        // Every entry is logged at ERROR level, whatever the command.
        logger.log(Log.ERROR, "Entering error forwarding action: " + command);

        // Only "closeWindow" sets the secondary-page flag. Any other command, or none, still
        // forwards without it.
        if ("closeWindow".equals(command)) {
            request.setAttribute("request_for_secondary_page", "YES");
        }

        // Every command forwards to "continue".
        return new ModelAndView(mapping.forward("continue"));
    }
}
