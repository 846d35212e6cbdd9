<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<%@ include file="/WEB-INF/jspf/table.jspf" %>
<tfm:application action="annotate"/>
<h2>Submit form <%= show(request.getAttribute("submit.form.name")) %></h2>
<p><%= show(request.getAttribute("submit.form.desc")) %></p>
<form method="post" action="formsubmit.jsp">
<input type="hidden" name="fid" value="<%= show(request.getAttribute("submit.form.id")) %>">
Note <%= show(request.getAttribute("note")) %>
<input type="submit" name="submit" value="Submit">
</form>
