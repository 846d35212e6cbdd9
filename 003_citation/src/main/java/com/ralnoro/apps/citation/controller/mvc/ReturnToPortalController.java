package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.WorkRequest;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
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
 * When users return to the portal from the WRS interface, they must return
 * to the portal at the appropriate URL.
 * <p>
 * If the property "wrs.Portal.NewTransferTechnique" is set (the default), the chosen return URL is
 * stored as a request attribute and the request is forwarded to a page that posts back to the portal
 * using that URL. If the property is turned off, a simple "sendRedirect" call is used instead.
 * 
 */
@Controller
public final class ReturnToPortalController extends CitationController {
	/**
	 * This is read once when the class loads, so changing the property needs a restart.
	 */
	private static final boolean NEW_REDIRECT_TECHNIQUE =
		PropertyHelper.getPropertyAsBool("wrs.Portal.NewTransferTechnique", true);
	
	// the name under which the current portal URL is remembered
	public static final String CURRENT_PORTAL_URL = "currentPortalUrl";

	private static final String RETURN_FWD_NAME = "portalReturn";
	
	@RequestMapping(value = { "/returnToPortal.rest", "/returnToPortal.do" } )
	public ModelAndView returnToPortal(final HttpServletRequest request,
			final HttpServletResponse response) throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/returnToPortal");
		return super.processRest(mapping, null, request, response);
	}
	
	@Override
	public ModelAndView doPerform(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors,
			HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		ModelAndView forward = null;
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		Log logger = smgr.getLog(this);
		WorkRequest work = smgr.getWorkRequest();
		int userSelection = determineUserSelectionIndex(request);
		String forwardUrl = determineForwardURL(work, userSelection);
		logger.log(Log.INFO, "User returning to portal (", forwardUrl, ")");
		// The session is marked as returned before any response is produced.
		MultiSessionManager.instance().sessionReturnsToPortal(smgr);
		
		if (NEW_REDIRECT_TECHNIQUE) {
			request.setAttribute(CURRENT_PORTAL_URL, forwardUrl);
			forward = new ModelAndView(mapping.forward(RETURN_FWD_NAME));
		} else {
			// The redirect writes the response itself, and the null ModelAndView leaves no view to
			// render.
			response.sendRedirect(forwardUrl);
		}
		return forward;
	}

	private int determineUserSelectionIndex(HttpServletRequest request) {
		// A missing, empty or non-numeric "return" parameter leaves -1, because
		// NumberFormatException is a RuntimeException.
		int rval = -1; // assume the final URL
		try {
			String value = request.getParameter("return");
			if (CommonUtils.isNotEmpty(value)) {
				rval = Integer.parseInt(value);
			}
		} catch (RuntimeException e) {
			;
		}
		return rval;
	}

	private String determineForwardURL(WorkRequest work, int userSelection) {
		String[] actualURLs = work.getBackUrls();
		// Valid selections are -1 and 0 up to length-1. With 3 URLs, -1 picks index 2 and 1 picks
		// index 1, while 3 or an empty array throws.
		if (userSelection < actualURLs.length && actualURLs.length > 0) {
			String rval;
			// no explicit selection was made: use the final URL
			if (userSelection < 0) {
				rval = actualURLs[actualURLs.length - 1];
			} else {
				rval = actualURLs[userSelection];
			}
			return rval;
		} // else we give a crash (could also use an internal error page)
		throw new IllegalStateException("InternalError: called from the portal without RETURN URLs");
	}
}
