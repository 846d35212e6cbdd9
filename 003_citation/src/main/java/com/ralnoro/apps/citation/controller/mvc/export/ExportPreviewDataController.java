package com.ralnoro.apps.citation.controller.mvc.export;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PreviewDataController;
import com.ralnoro.servlet.tbeans.dataselectors.export.html.ExportSelector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class ExportPreviewDataController extends ExportDataBaseController {

  /**
   * The REST path maps to the "/exportPreviewData" action mapping, which drives openDialog.
   */
  @RequestMapping ("/exportPreviewData.rest")
  public ModelAndView exportPreviewData(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/exportPreviewData");
    return processRest(mapping, null, request, response);
  }

  @RequestMapping ("/exportPreviewDataOKCommand.rest")
  public ModelAndView exportPreviewDataOKCommand(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    // This uses the same dispatch as exportPreviewData but looks up a different mapping path.
    ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/exportPreviewDataOKCommand");
    return processRest(mapping, null, request, response);
  }

 /**
   * Given the current state of the application, returns a forward to the ExportPreviewData
   * dialog, or potentially to an error page if an exception is thrown while processing
   * this request.<p>
   */
 @Override
 public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log log, HttpServletRequest request,
      HttpServletResponse response, int reply) throws IOException, ServletException {
    //
    // This action collects the viewer object and calls its new export selector method and stores
    // the result in the session.
    //
    // The base controller will retrieve the ExportSelector from the session and invoke
    // its actionProvider when the dialog is closed.
    //
    try {
      // Get the current open report
      SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
      // This needs a current open report with a data previewer. A null along the way throws and is
      // routed to the error page.
      OpenReport openReport = OpenReportManager.getCurrentOpenReport(sessionScopeManager);
      // The export reuses the data already shown in the preview rather than querying again.
      PreviewDataController dataPreviewer = openReport.getDataPreviewer();

      // Create an export selector from the existing data preview
      ExportSelector exportSelector = dataPreviewer.newExportSelector();

      // Place the ExportSelector in the session so that the dialog close can export the data
      request.getSession().setAttribute(EXPORT_SELECTOR_KEY, exportSelector);
      // Unlike the detail-data export, this forwards through ServletUtils.makeRestForward instead
      // of building a ModelAndView from the input forward.
      return ServletUtils.makeRestForward(mapping);
    }
    catch (Exception e) {
      // If an exception is thrown while processing this request, send the user to an
      // error page
      return sendToErrorPage(e, null, mapping, request);
    }

  }

}
