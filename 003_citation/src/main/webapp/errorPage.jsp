<%-- The error page: the summary of the failure the request ran into, as the exception handler
     (ApplicationActionHandler) stored it (or, for an element that could not be drawn, as the element's
     failure under its id), and the errors of the request. --%>
<%@ page contentType="text/html;charset=UTF-8" isErrorPage="true" %>
<%@ page import="com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.view.util.ViewElementRenderFailure,
                 com.ralnoro.apps.citation.controller.action.report.ReportControllerAction,
                 com.ralnoro.apps.citation.util.L10N" %>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    String summary = PageErrorProcessor.getReportErrorSummary(session);
    String elementId = request.getParameter(ReportControllerAction.DRAW_ELEMENT_ID_PARM);
    Object elementFailure = (elementId == null) ? null : request.getAttribute(elementId);
    if (elementFailure instanceof ViewElementRenderFailure) {
        summary = ((ViewElementRenderFailure) elementFailure).getErrorSummary();
    }
%>
<html>
<head>
  <title><%= l10n.getString("error.on.page.txt") %></title>
</head>
<body>
  <h1><%= l10n.getString("error.on.page.txt") %></h1>
  <div id="errorSummary"><%= summary == null ? "" : summary %></div>
  <div id="errors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
  <p><a href="welcome.do"><%= l10n.getString("welcome.title.txt") %></a></p>
</body>
</html>
