<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.ralnoro.apps.tfm.util.LR" %>
<%-- The help window the help script opens: the text of help.<topic>.txt (topic "home" when it has none). --%>
<% String topic = request.getParameter("topic");
   String text;
   try { text = LR.getPresentationString("help." + topic + ".txt", request.getLocale()); }
   catch (java.util.MissingResourceException e) { text = LR.getPresentationString("help.home.txt", request.getLocale()); } %>
<html>
<head><title><%= LR.getPresentationString("help.title.txt", request.getLocale()) %></title></head>
<body>
<h2><%= LR.getPresentationString("help.title.txt", request.getLocale()) %></h2>
<p><%= text %></p>
</body>
</html>
