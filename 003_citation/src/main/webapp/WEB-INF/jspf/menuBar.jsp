<%-- The menu bar that MenuRibbonContentGenerator builds, for the page that includes it (jsp:include,
     after scripts/wrsMenu.js): the File menu (the viewer product's own in the viewer); with the parameter
     menus=all and a report open, also the Edit, View, Insert and Data menus and the tool buttons. The
     generator's own checks decide, for the session's mode, which menus and items are offered and which
     are disabled; each item runs its script (scripts/wrsMenu.js, scripts/wrsEdit.js), which opens its path.
     The open report's address is handed to those scripts in g_wrs_props. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ page import="com.ralnoro.apps.citation.model.user.SessionScopeManager,
                 com.ralnoro.apps.citation.model.repository.adapter.CitationUrl,
                 com.ralnoro.apps.citation.model.scheduler.StoredProcessHelper,
                 com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport,
                 com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager,
                 com.ralnoro.apps.citation.controller.action.reportbuilder.ReportBuilderAction,
                 com.ralnoro.apps.citation.view.contentgeneration.MainMenu,
                 com.ralnoro.apps.citation.view.contentgeneration.MenuRibbonContentGenerator,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.ViewUtils,
                 com.ralnoro.apps.citation.util.L10N" %>
<%!
    // a value as a single-quoted script string
    static String js(String s) {
        return s == null ? "null" : "'" + s.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c") + "'";
    }
%>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
    OpenReport report = OpenReportManager.getCurrentOpenReport(ssm);
    boolean inBuilder = report != null && OpenReportManager.getReportSessionMode(ssm) == 0;
    boolean all = "all".equals(request.getParameter("menus")) && report != null;
    CitationUrl url = report == null ? null : report.getUrl();
    CitationUrl spReport = url != null && url.isStoredProcess() ? StoredProcessHelper.convertToReportUrl(url) : null;
%>
<style type="text/css">
  #menuBar ul.popupMenu { display: none; }
  ul.popupMenu li.disabled { color: gray; }
</style>
<script type="text/javascript">
  g_wrs_props.reportUrl = <%= js(url == null ? null : url.toUrlStr()) %>;
  g_wrs_props.storedProcessReportUrl = <%= js(spReport == null ? null : spReport.toUrlStr()) %>;
  g_wrs_props.inBuilder = <%= inBuilder %>;
  g_wrs_props.changeSectionUrl = <%= js(inBuilder ? ReportBuilderAction.getChangeSectionUrl() : "gotoReportSection.do?sectionNumber=") %>;
</script>
<div id="menuBar">
<%
    if (all && ViewUtils.isInViewerProduct(request)) {
        MenuRibbonContentGenerator.createWRViewerFileMenu(pageContext, out);
    } else {
        MainMenu fileMenu = MenuRibbonContentGenerator.createFileMenu(request, response);
        fileMenu.write(out);
        // the Open recent items' links (cwRecentlyUsedLinks), when there are any
        String recent = fileMenu.getMostRecentlyUsedReportJavascript();
        if (recent != null) {
            out.write(recent);
        }
    }
    if (all) {
        MenuRibbonContentGenerator.createEditMenu(pageContext, out);
        MenuRibbonContentGenerator.createViewMenu(pageContext, out);
        MenuRibbonContentGenerator.createInsertMenu(pageContext, out);
        MenuRibbonContentGenerator.createDataMenu(pageContext, out);
    }
%>
</div>
<% if (all) {
    // the tool buttons: each runs the script the generator names (a function's name or a function)
    String[][] tools = {
        { "newToolButton", MenuRibbonContentGenerator.showNewToolButton(request), "menubar.file.new.txt" },
        { "openToolButton", MenuRibbonContentGenerator.showOpenToolButton(request), "menubar.file.open.txt" },
        { "saveToolButton", MenuRibbonContentGenerator.showSaveToolButton(request), "menubar.file.save.txt" },
        { "printToolButton", MenuRibbonContentGenerator.showPrintToolButton(request), "menubar.file.print.txt" },
        { "exportToolButton", MenuRibbonContentGenerator.showExportToolButton(request), "menubar.file.export.txt" } }; %>
<div id="toolBar">
<%  for (String[] tool : tools) {
        if (tool[1] != null) { %>
  <button type="button" id="<%= tool[0] %>" onclick="<%= ServletUtils.htmlEncode("(" + tool[1] + ")()") %>"><%= l10n.getString(tool[2]) %></button>
<%      }
    } %>
</div>
<% } %>
