<%-- The results of a test run of the distribution: each recipient with the by-group values it
     would get (when the run has ended). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.model.bursting.WRSBurstExecutionHelper" %>
<wrs:checkLogon name="scheduleWizard"/>
<html><body>
<%@ include file="scheduleWizardHeader.jspf" %>
<%
    WRSBurstExecutionHelper test = wiz.getBurstExecutionHelper();
    String results = test == null ? "" : test.waitForBurst();
%>
<% if (test != null && test.getException() != null) { %>
<p id="testFailed"><%= ServletUtils.htmlEncode(test.getException().getMessage()) %></p>
<% } else { %>
<div id="testResults"><%= wiz.getResultsTable(test == null ? new com.ralnoro.apps.citation.model.bursting.BurstTestResult[0] : test.parseTestResultXML(results)) %></div>
<% } %>
<p><a href="scheduleWizardDestination.jsp"><%= l10n.getString("schedule.wizard.next.txt") %></a></p>
</body></html>
