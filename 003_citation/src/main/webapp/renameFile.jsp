<%-- The rename dialog: opened by openRenameFileDialog.do?fileUrls=<entry url>[&folder=true], the
     entry is renamed by posting the form to renameFile.do, which shows this page again with its
     result. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.controller.action.CitationAction,
                 com.ralnoro.apps.citation.view.beans.fileoperation.RenameFileFormBean,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N" %>
<wrs:checkLogon name="renameFile"/>
<%!
    static String attr(Object value)
    {
        return value == null ? "" : ServletUtils.htmlEncode(String.valueOf(value));
    }
%>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    RenameFileFormBean form = (RenameFileFormBean) session.getAttribute("renameFileForm");
    Object result = request.getAttribute(CitationAction.RESULT_CODE_KEY);
%>
<html>
<head>
  <title><%= l10n.getString("rename.dialog.title.txt") %></title>
</head>
<body>
  <h1><%= l10n.getString("rename.dialog.title.txt") %></h1>
  <div id="errors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (CitationAction.RC_SUCCESS.equals(result)) { %>
  <p id="result"><%= l10n.getString("fileOperation.done.txt") %></p>
<% } else if (form != null) { %>
  <form method="post" action="renameFile.do">
    <p><%= l10n.getString("rename.dialog.current.txt") %> <span id="fileName"><%= attr(form.getFileName()) %></span></p>
    <p><label for="newName"><%= l10n.getString("rename.dialog.newName.txt") %></label>
       <input type="text" id="newName" name="newName" value="<%= attr(form.getNewName()) %>"/></p>
<%   if (form.isFolder()) { %>
    <p><label for="newDescription"><%= l10n.getString("fileOperation.description.txt") %></label>
       <input type="text" id="newDescription" name="newDescription" value="<%= attr(form.getNewDescription()) %>"/></p>
<%   } %>
    <p><label for="overwriteExisting"><%= l10n.getString("fileOperation.overwriteExisting.txt") %></label>
       <input type="checkbox" id="overwriteExisting" name="overwriteExisting" value="true"/></p>
    <input type="submit" value="<%= l10n.getString("dialog.ok.txt") %>"/>
  </form>
<% } %>
<%@ include file="/WEB-INF/jspf/backToManager.jspf" %>
</body>
</html>
