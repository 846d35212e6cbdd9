<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<tfm:application action="formoptions"/>
<h2>Form options</h2>
<form method="post" action="formoptions.jsp">
<%@ include file="/WEB-INF/jspf/beans.jspf" %>
<input type="hidden" name="apply" value="1">
<input type="submit" name="submit" value="OK">
</form>
