<%-- The recipients of a distribution (recipient rules dialog): the recipient list and its rows, the
     report section and by-group break the report is split on, the list's column that holds each
     by-group's values (another section rebuilds its by-groups), whether all sections are sent, how long
     the portal keeps the content; a new list, a recipient added, edited or deleted, the list saved or
     its changes dropped (with the right to manage lists). OK hands the choice to the schedule wizard. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.report.ScheduleRecipientRulesDialogFormBean,
                 com.ralnoro.apps.citation.view.beans.report.ScheduleWizardFormBean,
                 com.ralnoro.apps.citation.model.user.SessionScopeManager,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N,
                 org.apache.struts.action.ActionMessage" %>
<wrs:checkLogon name="recipientRules"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    ScheduleWizardFormBean wiz = (ScheduleWizardFormBean) session.getAttribute("scheduleWizardForm");
    ScheduleRecipientRulesDialogFormBean rules = (ScheduleRecipientRulesDialogFormBean) session.getAttribute("recipientRulesDialogForm");
    ActionMessage problem = null;
    if (rules != null && !rules.getApplying()) {
        problem = rules.populateRulesBean(wiz, SessionScopeManager.getSessionScopeManager(request));
    }
%>
<html>
<head><title><%= l10n.getString("schedule.wizard.recipients.title.txt") %></title></head>
<body>
  <h1><%= l10n.getString("schedule.wizard.recipients.title.txt") %>: <%= wiz.getReportName() %></h1>
  <div id="errors"><%= PageErrorProcessor.showErrors(pageContext) %><% if (problem != null) { %><%= ServletUtils.htmlEncode(problem.isResource() ? l10n.getString(problem.getKey()) : problem.getKey()) %><% } %></div>
<% if (rules == null) { %>
  <p id="chosen"><%= l10n.getString("schedule.wizard.recipientList.txt") %> <%= ServletUtils.htmlEncode(String.valueOf(wiz.getRecipientList())) %></p>
  <p><a href="scheduleWizardDestination.jsp"><%= l10n.getString("schedule.wizard.next.txt") %></a></p>
<% } else { %>
  <form method="post" action="recipientRules.do">
    <input type="hidden" name="dialogCommand" value="applyDialog"/>
    <%= l10n.getString("schedule.wizard.recipientList.txt") %>
    <select name="burstSetIndex">
<% for (int i = 0; i < rules.getBurstSetNamesSize(); i++) { %>
      <option value="<%= i %>"<%= i == rules.getBurstSetIndex() ? " selected" : "" %>><%= ServletUtils.htmlEncode(rules.getBurstSetName(i)) %></option>
<% } %>
    </select>
    <button name="applyCommand" value="APPLY_COMMAND_SELECT"><%= l10n.getString("schedule.wizard.recipients.show.txt") %></button>
<% if (rules.canEditRecipientList()) { %>
    <button name="applyCommand" value="APPLY_COMMAND_DELETE"><%= l10n.getString("schedule.manager.delete.txt") %></button>
<% } %>
  </form>
  <p id="rowMessage"><%= rules.getShowRowsMessage() ? ServletUtils.htmlEncode(rules.getRowMessage()) : "" %></p>
  <div id="recipients"><%= rules.getTableString() %></div>
<% if (rules.canEditRecipientList()) { %>
  <script type="text/javascript">
    // a recipient's row clicked: its key (the first cell) is the one the edit and delete below act on
    var g_recipientRulesDialog = {
      onSelectRow: function (row, event) {
        var keys = document.getElementsByName('recipientKey');
        for (var i = 0; i < keys.length; i++) {
          keys[i].value = row.cells[0].textContent.trim();
        }
      }
    };
  </script>
  <p><a href="recipientListCreate.do?dialogCommand=openDialog"><%= l10n.getString("schedule.wizard.recipients.newList.txt") %></a></p>
  <form method="get" action="editRecipient.do">
    <input type="hidden" name="dialogCommand" value="openDialog"/>
    <%= l10n.getString("schedule.wizard.recipients.key.txt") %> <input name="recipientKey"/>
    <button name="recipientAction" value="RECIPIENT_UPDATE"><%= l10n.getString("schedule.wizard.recipients.edit.txt") %></button>
    <button name="recipientAction" value="RECIPIENT_ADD"><%= l10n.getString("schedule.wizard.recipients.add.txt") %></button>
  </form>
  <form method="post" action="recipientRules.do">
    <input type="hidden" name="dialogCommand" value="applyDialog"/>
    <%= l10n.getString("schedule.wizard.recipients.key.txt") %> <input name="recipientKey"/>
    <button name="applyCommand" value="APPLY_COMMAND_DELETE_RECIPIENT"><%= l10n.getString("schedule.wizard.recipients.deleteRecipient.txt") %></button>
    <button name="applyCommand" value="APPLY_COMMAND_SAVE_RECIPIENT_LIST"><%= l10n.getString("schedule.wizard.recipients.save.txt") %></button>
    <button name="applyCommand" value="APPLY_COMMAND_CLEANUP_RECIPIENT"><%= l10n.getString("schedule.wizard.recipients.discard.txt") %></button>
  </form>
<% } %>
  <form method="post" action="recipientRules.do">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
    <input type="hidden" name="applyCommand" value="APPLY_COMMAND_NEW_SECTION"/>
    <input type="hidden" name="burstSetIndex" value="<%= rules.getBurstSetIndex() %>"/>
    <%= l10n.getString("schedule.wizard.recipients.section.txt") %>
    <select name="sectionIndex" onchange="this.form.dialogCommand.value='applyDialog'; this.form.submit();">
<% for (int i = 0; rules.getSectionList() != null && i < rules.getSectionList().size(); i++) { %>
      <option value="<%= i %>"<%= i == rules.getSectionIndex() ? " selected" : "" %>><%= ServletUtils.htmlEncode(rules.getSectionName(i)) %></option>
<% } %>
    </select>
    <label><input type="checkbox" name="includeAllSections" value="true"<%= rules.getIncludeAllSections() ? " checked" : "" %>/>
      <%= l10n.getString("schedule.wizard.recipients.allSections.txt") %></label>
    <label><input type="checkbox" name="divideOnGroupBreak" value="true"<%= rules.getDivideOnGroupBreak() ? " checked" : "" %>/>
      <%= l10n.getString("schedule.wizard.recipients.divide.txt") %></label>
    <select name="groupBreakIndex">
<% for (int i = 0; i < rules.getGroupBreakListSize(); i++) { %>
      <option value="<%= i %>"<%= i == rules.getGroupBreakIndex() ? " selected" : "" %>><%= ServletUtils.htmlEncode(rules.getGroupBreakLabel(i)) %></option>
<% } %>
    </select>
<% for (int i = 0; i < rules.getGroupBreakListSize(); i++) { %>
    <%= ServletUtils.htmlEncode(rules.getGroupBreakLabel(i)) %>:
    <select name="selectedColumnName[<%= i %>]">
<%   for (int c = 0; rules.getColumnNames() != null && c < rules.getColumnNames().length; c++) { %>
      <option<%= rules.getColumnName(c).equals(rules.getSelectedColumnNames().length > i ? rules.getSelectedColumnName(i) : null) ? " selected" : "" %>><%= ServletUtils.htmlEncode(rules.getColumnName(c)) %></option>
<%   } %>
    </select>
<% } %>
    <%= l10n.getString("schedule.wizard.expiration.txt") %> <input name="expirationLength" size="3" value="<%= ServletUtils.htmlEncode(String.valueOf(rules.getExpirationLength())) %>"/>
    <input type="submit" value="OK"/>
  </form>
<% } %>
</body>
</html>
