<%-- Export of a table's rows (the data preview's or the drill-to-detail table's): the export
     selector the action put in the session, drawn by itself; its OK writes the rows. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.servlet.tbeans.dataselectors.export.html.ExportSelector,
                 com.ralnoro.apps.citation.controller.action.export.ExportDataBaseAction,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor" %>
<wrs:checkLogon name="exportData"/>
<%
    ExportSelector selector = (ExportSelector) session.getAttribute(ExportDataBaseAction.EXPORT_SELECTOR_KEY);
%>
<html>
<body>
  <div id="errors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (selector != null) { selector.setRequest(request); selector.setResponse(response); selector.write(out); } %>
  <%@ include file="/WEB-INF/jspf/back.jspf" %>
</body>
</html>
