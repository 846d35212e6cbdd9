<%-- Search the data items of a data source tree (searchDataItemsForm): the search, and after a search
     the item found (SEARCH_RESULT_CODE 0 = found, 1 = none, 2 = no more); Search starts a new search
     (newSearch=true), Find next goes on from the item found (newSearch=false); the builder's search leads back to
     Select data, which opens it. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="org.apache.struts.Globals,
                 org.apache.struts.action.ActionMapping,
                 com.ralnoro.apps.citation.controller.action.SearchDataItemsAction,
                 com.ralnoro.apps.citation.view.beans.SearchDataItemsFormBean,
                 com.ralnoro.servlet.tbeans.models.TreeNode,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.util.L10N" %>
<wrs:checkLogon name="searchDataItems"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    ActionMapping mapping = (ActionMapping) request.getAttribute(Globals.MAPPING_KEY);
    SearchDataItemsFormBean search = (SearchDataItemsFormBean) session.getAttribute(mapping.getName());
    Object rc = request.getAttribute(SearchDataItemsAction.SEARCH_RESULT_CODE);
%>
<html>
<head><title><%= l10n.getString("searchDataItems.title.txt") %></title></head>
<body>
  <h1><%= l10n.getString("searchDataItems.title.txt") %></h1>
<% if (rc != null) {
       TreeNode match = ((Integer) rc).intValue() == SearchDataItemsFormBean.MATCH_FOUND ? search.getCurrentMatch() : null; %>
  <p id="searchResult"><%= match != null ? ServletUtils.htmlEncode(match.getNodeText()) : l10n.getString("searchDataItems.result." + rc + ".txt") %></p>
<% } %>
  <form method="post" action="<%= mapping.getPath().substring(1) %>.do">
    <p><label><%= l10n.getString("searchDataItems.for.txt") %> <input type="text" name="searchFor" value="<%= search.getSearchFor() == null ? "" : ServletUtils.htmlEncode(search.getSearchFor()) %>"/></label>
       <select name="searchBy">
<% for (String by : new String[] { SearchDataItemsFormBean.NAME, SearchDataItemsFormBean.DESC, SearchDataItemsFormBean.BOTH }) { %>
         <option value="<%= by %>"<%= by.equals(search.getSearchBy()) ? " selected" : "" %>><%= l10n.getString("searchDataItems.by." + by + ".txt") %></option>
<% } %>
       </select></p>
    <p><button type="submit" name="newSearch" value="true"><%= l10n.getString("searchDataItems.search.txt") %></button>
       <button type="submit" name="newSearch" value="false"><%= l10n.getString("searchDataItems.next.txt") %></button></p>
  </form>
  <% if ("/builderSearchDataItems".equals(mapping.getPath())) pageContext.setAttribute("backSelectData", Boolean.TRUE); %>
  <%@ include file="/WEB-INF/jspf/back.jspf" %>
</body>
</html>
