<%-- Schedule wizard, step 2: when the item runs (now, once, daily, weekly, monthly, yearly, at an
     hour and minute) and whether it runs the report or distributes it. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<wrs:checkLogon name="scheduleWizard"/>
<html><body>
<%@ include file="scheduleWizardHeader.jspf" %>
<form method="post" action="scheduleWizardSummary.do">
  <p><%= l10n.getString("schedule.wizard.runType.txt") %>
    <select name="runType">
      <option value="1" <%= "1".equals(wiz.getRunType()) ? "selected" : "" %>><%= l10n.getString("schedule.wizard.runType.regular.txt") %></option>
      <option value="2" <%= "2".equals(wiz.getRunType()) ? "selected" : "" %>><%= l10n.getString("schedule.wizard.runType.distribute.txt") %></option>
    </select></p>
  <p><%= l10n.getString("schedule.wizard.interval.txt") %>
    <select name="interval">
<% String[] intervals = {"1", "2", "3", "4", "5", "6"};
   for (String v : intervals) { %>
      <option value="<%= v %>" <%= v.equals(wiz.getInterval()) ? "selected" : "" %>><%= l10n.getString("schedule.wizard.interval." + v + ".txt") %></option>
<% } %>
    </select>
    <%= l10n.getString("schedule.wizard.every.txt") %>
    <input name="dailyInterval" size="2" value="<%= ServletUtils.htmlEncode(wiz.getDailyInterval()) %>"/>
    <input name="weeklyInterval" size="2" value="<%= ServletUtils.htmlEncode(wiz.getWeeklyInterval()) %>"/>
    <input name="monthlyInterval" size="2" value="<%= ServletUtils.htmlEncode(wiz.getMonthlyInterval()) %>"/>
    <input name="yearlyInterval" size="2" value="<%= ServletUtils.htmlEncode(wiz.getYearlyInterval()) %>"/></p>
  <p><%= l10n.getString("schedule.wizard.time.txt") %>
    <select name="hour">
<% for (int h = 0; h < 24; h++) { %>
      <option value="<%= h %>" <%= String.valueOf(h).equals(wiz.getHour()) ? "selected" : "" %>><%= String.format("%02d", h) %></option>
<% } %>
    </select>:<select name="minute">
<% for (int m = 0; m < 60; m++) { %>
      <option value="<%= m %>" <%= String.valueOf(m).equals(wiz.getMinute()) ? "selected" : "" %>><%= String.format("%02d", m) %></option>
<% } %>
    </select></p>
  <input type="submit" value="<%= l10n.getString("schedule.wizard.next.txt") %>"/>
</form>
<p><a href="scheduleWizardFinish.do"><%= l10n.getString("schedule.wizard.finish.txt") %></a>
   <a href="cancelScheduleWizard.do" onclick="return wrsCloseAndBack(this)"><%= l10n.getString("schedule.wizard.cancel.txt") %></a></p>
</body></html>
