/*
 * Cancels running progress queries for a session. It reads the target progress ID from the
 * request, logs the user's cancel request at warning level with a localized message, and asks a
 * cancellation manager built on the session to cancel all other transactions and kill their
 * queries. Whatever happens, control then goes to the handleProgressQueryResults forward.
 */
package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.progress.CancellationManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This Struts Action is called to cancel any progress query.
 */
public final class ProgressCancelAction extends CitationAction {

    public static final String CANCEL_PROGRESS_KEY = "cancelProgress";

    public static final String CANCEL_PROGRESS_YES = "true";

    /**
     * {@inheritDoc}
     */
    public ActionForward doPerform(ActionMapping mapping,
                                      ActionForm form,
                                      ActionErrors errors,
                                      Log log,
                                      HttpServletRequest request, 
                                      HttpServletResponse response)
                                  throws IOException, ServletException {

        log.log(Log.DEBUG, "enters doPerform");

        SessionScopeManager sessionScopeManager = getSessionScopeManager(request);

        // The ID is used only in the warning log; if the parameter is absent, null is logged.
        String progressID =
            request.getParameter("sas_wrs_targetUniqueProgressID");
        
        //  Ignore any exceptions attempting to cancel the progress.
        try {
            // A new manager is built on each request from this request's session scope manager.
            CancellationManager eventDispatcher = new CancellationManager(sessionScopeManager);
            log.log(Log.WARN, progressID, L10N.getL10N(sessionScopeManager).
            getString("wrs.controller.action.userRequestedCancel.txt"));
            eventDispatcher.cancelAllOtherTransactionsAndKillQueries();
        } catch (RuntimeException e) {
            // Only runtime exceptions are caught; they are logged at info level and dropped, so a
            // failed cancel still reaches the results forward.
            log.log(Log.INFO, "Ignoring exception: ", e);
        }
        
        return mapping.findForward("handleProgressQueryResults");
    }

}
