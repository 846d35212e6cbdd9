<%-- The properties of a data item (request attribute mapItemForm, set by the data item tree and
     pane property actions): its label, id, usage, format and aggregation; from the builder's Select data, back to it. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.iquery.metadata.business.BusinessItem,
                 com.ralnoro.iquery.metadata.business.DataItem,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N" %>
<wrs:checkLogon name="dataItemProperties"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    Object item = request.getAttribute("mapItemForm");
%>
<html>
<head><title><%= l10n.getString("dataItemProperties.title.txt") %></title></head>
<body>
  <h1><%= l10n.getString("dataItemProperties.title.txt") %></h1>
  <div id="dialogErrors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (item instanceof BusinessItem) {
       BusinessItem bi = (BusinessItem) item; %>
  <table id="properties">
    <tr><th><%= l10n.getString("dataItemProperties.label.txt") %></th><td><%= ServletUtils.htmlEncode(bi.getLabel()) %></td></tr>
    <tr><th><%= l10n.getString("dataItemProperties.id.txt") %></th><td><%= ServletUtils.htmlEncode(bi.getID()) %></td></tr>
<%     if (item instanceof DataItem) {
           DataItem di = (DataItem) item; %>
    <tr><th><%= l10n.getString("dataItemProperties.usage.txt") %></th><td><%= di.getUsage() == null ? "" : l10n.getString("dataItemProperties.usage." + di.getUsage().getPersistentForm() + ".txt") %></td></tr>
    <tr><th><%= l10n.getString("dataItemProperties.format.txt") %></th><td><%= ServletUtils.htmlEncode(di.getFormat()) %></td></tr>
    <tr><th><%= l10n.getString("dataItemProperties.aggregation.txt") %></th><td><%= di.getAggregationType() == null ? "" : di.getAggregationType().getLabel() %></td></tr>
<%     } %>
  </table>
<% } else if (item != null) { %>
  <p id="properties"><%= ServletUtils.htmlEncode(String.valueOf(item)) %></p>
<% }
   if (request.getAttribute(org.apache.struts.Globals.MAPPING_KEY) != null
       && "/builderDataItemTreeProperties".equals(((org.apache.struts.action.ActionMapping) request.getAttribute(org.apache.struts.Globals.MAPPING_KEY)).getPath())) {
       pageContext.setAttribute("backSelectData", Boolean.TRUE);
   } %>
  <%@ include file="/WEB-INF/jspf/back.jspf" %>
</body>
</html>
