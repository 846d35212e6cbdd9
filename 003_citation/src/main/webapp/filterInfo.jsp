<%-- Filter information of a report element: the filters that
     apply to it, its data items and its data source (the form the filter info action filled). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.FilterInfoFormBean,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.Triplet, com.ralnoro.apps.citation.util.L10N, java.util.List" %>
<wrs:checkLogon name="filterInfo"/>
<% FilterInfoFormBean info = (FilterInfoFormBean) session.getAttribute("filterInfoForm");
   L10N l10n = L10N.getResourceBundle(pageContext); %>
<html>
<head><title>Filter information</title></head>
<body>
  <div id="errors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
  <p id="filters"><%= info.getFilterList() %></p>
  <h2><%= l10n.getString("filter.info.dataItems.txt") %></h2>
  <ul id="dataItems">
<% List items = info.getDataItems();
   for (int i = 0; i < items.size(); i++) {
     Triplet item = (Triplet) items.get(i); %>
    <li><%= ServletUtils.htmlEncode(String.valueOf(item.getFirst())) %><%= item.getSecond() == null || "".equals(item.getSecond()) ? "" : ": " + ServletUtils.htmlEncode(String.valueOf(item.getSecond())) %></li>
<% } %>
  </ul>
  <p id="dataSource"><%= l10n.getString("filter.info.dataSource.txt") %> <%= ServletUtils.htmlEncode(info.getDataSourceName()) %></p>
  <%@ include file="/WEB-INF/jspf/back.jspf" %>
</body>
</html>
