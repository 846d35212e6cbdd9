<%-- Report wizard, step 3: up to three group breaks among the category items chosen, each maybe on a
     new page; the group values labelled with their item's name. --%>
<%! static final int STEP = 3; %>
<%@ include file="reportWizardHeader.jspf" %>
<%@ page import="org.apache.struts.util.LabelValueBean" %>
  <form method="post" action="<%= wizPage.getNextPageLink() %>">
<% for (int g = 0; g < wiz.getMaximumAllowedGroupBreaks(); g++) {
       String current = wiz.getGroupBreakIdentifier(g); %>
    <p><label><%= l10n.getString("wizard.groupBreak.txt") %>
      <select name="groupBreakIdentifier[<%= g %>]"><option value=""></option>
<%     for (Object o : wiz.getBreakValues()) {
           LabelValueBean lv = (LabelValueBean) o; %>
        <option value="<%= ServletUtils.htmlEncode(lv.getValue()) %>"<%= lv.getValue().equals(current) ? " selected" : "" %>><%= ServletUtils.htmlEncode(lv.getLabel()) %></option>
<%     } %>
      </select></label>
      <label><input type="checkbox" name="newPageForGroupBreakValues[<%= g %>]" value="true"<%= wiz.getNewPageForGroupBreakValues(g) ? " checked" : "" %>/> <%= l10n.getString("wizard.newPage.txt") %></label></p>
<% } %>
    <p><label><input type="checkbox" name="labelCategories" value="true"<%= wiz.getLabelCategories() ? " checked" : "" %>/> <%= l10n.getString("wizard.labelCategories.txt") %></label></p>
<%@ include file="reportWizardFooter.jspf" %>
