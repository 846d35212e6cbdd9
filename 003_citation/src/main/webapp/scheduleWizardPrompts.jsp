<%-- Schedule wizard, step 3: the report's prompts, drawn by its prompt processor. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<wrs:checkLogon name="scheduleWizard"/>
<html><body>
<%@ include file="scheduleWizardHeader.jspf" %>
<p id="prompts"><%= ServletUtils.htmlEncode(String.valueOf(wiz.getPromptInfo())) %></p>
<% com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.WRSPromptContainer agent =
       wiz.getPromptProcessor() == null ? null : wiz.getPromptProcessor().getPromptRenderingAgent();
   if (agent != null) { %>
<form method="post" action="<%= agent.getDefaultActionPath().substring(1) %>">
<%   agent.write(out, request, response); %>
  <input type="submit" value="<%= l10n.getString("promptPage.apply.txt") %>"/>
</form>
<% } %>
<form method="post" action="<%= wiz.findNextStep().substring(1) %>">
  <input type="submit" value="<%= l10n.getString("schedule.wizard.next.txt") %>"/>
</form>
<p><a href="scheduleWizardPromptsResetDefaults.do"><%= l10n.getString("schedule.wizard.resetPrompts.txt") %></a>
   <a href="scheduleWizardFinish.do"><%= l10n.getString("schedule.wizard.finish.txt") %></a>
   <a href="cancelScheduleWizard.do" onclick="return wrsCloseAndBack(this)"><%= l10n.getString("schedule.wizard.cancel.txt") %></a></p>
</body></html>
