<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<% String uid = request.getParameter("uid") == null ? "" : request.getParameter("uid"); %>
<tfm:application action="ad-profile"/>
<h2>Profile of user <%= uid %></h2>
<form method="post" action="adminprofile.jsp">
<%@ include file="/WEB-INF/jspf/beans.jspf" %>
<input type="hidden" name="uid" value="<%= uid %>">
<input type="hidden" name="apply" value="1">
<input type="submit" name="save" value="Save"> <button formaction="profileorgs.jsp">Organizations</button>
</form>
<p><a href="userroles.jsp?uid=<%= uid %>">Roles</a> | <a href="admindetail.jsp">Users</a></p>
