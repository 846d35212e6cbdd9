<%-- The error page of a dialog's request: the failure the action stored and the request's errors (a print of the
     report manager's report: and the way back to the manager). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ page import="com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N" %>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    String summary = PageErrorProcessor.getReportErrorSummary(session);
%>
<html>
<head>
  <title><%= l10n.getString("error.on.page.txt") %></title>
</head>
<body>
  <h1><%= l10n.getString("error.on.page.txt") %></h1>
  <div id="errorSummary"><%= summary == null ? "" : summary %></div>
  <div id="errors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% // a print of the report manager's report (its REPORT_ID) leads back to the manager
   Object print = session.getAttribute("printOptionsForm");
   if (request.getAttribute(org.apache.struts.Globals.MAPPING_KEY) instanceof org.apache.struts.action.ActionMapping
       && "/openPrintOptions".equals(((org.apache.struts.action.ActionMapping) request.getAttribute(org.apache.struts.Globals.MAPPING_KEY)).getPath())
       && print instanceof com.ralnoro.apps.citation.view.beans.PrintOptionFormBean
       && ((com.ralnoro.apps.citation.view.beans.PrintOptionFormBean) print).getOpenReport() != null) { %>
  <%@ include file="/WEB-INF/jspf/backToManager.jspf" %>
<% } %>
</body>
</html>
