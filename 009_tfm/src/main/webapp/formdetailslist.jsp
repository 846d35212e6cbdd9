<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<%@ include file="/WEB-INF/jspf/table.jspf" %>
<tfm:application action="formdetailslist"/>
<h2>Form tables</h2>
<%-- the action keeps the forms' table in the session (formmodel) --%>
<%= show(request.getAttribute("no.forms")) %>
<%= tableHtml(session.getAttribute("formmodel")) %>
