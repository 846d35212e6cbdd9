<%-- The data preview: the first rows of the current section's query as the previewer's page renderer
     generated them (their style block ahead of them), the messages, and the way back. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.model.user.SessionScopeManager,
                 com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport,
                 com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager,
                 com.ralnoro.apps.citation.view.contentgeneration.report.PageContentsInterface,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N" %>
<wrs:checkLogon name="previewData"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    OpenReport report = OpenReportManager.getCurrentOpenReport(SessionScopeManager.getSessionScopeManager(request));
    PageContentsInterface contents = null;
    try {
        contents = report == null ? null : report.getDataPreviewer().getPageContents();
    } catch (Exception e) {
        contents = null;
    }
    Exception failure = contents == null ? null : contents.getPageExecutionError();
%>
<html>
<head>
  <title><%= l10n.getString("previewData.title.txt") %></title>
</head>
<body>
  <h1><%= l10n.getString("previewData.title.txt") %></h1>
  <div id="previewErrors"><%= PageErrorProcessor.showErrors(pageContext) %><%= failure == null ? "" : ServletUtils.htmlEncode(failure.getMessage()) %></div>
  <div id="previewData"><%= contents == null || contents.getPageContent() == null ? "" : contents.getPageContent() %></div>
  <p><a id="export" href="exportPreviewData.do"><%= l10n.getString("previewData.export.txt") %></a></p>
  <p><a id="close" href="closePreviewData.do" onclick="return wrsCloseAndBack(this)"><%= l10n.getString("previewData.close.txt") %></a></p>
  <%@ include file="/WEB-INF/jspf/back.jspf" %>
</body>
</html>
