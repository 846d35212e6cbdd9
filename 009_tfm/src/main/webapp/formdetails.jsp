<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<tfm:application action="formdetails"/>
<h2>Form details</h2>
<form method="post" action="formdetails.jsp">
<%@ include file="/WEB-INF/jspf/beans.jspf" %>
<input type="hidden" name="fid" value="<%= request.getParameter("fid") == null ? "" : request.getParameter("fid") %>">
<input type="submit" name="submit" value="OK">
</form>
<% if (Boolean.TRUE.equals(request.getAttribute("showApprovalInfo"))) { %>
<div>Review status: <%= show(request.getAttribute("formapprovaldetails")) %></div>
<% } %>
<p><a href="<%= show(request.getAttribute("return.to.page")) %>"><%= show(request.getAttribute("return.to.text")) %></a></p>
