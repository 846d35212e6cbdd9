<%-- The error page of a dialog's request (print, page setup): the failure the action stored and the request's errors, and the way
     back to where the dialog was opened (the report manager for its report, as printOptions.jsp). --%>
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
<% Object printForm = session.getAttribute("printOptionsForm");
   if (printForm != null && ((com.ralnoro.apps.citation.view.beans.PrintOptionFormBean) printForm).getOpenReport() != null) { // the report manager's report %>
  <%@ include file="/WEB-INF/jspf/backToManager.jspf" %>
<% } else { %>
  <%@ include file="/WEB-INF/jspf/back.jspf" %>
<% } %>
</body>
</html>
