<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<tfm:application action="ad-udetail"/>
<h2>Users</h2>
<form method="post" action="admindetail.jsp">
<%@ include file="/WEB-INF/jspf/beans.jspf" %>
<input type="submit" name="submit" value="OK">
</form>
<%= tableHtml(pageContext.findAttribute("udetailmodel")) %>
