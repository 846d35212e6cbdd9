<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<tfm:application action="ad-userfinish"/>
<h2>Add a user: done</h2>
<form method="post" action="formselect.jsp">
<%@ include file="/WEB-INF/jspf/beans.jspf" %>
</form>
<p><%= show(request.getAttribute("info.msg")) %></p>
<%= show(request.getAttribute("details.msg")) %>
