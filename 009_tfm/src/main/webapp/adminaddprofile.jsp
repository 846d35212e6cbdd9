<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<tfm:application action="ad-addprofile"/>
<h2>Add a user</h2>
<form method="post" action="adminuserroles.jsp">
<%@ include file="/WEB-INF/jspf/beans.jspf" %>
<button formaction="profileorgs.jsp?pg=1">Organizations</button>
<tfm:wizardControls line="above" lineColor="#999999"/>
</form>
