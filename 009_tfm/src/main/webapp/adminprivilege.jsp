<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<tfm:application action="adminprivilege"/>
<h2>Administrator rights needed</h2>
<p><a href="formselect.jsp">Forms</a></p>
