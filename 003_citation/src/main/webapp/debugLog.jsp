<%-- The debug log page (debugLog.do[?LogAllActions=true|false][&LogName=<log>&LogLevel=<level>]):
     the action changes the logging for users granted it and notes what it did in the log; the
     page shows whether every action is logged now. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.controller.action.CitationAction,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N" %>
<wrs:checkLogon name="debugLog"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
%>
<html>
<head>
  <title><%= l10n.getString("debugLog.title.txt") %></title>
</head>
<body>
  <h1><%= l10n.getString("debugLog.title.txt") %></h1>
  <div id="errors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
  <p><%= l10n.getString("debugLog.logEveryAction.txt") %> <span id="logEveryAction"><%= CitationAction.getLogEveryAction() %></span></p>
  <p><a href="welcome.do"><%= l10n.getString("welcome.title.txt") %></a></p>
</body>
</html>
