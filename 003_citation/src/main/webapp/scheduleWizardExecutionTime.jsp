<%-- Schedule wizard, step 2: when the item runs (now, once, daily, weekly, monthly, yearly, from a
     start date to an optional end date, at an hour and minute or at several hours), whether it runs
     the report or distributes it, its archive and its portal channel (one of the channels the platform offers). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.model.user.SessionScopeManager,
                 com.ralnoro.apps.citation.view.tbeans.html.datetime.WRSDatePicker" %>
<wrs:checkLogon name="scheduleWizard"/>
<html><body>
<%@ include file="scheduleWizardHeader.jspf" %>
<%
    // the dates in the zone the step reads them in; the hours list attached to the form
    SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
    java.util.TimeZone tz = ssm.getTimeZone();
    String startDate = WRSDatePicker.convertDateToString("startDatePicker", wiz.getStartDate(), request, tz);
    String endDate = WRSDatePicker.convertDateToString("endDatePicker", wiz.getEndDate(), request, tz);
    ScheduleWizardFormBean.createMultipleHourCheckBoxList(wiz, ssm);
    java.util.List<String> hours = java.util.Arrays.asList(wiz.getMultipleHourCheckBoxList());
    java.text.DateFormatSymbols names = java.text.DateFormatSymbols.getInstance(wiz.getLocale());
    int[] weeks = {1, 2, 3, 4, 6};
%>
<form method="post" action="<%= wiz.hasPrompts() ? "scheduleWizardPrompts.do" : "scheduleWizardSummary.do" %>">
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
  <p><%= l10n.getString("schedule.wizard.startDate.txt") %>
    <input name="startDatePicker" size="10" value="<%= startDate == null ? "" : startDate %>"/>
    <label><input type="radio" name="endDateSetting" value="2" <%= wiz.getEndDateSpecified() ? "" : "checked" %>/><%= l10n.getString("schedule.wizard.noEndDate.txt") %></label>
    <label><input type="radio" name="endDateSetting" value="1" <%= wiz.getEndDateSpecified() ? "checked" : "" %>/><%= l10n.getString("schedule.wizard.endDate.txt") %></label>
    <input name="endDatePicker" size="10" value="<%= endDate == null ? "" : endDate %>"/></p>
  <p><%= l10n.getString("schedule.wizard.interval.3.txt") %>:
    <label><input type="radio" name="weekdaysSpecified" value="2" <%= "1".equals(wiz.getWeekdaysSpecified()) ? "" : "checked" %>/><%= l10n.getString("schedule.wizard.everyDays.txt") %></label>
    <label><input type="radio" name="weekdaysSpecified" value="1" <%= "1".equals(wiz.getWeekdaysSpecified()) ? "checked" : "" %>/><%= l10n.getString("schedule.wizard.weekdays.txt") %></label></p>
  <p><%= l10n.getString("schedule.wizard.interval.4.txt") %>:
<% String[] days = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
   boolean[] daysChecked = {wiz.getMonday(), wiz.getTuesday(), wiz.getWednesday(), wiz.getThursday(), wiz.getFriday(), wiz.getSaturday(), wiz.getSunday()};
   for (int d = 0; d < days.length; d++) { %>
    <label><input type="checkbox" name="<%= days[d] %>" value="true" <%= daysChecked[d] ? "checked" : "" %>/><%= names.getWeekdays()[(d + 1) % 7 + 1] %></label>
<% } %></p>
  <p><%= l10n.getString("schedule.wizard.interval.5.txt") %>:
    <label><input type="radio" name="monthlyIntervalSpecified" value="1" <%= "1".equals(wiz.getMonthlyIntervalSpecified()) ? "checked" : "" %>/><%= l10n.getString("schedule.wizard.onDay.txt") %></label>
    <select name="dayOfMonthlyInterval">
<% for (int d = 1; d <= 32; d++) { %>
      <option value="<%= d %>" <%= String.valueOf(d).equals(wiz.getDayOfMonthlyInterval()) ? "selected" : "" %>><%= d == 32 ? l10n.getString("schedule.wizard.lastDay.txt") : String.valueOf(d) %></option>
<% } %>
    </select>
    <label><input type="radio" name="monthlyIntervalSpecified" value="2" <%= "2".equals(wiz.getMonthlyIntervalSpecified()) ? "checked" : "" %>/><%= l10n.getString("schedule.wizard.onThe.txt") %></label>
    <select name="weekOfMonthlyInterval">
<% for (int w : weeks) { %>
      <option value="<%= w %>" <%= String.valueOf(w).equals(wiz.getWeekOfMonthlyInterval()) ? "selected" : "" %>><%= l10n.getString("schedule.wizard.week." + w + ".txt") %></option>
<% } %>
    </select><select name="weekdayOfMonthlyInterval">
<% for (int d = 1; d <= 7; d++) { %>
      <option value="<%= d %>" <%= String.valueOf(d).equals(wiz.getWeekdayOfMonthlyInterval()) ? "selected" : "" %>><%= names.getWeekdays()[d] %></option>
<% } %>
    </select></p>
  <p><%= l10n.getString("schedule.wizard.interval.6.txt") %>:
    <select name="monthOfYearlyInterval">
<% for (int m = 0; m < 12; m++) { %>
      <option value="<%= m %>" <%= String.valueOf(m).equals(wiz.getMonthOfYearlyInterval()) ? "selected" : "" %>><%= names.getMonths()[m] %></option>
<% } %>
    </select>
    <label><input type="radio" name="yearlyIntervalSpecified" value="1" <%= "1".equals(wiz.getYearlyIntervalSpecified()) ? "checked" : "" %>/><%= l10n.getString("schedule.wizard.onDay.txt") %></label>
    <select name="dayOfYearlyInterval">
<% for (int d = 1; d <= 31; d++) { %>
      <option value="<%= d %>" <%= String.valueOf(d).equals(wiz.getDayOfYearlyInterval()) ? "selected" : "" %>><%= d %></option>
<% } %>
    </select>
    <label><input type="radio" name="yearlyIntervalSpecified" value="2" <%= "2".equals(wiz.getYearlyIntervalSpecified()) ? "checked" : "" %>/><%= l10n.getString("schedule.wizard.onThe.txt") %></label>
    <select name="weekOfYearlyInterval">
<% for (int w : weeks) { %>
      <option value="<%= w %>" <%= String.valueOf(w).equals(wiz.getWeekOfYearlyInterval()) ? "selected" : "" %>><%= l10n.getString("schedule.wizard.week." + w + ".txt") %></option>
<% } %>
    </select><select name="weekdayOfYearlyInterval">
<% for (int d = 1; d <= 7; d++) { %>
      <option value="<%= d %>" <%= String.valueOf(d).equals(wiz.getWeekdayOfYearlyInterval()) ? "selected" : "" %>><%= names.getWeekdays()[d] %></option>
<% } %>
    </select></p>
  <p><label><input type="radio" name="multipleTimes" value="1" <%= "2".equals(wiz.getMultipleTimes()) ? "" : "checked" %>/><%= l10n.getString("schedule.wizard.time.txt") %></label>
    <select name="hour">
<% for (int h = 0; h < 24; h++) { %>
      <option value="<%= h %>" <%= String.valueOf(h).equals(wiz.getSingleHour()) ? "selected" : "" %>><%= String.format("%02d", h) %></option>
<% } %>
    </select>:<select name="minute">
<% for (int m = 0; m < 60; m += 5) { %>
      <option value="<%= m %>" <%= String.valueOf(m).equals(wiz.getMinute()) ? "selected" : "" %>><%= String.format("%02d", m) %></option>
<% } %>
    </select></p>
  <p><label><input type="radio" name="multipleTimes" value="2" <%= "2".equals(wiz.getMultipleTimes()) ? "checked" : "" %>/><%= l10n.getString("schedule.wizard.multipleTimes.txt") %></label>
<% for (int h = 0; h < 24; h++) { %>
    <label><input type="checkbox" name="multipleHourCheckBoxList" value="<%= h %>" <%= hours.contains(String.valueOf(h)) ? "checked" : "" %>/><%= String.format("%02d", h) %></label>
<% } %></p>
<% if (wiz.showArchiveInfo()) { %>
  <p><label><input type="checkbox" name="archiveAllowed" value="true" <%= wiz.isArchiveAllowed() ? "checked" : "" %>/><%= l10n.getString("schedule.wizard.archive.txt") %></label>
    <input name="archiveMaximum" size="3" value="<%= ServletUtils.htmlEncode(String.valueOf(wiz.getArchiveMaximum())) %>"/></p>
<% } %>
  <p><label><input type="checkbox" name="publishToPortal" value="true" <%= wiz.getPublishToPortal() ? "checked" : "" %>/><%= l10n.getString("schedule.wizard.portal.txt") %></label>
    <select name="portalChannel"><option value=""></option>
<%   java.util.Collection channels = ssm.getChannelCache().getChannelNames();
     for (Object channel : channels == null ? java.util.Collections.emptyList() : channels) { %>
      <option value="<%= ServletUtils.htmlEncode(String.valueOf(channel)) %>"<%= String.valueOf(channel).equals(wiz.getPortalChannel()) ? " selected" : "" %>><%= ServletUtils.htmlEncode(String.valueOf(channel)) %></option>
<%   } %>
    </select>
    <%= l10n.getString("schedule.wizard.expiration.txt") %>
    <input name="expirationLength" size="3" value="<%= ServletUtils.htmlEncode(String.valueOf(wiz.getExpirationLength())) %>"/></p>
  <input type="submit" value="<%= l10n.getString("schedule.wizard.next.txt") %>"/>
  <input type="submit" formaction="scheduleWizardFinish.do" value="<%= l10n.getString("schedule.wizard.finish.txt") %>"/>
</form>
<p><a href="cancelScheduleWizard.do" onclick="return wrsCloseAndBack(this)"><%= l10n.getString("schedule.wizard.cancel.txt") %></a></p>
</body></html>
