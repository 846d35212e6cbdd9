<%-- The report viewer page: the viewer's menus and tool buttons (WEB-INF/jspf/menuBar.jsp), the current open report's page as its page renderer generated it (the
     style block, the current section's contents, the table of contents: its pages' links go to
     gotoReportPage.do), the request's messages, the
     report's sections as links (the section pane's) and the links of the viewer's commands (on a cube's
     section also showing or hiding its empty rows and columns). The page's
     script (scripts/wrsView.js) fetches the elements and the style block the contents ask for. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.model.user.SessionScopeManager,
                 com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport,
                 com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager,
                 com.ralnoro.apps.citation.view.beans.SectionPaneFormBean,
                 com.ralnoro.apps.citation.controller.action.report.ReportControllerAction,
                 com.ralnoro.apps.citation.view.contentgeneration.report.PageContentsInterface,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N" %>
<wrs:checkLogon name="viewReport"/>
<jsp:useBean id="commonLayoutSessionBean" class="com.ralnoro.apps.citation.view.beans.CommonLayoutSessionBean" scope="session"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
    OpenReport report = OpenReportManager.getCurrentOpenReport(ssm);
    PageContentsInterface contents = (report == null) ? null : report.getPageContents();
    String name = (report == null || report.getUrl() == null) ? ssm.getL10N().getDefaultReportName()
        : report.getUrl().getFileNameWOExtension();
    SectionPaneFormBean sectionPane = new SectionPaneFormBean();
    sectionPane.initialize(ssm, report);
    String[] sectionLabels = (report == null) ? new String[0] : report.getSectionLabels();
%>
<html>
<head>
  <title><%= ServletUtils.htmlEncode(name) %></title>
  <script type="text/javascript" src="scripts/citation_dialogManager.js"></script>
  <script type="text/javascript">
    // a report link of a table's or crosstab's cell (the links' address template calls it): the link's
    // command (cmdId) runs for the cell (row, column; a crosstab's command reads rowIndex, columnIndex) of the element (adapterId)
    function cwRL(adapterId, target, cmdId, apName, row, column, attrs) {
      var url = 'processReportCommand.do?CMDID=' + cmdId + '&DRAW_ELEMENT_ID_PARM=' + encodeURIComponent(adapterId)
        + '&row=' + row + '&column=' + column + '&rowIndex=' + row + '&columnIndex=' + column + (attrs ? '&' + attrs : '');
      if (target) { window.open(url, target); } else { location.href = url; }
    }
    // a page of the table of contents (its entries' links call it): the current section's page, from 0
    function showPageNumber(pageNumber) {
      location.href = 'gotoReportPage.do?pageNumber=' + pageNumber;
    }
  </script>
  <script type="text/javascript" src="scripts/wrsView.js"></script>
  <script type="text/javascript" src="scripts/wrsEdit.js"></script>
  <script type="text/javascript" src="scripts/wrsMenu.js"></script>
</head>
<body>
  <jsp:include page="/WEB-INF/jspf/menuBar.jsp"><jsp:param name="menus" value="all"/></jsp:include>
  <h1 id="reportName"><%= ServletUtils.htmlEncode(name) %></h1>
  <div id="viewErrors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
  <ul id="sections">
<% for (int i = 0; i < sectionPane.getSectionCount() && i < sectionLabels.length; i++) { %>
    <li><% if (i == sectionPane.getCurrentSectionIndex()) { %><%= ServletUtils.htmlEncode(sectionLabels[i]) %><% } else { %><a href="<%= ReportControllerAction.createGotoViewerSectionLink(i) %>"><%= ServletUtils.htmlEncode(sectionLabels[i]) %></a><% } %></li>
<% } %>
  </ul>
<% if (contents != null && contents.hasTableOfContents()) { %>
  <div id="toc"><%= contents.getTableOfContents() %></div>
<% } %>
<% Exception failure = (contents == null) ? null : contents.getPageExecutionError(); %>
  <div id="reportErrors"><%= failure == null ? "" : ServletUtils.htmlEncode(failure.getMessage()) %></div>
  <div id="reportPage"><%= contents == null || contents.getPageContent() == null ? "" : contents.getPageContent() %></div>
  <p>
    <a href="refreshReportData.do"><%= l10n.getString("viewReport.refresh.txt") %></a> |
<% com.ralnoro.apps.citation.model.rom2.CitationSection section = (report == null) ? null : report.getCurrentCitationSection(); %>
<% if (section != null && section.isOLAP()) { boolean excluded = section.isEmptyDataExcluded(); %>
    <a id="emptyData" href="processShowEmptyData.do<%= excluded ? "?" + ReportControllerAction.SHOW_EMPTY_DATA + "=true" : "" %>"><%= l10n.getString(excluded ? "viewReport.showEmptyData.txt" : "viewReport.hideEmptyData.txt") %></a> |
<% } %>
    <a href="saveReport.do?dialogCommand=openDialog"><%= l10n.getString("viewReport.saveAs.txt") %></a> |
    <a href="closeReportInPlace.do"><%= l10n.getString("viewReport.close.txt") %></a> |
    <a href="welcome.do"><%= l10n.getString("welcome.title.txt") %></a>
  </p>
</body>
</html>
