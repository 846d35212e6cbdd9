<%-- The welcome page: the File menu (WEB-INF/jspf/menuBar.jsp), who is logged on, the reports of the user's
     folder and the recently opened reports, with the links to the preferences, user management (for a user
     granted it), back to the portal the user came from, and log off. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.model.user.SessionScopeManager,
                 com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface,
                 com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface,
                 com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface,
                 com.ralnoro.apps.citation.model.repository.adapter.CitationUrl,
                 com.ralnoro.apps.citation.model.repository.adapter.PathHelper,
                 com.ralnoro.apps.citation.view.beans.reportmanagement.ChooseReportForm,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.view.util.ViewUtils,
                 com.ralnoro.apps.citation.util.L10N,
                 com.ralnoro.apps.citation.model.user.UserManagementAssistant,
                 com.ralnoro.apps.citation.controller.action.report.OpenReportTransactionAssembler,
                 com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.OpenReportRequest" %>
<wrs:checkLogon name="welcome"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
    String userName = ssm.getLogonCredential().getName();
    ChooseReportForm chooser = (ChooseReportForm) session.getAttribute(ChooseReportForm.FORM_KEY);
    CitationRepositoryInterface repository = (chooser == null) ? null : chooser.getCurrentRepository();
    CitationFileInterface[] reports = new CitationFileInterface[0];
    String folderError = null;
    try {
        // a user without a folder of his own has no reports listed here
        CitationUrl myFolder = new PathHelper(ssm).getMyFolder();
        if (repository != null && myFolder != null) {
            CitationDirectoryInterface folder = repository.getDirectory(myFolder, false);
            if (folder != null) {
                reports = folder.getFiles();
            }
        }
    } catch (Exception e) {
        folderError = e.getMessage();
    }
    CitationUrl[] recent = ssm.getReportHistory().getReportHistory();
%>
<html>
<head>
  <title><%= l10n.getString("welcome.title.txt") %></title>
  <script type="text/javascript" src="scripts/wrsEdit.js"></script>
  <script type="text/javascript" src="scripts/wrsMenu.js"></script>
</head>
<body>
  <jsp:include page="/WEB-INF/jspf/menuBar.jsp"/>
  <h1><%= l10n.getString("welcome.title.txt") %></h1>
  <p id="user"><%= l10n.getString("welcome.loggedOnAs.txt") %> <%= ServletUtils.htmlEncode(userName) %></p>
  <div id="welcomeErrors"><%= PageErrorProcessor.showErrors(pageContext) %></div>

  <h2><%= l10n.getString("welcome.myReports.txt") %></h2>
<% if (folderError != null) { %>
  <p class="error"><%= ServletUtils.htmlEncode(folderError) %></p>
<% } %>
  <ul id="reports">
<% for (int i = 0; i < reports.length; i++) { %>
    <li><a href="<%= ServletUtils.htmlEncode(OpenReportTransactionAssembler.createLinkToOpenReportInViewer(
            new OpenReportRequest(new CitationUrl(reports[i].getUrl())), response)) %>"><%= ServletUtils.htmlEncode(reports[i].getName()) %></a></li>
<% } %>
  </ul>
<% if (reports.length == 0) { %>
  <p><%= l10n.getString("welcome.noReports.txt") %></p>
<% } %>

  <h2><%= l10n.getString("welcome.recentReports.txt") %></h2>
  <ul id="recentReports">
<% for (int i = 0; i < recent.length; i++) { %>
    <li><%= ServletUtils.htmlEncode(recent[i].toStrOneWayPresentableForm()) %></li>
<% } %>
  </ul>

  <p>
    <a href="selectReportToOpen.do?dialogCommand=openDialog"><%= l10n.getString("openReport.title.txt") %></a> |
    <a href="reportManager.do"><%= l10n.getString("reportManager.title.txt") %></a> |
    <a href="preferences.do?dialogCommand=openDialog"><%= l10n.getString("welcome.preferences.txt") %></a> |
<% if (UserManagementAssistant.isUserManagementLinkOn(request)) { %>
    <a href="userManagement.do"><%= l10n.getString("userManagement.title.txt") %></a> |
<% } %>
<%  // the portal's return links, when the user came from one
    String[] returnTexts = ViewUtils.getReturnToPortalTexts(pageContext, "welcome.returnToPortal.txt", request);
    String[] returnUrls = ViewUtils.getReturnToPortalURLs(request);
    for (int i = 0; i < returnUrls.length; i++) {
        String text = i < returnTexts.length && returnTexts[i].length() > 0 ? returnTexts[i] : l10n.getString("welcome.returnToPortal.txt"); %>
    <a class="returnToPortal" href="<%= ServletUtils.htmlEncode(returnUrls[i]) %>"><%= ServletUtils.htmlEncode(text) %></a> |
<%  } %>
    <a href="logoff.do"><%= l10n.getString("welcome.logoff.txt") %></a>
  </p>
</body>
</html>
