<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<%@ include file="/WEB-INF/jspf/table.jspf" %>
<tfm:application action="formselect"/>
<h2>Forms</h2>
<form method="post" action="formselect.jsp">
Status <%= show(pageContext.findAttribute("status")) %>
Completion <%= show(pageContext.findAttribute("completion")) %>
<%= show(pageContext.findAttribute("useselected")) %>
<input type="submit" value="Show">
</form>
<%= show(request.getAttribute("no.forms")) %>
<%= tableHtml(pageContext.findAttribute("formmodel")) %>
