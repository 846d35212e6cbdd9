<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<tfm:application action="ad-userroles"/>
<h2>Add a user: roles</h2>
<form method="post" action="adminuserreview.jsp">
<%@ include file="/WEB-INF/jspf/beans.jspf" %>
<tfm:wizardControls line="above" lineColor="#999999"/>
</form>
