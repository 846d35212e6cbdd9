<%-- Report wizard, step 2: the data items chosen, each one's sort, the filters of the report (the filter
     manager works on the wizard's report, the current one), and a preview of the data. --%>
<%! static final int STEP = 2; %>
<%@ include file="reportWizardHeader.jspf" %>
  <ul id="dataItems">
<% for (int i = 0; i < wiz.getSelectedDataItemCount(); i++) { %>
    <li><%= ServletUtils.htmlEncode(wiz.getSelectedDataItemLabelAt(i)) %></li>
<% } %>
  </ul>
  <p><%= l10n.getString("wizard.filter.txt") %> <a id="filters" href="manageGlobalFilters.do"><%= l10n.getString("menubar.data.section.filters.txt") %></a></p>
  <form method="post" action="<%= wizPage.getNextPageLink() %>">
<% for (int i = 0; i < wiz.getSelectedDataItemCount(); i++) {
       String sort = wiz.getSort(i); %>
    <p><label><%= l10n.getString("wizard.sort.txt") %> <%= ServletUtils.htmlEncode(wiz.getSelectedDataItemLabelAt(i)) %> <select name="sort[<%= i %>]">
<%     for (String direction : new String[] { "SORT_NONE", "SORT_ASCENDING", "SORT_DESCENDING" }) { %>
      <option value="<%= direction %>"<%= direction.equals(sort) ? " selected" : "" %>><%= l10n.getString("wizard." + direction + ".txt") %></option>
<%     } %>
    </select></label></p>
<% } %>
    <p><input type="submit" formaction="prepForWizardPreview.do" value="<%= l10n.getString("wizard.preview.txt") %>"/></p>
<%@ include file="reportWizardFooter.jspf" %>
