<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<%@ include file="/WEB-INF/jspf/table.jspf" %>
<tfm:application action="ad-noteslist"/>
<h2>Notes of the form</h2>
<h3>Form notes</h3>
<%= tableHtml(pageContext.findAttribute("fNotesTable")) %>
<h3>Cell notes</h3>
<%= tableHtml(pageContext.findAttribute("cNotesTable")) %>
<p><a href="formhistory.jsp">Forms</a></p>
