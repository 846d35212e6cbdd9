<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<%@ include file="/WEB-INF/jspf/table.jspf" %>
<tfm:application action="approvenote"/>
<h2><%= show(request.getAttribute("accept.reject")) %> <%= show(request.getAttribute("submit.form.name")) %></h2>
<p><%= show(request.getAttribute("submit.form.desc")) %></p>
<form method="post" action="approval.jsp">
<input type="hidden" name="fid" value="<%= show(request.getAttribute("submit.form.id")) %>">
<input type="hidden" name="ap" value="<%= show(request.getAttribute("accept.reject.value")) %>">
Note <%= show(request.getAttribute("note")) %>
<input type="submit" name="submit" value="OK">
</form>
