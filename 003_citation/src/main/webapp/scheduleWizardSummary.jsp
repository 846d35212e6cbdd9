<%-- Schedule wizard, step 5: what will be scheduled; after finish (step 6), that it was scheduled. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<wrs:checkLogon name="scheduleWizard"/>
<html><body>
<%@ include file="scheduleWizardHeader.jspf" %>
<p id="summary"><%= ServletUtils.htmlEncode(wiz.getExecutionDate()) %> <%= ServletUtils.htmlEncode(wiz.getExecutionTime()) %></p>
<% if (wiz.isReportScheduled() && !wiz.isErrorSet()) { %>
<p id="scheduled"><%= l10n.getString("schedule.wizard.scheduled.txt") %></p>
<% } else { %>
<form method="post" action="scheduleWizardFinish.do">
<% if ("2".equals(wiz.getRunType())) { %>
  <label><input type="checkbox" name="sendProductionDistribution" value="true" <%= wiz.getSendProductionDistribution() ? "checked" : "" %>/><%= l10n.getString("schedule.wizard.sendProduction.txt") %></label>
<% } %>
  <input type="submit" value="<%= l10n.getString("schedule.wizard.finish.txt") %>"/>
</form>
<% } %>
<p><a href="cancelScheduleWizard.do" onclick="return wrsCloseAndBack(this)"><%= l10n.getString("schedule.wizard.cancel.txt") %></a></p>
</body></html>
