package com.ralnoro.apps.citation.controller.mvc.export;

import com.ralnoro.apps.citation.controller.mvc.CitationController;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObjects;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.webreport.ExportController;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.servlet.commands.jdbc.export.Util;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public final class ExportReportController extends CitationController {

  public static final String REPORT_ID = "REPORT_ID";

  @RequestMapping ("/exportReport.rest")
  public ModelAndView exportReport(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/exportReport");
    return super.processRest(mapping, null, request, response);
  }

  @Override
  public ModelAndView doPerform(
      ActionMappingEntity mapping, 
      ActionFormObject form, 
      ActionErrorObjects errors, 
      HttpServletRequest request, 
      HttpServletResponse response) throws IOException, ServletException {
    
    // Get SessionScopeManager from the request.
    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
    // The log is taken before any export work so that failures below can be recorded.
    Log logger = smgr.getLog(this);
    
    // Starting from the currently open report, get the report user wants to export.
    OpenReportManager reportMgr = OpenReportManager.getOpenReportManager(smgr);
    // The current report is the default target. A REPORT_ID parameter replaces it with a
    // separately opened extra report.
    OpenReport openReport = reportMgr.getCurrentOpenReport();
    // Get the ReportUrl parameter
    String reportUrlStr = request.getParameter(REPORT_ID);
    try {
        // The parameter is validated before anything else uses it. A validation failure aborts the
        // request with an IOException.
        BeanValidator.validateGeneralStringContent(reportUrlStr);        
    }
    catch (BeanValidator.BeanValidatorXSSException x) {
        throw new IOException("SECURITY VIOLATION: potential cross-site scripting detected");
    }
    
    // Open the new report which needs to be exported
    CitationUrl reportUrl = null;
    // Without REPORT_ID, the current open report is exported as is.
    if (reportUrlStr != null) {

      // Parse the URL for the report that needs to be exported.
      try {
        reportUrl = OpenReportManager.parseReportUrl(smgr, reportUrlStr);
      }
      catch (CitationRepositoryException exc) {
        errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject("wrs.controller.action.OpenReportDialogAction.error.reportUrl.syntaxInvalid.txt"));
        request.setAttribute("sas_wrs_web_errors", errors);
        // A REPORT_ID that cannot be parsed returns the user to the report manager with a syntax
        // error.
        return ServletUtils.makeRestForward("reportManager.rest");
      }

      // Open the requested report.
      openReport = reportMgr.openExtraReport(reportUrl, errors);
    }
    // This is null when no report is current and no REPORT_ID was given, or when openExtraReport
    // failed.
    if (openReport == null) {

      // An empty error list means nothing explained the failure, so a generic no-report error is
      // added.
      if (errors.isEmpty()) {
        ActionMessageObject noReportError = new ActionMessageObject("error.exporting.no.report.txt");
        errors.add("export", noReportError);
        request.setAttribute("sas_wrs_web_errors", errors);

        // A request that named a report goes back to the report manager. Otherwise no page can
        // take the user back, so the error page is used.
        if (reportUrlStr != null) {
          // return the user to the report selection page
          return ServletUtils.makeRestForward("reportManager.rest");
        }
        // There is no error forward for this export. Send the user to the error page.
        return sendToErrorPage(noReportError, getServletContext(request), mapping, request);
      }
      else {
        // An error occurred. Use the first error to send the user to the error page.
        if (reportUrlStr != null) {
          // return the user to the report selection page
          request.setAttribute("sas_wrs_web_errors", errors);
          return ServletUtils.makeRestForward("reportManager.rest");
        }
        // Only the first recorded error is passed to the error page. The full list is still set as
        // a request attribute.
        ActionMessageObjects error = (ActionMessageObjects) errors.get().next();

        // There is no error forward for this export. Send the user to the error page.
        request.setAttribute("sas_wrs_web_errors", errors);
        return sendToErrorPage(error, request.getSession().getServletContext(), mapping, request);
      }
    }

    // The requested report was successfully opened. Export it to the user's client.
    ServletOutputStream stream = null;
    try {
      // The response headers must be set before getOutputStream is called and anything is written.
      response.setContentType("application/x-zip");
      response.setHeader("Content-disposition", "inline;filename=" + Util.getExportFileName(".zip"));
      ExportController controller = new ExportController();
      stream = response.getOutputStream();
      openReport.exportReport(stream, controller, request);
      // Clearing the reference after close stops the catch block from closing the stream a second
      // time.
      stream.close();
      stream = null;
    }
    catch (Exception e) {
      logger.log(Log.ERROR, e);
      ActionMessageObject error = new ActionMessageObject("error.exporting.no.report.txt");
      // For renderer reason code 13, use the renderer's message
      // instead of the no report error message.
      if (e instanceof RendererException) {
        RendererException re = (RendererException) e;
        // Only reason code 13 replaces the generic message with the renderer's own message.
        if (re.getReasonCode() == 13) {
          error = new ActionMessageObject(re.getMessage());
        }
      }
      // The exporter writes nothing unless the whole zip was built, so an uncommitted response is
      // reset (dropping the zip headers) to show the errors; a committed one is only closed.
      boolean showErrors = !response.isCommitted();
      if (showErrors) {
        response.reset();
      }
      else if (stream != null) {
        try {
          stream.close();
        }
        catch (IOException closeExc) {
          logger.log(Log.ERROR, closeExc);
        }
      }

      errors.add("export", error);
      request.setAttribute("sas_wrs_web_errors", errors);
      if (showErrors) {
        if (reportUrlStr != null) {
          reportMgr.closeExtraReport(openReport);
          return ServletUtils.makeRestForward("reportManager.rest");
        }
        return sendToErrorPage(error, getServletContext(request), mapping, request);
      }
    }
    // Only an extra report opened from REPORT_ID is closed, even when the export failed. The
    // user's current report stays open.
    if (reportUrlStr != null) {
      // Cleanup the extra report which was created as part of this action.
      reportMgr.closeExtraReport(openReport);
    }
    // Returns null because the response was written directly. Errors of a failure after the
    // response was committed are only left as a request attribute.
    return null;
  }
}
