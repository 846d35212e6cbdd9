<%-- The error page of a dialog's request: the failure the action stored and the request's errors. --%>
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
</body>
</html>
