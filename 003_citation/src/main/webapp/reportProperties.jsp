<%-- The report properties dialog (openReportProperties.do): the open report's style, description and
     keywords; saveReportProperties.do (okDialog) sets them on the report, which keeps them when saved. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.ReportPropertiesFormBean,
                 com.ralnoro.apps.citation.controller.action.CitationAction,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N,
                 org.apache.struts.util.LabelValueBean, java.util.List" %>
<wrs:checkLogon name="reportProperties"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    ReportPropertiesFormBean form = (ReportPropertiesFormBean) session.getAttribute("reportPropertiesForm");
    Object code = request.getAttribute(CitationAction.RESULT_CODE_KEY);
%>
<html>
<head>
  <title><%= l10n.getString("report.properties.title.txt") %></title>
</head>
<body>
  <h1><%= l10n.getString("report.properties.title.txt") %></h1>
  <div id="propertiesErrors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (CitationAction.RC_SUCCESS.equals(code)) { %>
  <p id="saved"><a href="openRV.do?rsAM=curr"><%= l10n.getString("report.properties.saved.txt") %></a></p>
<% } %>
<% if (form != null) { %>
  <h2 id="reportName"><%= ServletUtils.htmlEncode(form.getReportName()) %></h2>
  <form method="post" action="saveReportProperties.do">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
    <table>
      <tr><td><label for="styleSchemeIdentifier"><%= l10n.getString("report.properties.style.txt") %></label></td>
          <td><select id="styleSchemeIdentifier" name="styleSchemeIdentifier">
<%   List styles = form.getAvailableStyleSchemeEntries();
     for (int i = 0; styles != null && i < styles.size(); i++) {
         LabelValueBean style = (LabelValueBean) styles.get(i); %>
            <option value="<%= ServletUtils.htmlEncode(style.getValue()) %>"<%= style.getValue().equals(form.getStyleSchemeIdentifier()) ? " selected" : "" %>><%= ServletUtils.htmlEncode(style.getLabel()) %></option>
<%   } %>
          </select></td></tr>
      <tr><td><label for="description"><%= l10n.getString("report.properties.description.txt") %></label></td>
          <td><input type="text" id="description" name="description" value="<%= ServletUtils.htmlEncode(String.valueOf(form.getDescription())) %>"/></td></tr>
      <tr><td><label for="keywords"><%= l10n.getString("report.properties.keywords.txt") %></label></td>
          <td><input type="text" id="keywords" name="keywords" value="<%= ServletUtils.htmlEncode(String.valueOf(form.getKeywords())) %>"/></td></tr>
      <tr><td><label for="displayFilterInfoChecked"><%= l10n.getString("report.properties.filterInfo.txt") %></label></td>
          <td><input type="checkbox" id="displayFilterInfoChecked" name="displayFilterInfoChecked" value="true" <%= form.isDisplayFilterInfoChecked() ? "checked" : "" %>/></td></tr>
    </table>
    <input type="hidden" name="skin" value="<%= form.getSkin() %>"/>
    <input type="submit" value="<%= l10n.getString("report.properties.ok.txt") %>"/>
  </form>
<% } %>
  <p><a href="openRV.do?rsAM=curr"><%= l10n.getString("page.setup.back.txt") %></a></p>
</body>
</html>
