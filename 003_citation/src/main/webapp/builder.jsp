<%-- The report builder page: the builder's menus and tool buttons (WEB-INF/jspf/menuBar.jsp: File,
     Edit, View, Insert, Data; their items run scripts/wrsMenu.js and scripts/wrsEdit.js, which acts on
     the element selected, at first the one the builder's form holds selected), the report's
     sections (a link to edit each) with the section pane's options menu (SectionPaneFormBean), the current section's header, layout grid and footer as
     ReportBuilderContentGenerator writes them, the request's messages and the links of the builder's
     commands. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.model.user.SessionScopeManager,
                 com.ralnoro.apps.citation.controller.action.reportbuilder.ReportBuilderAction,
                 com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean,
                 com.ralnoro.apps.citation.view.beans.SectionPaneFormBean,
                 com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager,
                 com.ralnoro.apps.citation.view.contentgeneration.ReportBuilderContentGenerator,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N" %>
<wrs:checkLogon name="builder"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
    ReportBuilderFormBean fb = (ReportBuilderFormBean) session.getAttribute("reportBuilderForm");
    String name = fb.getReportName();
    StringBuilder header = new StringBuilder();
    StringBuilder grid = new StringBuilder();
    StringBuilder footer = new StringBuilder();
    StringBuilder scripting = new StringBuilder();
    ReportBuilderContentGenerator.writeSectionEditorHeaderContent(ssm, fb, header, scripting, pageContext, false);
    ReportBuilderContentGenerator.writeSectionEditorGridContent(ssm, fb, grid, pageContext, false);
    ReportBuilderContentGenerator.writeSectionEditorFooterContent(ssm, fb, footer, scripting, pageContext, false);
    SectionPaneFormBean sectionPane = new SectionPaneFormBean();
    sectionPane.initialize(ssm, OpenReportManager.getCurrentOpenReport(ssm));
%>
<html>
<head>
  <title><%= ServletUtils.htmlEncode(name) %></title>
  <script type="text/javascript" src="scripts/citation_dialogManager.js"></script>
  <script type="text/javascript" src="scripts/wrsEdit.js"></script>
  <script type="text/javascript" src="scripts/wrsMenu.js"></script>
  <style type="text/css">#sectionOptions ul.popupMenu { display: none; }</style>
</head>
<body>
  <h1 id="builderReportName"><%= l10n.getString("builder.title.txt") %>: <%= ServletUtils.htmlEncode(name) %></h1>
  <div id="builderErrors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
  <jsp:include page="/WEB-INF/jspf/menuBar.jsp"><jsp:param name="menus" value="all"/></jsp:include>
  <script type="text/javascript">WrsEdit.layout.selected = <%= fb.getLayoutSelectedElements().length() == 0 ? "undefined" : fb.getLayoutSelectedElements().split(",")[0] %>;</script>
  <ol id="sections">
<% for (int i = 0; i < fb.getSectionCount(); i++) { %>
    <li><a href="<%= ReportBuilderAction.getChangeSectionUrl() + i %>"<%= i == fb.getCurrentSectionIndex() ? " class=\"current\"" : "" %>><%= ServletUtils.htmlEncode(fb.getSection(i).getLabel()) %></a></li>
<% } %>
  </ol>
  <div id="sectionOptions"><% sectionPane.writeSectionOptionsMenu(pageContext, out); %></div>
  <div id="sectionHeader"><%= header %></div>
  <div id="sectionGrid"><%= grid %></div>
  <div id="sectionFooter"><%= footer %></div>
  <p>
    <a href="builderToView.do"><%= l10n.getString("builder.view.txt") %></a> |
    <a href="builderNewSection.do"><%= l10n.getString("builder.newSection.txt") %></a> |
    <a href="builderRenameSection.do"><%= l10n.getString("builder.renameSection.txt") %></a> |
    <a href="builderReorderSections.do"><%= l10n.getString("builder.reorderSections.txt") %></a> |
    <a href="copySection.do"><%= l10n.getString("builder.copySection.txt") %></a> |
    <a href="saveReport.do?dialogCommand=openDialog"><%= l10n.getString("viewReport.saveAs.txt") %></a> |
    <a href="welcome.do"><%= l10n.getString("welcome.title.txt") %></a>
  </p>
</body>
</html>
