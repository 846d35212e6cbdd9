<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<tfm:application action="error.flag"/>
<h2>Not allowed</h2>
<p><a href="formselect.jsp">Forms</a></p>
