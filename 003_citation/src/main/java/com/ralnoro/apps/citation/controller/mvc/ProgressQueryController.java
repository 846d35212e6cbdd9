/*
 * Answers progress polling requests by resolving the /progressQuery mapping and forwarding to its
 * handleProgressQueryResults view. The handler gathers no progress data itself. The
 * SUPPRESS_PROGRESS flag only adds an INFO log line, because both of its branches return the same
 * forward.
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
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
public class ProgressQueryController extends CitationController {
  
  /**
   * The session form is optional, so a poll is accepted before any progressQueryForm bean exists
   * in the session.
   */
  @RequestMapping(value = { "/progressQuery.rest"  })
  public ModelAndView progressQuery(@SessionAttribute(name = "progressQueryForm", required = false) ProgressQueryFormBean progressQueryFormBean, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/progressQuery");
    return super.processRest(mapping, progressQueryFormBean, request, response);
  }
  
  @Override
  public ModelAndView doPerform(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors,
      HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    
    // The session manager supplies a logger bound to this controller.
    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
    Log logger = smgr.getLog(this);
    logger.log(Log.DEBUG, "enters doPerform");
    
    // When the flag is set, the only difference is the extra log line; the returned view is the
    // same either way.
    if (SUPPRESS_PROGRESS) {
      logger.log(Log.INFO, "aborting; code not [yet] production ready");
      return new ModelAndView(mapping.forward("handleProgressQueryResults"));
    }
    return new ModelAndView(mapping.forward("handleProgressQueryResults"));
  } 
}
