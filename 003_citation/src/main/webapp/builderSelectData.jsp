<%-- The data selection dialog of the builder (builderSelectData.do): the section's data source
     (builderChangeDataSourceProperties.do changes it), the items of its tree, the items selected
     for the section (selectedMapItemIds, selectedResultItemIds, selectedDataItemDisplayNames,
     posted back with okDialog; the tree's other items are offered to be checked too, each with its name to edit,
     its properties (builderDataItemTreeProperties.do), once selected, the format dialog where its format can change
     (builderDefineFormat.do) and the rename dialog (builderRenameData.do);
     with a table in the section, completeVisualElementsChecked: the items added go to its tables' shown
     items, not their hidden ones), the search of the items (builderSearchDataItems.do) and its calculated items (userEnteredExpressionNames, -Ids and -Expressions;
     a new one is checked by applyDialog with APPLY_CMD_KEY=CMD_CALCULATED_ITEM_ADD, calculatedItemName and
     calculatedItemExpression, and listed to be kept by OK once it passes; one unticked is not posted, so OK removes it). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSelectDataDialogFormBean,
                 com.ralnoro.apps.citation.model.iq.data2.CalculatedItemBean,
                 com.ralnoro.apps.citation.model.iq.data2.DataItemBean,
                 com.ralnoro.apps.citation.model.iq.data2.DataUtils,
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

    /** The data item nodes of the tree (its leaves), in order. */
    private static void itemNodes(TreeModel m, Object node, java.util.List<TreeNode> out) {
        int n = m.getChildCount(node);
        if (n == 0 && node != m.getRoot() && node instanceof TreeNode) {
            out.add((TreeNode) node);
        }
        for (int i = 0; i < n; i++) {
            itemNodes(m, m.getChild(node, i), out);
        }
    }

    /** A text input (hidden or not) of the form, with its value. */
    private static String input(String type, String name, String[] values, int i) {
        String value = values != null && i < values.length && values[i] != null ? values[i] : "";
        return "<input type=\"" + type + "\" name=\"" + name + "\" value=\"" + ServletUtils.htmlEncode(value) + "\"/>";
    }

    /** The k-th box's name (which 0) or tick (which 1) pending when a link of the page was followed, else the one given. */
    private static String pending(String[][] p, int which, int k, String given) {
        return p != null && p[which] != null && k < p[which].length ? p[which][k] : given;
    }
%>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    BuilderSelectDataDialogFormBean form = (BuilderSelectDataDialogFormBean) session.getAttribute("builderSelectDataDialogForm");
    // a calculated item just checked without errors is listed with the others, for OK to keep (its fields are then emptied, as after OK)
    boolean checked = "CMD_CALCULATED_ITEM_ADD".equals(request.getParameter("APPLY_CMD_KEY"))
        && "applyDialog".equals(request.getParameter("dialogCommand")) && request.getAttribute(org.apache.struts.Globals.ERROR_KEY) == null;
    boolean blank = checked || "okDialog".equals(request.getParameter("dialogCommand"));
    StringBuilder items = new StringBuilder();
    java.util.List<TreeNode> itemNodes = new java.util.ArrayList<>();
    if (form != null && form.getDataSourceTree() != null) {
        leaves(form.getDataSourceTree(), form.getDataSourceTree().getRoot(), items);
        itemNodes(form.getDataSourceTree(), form.getDataSourceTree().getRoot(), itemNodes);
    }
%>
<html>
<head>
  <title><%= l10n.getString("builderSelectData.title.txt") %></title>
</head>
<body>
  <h1 id="dialog"><%= l10n.getString("builderSelectData.title.txt") %></h1>
  <div id="dialogErrors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (form != null) { %>
  <p id="dataSource"><%= ServletUtils.htmlEncode(form.getEffectiveDataSourceName()) %>
    <a onclick="return selectDataPending(this)" href="builderChangeDataSourceProperties.do?dialogCommand=openDialog"><%= l10n.getString("builderSelectData.changeDataSource.txt") %></a>
    <a id="searchDataItems" onclick="return selectDataPending(this)" href="builderSearchDataItems.do?openDialog=true"><%= l10n.getString("wizard.searchDataItems.txt") %></a></p>
  <ul id="items">
<%= items %>  </ul>
  <ul id="selected">
<%   for (int i = 0; i < form.getSelectedDataItemCount(); i++) {
         DataItemBean b = form.getSelectedDataItem(i); %>
    <li><%= ServletUtils.htmlEncode(b.getLabel()) %> (<%= ServletUtils.htmlEncode(b.getResultSetId()) %>)</li>
<%   } %>
  </ul>
  <ul id="calculated">
<%   for (int i = 0; i < form.getCalculatedItemCount(); i++) {
         CalculatedItemBean c = form.getCalculatedItem(i); %>
    <li><%= ServletUtils.htmlEncode(c.getLabel()) %> = <%= ServletUtils.htmlEncode(c.getExpression()) %></li>
<%   } %>
  </ul>
  <%-- the items chosen (the selected ones first, in their order, then the tree's others): each checked one is sent with its
       display name (the text beside it) and its result item id (empty for an item not chosen before), in the same order --%>
  <%-- Rename, Format, the properties, the search and the data source take the names and ticks pending in the boxes along (names, ticks),
       for Select data to show again on the way back --%>
  <script>function selectDataPending(a) { location.href = a.href + Array.from(document.querySelectorAll('#selectData input.displayName'), t => '&names=' + encodeURIComponent(t.value) + '&ticks=' + t.parentNode.firstElementChild.checked).join(''); return false; }</script>
  <form id="selectData" method="post" action="builderSelectData.do" onsubmit="for (var b of this.querySelectorAll('input[name=selectedMapItemIds]:checked')) { var h = document.createElement('input'); h.type = 'hidden'; h.name = 'selectedDataItemDisplayNames'; h.value = b.parentNode.querySelector('input.displayName').value; this.appendChild(h); h = document.createElement('input'); h.type = 'hidden'; h.name = 'selectedResultItemIds'; h.value = b.dataset.result; this.appendChild(h); }">
<%   String[] ids = form.getSelectedMapItemIds() == null ? new String[0] : form.getSelectedMapItemIds();
     String[] resultIds = form.getSelectedResultItemIds(), displayNames = form.getSelectedDataItemDisplayNames();
     String[][] pending = (String[][]) request.getAttribute("builderSelectDataPending");
     for (int i = 0; i < ids.length; i++) { %>
<%       String name = displayNames != null && i < displayNames.length ? displayNames[i] : ids[i];
         // the rename dialog is given the item's name in the section, which its OK looks for, not a display name posted but not kept (an empty one)
         DataItemBean inSection = resultIds != null && i < resultIds.length && resultIds[i] != null
             ? DataUtils.findDataItemBean(form.getSection().getResultSetDataItems(), resultIds[i]) : null; %>
    <p><label><input type="checkbox" name="selectedMapItemIds" value="<%= ServletUtils.htmlEncode(ids[i]) %>" title="<%= ServletUtils.htmlEncode(name) %>" data-result="<%= ServletUtils.htmlEncode(resultIds != null && i < resultIds.length && resultIds[i] != null ? resultIds[i] : "") %>"<%= "true".equals(pending(pending, 1, i, "true")) ? " checked" : "" %>/> <%= ServletUtils.htmlEncode(ids[i]) %>
      <input type="text" class="displayName" value="<%= ServletUtils.htmlEncode(name) %>"/></label>
      <a onclick="return selectDataPending(this)" href="builderDataItemTreeProperties.do?MAP_ITEM_ID=<%= java.net.URLEncoder.encode(ids[i], "UTF-8") %>"><%= l10n.getString("wizard.properties.txt") %></a>
<%       if (inSection != null && java.util.Arrays.asList("NumericFormat", "DateTimeFormat", "UserDefinedFormat", "All").contains(inSection.getFormatType())) { // a formatable item of the section, by its index there %>
      <a onclick="return selectDataPending(this)" href="builderDefineFormat.do?index=<%= java.util.Arrays.asList(form.getSection().getResultSetDataItems()).indexOf(inSection) %>&amp;formatType=<%= inSection.getFormatType() %>"><%= l10n.getString("menubar.edit.format.txt") %></a>
<%       } %>
      <a onclick="return selectDataPending(this)" href="builderRenameData.do?index=<%= i %>&amp;name=<%= java.net.URLEncoder.encode(inSection != null ? inSection.getLabel() : name, "UTF-8") %>"><%= l10n.getString("builderSelectData.rename.txt") %></a></p>
<%   }
     int k = ids.length;
     for (TreeNode node : itemNodes) {
         if (!java.util.Arrays.asList(ids).contains(node.getURL())) { %>
    <p><label><input type="checkbox" name="selectedMapItemIds" value="<%= ServletUtils.htmlEncode(node.getURL()) %>" title="<%= ServletUtils.htmlEncode(node.getText()) %>" data-result=""<%= "true".equals(pending(pending, 1, k, "false")) ? " checked" : "" %>/> <%= ServletUtils.htmlEncode(node.getText()) %>
      <input type="text" class="displayName" value="<%= ServletUtils.htmlEncode(pending(pending, 0, k++, node.getText())) %>"/></label>
      <a onclick="return selectDataPending(this)" href="builderDataItemTreeProperties.do?MAP_ITEM_ID=<%= java.net.URLEncoder.encode(node.getURL(), "UTF-8") %>"><%= l10n.getString("wizard.properties.txt") %></a></p>
<%       }
     }
     String[] names = form.getUserEnteredExpressionNames();
     String[] expressions = form.getUserEnteredExpressions();
     if (checked) {
         names = java.util.Arrays.copyOf(names, names.length + 1);
         names[names.length - 1] = form.getCalculatedItemName();
         expressions = java.util.Arrays.copyOf(expressions, names.length);
         expressions[names.length - 1] = form.getCalculatedItemExpression();
     }
     for (int i = 0; i < names.length; i++) { %>
    <p class="calculatedItem"><input type="checkbox" checked onchange="for (var t of this.parentNode.querySelectorAll('input[name^=userEntered]')) t.disabled = !this.checked"/> <%= input("text", "userEnteredExpressionNames", names, i) %> = <%= input("text", "userEnteredExpressions", expressions, i)
        + input("hidden", "userEnteredExpressionIds", form.getUserEnteredExpressionIds(), i) %></p>
<%   }
     if (form.isHaveTable()) { %>
    <p><label><input type="checkbox" name="completeVisualElementsChecked" value="true"<%= form.isCompleteVisualElementsChecked() ? " checked" : "" %>/> <%= l10n.getString("builderSelectData.completeVisualElementsChecked.txt") %></label></p>
<%   } %>
    <p><%= input("text", "calculatedItemName", new String[] {blank ? "" : form.getCalculatedItemName()}, 0) %> =
      <%= input("text", "calculatedItemExpression", new String[] {blank ? "" : form.getCalculatedItemExpression()}, 0) %>
      <input type="hidden" name="APPLY_CMD_KEY" value="CMD_CALCULATED_ITEM_ADD"/>
      <button type="submit" name="dialogCommand" value="applyDialog"><%= l10n.getString("builderSelectData.add.txt") %></button>
      <button type="submit" name="dialogCommand" value="okDialog">OK</button></p>
  </form>
<% } %>
<%@ include file="/WEB-INF/jspf/back.jspf" %>
</body>
</html>
