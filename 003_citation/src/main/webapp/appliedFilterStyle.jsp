<%-- The colours of the applied-filter text the report's elements show (builderAppliedFilterStyle.do);
     ok (dialogCommand=okDialog) sets them on the report's styles. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.AppliedFilterStyleFormBean,
                 com.ralnoro.apps.citation.controller.action.CitationAction,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N" %>
<wrs:checkLogon name="appliedFilterStyle"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    AppliedFilterStyleFormBean form = (AppliedFilterStyleFormBean) session.getAttribute("appliedFilterStyleForm");
    Object code = request.getAttribute(CitationAction.RESULT_CODE_KEY);
%>
<html>
<head><title><%= l10n.getString("edit.filters.style.title.txt") %></title></head>
<body>
  <h1><%= l10n.getString("edit.filters.style.title.txt") %></h1>
  <div id="errors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (CitationAction.RC_SUCCESS.equals(code)) { %>
  <p id="saved"><a href="openRV.do?rsAM=curr"><%= l10n.getString("edit.filters.style.saved.txt") %></a></p>
<% } else if (form != null) { %>
  <form method="post" action="builderAppliedFilterStyle.do">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
    <p><label for="filterTextColor"><%= l10n.getString("edit.filters.style.text.txt") %></label>
       <input type="text" id="filterTextColor" name="filterTextColor" value="<%= ServletUtils.htmlEncode(String.valueOf(form.getFilterTextColor())) %>"/></p>
    <p><label for="filterBorderColor"><%= l10n.getString("edit.filters.style.border.txt") %></label>
       <input type="text" id="filterBorderColor" name="filterBorderColor" value="<%= ServletUtils.htmlEncode(String.valueOf(form.getFilterBorderColor())) %>"/></p>
    <input type="submit" value="<%= l10n.getString("edit.filters.custom.ok.txt") %>"/>
  </form>
<% } %>
  <% pageContext.setAttribute("backViewer", "openRV.do?rsAM=curr"); %>
  <%@ include file="/WEB-INF/jspf/back.jspf" %>
</body>
</html>
