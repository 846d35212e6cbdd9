<%-- The welcome page: who is logged on, the reports of the user's folder and the recently opened
     reports, with the links to the preferences, the portal and log off. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ page import="com.ralnoro.apps.citation.model.user.SessionScopeManager,
                 com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface,
                 com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface,
                 com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface,
                 com.ralnoro.apps.citation.model.repository.adapter.CitationUrl,
                 com.ralnoro.apps.citation.model.repository.adapter.PathHelper,
                 com.ralnoro.apps.citation.view.beans.reportmanagement.ChooseReportForm,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils" %>
<wrs:checkLogon name="welcome"/>
<%
    SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
    String userName = ssm.getLogonCredential().getName();
    ChooseReportForm chooser = (ChooseReportForm) session.getAttribute(ChooseReportForm.FORM_KEY);
    CitationRepositoryInterface repository = (chooser == null) ? null : chooser.getCurrentRepository();
    CitationFileInterface[] reports = new CitationFileInterface[0];
    String folderError = null;
    try {
        if (repository != null) {
            CitationUrl myFolder = new PathHelper(ssm).getMyFolder();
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
<html:html>
<head>
  <title><bean:message key="welcome.title.txt"/></title>
</head>
<body>
  <h1><bean:message key="welcome.title.txt"/></h1>
  <p id="user"><bean:message key="welcome.loggedOnAs.txt"/> <%= ServletUtils.htmlEncode(userName) %></p>
  <div id="welcomeErrors"><html:errors/></div>

  <h2><bean:message key="welcome.myReports.txt"/></h2>
<% if (folderError != null) { %>
  <p class="error"><%= ServletUtils.htmlEncode(folderError) %></p>
<% } %>
  <ul id="reports">
<% for (int i = 0; i < reports.length; i++) { %>
    <li><%= ServletUtils.htmlEncode(reports[i].getName()) %></li>
<% } %>
  </ul>
<% if (reports.length == 0) { %>
  <p><bean:message key="welcome.noReports.txt"/></p>
<% } %>

  <h2><bean:message key="welcome.recentReports.txt"/></h2>
  <ul id="recentReports">
<% for (int i = 0; i < recent.length; i++) { %>
    <li><%= ServletUtils.htmlEncode(recent[i].toStrOneWayPresentableForm()) %></li>
<% } %>
  </ul>

  <p>
    <a href="preferences.do?dialogCommand=openDialog"><bean:message key="welcome.preferences.txt"/></a> |
    <a href="returnToPortal.do"><bean:message key="welcome.returnToPortal.txt"/></a> |
    <a href="logoff.do"><bean:message key="welcome.logoff.txt"/></a>
  </p>
</body>
</html:html>
