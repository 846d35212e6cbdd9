<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<%@ include file="/WEB-INF/jspf/table.jspf" %>
<tfm:application action="ad-procdisplay"/>
<h2>Processes</h2>
<table class="data" border="1" cellspacing="0" cellpadding="3">
<% com.ralnoro.models.SimpleTable t = (com.ralnoro.models.SimpleTable) pageContext.findAttribute("processtable");
   for (int r = 1; t != null && r <= t.getRowCount(); r++) { %>
<tr><td><a href="prochistory.jsp?process=<%= t.getCell(r, 1) %>"><%= t.getCell(r, 2) %></a></td><td><%= show(t.getCell(r, 3)) %></td></tr>
<% } %>
</table>
