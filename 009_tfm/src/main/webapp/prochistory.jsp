<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<%@ include file="/WEB-INF/jspf/table.jspf" %>
<tfm:application action="ad-prochistory"/>
<h2>History of process <%= show(request.getAttribute("procname")) %></h2>
<%= tableHtml(pageContext.findAttribute("prochistory")) %>
<p><a href="prochistory.jsp">Processes</a></p>
