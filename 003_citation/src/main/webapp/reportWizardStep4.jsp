<%-- Report wizard, step 4: the layout: a table (a list or a crosstab) of the items shown, a graph (type, categories, values,
     and the categories that group them, none when empty). --%>
<%! static final int STEP = 4; %>
<%@ include file="reportWizardHeader.jspf" %>
  <form method="post" action="<%= wizPage.getNextPageLink() %>">
    <p><label><input type="checkbox" name="showTableChecked" value="true"<%= wiz.getShowTableChecked() ? " checked" : "" %>/> <%= l10n.getString("wizard.showTable.txt") %></label>
       <label><%= l10n.getString("wizard.tableType.txt") %> <select name="tableType">
<% for (String type : new String[] { "LIST_TYPE", "CROSSTAB_TYPE" }) { %>
         <option value="<%= type %>"<%= type.equals(wiz.getTableType()) ? " selected" : "" %>><%= l10n.getString("wizard." + type + ".txt") %></option>
<% } %>
       </select></label></p>
    <ul id="tableItems">
<% for (int i = 0; i < wiz.getAvailableTableItemCount(); i++) { %>
      <li><label><input type="checkbox" name="showTableItem[<%= i %>]" value="true"<%= wiz.getShowTableItem(i) ? " checked" : "" %>/>
          <%= ServletUtils.htmlEncode(wiz.getAvailableTableItem(i).getLabel()) %></label></li>
<% } %>
    </ul>
    <p><label><input type="checkbox" name="showGraphChecked" value="true"<%= wiz.getShowGraphChecked() ? " checked" : "" %>/> <%= l10n.getString("wizard.showGraph.txt") %></label>
       <label><%= l10n.getString("wizard.graphType.txt") %> <input type="text" name="graphType" size="2" value="<%= wiz.getGraphType() %>"/></label></p>
<% String[] axes = { "graphHorizontalAxis", "graphVerticalAxis", "graphGroup" };
   String[] chosen = { wiz.getGraphHorizontalAxis(), wiz.getGraphVerticalAxis(), wiz.getGraphGroup() };
   for (int a = 0; a < 3; a++) { %>
    <p><label><%= l10n.getString("wizard." + axes[a] + ".txt") %> <select name="<%= axes[a] %>"><option value=""></option>
<%     for (int i = 0; i < wiz.getAvailableGraphItemCount(); i++) {
           DataItemBean item = wiz.getAvailableGraphItem(i);
           if (item.isMeasure() == (a == 1)) { /* categories for the axis and the group, measures for the values */ %>
      <option value="<%= ServletUtils.htmlEncode(item.getInterModelId()) %>"<%= item.getInterModelId().equals(chosen[a]) ? " selected" : "" %>><%= ServletUtils.htmlEncode(item.getLabel()) %></option>
<%         }
       } %>
    </select></label></p>
<% } %>
<%@ include file="reportWizardFooter.jspf" %>
