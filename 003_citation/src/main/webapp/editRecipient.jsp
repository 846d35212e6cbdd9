<%-- A recipient of a recipient list, added or edited: its by-group values, e-mail address and portal channels; OK
     writes it into the recipient rules' list (saved with the list). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.report.ScheduleEditRecipientDialogFormBean,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N" %>
<wrs:checkLogon name="editRecipient"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    ScheduleEditRecipientDialogFormBean r = (ScheduleEditRecipientDialogFormBean) session.getAttribute("editRecipientDialogForm");
%>
<html>
<head><title><%= l10n.getString("schedule.wizard.recipients.edit.txt") %></title></head>
<body>
  <h1><%= l10n.getString("schedule.wizard.recipients.edit.txt") %></h1>
  <div id="errors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (r == null) { %>
  <p id="done"><a href="recipientRules.do?dialogCommand=applyDialog&amp;applyCommand=APPLY_COMMAND_REFRESH_RECIPIENT_LIST"><%= l10n.getString("schedule.wizard.recipients.title.txt") %></a></p>
<% } else { %>
  <p><%= l10n.getString("schedule.wizard.recipientList.txt") %> <%= ServletUtils.htmlEncode(String.valueOf(r.getRecipientListName())) %></p>
  <form method="post" action="editRecipient.do">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
    <input type="hidden" name="action" value="<%= ServletUtils.htmlEncode(String.valueOf(r.getAction())) %>"/>
    <input type="hidden" name="rowKey" value="<%= ServletUtils.htmlEncode(String.valueOf(r.getRowKey())) %>"/>
<% for (int i = 0; i < r.getGroupBreakListSize(); i++) { %>
    <input type="hidden" name="groupBreakDataItemAt[<%= i %>]" value="<%= ServletUtils.htmlEncode(r.getGroupBreakDataItemAt(i)) %>"/>
    <%= ServletUtils.htmlEncode(r.getGroupBreakDataItemAt(i)) %>: <input name="groupBreakValue[<%= i %>]" value="<%= ServletUtils.htmlEncode(String.valueOf(r.getGroupBreakValueAt(i))) %>"/>
<% } %>
    <%= l10n.getString("schedule.wizard.testResults.emailLabel.txt") %> <input name="emailContent" value="<%= ServletUtils.htmlEncode(String.valueOf(r.getEmailContent())) %>"/>
    <%= l10n.getString("schedule.wizard.testResults.channelLabel.txt") %>
    <select name="selectedChannels" multiple>
<%  // the portal's channels and the recipient's own (kept when not among them)
    java.util.Set<String> channels = new java.util.LinkedHashSet<String>();
    if (r.getChannelNames() != null) {
        for (Object name : r.getChannelNames()) {
            channels.add(String.valueOf(name));
        }
    }
    java.util.List<String> selectedChannels = java.util.Arrays.asList(r.getSelectedChannels());
    channels.addAll(selectedChannels);
    channels.remove("");
    for (String channel : channels) { %>
      <option<%= selectedChannels.contains(channel) ? " selected" : "" %>><%= ServletUtils.htmlEncode(channel) %></option>
<%  } %>
    </select>
    <select name="addSetting">
      <option value="ADD_AFTER"><%= l10n.getString("schedule.wizard.recipients.addAfter.txt") %></option>
      <option value="ADD_BEFORE"><%= l10n.getString("schedule.wizard.recipients.addBefore.txt") %></option>
    </select>
    <input type="submit" value="OK"/>
  </form>
<% } %>
</body>
</html>
