<%@ page contentType="text/html; charset=UTF-8" %>
<% Object e = request.getAttribute("SERVLET_ERROR");
   if (e == null) e = request.getAttribute("javax.servlet.error.exception"); %>
<html><body>
<h2>An error occurred</h2>
<p><%= e == null ? "" : String.valueOf(e).replace("&", "&amp;").replace("<", "&lt;") %></p>
<p><a href="formselect.jsp">Forms</a> | <a href="logon.jsp">Log on</a></p>
</body></html>
