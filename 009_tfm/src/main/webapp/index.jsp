<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<tfm:application action="index"/>
<p><a href="formselect.jsp">Forms</a></p>
