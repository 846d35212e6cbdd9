<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<tfm:application action="ad-tools"/>
<h2>System administration</h2>
<ul>
<li><a href="loggedin.jsp">Who is logged on</a></li>
<li><a href="admindetail.jsp">Users</a></li>
<li><a href="adminaddprofile.jsp">Add a user</a></li>
</ul>
