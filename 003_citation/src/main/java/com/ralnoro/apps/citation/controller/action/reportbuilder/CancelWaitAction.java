/*
 * Ends a busy wait state at the user's request. It reads the target progress ID, logs the cancel
 * request as a warning with a localized message, and has a CancellationManager built on the
 * session scope cancel every other transaction and kill its queries. Then it forwards to the
 * recovery transaction.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationAction;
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
 * <p>Cancels a "wait you can't do anything yet" state because some
 * other action is running: all other transactions are cancelled
 * and their queries killed, then control goes to the recovery
 * transaction forward.</p>
 */
public class CancelWaitAction
  extends
  CitationAction {

  public static final String CANCEL_PROGRESS_KEY = "cancelProgress";
  public static final String CANCEL_PROGRESS_YES = "true";

  public ActionForward doPerform ( final ActionMapping mapping,
                                   final ActionForm form,
                                   final ActionErrors errors,
                                   final Log log,
                                   final HttpServletRequest request,
                                   final HttpServletResponse response )
    throws IOException, ServletException {

    log.log(Log.DEBUG, "enters doPerform");
    SessionScopeManager sessionScopeManager = getSessionScopeManager(request);
    // Null when the parameter is absent; the value is only passed to the warning log.
    String targetProgressID =
      request.getParameter("sas_wrs_targetUniqueProgressID");
    try {
      CancellationManager cancellationManager =
        new CancellationManager(sessionScopeManager);
      log.log(
        Log.WARN,
        targetProgressID,
        L10N.getL10N (
          sessionScopeManager ).getString(
            "wrs.controller.action.userRequestedCancel.txt"));
      cancellationManager.cancelAllOtherTransactionsAndKillQueries();
    } catch (RuntimeException exception) {
      // Runtime failures from the cancel are logged at INFO and not rethrown, so the user still
      // reaches the recovery forward.
      log.log(Log.INFO, "Ignoring exception: ", exception);
    }

    // The forward name must be defined in this action's mapping.
    return mapping.findForward("recoveryTransaction");

  }

}
