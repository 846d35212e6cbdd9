package com.ralnoro.apps.citation.controller.mvc.util;

import com.ralnoro.apps.citation.controller.mvc.CitationController;
import com.ralnoro.apps.citation.controller.mvc.report.OpenReportTransactionAssembler;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.ReportHistory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.OpenReportRequest;
import com.ralnoro.apps.citation.view.contentgeneration.MainMenu;
import com.ralnoro.apps.citation.view.contentgeneration.MenuRibbonContentGenerator;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.menus.popupmenu.html.PopupMenu;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.util.HtmlUtils;

/**
 * This class is used to retrieve the new REBUILD RECENT REPORT LIST
 * and get the new JSON object so that it can send to java script to display the report list
 */

@Controller
public class WelcomePageController extends CitationController {

  /**
   * This is the parameter name and its only recognised value. Any other action_type leaves the
   * response as an empty object {}.
   */
  public static final String ACTION_TYPE = "action_type";
  public static final String REBUILD_RECENT_REPORT_LIST = "rebuild_recent_report_list";

 /**
   * Process an incoming rest request
   * @param request     The request we are processing
   * @param response    The response from the servlet
   *
   * @return ModelAndView   The view to display
   * @throws IOException
   */
  @RequestMapping("/rebuildReportList.rest")
  public ModelAndView rebuildReportList(HttpServletRequest request, 
                            HttpServletResponse response) throws IOException, ServletException { 

    return super.processRest(null, null, request, response);
  }

  /** 
   * 
   * Process a rest-like request (a request not triggered by a normal form submit)
   *
   * @param mapping       You know what this is - The struts mapping entity for this request (NULL here)
   * @param form        The form we are processing (NULL here, we don't look for strings directly in the
   *              request)
   * @param errors      Collection of error messages (null here)
   * @param request     The request we are processing 
   * @param response    The response from the servlet 
   * 
   * @return ModelAndView   The view to display
   * @throws IOException
   */
  @Override
  public ModelAndView doPerform(ActionMappingEntity mapping, ActionFormObject form,
                    ActionErrorObjects errors, HttpServletRequest request, 
                    HttpServletResponse response)
                    throws IOException, ServletException {
    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
    Log logger = smgr.getLog(this);


    // The charset must be set before getWriter() is called, or the writer will not encode as
    // UTF-8.
    response.setContentType("text/json;charset=UTF-8");

    PrintWriter out = response.getWriter();
    out.flush();

    JSONObject jsonObject = new JSONObject();

    try{
      String actionType = request.getParameter(ACTION_TYPE);
      if(REBUILD_RECENT_REPORT_LIST.equalsIgnoreCase(actionType)) {

        ReportHistory reportHistory = null;
        reportHistory = smgr.getReportHistory();
        // The history is capped at REPORT_HISTORY_DISPLAY_SIZE entries.
        CitationUrl[] recentReportUrls = reportHistory.getReportHistory(ReportHistory.REPORT_HISTORY_DISPLAY_SIZE);
        // recentReports is read with the same index as recentReportUrls. Both arrays must be in
        // the same order, and recentReports must be at least as long.
        String[] recentReports = ViewUtils.getMostRecentlyOpenedReports(smgr);
        StringBuffer rebuiltReportList = new StringBuffer();

        rebuiltReportList.append("<table>");
        for(int index = 0; index < recentReportUrls.length; index++) {

          // Entries whose URL is empty or whitespace produce no row. A history with no usable
          // entries yields "<table></table>".
          if(!CommonUtils.isEmptyOrWhiteSpace(recentReportUrls[index].toUrlStr()))
          {
            OpenReportRequest reportUrl = new OpenReportRequest(recentReportUrls[index]);
            String reportLink = OpenReportTransactionAssembler.createLinkToOpenReportInViewer(
              reportUrl, response);
            String folderPath = recentReportUrls[index].toStrOneWayPresentableForm();

            rebuiltReportList.append("<tr>");
            rebuiltReportList.append("<td class='header' style='text-align: left;" +
              "padding-left: 50px;'>");
            rebuiltReportList.append("<img src='");
            rebuiltReportList.append(ThemeUtils.getImageDir(request));
            rebuiltReportList.append(ViewUtils.getRepositoryIcon(
              smgr, recentReportUrls[index]));
            rebuiltReportList.append("' alt='");
            rebuiltReportList.append(ViewUtils.getRepositoryIconAltText(
              smgr, recentReportUrls[index]));
            rebuiltReportList.append("'/>&nbsp;&nbsp;<a class='hyperlink' href='");
            rebuiltReportList.append(reportLink);
            rebuiltReportList.append("' title='");
            // The folder path goes inside a single-quoted attribute. It is HTML-escaped so that
            // quotes or angle brackets in it keep the markup intact.
            rebuiltReportList.append(HtmlUtils.htmlEscape(folderPath));
            rebuiltReportList.append("'>");
            // The report name is escaped for the same reason, since it becomes the link text.
            rebuiltReportList.append(HtmlUtils.htmlEscape(recentReports[index]));
            rebuiltReportList.append("</a>");
            rebuiltReportList.append("</td>");
            rebuiltReportList.append("</tr>");
          }
        }

        rebuiltReportList.append("</table>");
        jsonObject.put("newReportList",rebuiltReportList.toString());

        // The file menu is added only when one is created. The client must cope with
        // "filePopupMenu" being absent.
        MainMenu fileMenu =
          MenuRibbonContentGenerator.createFileMenu(request,response);
        if(fileMenu != null) {
          PopupMenu filePopupMenu = fileMenu.getPopupMenu();
          String filePopupMenuString = filePopupMenu.getModelAsJSON(false);
          jsonObject.put("filePopupMenu", filePopupMenuString);
        }

      }
    }
    catch (JSONException e) {
      logger.log(Log.WARN,"Error in WelcomePageController");
    }
    out.print(jsonObject);
    out.flush(); 
    logger.log(Log.DEBUG, "EXITING WelcomePageController doPerform()....");
    // The JSON has already been written to the response, so no view is returned.
    return (ModelAndView)null;

  }
}
