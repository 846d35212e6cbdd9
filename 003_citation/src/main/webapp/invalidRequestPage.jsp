<%-- The page of a request the report controller refuses (a command that is taken by POST only came by another method). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ page import="com.ralnoro.apps.citation.util.L10N" %>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
%>
<html>
<head>
  <title><%= l10n.getString("invalid.request.page.txt") %></title>
</head>
<body>
  <h1><%= l10n.getString("invalid.request.page.txt") %></h1>
</body>
</html>
