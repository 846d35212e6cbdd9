<%-- Drill to detail: the detail rows of the crosstab's data cell the request names, shown with the
     open report's action provider the action put in the request, and kept in the session
     (SAS_SHOW_DETAIL_TABLE) for their export (exportDetailData.do). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.actionprovider.HttpActionProvider,
                 com.ralnoro.apps.citation.controller.action.CDDDialogAction,
                 com.ralnoro.apps.citation.util.L10N,
                 com.ralnoro.servlet.tbeans.olaptableview.html.ShowDetailDataComposite" %>
<wrs:checkLogon name="drillToDetail"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    HttpActionProvider provider = (HttpActionProvider) request.getAttribute(CDDDialogAction.ACTIONPROVIDER_REQUEST_KEY);
    ShowDetailDataComposite detail = provider == null ? null : provider.showDetail(request);
    if (detail != null) {
        session.setAttribute("SAS_SHOW_DETAIL_TABLE", detail);
    }
%>
<html>
<body>
  <h1><%= l10n.getString("view.report.drillToDetail.txt") %></h1>
<% if (detail == null) { %>
  <p id="noDetail"><%= l10n.getString("drillToDetail.noCell.txt") %></p>
<% } else { detail.write(out); %>
  <p><a id="export" href="exportDetailData.do"><%= l10n.getString("drillToDetail.export.txt") %></a></p>
<% } %>
  <%@ include file="/WEB-INF/jspf/back.jspf" %>
</body>
</html>
