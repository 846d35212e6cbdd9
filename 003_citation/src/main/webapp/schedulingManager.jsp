<%-- The scheduling manager: the user's schedules with their next run and the runs done, as the
     scheduling manager form (schedulingManagerForm) holds them; refresh (with the number of runs shown
     a schedule) and delete post back, edit opens the schedule in the schedule wizard; back.jspf leads back. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.SchedulingManagerFormBean,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N" %>
<wrs:checkLogon name="schedulingManager"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    SchedulingManagerFormBean sm = (SchedulingManagerFormBean) session.getAttribute("schedulingManagerForm");
    sm.getScheduledReportEntries();
%>
<html>
<head><title><%= l10n.getString("schedule.manager.title.txt") %></title></head>
<body>
  <h1><%= l10n.getString("schedule.manager.title.txt") %></h1>
  <div id="errors"><%= PageErrorProcessor.showErrors(pageContext) %> <%= ServletUtils.htmlEncode(sm.getErrorMessage()) %></div>
  <h2><%= l10n.getString("schedule.manager.scheduledReports.txt") %></h2>
  <table id="scheduled">
<% for (int i = 0; i < sm.getNumberofScheduled(); i++) { %>
    <tr><td><%= ServletUtils.htmlEncode(sm.getScheduledName(i)) %></td>
        <td><%= ServletUtils.htmlEncode(sm.getScheduledDescription(i)) %></td>
        <td><%= ServletUtils.htmlEncode(sm.getScheduledReportEntry(i).getTimestampStr()) %></td>
        <td><a href="startScheduleWizard.do?LOOKUP_KEY=<%= ServletUtils.htmlEncode(java.net.URLEncoder.encode(sm.getLookupKeyFromEntry(i), "UTF-8")) %><%= sm.getIsBurst(i) ? "&amp;SCHEDULE_SOURCE=burst" : "" %>"><%= l10n.getString("schedule.manager.edit.txt") %></a></td>
        <td><form method="post" action="viewScheduledReports.do">
              <input type="hidden" name="dialogCommand" value="applyDialog"/>
              <input type="hidden" name="applyCommand" value="<%= SchedulingManagerFormBean.APPLY_COMMAND_DELETE %>"/>
              <input type="hidden" name="lookupKey" value="<%= ServletUtils.htmlEncode(sm.getLookupKeyFromEntry(i)) %>"/>
              <input type="submit" value="<%= l10n.getString("schedule.manager.delete.txt") %>"/></form></td></tr>
<% } %>
  </table>
  <h2><%= l10n.getString("schedule.manager.history.txt") %></h2>
  <table id="history">
<% for (int i = 0; i < sm.getNumberofHistory(); i++) { %>
    <tr><td><%= ServletUtils.htmlEncode(sm.getHistoryName(i)) %></td>
        <td><%= ServletUtils.htmlEncode(sm.getStatus(i)) %></td>
        <td><%= ServletUtils.htmlEncode(sm.getHistoryTimestamp(i)) %></td></tr>
<% } %>
  </table>
  <p><%= l10n.getString("schedule.manager.updated.txt") %> <%= ServletUtils.htmlEncode(sm.getUpdateTime()) %></p>
  <form method="post" action="viewScheduledReports.do">
    <input type="hidden" name="dialogCommand" value="applyDialog"/>
    <input type="hidden" name="applyCommand" value="<%= SchedulingManagerFormBean.APPLY_COMMAND_REFRESH %>"/>
    <%= l10n.getString("schedule.manager.maxHistory.txt") %> <input name="maxHistoryEntriesPerSchedule" size="3" value="<%= ServletUtils.htmlEncode(sm.getMaxHistoryEntriesPerSchedule()) %>"/>
    <input type="submit" value="<%= l10n.getString("schedule.manager.refresh.txt") %>"/>
  </form>
  <%@ include file="/WEB-INF/jspf/back.jspf" %>
</body>
</html>
