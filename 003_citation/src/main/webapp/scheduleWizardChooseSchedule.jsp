<%-- Schedule wizard, step 1: the schedules of the item; pick one to change (Next) or delete (Delete), or make a new one;
     Refresh lists them again (only the user's own, when checked). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<wrs:checkLogon name="scheduleWizard"/>
<html><body>
<%@ include file="scheduleWizardHeader.jspf" %>
<form method="post" action="scheduleWizardExecutionTime.do">
  <ul id="schedules">
<% com.ralnoro.apps.citation.model.scheduler.ScheduledReportEntryInterface[] entries = wiz.getScheduledEntries();
   for (int i = 0; entries != null && i < entries.length; i++) { %>
    <li><input type="radio" name="selectedKey" value="<%= ServletUtils.htmlEncode(entries[i].getLookupKey()) %>"/>
        <%= ServletUtils.htmlEncode(entries[i].getScheduledDescription()) %></li>
<% } %>
  </ul>
  <input type="submit" value="<%= l10n.getString("schedule.wizard.next.txt") %>"/>
  <input type="submit" formaction="deleteScheduleFromWizard.do" value="<%= l10n.getString("schedule.manager.delete.txt") %>"/>
<% if (wiz.canScheduleAnyReport()) { %>
  <label><input type="checkbox" name="seeOnlyOwnEntries" value="true" <%= wiz.getSeeOnlyOwnEntries() ? "checked" : "" %>/><%= l10n.getString("schedule.wizard.seeOnlyOwn.txt") %></label>
<% } %>
  <input type="submit" formaction="refreshScheduledEntriesInWizard.do" value="<%= l10n.getString("schedule.manager.refresh.txt") %>"/>
</form>
<p><a href="cancelScheduleWizard.do" onclick="return wrsCloseAndBack(this)"><%= l10n.getString("schedule.wizard.cancel.txt") %></a></p>
</body></html>
