<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<tfm:application action="error.flag"/>
<h2>Information</h2>
<p><%= request.getAttribute("info.msg") == null ? "" : request.getAttribute("info.msg") %></p>
<p><a href="logon.jsp">Log on</a></p>
