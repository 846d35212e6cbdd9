<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<tfm:application action="settings"/>
<h2>Settings</h2>
<form method="post" action="settings.jsp">
<%@ include file="/WEB-INF/jspf/beans.jspf" %>
<input type="submit" name="submit" value="OK">
</form>
