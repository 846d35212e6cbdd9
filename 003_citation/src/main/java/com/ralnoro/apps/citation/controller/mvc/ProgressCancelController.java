/*
 * Handles a user's request to cancel work in progress. It builds a CancellationManager for the
 * session, asks it to cancel all other transactions and kill queries, and then answers with the
 * progress query results view. The target progress ID in the request is only logged, together with
 * a localized user-requested-cancel message, and does not choose what gets cancelled.
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.progress.CancellationManager;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.ProgressQueryFormBean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class ProgressCancelController extends CitationController {

  public static final String CANCEL_PROGRESS_KEY = "cancelProgress";
  public static final String CANCEL_PROGRESS_YES = "true";
  
  /**
   * The session form is optional and is looked up as progressCancelForm, although its type is the
   * progress query bean.
   */
  @RequestMapping(value = { "/progressCancel.rest"  })
  public ModelAndView doPerform(@SessionAttribute(name = "progressCancelForm", required = false) ProgressQueryFormBean progressQueryFormBean, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/progressCancel");
    return super.processRest(mapping, progressQueryFormBean, request, response);
  }
  
  @Override
  public ModelAndView doPerform(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors,
      HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    
    SessionScopeManager smgr = getSessionScopeManager(request);
    Log logger = smgr.getLog(this);
    logger.log(Log.DEBUG, "enters doPerform");

    // May be null; it is used only as part of the warning logged below.
    String targetID = request.getParameter("sas_wrs_targetUniqueProgressID");
    try {
      CancellationManager cancelMgr = new CancellationManager(smgr);
      logger.log(Log.WARN, targetID, new LogL10N("wrs.controller.action.userRequestedCancel.txt"));
      cancelMgr.cancelAllOtherTransactionsAndKillQueries();
    } catch (RuntimeException e) {
      logger.log(Log.INFO, "Ignoring exception: ", e);
    }
    // Uses the same forward name as ProgressQueryController, so a cancel is answered with the
    // progress query results view.
    return new ModelAndView(mapping.forward("handleProgressQueryResults"));
  }
}
