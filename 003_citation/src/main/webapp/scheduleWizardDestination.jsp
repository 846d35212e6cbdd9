<%-- Schedule wizard, step 4: where a distribution goes: its recipient list, the section and by-group
     break it is split on (the recipient rules), the mail's subject, sender and message; a test run
     (that only shows who gets what, or that also sends the mails). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<wrs:checkLogon name="scheduleWizard"/>
<html><body>
<%@ include file="scheduleWizardHeader.jspf" %>
<form method="post" action="scheduleWizardSummary.do">
  <p><%= l10n.getString("schedule.wizard.recipientList.txt") %> <%= ServletUtils.htmlEncode(String.valueOf(wiz.getRecipientList())) %>
     <%= ServletUtils.htmlEncode(String.valueOf(wiz.getRecipientListMessage())) %></p>
  <p><%= l10n.getString("schedule.wizard.subject.txt") %> <input name="subjectLineText" value="<%= ServletUtils.htmlEncode(String.valueOf(wiz.getSubjectLineText())) %>"/></p>
  <p><%= l10n.getString("schedule.wizard.from.txt") %> <input name="fromAddress" value="<%= ServletUtils.htmlEncode(String.valueOf(wiz.getFromAddress())) %>"/>
     <%= l10n.getString("schedule.wizard.fromName.txt") %> <input name="fromDisplayName" value="<%= ServletUtils.htmlEncode(String.valueOf(wiz.getFromDisplayName())) %>"/></p>
  <p><%= l10n.getString("schedule.wizard.message.txt") %><br/>
     <textarea name="burstMessage" rows="4" cols="60"><%= ServletUtils.htmlEncode(String.valueOf(wiz.getBurstMessage())) %></textarea></p>
  <input type="submit" value="<%= l10n.getString("schedule.wizard.next.txt") %>"/>
  <%-- a test run with the fields as typed --%>
  <input type="submit" formaction="scheduleTestSummary.do?NO_DIALOG=true" value="<%= l10n.getString("schedule.wizard.recipients.test.txt") %>"/>
  <input type="submit" formaction="scheduleTestSummary.do?NO_DIALOG=true&amp;SEND_EMAIL=true" value="<%= l10n.getString("schedule.wizard.recipients.testSend.txt") %>"/>
  <input type="submit" formaction="scheduleWizardFinish.do" value="<%= l10n.getString("schedule.wizard.finish.txt") %>"/>
</form>
<p><a href="recipientRules.do?dialogCommand=openDialog"><%= l10n.getString("schedule.wizard.recipients.title.txt") %></a></p>
<p><a href="cancelScheduleWizard.do" onclick="return wrsCloseAndBack(this)"><%= l10n.getString("schedule.wizard.cancel.txt") %></a></p>
</body></html>
