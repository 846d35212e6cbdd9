<%-- The export dialog of a table's or a graph's rows: the export action the request names (CMDID)
     shows its selector with the open report's action provider the action put in the request; the
     selector's OK goes to okExportTableGraphData.do. --%><%@ page contentType="text/html;charset=UTF-8" %><%@
    taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %><%@
    page import="com.ralnoro.actionprovider.HttpActionProvider,
                 com.ralnoro.apps.citation.controller.action.CDDDialogAction,
                 com.ralnoro.apps.citation.util.L10N" %><wrs:checkLogon name="exportTableGraphData"/><%
    HttpActionProvider provider = (HttpActionProvider) request.getAttribute(CDDDialogAction.ACTIONPROVIDER_REQUEST_KEY);
    String title = L10N.getResourceBundle(pageContext).getString("report.element.toolbar.action.export.table.tooltip.txt");
%><html><head><title><%= title %></title></head><body><h1><%= title %></h1><%
    // the selector writes straight to the response: the title goes first
    out.flush();
    if (provider == null || !provider.showSelector(request, response)) {
%><p><%= L10N.getResourceBundle(pageContext).getString("error.exporting.no.data.txt") %></p><%
    }
%><%@ include file="/WEB-INF/jspf/back.jspf" %></body></html>
