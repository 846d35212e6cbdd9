/*
 * Drives the print options dialog and the print preview for a report. Opening builds a fresh
 * PrintOptionFormBean and stores it in the session under the mapping name. The bean is built from
 * the session's current report or, when the request names a report in REPORT_ID, from a report
 * opened as an extra report just for printing. Applying renders the preview from that bean and
 * wraps it in layout adjustments unless the report session mode is 1. The form keeps the open
 * report only when it was opened as an extra report, so closing releases that extra report and
 * leaves the session's current report open.
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.model.report.WebReportInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.editor.LayoutHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.wip.CommentsHelper;
import com.ralnoro.apps.citation.model.wip.CommentsHelperGUIInterface;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.PrintOptionFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.report.models.SASReport;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@SuppressWarnings("deprecation")
@Controller
public final class PrintPreviewController extends CitationDialogController {

  public final static String PARM_NAME_ENTITY_TO_PRINT_KEY = "objToPrintKey";
  public final static String VIEW_ELEMENT_TO_PRINT_KEY = "viewToPrintKey";
  public final static String VIEWER_TO_PRINT_KEY = "com.ralnoro.apps.citation.view.tbeans.commands.print.VIEWER_TO_PRINT_KEY";
  /**
   * Request parameter that carries the URL string of a report to print in place of the current
   * one.
   */
  public final static String REPORT_ID = "REPORT_ID";
  
 

  /**
   * The session form is optional, so the handler also runs before any print options bean is
   * stored; openDialog builds a new bean whatever is passed here.
   */
  @RequestMapping(value = { "/openViewReportPrintOptions.rest" })
  public ModelAndView openViewReportPrintOptions(@SessionAttribute(name = "printOptionsForm", required = false) PrintOptionFormBean printOptionsFormBean,
    HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/openViewReportPrintOptions");
    return super.processRest(mapping, printOptionsFormBean, request, response);
  }
   
  /**
   * Dialog-open hook: the form argument is not read, and a new bean is built and stored in the
   * session instead.
   */
  @Override
  public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, com.ralnoro.apps.citation.util.Log logger,
      HttpServletRequest request, HttpServletResponse response, int refid) throws IOException, ServletException {

      SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
      OpenReportManager reportMgr = OpenReportManager.getOpenReportManager(sessionScopeManager);
      OpenReport openReport = OpenReportManager.getCurrentOpenReport(sessionScopeManager);

      String reportUrlStr = request.getParameter(REPORT_ID);
      try {
        // The raw parameter is screened before it is parsed, and a rejection becomes an
        // IOException rather than a message shown in the dialog.
        BeanValidator.validateGeneralStringContent(reportUrlStr);
      }
      catch (BeanValidator.BeanValidatorXSSException e) {
        throw new IOException("SECURITY VIOLATION: potential cross-site scripting detected");
      }

      CitationUrl reportUrl = null;
      // Without REPORT_ID the session's current report is printed; with it, the named report is
      // parsed and opened as an extra report, which replaces openReport.
      if (reportUrlStr != null) {
        try {
          reportUrl = OpenReportManager.parseReportUrl(sessionScopeManager, reportUrlStr);
        }
        catch (CitationRepositoryException exc) {
          // An unparseable URL is reported as a global message and the input view is shown again,
          // with no report opened.
          errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject("wrs.controller.action.OpenReportDialogAction.error.reportUrl.syntaxInvalid.txt"));
          return new ModelAndView(mapping.getInputForward());
        }
        openReport = reportMgr.openExtraReport(reportUrl, errors);
      }

      if (openReport == null) {
        // A generic no-report message is added only when errors is still empty, so a message
        // already placed there, for example by openExtraReport, does not get a second one beside
        // it.
        if (errors.isEmpty()) {
          ActionMessageObject noReportError = new ActionMessageObject("error.printing.no.report.txt");
          errors.add("action.GLOBAL_MESSAGE", noReportError);
          return new ModelAndView(mapping.getInputForward());
        }
        return new ModelAndView(mapping.getInputForward());
      }

      com.ralnoro.apps.citation.model.report.RenderingInterface reportRenderer = openReport.getWebReport();
      if (reportRenderer != null) {
        try {
          PrintOptionFormBean printOptionsForm = new PrintOptionFormBean();
          printOptionsForm.initialize();
          printOptionsForm.setReportRenderer(reportRenderer);
          // The report is kept on the form only when this request opened it as an extra report.
          // closeDialog closes whatever the form holds, so closing the dialog does not close the
          // session's current report.
          printOptionsForm.setOpenReport(reportUrlStr != null ? openReport : null);
          if (openReport.getUrl() != null) {
            printOptionsForm.setOpenReportUrl(openReport.getUrl().toUrlStr());
          }
          printOptionsForm.setBatchReportFlag(reportRenderer.isBatchReport());
          printOptionsForm.setIsBatchPrintableFlag(reportRenderer.isPrintableReport());
          printOptionsForm.setCurrentSectionIndex(openReport.getCurrentSection());
          // The restart flag is taken from the report model only when it has a page number setup;
          // otherwise the value set by initialize stays.
          if (reportRenderer != null && reportRenderer.getSASReport() != null) {
            SASReport report = reportRenderer.getSASReport();

            CitationReport.PageNumberSetup pageNumberSetup = CitationReport.getPageNumberSetup(report);
            if (pageNumberSetup != null) {
              printOptionsForm.setPageSetupRestartBetweenSections(pageNumberSetup.isRestartOnEachSection());
            }
          }
          CommentsHelperGUIInterface commentsHelperInterface = CommentsHelper.getCommentsHelperGUI(sessionScopeManager);

          // The comments flag is checked against the report's file and keeps its initialized value
          // when there is no web report.
          WebReportInterface webReport = openReport.getWebReport();
          if (webReport != null) {
            CitationFileInterface citationFile = webReport.getCitationFileInterface();
            boolean doCommentsExist = commentsHelperInterface.commentsExistForReport(citationFile);
            printOptionsForm.setDoCommentsExist(doCommentsExist);
          }

          // The session, not the returned model, carries the new bean on to later requests of this
          // dialog.
          request.getSession().setAttribute(mapping.getName(), printOptionsForm);
        }
        catch (Exception re) {
          // Any failure while building the form first releases an extra report opened by this
          // request, then shows the error page.
          if (reportUrlStr != null) {
            reportMgr.closeExtraReport(openReport);
          }
          return sendToErrorPage(re, null, mapping, request);
        }
        // On success the request is forwarded to the mapping's REST view.
        return ServletUtils.makeRestForward(mapping);
      }
      // With no renderer, an extra report is released in the same way, and the error page gets the
      // servlet context but no exception.
      if (reportUrlStr != null) {
        reportMgr.closeExtraReport(openReport);
      }
      return sendToErrorPage(null, request.getSession().getServletContext(), mapping, request);
  }

  /**
   * Load the print preview page.
   */
  @Override public ModelAndView applyDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, com.ralnoro.apps.citation.util.Log logger, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
    PrintOptionFormBean printOptionForm = (PrintOptionFormBean) form;
    logger.log(com.ralnoro.apps.citation.util.Log.INFO, "Print form state before printing -->\n", printOptionForm);

    // layout is adjusted around the preview unless the report session mode is 1
    final int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
    // Both adjustments test the same mode value read once above, so the before and after steps
    // follow the same decision.
    if (reportSessionMode != 1) {
      LayoutHelper.adjustLayoutBeforeDisplay(smgr, logger, printOptionForm.getOpenReport());
    }
      // Set before previewing, so the flag can be seen by anything that reads request attributes
      // during the preview.
      request.setAttribute("request_for_secondary_page", "YES");
      // previewReport receives the response and reports failure as a message object rather than by
      // throwing; null means the preview succeeded.
      com.ralnoro.apps.citation.util.mvc.ActionMessageObject error = printOptionForm.previewReport(smgr, logger, response);
      if (reportSessionMode != 1) {
        LayoutHelper.adjustLayoutAfterDisplay(smgr, logger, printOptionForm.getOpenReport());
      }

      if (error != null) {
        errors.add("reportPrinting", error);
        // The first message value becomes the cause sent to the error page when it is an
        // Exception; otherwise an empty Exception is passed.
        Object[] values = error.getValues();
        Exception ex = new Exception();
        if (values[0] instanceof Exception) {
          ex = (Exception) values[0];
        }
        sendToErrorPage(ex, null, mapping, request);
        return ServletUtils.makeRestForward("/requestError.jsp");
      }

      // No view is returned after a successful preview; the response was already handed to
      // previewReport.
      return null;
  }

  @Override public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, com.ralnoro.apps.citation.util.Log logger, HttpServletRequest request, HttpServletResponse response, int refid) throws IOException, ServletException {
    SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
    PrintOptionFormBean printOptionForm = (PrintOptionFormBean) form;
    // The form holds a report only when the dialog was opened with REPORT_ID, so a dialog over the
    // current report closes nothing here.
    OpenReport openReport = printOptionForm.getOpenReport();
    if (openReport != null) {
      OpenReportManager reportMgr = OpenReportManager.getOpenReportManager(sessionScopeManager);
      reportMgr.closeExtraReport(openReport);
    }
    return new ModelAndView(mapping.getInputForward());
  }
}
