<%-- The export dialog of a table's or a graph's rows: the export action the request names (CMDID)
     shows its selector with the open report's action provider the action put in the request; the
     selector's OK goes to okExportTableGraphData.do. --%><%@ page contentType="text/html;charset=UTF-8" %><%@
    taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %><%@
    page import="com.ralnoro.actionprovider.HttpActionProvider,
                 com.ralnoro.apps.citation.controller.action.CDDDialogAction,
                 com.ralnoro.apps.citation.util.L10N" %><wrs:checkLogon name="exportTableGraphData"/><%
    HttpActionProvider provider = (HttpActionProvider) request.getAttribute(CDDDialogAction.ACTIONPROVIDER_REQUEST_KEY);
    if (provider == null || !provider.showSelector(request, response)) {
%><html><body><p><%= L10N.getResourceBundle(pageContext).getString("error.exporting.no.data.txt") %></p></body></html><%
    }
%><%@ include file="/WEB-INF/jspf/back.jspf" %>
