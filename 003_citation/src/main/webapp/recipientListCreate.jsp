<%-- A new recipient list for a distribution: its name, the report section and by-group break it is
     made from (a row for each of the report's by-group values, to be given addresses; another section
     rebuilds its by-groups); OK makes it the recipient rules' list. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.report.ScheduleRecipientListCreateDialogFormBean,
                 com.ralnoro.apps.citation.view.beans.report.ScheduleWizardFormBean,
                 com.ralnoro.apps.citation.util.mvc.ActionMessageObject,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N" %>
<wrs:checkLogon name="recipientListCreate"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    ScheduleWizardFormBean wiz = (ScheduleWizardFormBean) session.getAttribute("scheduleWizardForm");
    ScheduleRecipientListCreateDialogFormBean list = (ScheduleRecipientListCreateDialogFormBean) session.getAttribute("recipientListCreateDialogForm");
    ActionMessageObject problem = null;
    if (list != null && !list.getApplying()) {
        problem = list.populateCreateBean(wiz);
    }
%>
<html>
<head><title><%= l10n.getString("schedule.wizard.recipients.newList.txt") %></title></head>
<body>
  <h1><%= l10n.getString("schedule.wizard.recipients.newList.txt") %>: <%= wiz.getReportName() %></h1>
  <div id="errors"><%= PageErrorProcessor.showErrors(pageContext) %><% if (problem != null) { %><%= ServletUtils.htmlEncode(problem.isResource() ? l10n.getString(problem.getKey()) : problem.getKey()) %><% } %></div>
<% if (list == null) { %>
  <p id="made"><a href="recipientRules.do?dialogCommand=applyDialog&amp;applyCommand=APPLY_COMMAND_REFRESH"><%= l10n.getString("schedule.wizard.recipients.title.txt") %></a></p>
<% } else { %>
  <p><%= l10n.getString("schedule.wizard.recipients.library.txt") %> <%= ServletUtils.htmlEncode(String.valueOf(list.getLibraryName())) %></p>
  <form method="post" action="recipientListCreate.do">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
    <%= l10n.getString("schedule.wizard.recipients.name.txt") %> <input name="burstSetName" value="<%= ServletUtils.htmlEncode(String.valueOf(list.getBurstSetName())) %>"/>
    <%= l10n.getString("schedule.wizard.recipients.section.txt") %>
    <select name="sectionIndex" onchange="this.form.dialogCommand.value='applyDialog'; this.form.submit();">
<% for (int i = 0; list.getSectionList() != null && i < list.getSectionList().size(); i++) { %>
      <option value="<%= i %>"<%= i == list.getSectionIndex() ? " selected" : "" %>><%= ServletUtils.htmlEncode(list.getSectionName(i)) %></option>
<% } %>
    </select>
    <label><input type="checkbox" name="divideOnGroupBreak" value="true"<%= list.getDivideOnGroupBreak() ? " checked" : "" %>/>
      <%= l10n.getString("schedule.wizard.recipients.divide.txt") %></label>
    <select name="groupBreakIndex">
<% for (int i = 0; i < list.getGroupBreakListSize(); i++) { %>
      <option value="<%= i %>"<%= i == list.getGroupBreakIndex() ? " selected" : "" %>><%= ServletUtils.htmlEncode(list.getGroupBreakLabel(i)) %></option>
<% } %>
    </select>
    <label><input type="checkbox" name="okToOverwrite" value="true"/> <%= l10n.getString("schedule.wizard.recipients.overwrite.txt") %></label>
    <input type="submit" value="OK"/>
  </form>
<% } %>
</body>
</html>
