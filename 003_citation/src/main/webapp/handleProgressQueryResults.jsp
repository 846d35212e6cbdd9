<%-- The answer to a progress query or cancel: the progress report of the request named by
     sas_wrs_targetUniqueProgressID (the id a request carried in its cookie
     sas_wrs_currentUniqueProgressID), and whether a cancel is under way. --%>
<%@ page contentType="text/plain;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ page import="com.ralnoro.apps.citation.model.user.SessionScopeManager,
                 com.ralnoro.apps.citation.util.progress.ProgressUpdateInterface" %>
<%
    ProgressUpdateInterface progress = SessionScopeManager.getSessionScopeManager(request).getProgressUpdateInterface();
    String id = request.getParameter("sas_wrs_targetUniqueProgressID");
%>
<%= id == null ? "" : id + ": " + progress.getProgressReport(id) %>
cancelInProgress=<%= progress.isGUICancelInProgress() %>
