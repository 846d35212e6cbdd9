/*
 * Answers an asynchronous welcome-page request. When action_type asks for the recent-report list
 * to be rebuilt, it renders the session's report history as an HTML table and adds the file menu
 * model, both inside one JSON object written directly to the response. Any other action type
 * yields an empty object, and returning null keeps Struts from forwarding.
 */
package com.ralnoro.apps.citation.controller.action.util;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.controller.action.report.OpenReportTransactionAssembler;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.ReportHistory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.OpenReportRequest;
import com.ralnoro.apps.citation.view.contentgeneration.MainMenu;
import com.ralnoro.apps.citation.view.contentgeneration.MenuRibbonContentGenerator;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.apps.citation.view.util.ViewUtils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomePageAction extends CitationAction {
    
    public static final String  ACTION_TYPE         = "action_type";

    public static final String  REBUILD_RECENT_REPORT_LIST  = "rebuild_recent_report_list";
    
    public ActionForward doPerform(ActionMapping actionMapping, ActionForm actionForm, ActionErrors actionErrors, Log log, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

        response.setContentType("text/json;charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.flush();

        JSONObject obj = new JSONObject();
        try {
            String actionType = request.getParameter(ACTION_TYPE);


            // The constant is compared first, so a missing action_type parameter compares as false
            // instead of throwing.
            if (REBUILD_RECENT_REPORT_LIST.equalsIgnoreCase(actionType)) {
                String thumbNailUrl = null;

                // History is capped at the display size. names holds display names for these
                // reports and is read below with the same index i as recentReports.
                CitationUrl[] recentReports = sessionScopeManager.getReportHistory().getReportHistory(ReportHistory.REPORT_HISTORY_DISPLAY_SIZE);

                String[] names = ViewUtils.getMostRecentlyOpenedReports(sessionScopeManager);

                StringBuffer recentReportList = new StringBuffer();
                recentReportList.append("<table>");

                for (int i=0; i<recentReports.length; i++) {
                    // An entry whose URL string is empty or blank gets no row, but i still
                    // advances, so names[i] keeps pairing with recentReports[i].
                    if (CommonUtils.isEmptyOrWhiteSpace(recentReports[i].toUrlStr())) {
                        continue;
                    }

                    // The link opens this history entry in the viewer, and the entry's presentable
                    // form becomes the tooltip.
                    String href = OpenReportTransactionAssembler.createLinkToOpenReportInViewer(new OpenReportRequest(recentReports[i]), response);
                    String href_title = recentReports[i].toStrOneWayPresentableForm();

                    recentReportList.append("<tr>");
                    recentReportList.append("<td class='header' style='text-align: left;padding-left: 50px;'>");
                    // Each row holds the repository icon, its alt text and a hyperlink. The
                    // tooltip and link text pass through escapeHtml, so characters such as & or '
                    // in a report name cannot break the single-quoted attributes or the markup.
                    recentReportList.append("<img src='").append(ThemeUtils.getImageDir(request)).append(ViewUtils.getRepositoryIcon(sessionScopeManager, recentReports[i])).append("' alt='").append(ViewUtils.getRepositoryIconAltText(sessionScopeManager, recentReports[i])).append("'/>&nbsp;&nbsp;<a class='hyperlink' href='").append(href).append("' title='").append(escapeHtml(href_title)).append("'>").append(escapeHtml(names[i])).append("</a>");
                    recentReportList.append("</td>");
                    recentReportList.append("</tr>");
                }

                recentReportList.append("</table>");

                // The finished table goes into the response as one HTML string under
                // newReportList.
                obj.put("newReportList", recentReportList.toString());
                
                MainMenu mainMenu = MenuRibbonContentGenerator.createFileMenu(request, response);
                // When no file menu is produced, the filePopupMenu key is left out; otherwise its
                // popup model is serialized with oneLevelDeep false.
                if (mainMenu != null) obj.put("filePopupMenu", mainMenu.getPopupMenu().getModelAsJSON(false/*oneLevelDeep*/));
            }
        }
        catch (JSONException jsonException) {
            // The JSON failure is logged, and the partly filled object is still printed.
            log.log(Log.WARN, "Error in WelcomePageAction");
        }
        out.print(obj);
        out.flush();
        log.log(Log.DEBUG, "EXITING WelcomePageAction doPerform()....");
        // Null tells Struts not to forward, since the JSON body is already written.
        return null;
    }

    /**
     * Replaces the five HTML-special characters, and null comes back as null. For example, R&D's
     * <Q1> becomes R&amp;D&#39;s &lt;Q1&gt;. The extra 16 characters of capacity leave room for a
     * few entities before the buffer has to grow.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':  sb.append("&amp;"); break;
                case '<':  sb.append("&lt;"); break;
                case '>':  sb.append("&gt;"); break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }
}
