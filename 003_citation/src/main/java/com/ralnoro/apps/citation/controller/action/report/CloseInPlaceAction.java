/*
 * Closes the session's current open report, if there is one, and forwards to the "welcome"
 * mapping; the submitted form is not used.
 */
package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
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
 * This class implements the functionality to close the current Open Report,
 * if any, and forward the user to the welcome page.
 */
public class CloseInPlaceAction extends CitationAction {
  @Override
  public ActionForward doPerform(
    final ActionMapping           mapping,
    final ActionForm              form,
    final ActionErrors            errors,
    final Log                     log,
    final HttpServletRequest      request,
    final HttpServletResponse     response)
    throws IOException,
           ServletException {

    final SessionScopeManager     sessionScopeManager =
      SessionScopeManager.getSessionScopeManager(request);

    // The manager is reached through the SessionScopeManager, so it is the one tied to this user's
    // session.
    final OpenReportManager       openReportManager =
      OpenReportManager.getOpenReportManager(sessionScopeManager);

    // closeOpenReport is called only when a current report exists; with none open, the action just
    // forwards.
    if (openReportManager.getCurrentOpenReport() != null){
      openReportManager.closeOpenReport();
    }
    // The target is always the "welcome" forward, whether or not a report was closed.
    return
    	mapping.findForward("welcome");
  }
}
