<%-- The page setup dialog of the open report (openPageSetup.do): orientation, paper size and margins
     as the report holds them; savePageSetup.do (okDialog) writes them to the report. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.PrintPageSetupFormBean,
                 com.ralnoro.apps.citation.controller.action.CitationAction,
                 com.ralnoro.apps.citation.model.rom2.CitationReport,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N,
                 com.ralnoro.collection.Pair, java.util.List" %>
<wrs:checkLogon name="pageSetup"/>
<%!
    static String option(String value, String label, String current)
    {
        return "<option value=\"" + ServletUtils.htmlEncode(value) + "\"" + (value.equals(current) ? " selected" : "") + ">"
            + ServletUtils.htmlEncode(label) + "</option>";
    }
%>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    PrintPageSetupFormBean form = (PrintPageSetupFormBean) session.getAttribute("printPageSetupForm");
    Object code = request.getAttribute(CitationAction.RESULT_CODE_KEY);
%>
<html>
<head>
  <title><%= l10n.getString("page.setup.title.txt") %></title>
</head>
<body>
  <h1><%= l10n.getString("page.setup.title.txt") %></h1>
  <div id="pageSetupErrors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (CitationAction.RC_SUCCESS.equals(code)) { %>
  <p id="saved"><%= l10n.getString("page.setup.saved.txt") %></p>
<% } %>
<% if (form != null) { %>
  <form method="post" action="savePageSetup.do">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
    <table>
      <tr><td><label for="orientation"><%= l10n.getString("preferences.orientation.txt") %></label></td>
          <td><select id="orientation" name="orientation">
            <%= option("portrait", l10n.getString("preferences.orientation.portrait.txt"), form.getOrientation()) %>
            <%= option("landscape", l10n.getString("preferences.orientation.landscape.txt"), form.getOrientation()) %>
          </select></td></tr>
      <tr><td><label for="paperSize"><%= l10n.getString("preferences.paperSize.txt") %></label></td>
          <td><select id="paperSize" name="paperSize">
<%   List sizes = PrintPageSetupFormBean.getPaperSizes();
     for (int i = 0; i < sizes.size(); i++) {
         Pair size = (Pair) sizes.get(i); %>
            <%= option((String) size.getSecond(), l10n.getString((String) size.getFirst()), form.getPaperSize()) %>
<%   } %>
          </select></td></tr>
      <tr><td><label for="marginUnit"><%= l10n.getString("page.setup.unit.txt") %></label></td>
          <td><input type="text" id="marginUnit" name="marginUnit" value="<%= ServletUtils.htmlEncode(String.valueOf(form.getMarginUnit())) %>"/></td></tr>
      <tr><td><label for="topMargin"><%= l10n.getString("page.setup.top.txt") %></label></td>
          <td><input type="text" id="topMargin" name="topMargin" value="<%= ServletUtils.htmlEncode(String.valueOf(form.getTopMargin())) %>"/></td></tr>
      <tr><td><label for="bottomMargin"><%= l10n.getString("page.setup.bottom.txt") %></label></td>
          <td><input type="text" id="bottomMargin" name="bottomMargin" value="<%= ServletUtils.htmlEncode(String.valueOf(form.getBottomMargin())) %>"/></td></tr>
      <tr><td><label for="leftMargin"><%= l10n.getString("page.setup.left.txt") %></label></td>
          <td><input type="text" id="leftMargin" name="leftMargin" value="<%= ServletUtils.htmlEncode(String.valueOf(form.getLeftMargin())) %>"/></td></tr>
      <tr><td><label for="rightMargin"><%= l10n.getString("page.setup.right.txt") %></label></td>
          <td><input type="text" id="rightMargin" name="rightMargin" value="<%= ServletUtils.htmlEncode(String.valueOf(form.getRightMargin())) %>"/></td></tr>
      <tr><td><label for="pageFit"><%= l10n.getString("page.setup.pageFit.txt") %></label></td>
          <td><select id="pageFit" name="pageFit">
            <%= option("", l10n.getString("page.setup.pageFit.none.txt"), form.getPageFit() == null ? "" : form.getPageFit()) %>
            <%= option("page", l10n.getString("page.setup.pageFit.page.txt"), form.getPageFit()) %>
          </select></td></tr>
      <tr><td><label for="pageNumberFormat"><%= l10n.getString("page.setup.pageNumberFormat.txt") %></label></td>
          <td><select id="pageNumberFormat" name="pageNumberFormat">
<%   int[] formats = { CitationReport.NO_PAGE_NUMBER, CitationReport.NUMBER_ONLY, CitationReport.NUMBER_OF_N, CitationReport.NUMBER_NUMBER };
     for (int i = 0; i < formats.length; i++) { %>
            <%= option(String.valueOf(formats[i]), l10n.getString("page.setup.pageNumberFormat." + formats[i] + ".txt"), String.valueOf(form.getPageNumberFormat())) %>
<%   } %>
          </select></td></tr>
      <tr><td><label for="pageNumberPosition"><%= l10n.getString("page.setup.pageNumberPosition.txt") %></label></td>
          <td><select id="pageNumberPosition" name="pageNumberPosition">
            <%= option(String.valueOf(CitationReport.PAGE_NUMBER_TOP), l10n.getString("page.setup.pageNumberPosition.top.txt"), String.valueOf(form.getPageNumberPosition())) %>
            <%= option(String.valueOf(CitationReport.PAGE_NUMBER_BOTTOM), l10n.getString("page.setup.pageNumberPosition.bottom.txt"), String.valueOf(form.getPageNumberPosition())) %>
          </select></td></tr>
      <tr><td><label for="pageNumberAlignment"><%= l10n.getString("page.setup.pageNumberAlignment.txt") %></label></td>
          <td><select id="pageNumberAlignment" name="pageNumberAlignment">
            <%= option(CitationReport.PAGE_NUMBER_LEFT, l10n.getString("page.setup.pageNumberAlignment.left.txt"), form.getPageNumberAlignment()) %>
            <%= option(CitationReport.PAGE_NUMBER_CENTER, l10n.getString("page.setup.pageNumberAlignment.center.txt"), form.getPageNumberAlignment()) %>
            <%= option(CitationReport.PAGE_NUMBER_RIGHT, l10n.getString("page.setup.pageNumberAlignment.right.txt"), form.getPageNumberAlignment()) %>
          </select></td></tr>
<%   String[] boxes = { "pageNumberingRestarted", "printBackgroundColorAndImage", "saveSettingsAsDefault" };
     boolean[] checked = { form.getPageNumberingRestarted(), form.getPrintBackgroundColorAndImage(), form.getSaveSettingsAsDefault() };
     for (int i = 0; i < boxes.length; i++) { %>
      <tr><td><label for="<%= boxes[i] %>"><%= l10n.getString("page.setup." + boxes[i] + ".txt") %></label></td>
          <td><input type="checkbox" id="<%= boxes[i] %>" name="<%= boxes[i] %>" value="true" <%= checked[i] ? "checked" : "" %>/></td></tr>
<%   } %>
    </table>
    <input type="submit" value="<%= l10n.getString("page.setup.save.txt") %>"/>
  </form>
<% } %>
  <% pageContext.setAttribute("backViewer", "openRV.do?rsAM=curr"); %>
  <%@ include file="/WEB-INF/jspf/back.jspf" %>
</body>
</html>
