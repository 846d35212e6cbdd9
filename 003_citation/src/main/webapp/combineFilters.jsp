<%-- Combine the section's applied filters (combineFilters.do): all with AND, all with OR, or an own
     combination of their labels (AND or OR chosen puts its text into the field); ok (dialogCommand=okDialog) hands it to the filter manager. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.filterrank.section.ComboFilterForm,
                 com.ralnoro.apps.citation.controller.action.CitationAction,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N" %>
<wrs:checkLogon name="combineFilters"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    ComboFilterForm form = (ComboFilterForm) session.getAttribute("comboFilterForm");
    Object code = request.getAttribute(CitationAction.RESULT_CODE_KEY);
%>
<html>
<head><title><%= l10n.getString("edit.filters.combine.title.txt") %></title></head>
<body>
  <h1><%= l10n.getString("edit.filters.combine.title.txt") %></h1>
  <div id="errors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (CitationAction.RC_SUCCESS.equals(code)) { %>
  <p id="saved"><a href="drawGlobalFilters.do"><%= l10n.getString("edit.filters.combine.saved.txt") %></a></p>
<% } else if (form != null) { %>
  <script type="text/javascript">
    // AND or OR chosen: the combination of all the filters with it is put into the field
    function setCombination(relation) { document.getElementById("combinationDescriptor").value = document.getElementById(relation).textContent; }
  </script>
  <form method="post" action="combineFilters.do">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
<%   String[][] relations = {{ComboFilterForm.RELATION_AND, "edit.filters.combine.and.txt"}, {ComboFilterForm.RELATION_OR, "edit.filters.combine.or.txt"},
                             {ComboFilterForm.RELATION_CUSTOM, "edit.filters.combine.custom.txt"}};
     for (int i = 0; i < relations.length; i++) { %>
    <p><label><input type="radio" id="<%= relations[i][0] %>" name="relationType" value="<%= relations[i][0] %>"<%= relations[i][0].equals(form.getRelationType()) ? " checked" : "" %><%= i < 2 ? " onclick=\"setCombination('" + (i == 0 ? "and" : "or") + "')\"" : "" %>/>
       <%= l10n.getString(relations[i][1]) %></label></p>
<%   } %>
    <p id="and"><%= ServletUtils.htmlEncode(form.getFiltersWithANDCombination(request.getLocale())) %></p>
    <p id="or"><%= ServletUtils.htmlEncode(form.getFiltersWithORCombination(request.getLocale())) %></p>
    <p><label for="combinationDescriptor"><%= l10n.getString("edit.filters.combine.descriptor.txt") %></label>
       <input type="text" size="60" id="combinationDescriptor" name="combinationDescriptor" value="<%= ServletUtils.htmlEncode(String.valueOf(form.getCombinationDescriptor())) %>"/></p>
    <input type="submit" value="<%= l10n.getString("edit.filters.custom.ok.txt") %>"/>
  </form>
<% } %>
  <p><a href="drawGlobalFilters.do"><%= l10n.getString("edit.filters.custom.back.txt") %></a></p>
</body>
</html>
