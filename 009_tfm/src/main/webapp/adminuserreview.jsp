<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<tfm:application action="ad-userreview"/>
<h2>Add a user: review</h2>
<form method="post" action="adminuserfinish.jsp">
<%@ include file="/WEB-INF/jspf/beans.jspf" %>
<tfm:wizardControls line="above" lineColor="#999999"/>
</form>
