<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<tfm:application action="ad-loggedin"/>
<h2>Who is logged in</h2>
<form method="post" action="loggedin.jsp">
<%@ include file="/WEB-INF/jspf/beans.jspf" %>
<input type="hidden" name="fid" value="<%= request.getParameter("fid") == null ? "" : request.getParameter("fid") %>">
<input type="submit" name="submit" value="OK">
</form>
<tfm:table id="loggedin.table" model="loggedinmodel" pageSize="20"/>
