<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<% String uid = request.getParameter("uid") == null ? "" : request.getParameter("uid"); %>
<tfm:application action="ad-updateroles"/>
<h2>Roles of user <%= uid %></h2>
<form method="post" action="userroles.jsp">
<%@ include file="/WEB-INF/jspf/beans.jspf" %>
<input type="hidden" name="uid" value="<%= uid %>">
<input type="submit" name="save" value="Save">
</form>
<p><a href="<%= request.getAttribute("adupdateuserroles.return.url") %>">Profile of user <%= uid %></a></p>
