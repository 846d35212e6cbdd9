package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.WorkRequest;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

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
 * This class is the controller for the Back to Portal return request. It
 * sends the client to one of the portal return URLs of the work request.
 *
 */
public final class ReturnToPortalAction extends CitationAction {

    // Read once when the class is loaded; cannot be modified at runtime.
    static private final boolean NEW_REDIRECT_TECHNIQUE
        = PropertyHelper.getPropertyAsBool("wrs.Portal.NewTransferTechnique", true);

    /**
     * Request attribute that carries the target portal URL to the page named by RETURN_FWD_NAME.
     */
    static public final String CURRENT_PORTAL_URL
        = "currentPortalUrl";

    static private final String RETURN_FWD_NAME
        = "portalReturn";

    public ReturnToPortalAction() {
        super();
    }

    /**
     * Work method for actions - returns the user to the portal.
     */
    public ActionForward doPerform(ActionMapping  mapping,
                                   ActionForm     actionForm,
                                   ActionErrors   errors,
                                   Log log,
                                   HttpServletRequest  request,
                                   HttpServletResponse response)
        throws IOException, ServletException {

        // forward is null unless using a strut's maping anf forwarding to
        // a jsp page.
        ActionForward forward = null;

        // Get my SessionScopeManager
        SessionScopeManager sessionScopeManager
            = SessionScopeManager.getSessionScopeManager(request);

        WorkRequest workRequest = sessionScopeManager.getWorkRequest();

        // Return parameter identifies url to which we must return.
        // If the return parameter is missing, use the default return url
        // (the last entry in the stack list; the first url back at the portal).
        int userSelection = determineUserSelectionIndex(request);

        // Throws IllegalStateException when no usable back URL exists, so the session is not
        // marked as returned.
        String forwardUrl = determineForwardURL(workRequest, userSelection);


        log.log(Log.INFO, "User returning to portal (", forwardUrl, ")");

        // Tell the session manager that this session returns to the portal.
        MultiSessionManager.instance().sessionReturnsToPortal(sessionScopeManager);


        // Forward to a page that sends the browser on to the portal URL.
        if (NEW_REDIRECT_TECHNIQUE) {
            request.setAttribute(CURRENT_PORTAL_URL, forwardUrl);
            forward = mapping.findForward(RETURN_FWD_NAME);
        } else {

            // Redirect the browser straight to the portal URL.
            response.sendRedirect(forwardUrl);
        }

        return forward;
    }

    private int determineUserSelectionIndex(HttpServletRequest request) {
        // A missing, empty or non-numeric "return" parameter leaves -1. For example "2" gives 2
        // and "abc" gives -1.
        int result = -1; //-1 means use the last value in the service url list

        try {
            String userSelectedUrl =
                request.getParameter("return");
            if (CommonUtils.isNotEmpty(userSelectedUrl)) {
                result = Integer.parseInt(userSelectedUrl);
            }
        }
        catch (RuntimeException ignore) {
            // do nothing; rely on default result already completed
        }

        return result;
    }

    private String determineForwardURL(WorkRequest workRequest, int userSelectionIndex) {
        String result;
        String[] backToUrlList = workRequest.getBackUrls();

        // Any negative index picks the last URL; an index at or past the end is rejected. With
        // three URLs, -1 gives the third, 1 gives the second and 3 throws.
        if (backToUrlList.length > 0 && userSelectionIndex < backToUrlList.length) {
            result = (userSelectionIndex < 0) // negative means use the last value
                            ? backToUrlList[backToUrlList.length - 1]
                            : backToUrlList[userSelectionIndex];
        }
        else {
            // No usable return URL was supplied by the portal.
            throw new IllegalStateException("InternalError: called from the portal without RETURN URLs");
        }

        return result;
    }
}
