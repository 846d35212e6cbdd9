<%-- The data selection dialog of the builder (builderSelectData.do): the section's data source
     (builderChangeDataSourceProperties.do changes it), the items of its tree, the items selected
     for the section (selectedMapItemIds, selectedResultItemIds, selectedDataItemDisplayNames,
     posted back with okDialog) and its calculated items. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSelectDataDialogFormBean,
                 com.ralnoro.apps.citation.model.iq.data2.DataItemBean,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N,
                 com.ralnoro.iquery.metadata.business.BusinessItem,
                 com.ralnoro.servlet.tbeans.models.TreeNode,
                 javax.swing.tree.TreeModel" %>
<wrs:checkLogon name="builderSelectData"/>
<%!
    private static void leaves(TreeModel m, Object node, StringBuilder out) throws Exception {
        int n = m.getChildCount(node);
        if (n == 0 && node != m.getRoot()) {
            String text = node instanceof BusinessItem ? ((BusinessItem) node).getLabel() + " (" + ((BusinessItem) node).getID() + ")"
                : node instanceof TreeNode ? ((TreeNode) node).getText() : String.valueOf(node);
            out.append("    <li>").append(ServletUtils.htmlEncode(text)).append("</li>\n");
        }
        for (int i = 0; i < n; i++) {
            leaves(m, m.getChild(node, i), out);
        }
    }
%>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    BuilderSelectDataDialogFormBean form = (BuilderSelectDataDialogFormBean) session.getAttribute("builderSelectDataDialogForm");
    StringBuilder items = new StringBuilder();
    if (form != null && form.getDataSourceTree() != null) {
        leaves(form.getDataSourceTree(), form.getDataSourceTree().getRoot(), items);
    }
%>
<html>
<head>
  <title>builderSelectData</title>
</head>
<body>
  <h1 id="dialog">builderSelectData</h1>
  <div id="dialogErrors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (form != null) { %>
  <p id="dataSource"><%= ServletUtils.htmlEncode(form.getEffectiveDataSourceName()) %>
    <a href="builderChangeDataSourceProperties.do?dialogCommand=openDialog">builderChangeDataSourceProperties</a></p>
  <ul id="items">
<%= items %>  </ul>
  <ul id="selected">
<%   for (int i = 0; i < form.getSelectedDataItemCount(); i++) {
         DataItemBean b = form.getSelectedDataItem(i); %>
    <li><%= ServletUtils.htmlEncode(b.getLabel()) %> (<%= ServletUtils.htmlEncode(b.getResultSetId()) %>)</li>
<%   } %>
  </ul>
<% } %>
  <p><a href="reportBuilder.do"><%= l10n.getString("builder.title.txt") %></a></p>
</body>
</html>
