<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<%@ include file="/WEB-INF/jspf/table.jspf" %>
<tfm:application action="error.flag"/>
<h2>Warning</h2>
<p><%= show(request.getAttribute("warning.message")) %></p>
<p><%= show(request.getAttribute("warning.message.details")) %></p>
<p><a href="formselect.jsp">Forms</a></p>
