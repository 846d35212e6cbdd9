<%-- The move and copy dialog: opened by openMoveFileDialog.do or openCopyFileDialog.do with
     fileUrls=<entry url> (repeated for several entries), it shows the folders of the destination
     chooser (applyCopyMoveDialog.do?EXTENDED_CMDID=CMD_CHANGE_LOCATION_DROP_DOWN&TARGET_LOCATION=<folder>
     opens another folder); posting destinationUrl to moveCopyFile.do moves or copies the entries
     and shows this page again with its result. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.controller.action.CitationAction,
                 com.ralnoro.apps.citation.model.filechooser.AbstractFileChooserModel,
                 com.ralnoro.apps.citation.model.filechooser.FileChooserModel,
                 com.ralnoro.apps.citation.model.user.SessionScopeManager,
                 com.ralnoro.apps.citation.view.beans.fileoperation.MoveCopyFileFormBean,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N" %>
<wrs:checkLogon name="moveCopyFile"/>
<%!
    static String attr(Object value)
    {
        return value == null ? "" : ServletUtils.htmlEncode(String.valueOf(value));
    }
%>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    MoveCopyFileFormBean form = (MoveCopyFileFormBean) session.getAttribute("moveCopyFileForm");
    Object result = request.getAttribute(CitationAction.RESULT_CODE_KEY);
    String confirmation = PageErrorProcessor.showConfirmation(pageContext);
    String title = l10n.getString(form != null && form.isOperationMove() ? "moveCopy.dialog.move.title.txt" : "moveCopy.dialog.copy.title.txt");
    FileChooserModel folders = form == null ? null
        : form.getReportDestinationFolderChooser(SessionScopeManager.getSessionScopeManager(request)).getFileChooserModel();
%>
<html>
<head>
  <title><%= title %></title>
</head>
<body>
  <h1><%= title %></h1>
  <div id="errors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (confirmation != null) { %>
  <p id="confirmation"><%= confirmation %></p>
<% } %>
<% if (CitationAction.RC_SUCCESS.equals(result)) { %>
  <p id="result"><%= l10n.getString("fileOperation.done.txt") %></p>
<% } else if (form != null) { %>
  <p><%= l10n.getString("moveCopy.dialog.items.txt") %> <span id="items"><%= attr(form.getFileNameWOExtension()) %></span></p>
<%   if (folders != null) { %>
  <p><%= l10n.getString("moveCopy.dialog.location.txt") %> <span id="location"><%= attr(form.getSelectedLocationForDisplay(request, response)) %></span></p>
  <ul id="folders">
<%     for (int i = 0; i < folders.getRowCount(); i++) {
           String url = String.valueOf(folders.getValueAt(i, AbstractFileChooserModel.COLUMN_FILE_URL)); %>
    <li><a href="applyCopyMoveDialog.do?EXTENDED_CMDID=CMD_CHANGE_LOCATION_DROP_DOWN&amp;TARGET_LOCATION=<%= attr(java.net.URLEncoder.encode(url, "UTF-8")) %>"><%= attr(folders.getValueAt(i, AbstractFileChooserModel.COLUMN_FILE_NAME)) %></a></li>
<%     } %>
  </ul>
<%   } %>
  <form method="post" action="moveCopyFile.do">
<%   String[] urls = form.getFileUrls();
     for (int i = 0; i < urls.length; i++) { %>
    <input type="hidden" name="fileUrls" value="<%= attr(urls[i]) %>"/>
<%   } %>
    <p><label for="destinationUrl"><%= l10n.getString("moveCopy.dialog.destination.txt") %></label>
       <input type="text" id="destinationUrl" name="destinationUrl" value="<%= attr(folders == null || confirmation != null ? form.getDestinationUrl() : folders.getLocation()) %>"/></p>
<%   if (confirmation != null) { %>
    <input type="hidden" name="overwriteExisting" value="true"/>
<%   } %>
    <input type="submit" value="<%= l10n.getString("dialog.ok.txt") %>"/>
  </form>
<% } %>
<%@ include file="/WEB-INF/jspf/backToManager.jspf" %>
</body>
</html>
