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
      <tr><td><label for="filterTextColor"><%= l10n.getString("report.properties.filterTextColor.txt") %></label></td>
          <td><input type="text" id="filterTextColor" name="filterTextColor" value="<%= ServletUtils.htmlEncode(String.valueOf(form.getFilterTextColor())) %>"/></td></tr>
      <tr><td><label for="skin"><%= l10n.getString("report.properties.skin.txt") %></label></td>
          <td><select id="skin" name="skin">
<%   int[] skins = { ReportPropertiesFormBean.WRS_SKIN_NONE, ReportPropertiesFormBean.WRS_SKIN_SATIN, ReportPropertiesFormBean.WRS_SKIN_MODERN };
     for (int i = 0; i < skins.length; i++) { %>
            <option value="<%= skins[i] %>"<%= skins[i] == form.getSkin() ? " selected" : "" %>><%= l10n.getString("report.properties.skin." + skins[i] + ".txt") %></option>
<%   } %>
          </select></td></tr>
      <tr><td><%= l10n.getString("report.properties.graphColors.txt") %></td>
          <td><input type="radio" id="colorTypeDefault" name="colorType" value="<%= ReportPropertiesFormBean.DEFAULT_COLORS %>" <%= ReportPropertiesFormBean.CUSTOM_COLORS.equals(form.getColorType()) ? "" : "checked" %>/>
              <label for="colorTypeDefault"><%= l10n.getString("report.properties.graphColors.default.txt") %></label>
              <input type="radio" id="colorTypeCustom" name="colorType" value="<%= ReportPropertiesFormBean.CUSTOM_COLORS %>" <%= ReportPropertiesFormBean.CUSTOM_COLORS.equals(form.getColorType()) ? "checked" : "" %>/>
              <label for="colorTypeCustom"><%= l10n.getString("report.properties.graphColors.custom.txt") %></label></td></tr>
<%   String[] colors = form.getCustomGraphColors();
     for (int i = 0; i < ReportPropertiesFormBean.NUMBER_OF_COLORS; i++) { %>
      <tr><td><label for="customGraphColors<%= i %>"><%= l10n.getString("report.properties.graphColor.txt") %> <%= i + 1 %></label></td>
          <td><input type="text" id="customGraphColors<%= i %>" name="customGraphColors" value="<%= ServletUtils.htmlEncode(String.valueOf(colors[i])) %>"/></td></tr>
<%   } %>
    </table>
    <input type="submit" value="<%= l10n.getString("report.properties.ok.txt") %>"/>
  </form>
<% } %>
  <% pageContext.setAttribute("backViewer", "openRV.do?rsAM=curr"); %>
  <%@ include file="/WEB-INF/jspf/back.jspf" %>
</body>
</html>
