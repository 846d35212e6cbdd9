<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<%@ include file="/WEB-INF/jspf/table.jspf" %>
<tfm:application action="updateprofile"/>
<h2>Profile of <tfm:user property="fullName"/></h2>
<form method="post" action="userprofile.jsp">
<table>
<tr><td>Full name</td><td><%= show(pageContext.findAttribute("fullName")) %></td></tr>
<tr><td>E-mail</td><td><%= show(pageContext.findAttribute("emailAddress")) %></td></tr>
<tr><td>Telephone</td><td><%= show(pageContext.findAttribute("telephoneNumber")) %></td></tr>
<tr><td>Old password</td><td><%= show(pageContext.findAttribute("oldPassword")) %></td></tr>
<tr><td>New password</td><td><%= show(pageContext.findAttribute("newPassword")) %></td></tr>
<tr><td>Verify password</td><td><%= show(pageContext.findAttribute("verifyPassword")) %></td></tr>
</table>
<input type="submit" name="update" value="Update">
</form>
