<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<%@ include file="/WEB-INF/jspf/table.jspf" %>
<tfm:application action="ad-formdisplay"/>
<% if (request.getParameter("fid") == null) { %>
<h2>Forms</h2>
<%= tableHtml(pageContext.findAttribute("formmodel")) %>
<% } else { %>
<h2>History of form <%= show(request.getAttribute("admin.history.form.name")) %></h2>
<%= tableHtml(pageContext.findAttribute("formhistory")) %>
<p><a href="formhistory.jsp">Forms</a></p>
<% } %>
