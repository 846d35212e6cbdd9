<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<tfm:application action="nyi"/>
<h2>Not yet implemented</h2>
<p><a href="formselect.jsp">Forms</a></p>
