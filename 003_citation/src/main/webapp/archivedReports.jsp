<%-- The archived reports dialog (archivedReport.do?REPORT_ID=<report url>): the PDF copies kept
     beside the report, each viewed (archiveReportMode=view) or removed (archiveReportMode=remove). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.report.ArchivedReportsDialogFormBean,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N, java.util.List" %>
<wrs:checkLogon name="archivedReports"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    ArchivedReportsDialogFormBean form = (ArchivedReportsDialogFormBean) session.getAttribute("archivedReportsDialogForm");
    List names = form == null ? null : form.getReportNamesList();
%>
<html>
<head>
  <title><%= l10n.getString("archived.reports.title.txt") %></title>
</head>
<body>
  <h1><%= l10n.getString("archived.reports.title.txt") %></h1>
  <div id="archivedErrors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (form != null) { %>
  <h2 id="reportName"><%= ServletUtils.htmlEncode(form.getReportName()) %></h2>
  <table id="archives">
<%   for (int i = 0; names != null && i < names.size(); i++) {
         String name = ServletUtils.htmlEncode((String) names.get(i)); %>
    <tr>
      <td><a href="archivedReport.do?dialogCommand=applyDialog&amp;archiveReportMode=view&amp;selectedReport=<%= java.net.URLEncoder.encode((String) names.get(i), "UTF-8") %>"><%= name %></a></td>
      <td><form method="post" action="archivedReport.do">
        <input type="hidden" name="dialogCommand" value="applyDialog"/>
        <input type="hidden" name="archiveReportMode" value="remove"/>
        <input type="hidden" name="selectedReport" value="<%= name %>"/>
        <input type="submit" value="<%= l10n.getString("archived.reports.remove.txt") %>"/>
      </form></td>
    </tr>
<%   } %>
  </table>
<%   if (names == null || names.isEmpty()) { %>
  <p id="noArchives"><%= l10n.getString("archived.reports.none.txt") %></p>
<%   } %>
<% } %>
<%@ include file="/WEB-INF/jspf/backToManager.jspf" %>
</body>
</html>
