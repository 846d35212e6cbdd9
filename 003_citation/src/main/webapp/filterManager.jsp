<%-- The filter manager of the current section (manageGlobalFilters.do): the information map's filters
     and the custom filters, checked when applied; ok (dialogCommand=okDialog) makes the checked ones the
     section query's filters, saveGlobalFilterState.do keeps the check boxes without applying them. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm,
                 com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerFormProcessor,
                 com.ralnoro.apps.citation.controller.action.CitationAction,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N" %>
<wrs:checkLogon name="filterManager"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    FilterManagerForm form = (FilterManagerForm) session.getAttribute("filterManagerForm");
    Object code = request.getAttribute(CitationAction.RESULT_CODE_KEY);
%>
<html>
<head><title><%= l10n.getString("edit.filters.manager.title.txt") %></title></head>
<body>
  <h1><%= l10n.getString("edit.filters.manager.title.txt") %></h1>
  <div id="errors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (CitationAction.RC_SUCCESS.equals(code)) { %>
  <p id="applied"><%= l10n.getString("edit.filters.manager.applied.txt") %></p>
<% } %>
<% if (form != null) {
     String[] infoMapDescriptions = FilterManagerFormProcessor.getListOfInfoMapDescriptions(form);
     String[] customDescriptions = FilterManagerFormProcessor.getListOfCustomFilterExpressionDescriptions(form); %>
  <form method="post" action="manageGlobalFilters.do">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
    <h2><%= l10n.getString("edit.filters.manager.infoMapFilters.txt") %></h2>
    <ul id="infoMapFilters">
<%   for (int i = 0; i < form.getAvailableInfoMapFilterCount(); i++) { %>
      <li><input type="checkbox" name="appliedInfoMapFilterIds" id="im<%= i %>" value="<%= ServletUtils.htmlEncode(form.getAvailableInfoMapFilterId(i)) %>"<%= form.isAvailableInfoMapFilterApplied(i) ? " checked" : "" %>/>
          <label for="im<%= i %>"><%= ServletUtils.htmlEncode(form.getUniqueAvailableInfoMapFilterLabel(i)) %></label>: <%= ServletUtils.htmlEncode(infoMapDescriptions[i]) %></li>
<%   } %>
    </ul>
    <h2><%= l10n.getString("edit.filters.manager.customFilters.txt") %></h2>
    <ul id="customFilters">
<%   for (int i = 0; i < form.getCustomFilterCount(); i++) {
       String id = ServletUtils.htmlEncode(form.getCustomFilterId(i)); %>
      <li><input type="checkbox" name="appliedCustomFilterIds" id="cf<%= i %>" value="<%= id %>"<%= form.isCustomFilterApplied(i) ? " checked" : "" %>/>
          <label for="cf<%= i %>"><%= ServletUtils.htmlEncode(form.getCustomFilterLabel(i)) %></label>: <%= customDescriptions[i] %>
          <a href="customFilter.do?index=<%= i %>"><%= l10n.getString("edit.filters.manager.edit.txt") %></a>
          <a href="removeCustomFilter.do?FILTERMANAGERACTION_FILTER_TO_REMOVE=<%= id %>"><%= l10n.getString("edit.filters.manager.remove.txt") %></a></li>
<%   } %>
    </ul>
    <input type="submit" value="<%= l10n.getString("edit.filters.manager.ok.txt") %>"/>
  </form>
  <p><a href="customFilter.do?index=-1"><%= l10n.getString("edit.filters.manager.new.txt") %></a>
     <a href="combineFilters.do"><%= l10n.getString("edit.filters.manager.combine.txt") %></a>
     <a href="managePrompts.do"><%= l10n.getString("edit.filters.manager.prompts.txt") %></a></p>
<% } %>
  <% pageContext.setAttribute("backViewer", "openRV.do?rsAM=curr"); %>
  <%@ include file="/WEB-INF/jspf/back.jspf" %>
</body>
</html>
