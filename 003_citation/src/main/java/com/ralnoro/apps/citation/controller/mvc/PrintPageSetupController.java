/*
 * Serves the print page-setup dialog through two REST endpoints, one to open it and one to save
 * it. Each endpoint resolves its named action mapping and passes the session-held
 * PrintPageSetupFormBean to the inherited processRest. The openDialog and closeDialog overrides do
 * the dialog work, and both look up the session's current open report and user preferences through
 * SessionScopeManager. Opening fills the form bean from the report's renderer and the preferences,
 * and saving commits the bean back into the renderer and the citation report. When no report is
 * open, opening forwards to the request error page, while saving returns to the input view without
 * committing.
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.PrintPageSetupFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.webreport.RendererException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller public final class PrintPageSetupController extends CitationDialogController {
  
  /**
   * The form attribute is optional here, so a first open with no bean in the session still reaches
   * processRest, with a null form.
   */
  @RequestMapping(value = { "/openPageSetup.rest" })
  public ModelAndView openPageSetup(@SessionAttribute(name = "printPageSetupForm", required = false) PrintPageSetupFormBean printPageSetupFormBean,
    HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/openPageSetup");
    return super.processRest(mapping, printPageSetupFormBean, request, response);
  }

  /**
   * Unlike the open endpoint, this session attribute is required, so Spring rejects a save request
   * with no printPageSetupForm bean in the session before processRest runs.
   */
  @RequestMapping(value = { "/savePageSetup.rest" })
  public ModelAndView savePageSetup(@SessionAttribute("printPageSetupForm") PrintPageSetupFormBean printPageSetupFormBean, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/savePageSetup");
    return super.processRest(mapping, printPageSetupFormBean, request, response);
  }
  
  /**
   * Dialog-open hook: the form is cast to PrintPageSetupFormBean and filled from the current
   * report only when one is open.
   */
  @Override
  public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, com.ralnoro.apps.citation.util.Log logger,
      HttpServletRequest request, HttpServletResponse response, int refid) throws IOException, ServletException {
  
      PrintPageSetupFormBean printPageSetupFormBean = (PrintPageSetupFormBean) form;
      SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
      UserPreferences prefs = sessionScopeManager.getUserPreferences();
  
      OpenReport openReport = OpenReportManager.getCurrentOpenReport(sessionScopeManager);
      if (openReport != null) {
        try {
          com.ralnoro.apps.citation.model.report.RenderingInterface reportRenderer = openReport.getWebReport();
          // Initializing reads the renderer and the preferences into the bean, and either a
          // rendering failure or an XSS rejection raised here stops the open.
          printPageSetupFormBean.initialize(reportRenderer, prefs, request);
        }
        catch (RendererException cre) {
          // Both failure kinds are recorded by sendToErrorPage and then sent to the same error
          // page.
          sendToErrorPage(cre, null, mapping, request);
          return ServletUtils.makeRestForward("/requestError.jsp");
        }
        catch (BeanValidator.BeanValidatorXSSException bvxe) {
          sendToErrorPage(bvxe, null, mapping, request);
          return ServletUtils.makeRestForward("/requestError.jsp");
        }
  
        // The bean is logged only after a successful initialize.
        logger.log(com.ralnoro.apps.citation.util.Log.INFO, printPageSetupFormBean);
        return new ModelAndView(mapping.getInputForward());
      }
      
      // With no current open report there is nothing to set up, so the dialog view is not shown.
      return ServletUtils.makeRestForward("/requestError.jsp");
  }

  /**
   * Dialog-close hook that saves the edited page setup.
   */
  @Override 
  public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, com.ralnoro.apps.citation.util.Log logger, HttpServletRequest request, HttpServletResponse response, int refid) throws IOException, ServletException {
    PrintPageSetupFormBean printPageSetupFormBean = (PrintPageSetupFormBean) form;
    logger.log(com.ralnoro.apps.citation.util.Log.INFO, printPageSetupFormBean);

    SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
    UserPreferences prefs = sessionScopeManager.getUserPreferences();

    OpenReport openReport = OpenReportManager.getCurrentOpenReport(sessionScopeManager);
    if (openReport != null) {
      try {
        com.ralnoro.apps.citation.model.report.RenderingInterface reportRenderer = openReport.getWebReport();
        // Commit writes the form's settings into the renderer, the preferences and the report
        // model, and the success code below is set only if it returns normally.
        printPageSetupFormBean.commit(reportRenderer, prefs, openReport.getCitationReport(), request);
        request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
      }
      catch (Exception cre) {
        // Any exception from the commit is logged at ERROR and swallowed. The caller gets the same
        // input view as on success and can tell the two apart only by the missing result code
        // attribute.
        logger.log(com.ralnoro.apps.citation.util.Log.ERROR, cre);
        return new ModelAndView(mapping.getInputForward());
      }
    }
    // Reached after a successful commit or when no report is open; in the second case nothing is
    // committed and no result code is set.
    return new ModelAndView(mapping.getInputForward());
  }
}
