package com.ralnoro.apps.citation.controller.mvc.export;

import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.tbeans.commands.export.DetailDataExportStyleProvider;
import com.ralnoro.apps.citation.view.tbeans.html.export.ExportTableViewAdapter;
import com.ralnoro.servlet.tbeans.olaptableview.html.ShowDetailDataComposite;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class ExportDetailDataController extends ExportDataBaseController {

  /**
   * Processes the ExportDetailData request through the mapped action.
   */
  @RequestMapping ("/exportDetailData.rest")
  public ModelAndView exportDetailData(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    // The mapping is looked up by the path without the ".rest" suffix. processRest then dispatches
    // through the shared controller flow.
    ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/exportDetailData");
    return super.processRest(mapping, null, request, response);
  }

  /**
   * Processes the ExportDetailDataOKCommand request through the mapped action.
   */
  @RequestMapping ("/exportDetailDataOKCommand.rest")
  public ModelAndView exportDetailDataOKCommand(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    // This uses the same dispatch as exportDetailData and differs only in the mapping path.
    ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/exportDetailDataOKCommand");
    return super.processRest(mapping, null, request, response);
  }

  /**
   * Given the current state of the application, returns a forward to the ExportDetailData
   * dialog, or potentially to an error page if an exception is thrown while processing
   * this request.<p>
   *
   * This method makes use of the TableBeans structure when exporting the data.<p>
   */
  @Override
  public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log log, HttpServletRequest request,
      HttpServletResponse response, int reply) throws IOException, ServletException {
    // Getting the session here keeps it open for the selector stored below.
    HttpSession session = request.getSession();
    try {
      // Get the showDetailComposite from the session
      ShowDetailDataComposite showDetails = (ShowDetailDataComposite) session
          .getAttribute("SAS_SHOW_DETAIL_TABLE");
      // Any missing session attribute or component name here throws, and the catch sends the user
      // to the error page. Nothing is stored in that case.
      TableViewComposite detailComposite = (TableViewComposite) showDetails.getComponent("SHOWDETAIL_TABLEVIEW_COMPOSITE");
      // The chain relies on the component names "SHOWDETAIL_TABLEVIEW_COMPOSITE" and
      // "TABLEVIEW_TABLEDATA" inside the show-detail composite.
      TableView tableView = (TableView) detailComposite.getComponent("TABLEVIEW_TABLEDATA");

      // Create an ExportTableViewAdapter selector from the detail data
      ExportTableViewAdapter exportSelector = new ExportTableViewAdapter(tableView, new DetailDataExportStyleProvider(request));

      // Place the ExportSelector in the session so that the dialog close can export the data
      session.setAttribute(EXPORT_SELECTOR_KEY, exportSelector);

      // Successful request -- send the user to the "input" forward
      return new ModelAndView(mapping.getInputForward());
    }
    catch (Exception e) {
      // If an exception is thrown while processing this request, send the user to an
      // error page
      return sendToErrorPage(e, null, mapping, request);
    }
  }
}
