<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<%@ include file="/WEB-INF/jspf/table.jspf" %>
<tfm:application action="formsubmit"/>
<h2>Submit form</h2>
<p><%= show(request.getAttribute("info.msg")) %></p>
<%= show(request.getAttribute("details.msg")) %>
<p><a href="<%= show(request.getAttribute("return.to.page")) %>"><%= show(request.getAttribute("return.to.text")) %></a></p>
