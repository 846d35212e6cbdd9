<%-- The new folder dialog: opened by openCreateFolder.do?parentFolderUrl=<folder url>, the folder
     is made by posting the form to createFolder.do, which shows this page again with its result. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.controller.action.CitationAction,
                 com.ralnoro.apps.citation.view.beans.fileoperation.CreateFolderFormBean,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N" %>
<wrs:checkLogon name="createFolder"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    CreateFolderFormBean form = (CreateFolderFormBean) session.getAttribute("createFolderForm");
    Object result = request.getAttribute(CitationAction.RESULT_CODE_KEY);
%>
<html>
<head>
  <title><%= l10n.getString("createNewFolder.dialog.title.txt") %></title>
</head>
<body>
  <h1><%= l10n.getString("createNewFolder.dialog.title.txt") %></h1>
  <div id="errors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (CitationAction.RC_SUCCESS.equals(result)) { %>
  <p id="result"><%= l10n.getString("fileOperation.done.txt") %></p>
<% } else if (form != null) { %>
  <form method="post" action="createFolder.do">
    <input type="hidden" name="parentFolderUrl" value="<%= ServletUtils.htmlEncode(String.valueOf(form.getParentFolderUrl())) %>"/>
    <p><%= l10n.getString("createNewFolder.dialog.location.txt") %> <%= ServletUtils.htmlEncode(String.valueOf(form.getParentFolderUrl())) %></p>
    <p><label for="newFolderName"><%= l10n.getString("createNewFolder.dialog.nameField.txt") %></label>
       <input type="text" id="newFolderName" name="newFolderName" value="<%= ServletUtils.htmlEncode(form.getNewFolderName() == null ? "" : form.getNewFolderName()) %>"/></p>
    <p><label for="newFolderDescription"><%= l10n.getString("fileOperation.description.txt") %></label>
       <input type="text" id="newFolderDescription" name="newFolderDescription" value="<%= ServletUtils.htmlEncode(form.getNewFolderDescription() == null ? "" : form.getNewFolderDescription()) %>"/></p>
    <input type="submit" value="<%= l10n.getString("dialog.ok.txt") %>"/>
  </form>
<% } %>
<%@ include file="/WEB-INF/jspf/backToManager.jspf" %>
</body>
</html>
