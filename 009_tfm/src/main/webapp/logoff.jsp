<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<tfm:application action="logoff"/>
<h2>You are logged off.</h2>
<p><a href="logon.jsp">Log on again</a></p>
