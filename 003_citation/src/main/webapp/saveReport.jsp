<%-- The save-as dialog (SaveReportAction): the report's name and description, the folder its
     destination chooser shows (its folders to go into), the request's messages and the question
     to replace a report of the same name; once saved, the code's saved message; the way back to the builder or the viewer. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.model.user.SessionScopeManager,
                 com.ralnoro.apps.citation.model.filechooser.FileChooserModel,
                 com.ralnoro.apps.citation.controller.action.CitationAction,
                 com.ralnoro.apps.citation.view.beans.report.SaveOptionFormBean,
                 com.ralnoro.apps.citation.view.tbeans.html.filechooser.FileChooser,
                 com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N,
                 org.apache.struts.action.ActionMessage,
                 java.net.URLEncoder" %>
<wrs:checkLogon name="saveReport"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
    SaveOptionFormBean form = (SaveOptionFormBean) request.getAttribute("saveOptionsForm");
    if (form == null) {
        form = (SaveOptionFormBean) session.getAttribute("saveOptionsForm");
    }
    FileChooserModel folders = (form == null) ? null : form.getReportDestinationFolderChooser(ssm).getFileChooserModel();
    ActionMessage confirm = (ActionMessage) request.getAttribute(CitationAction.CONFIRMATION_MESSAGES_KEY);
    boolean saved = CitationAction.RC_SUCCESS.equals(request.getAttribute(CitationAction.RESULT_CODE_KEY))
        && "okDialog".equals(request.getAttribute("dialogCommand"));
    // the way back: the builder when opened from it, else the viewer
    String back = com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager.getReportSessionMode(ssm) == 0 ? "reportBuilder.do" : "redrawReport.do";
%>
<html>
<head>
  <title><%= l10n.getString("saveReport.title.txt") %></title>
</head>
<body>
  <h1><%= l10n.getString("saveReport.title.txt") %></h1>
  <div id="dialogErrors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (saved) { %>
  <p id="saved"><%= ServletUtils.htmlEncode(l10n.processFormat("saveReport.saved.fmt.txt", form.getReportName())) %></p>
  <p><a href="<%= back %>"><%= l10n.getString("openReport.view.txt") %></a></p>
<% } else if (form != null) { %>
<%   if (confirm != null) { %>
  <p id="confirm"><%= ServletUtils.htmlEncode(l10n.processFormat(confirm.getKey(), confirm.getValues())) %></p>
<%   } %>
  <form method="post" action="saveReport.do">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
<%   if (confirm != null) { %>
    <input type="hidden" name="saveReportConfirmed" value="true"/>
<%   } %>
    <p><%= l10n.getString("saveReport.name.txt") %> <input type="text" name="reportName" value="<%= ServletUtils.htmlEncode(form.getReportName()) %>"/></p>
    <p><%= l10n.getString("saveReport.description.txt") %> <input type="text" name="reportDescription" value="<%= ServletUtils.htmlEncode(form.getReportDescription()) %>"/></p>
    <p><%= l10n.getString("saveReport.keywords.txt") %> <input type="text" name="keywords" value="<%= ServletUtils.htmlEncode(String.valueOf(form.getKeywords() == null ? "" : form.getKeywords())) %>"/></p>
    <p id="folder"><%= l10n.getString("saveReport.folder.txt") %> <%= ServletUtils.htmlEncode(folders.getLocation()) %></p>
    <p><label><input type="checkbox" name="readOnly" value="true" <%= form.isReadOnly() ? "checked" : "" %>/> <%= l10n.getString("saveReport.readOnly.txt") %></label></p>
    <p><label><input type="checkbox" name="archiveAllowed" value="true" <%= form.isArchiveAllowed() ? "checked" : "" %>/> <%= l10n.getString("saveReport.archiveAllowed.txt") %></label>
       <%= l10n.getString("saveReport.archiveMaximum.txt") %> <input type="text" name="archiveMaximum" value="<%= ServletUtils.htmlEncode(String.valueOf(form.getArchiveMaximum())) %>" size="4"/></p>
    <p><%= l10n.getString("saveReport.refreshOption.txt") %> <select name="refreshOption">
<%   String[] options = { SaveOptionFormBean.REFRESH_AUTOMATIC, SaveOptionFormBean.REFRESH_MANUAL, SaveOptionFormBean.REFRESH_TEMPLATE, SaveOptionFormBean.REFRESH_STATIC };
     for (int i = 0; i < options.length; i++) {
         if (SaveOptionFormBean.REFRESH_MANUAL.equals(options[i]) && form.isNoManualRefresh()) continue; %>
      <option value="<%= options[i] %>"<%= options[i].equals(form.getRefreshOption()) ? " selected" : "" %>><%= l10n.getString("saveReport." + options[i] + ".txt") %></option>
<%   } %>
    </select></p>
    <p><%= l10n.getString("saveReport.folderSelectionArea.txt") %>
<%   String[] areas = { SaveOptionFormBean.SHARED_FOLDERS, SaveOptionFormBean.PERSONAL_FOLDERS };
     for (int i = 0; i < areas.length; i++) { %>
      <label><input type="radio" name="folderSelectionArea" value="<%= areas[i] %>" <%= areas[i].equals(form.getFolderSelectionArea()) ? "checked" : "" %>/> <%= l10n.getString("saveReport." + areas[i] + ".txt") %></label>
<%   } %></p>
    <p><%= l10n.getString("saveReport.portalChannel.txt") %> <select name="portalChannel">
<%   java.util.Collection channels = form.getChannelNames();
     for (Object channel : channels == null ? java.util.Collections.emptyList() : channels) { %>
      <option value="<%= ServletUtils.htmlEncode(String.valueOf(channel)) %>"<%= String.valueOf(channel).equals(form.getPortalChannel()) ? " selected" : "" %>><%= ServletUtils.htmlEncode(String.valueOf(channel)) %></option>
<%   } %>
    </select>
       <%= l10n.getString("saveReport.expirationLength.txt") %> <input type="text" name="expirationLength" value="<%= ServletUtils.htmlEncode(String.valueOf(form.getExpirationLength())) %>" size="4"/></p>
    <p><input type="submit" value="<%= l10n.getString(confirm != null ? "saveReport.replace.txt" : "saveReport.save.txt") %>"/></p>
  </form>
  <ul id="folders">
<%   com.ralnoro.apps.citation.model.repository.adapter.CitationUrl myFolder = ssm.getPathHelper().getMyFolder();
     String[] roots = {myFolder == null ? null : myFolder.toUrlStr(), ssm.getPathHelper().getRootFolderUrl().toUrlStr()};
     String[] rootKeys = {"chooser.myFolder.txt", "chooser.root.txt"};
     for (int i = 0; i < roots.length; i++) {
       if (roots[i] == null || roots[i].length() == 0) continue;
       String href = "saveReportApplyCommand.do?" + FileChooser.EXTENDED_CMDID + "=" + FileChooser.CMD_CHANGE_LOCATION_DROP_DOWN
           + "&" + FileChooser.TARGET_LOCATION + "=" + URLEncoder.encode(roots[i], "UTF-8"); %>
    <li class="root"><a href="<%= ServletUtils.htmlEncode(href) %>"><%= l10n.getString(rootKeys[i]) %></a></li>
<%   }
     for (int i = 0; i < folders.getRowCount(); i++) {
       RemoteFileMetadataInterface f = folders.getNodeAt(i);
       if (!f.isFolder()) continue;
       String href = "saveReportApplyCommand.do?" + FileChooser.EXTENDED_CMDID + "=" + FileChooser.CMD_CHANGE_LOCATION_DROP_DOWN
           + "&" + FileChooser.TARGET_LOCATION + "=" + URLEncoder.encode(f.getLocation(), "UTF-8"); %>
    <li><a href="<%= ServletUtils.htmlEncode(href) %>"><%= ServletUtils.htmlEncode(f.getName()) %></a></li>
<%   } %>
  </ul>
<% } %>
  <p><a href="<%= back %>"><%= l10n.getString("openReport.view.txt") %></a></p>
</body>
</html>
