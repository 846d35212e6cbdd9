<%-- The repair report dialog (repairReport.do?REPORT_ID=<report url>): the information maps the
     report refers to, the sections that use each, and the map to use instead (correctResource[i]),
     written to the report by dialogCommand=okDialog. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.RepairReportFormBean,
                 com.ralnoro.apps.citation.view.beans.reportmanagement.DamagedResource,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N" %>
<wrs:checkLogon name="repairReport"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    RepairReportFormBean form = (RepairReportFormBean) session.getAttribute("repairReportForm");
    Object code = request.getAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY");
    DamagedResource[] maps = form == null ? null : form.getDamagedResource();
%>
<html>
<head>
  <title><%= l10n.getString("repair.report.title.txt") %></title>
</head>
<body>
  <h1><%= l10n.getString("repair.report.title.txt") %></h1>
  <div id="repairErrors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (code != null) { %>
  <p id="resultCode"><%= l10n.getString("repair.report.result." + code + ".txt") %></p>
<% } %>
<% if (form != null) { %>
  <h2 id="reportName"><%= form.getReportName() %></h2>
  <p id="reportPath"><%= ServletUtils.htmlEncode(form.getReportPath()) %></p>
  <form method="post" action="repairReport.do">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
    <table id="maps">
<%   for (int i = 0; maps != null && i < maps.length; i++) { %>
      <tr>
        <td><%= form.getInformationMapPathAndName(i) %></td>
        <td><%= ServletUtils.htmlEncode(String.valueOf(maps[i].getReferenceSections())) %></td>
        <td><input type="text" name="correctResource[<%= i %>]" value="<%= ServletUtils.htmlEncode(String.valueOf(form.getCorrectResource(i) == null ? "" : form.getCorrectResource(i))) %>"/></td>
      </tr>
<%   } %>
    </table>
    <input type="submit" value="<%= l10n.getString("repair.report.save.txt") %>"/>
  </form>
<% } %>
<%@ include file="/WEB-INF/jspf/backToManager.jspf" %>
</body>
</html>
