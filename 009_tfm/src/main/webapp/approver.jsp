<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<%@ include file="/WEB-INF/jspf/table.jspf" %>
<tfm:application action="ad-approver"/>
<% String screen = request.getParameter("screen"); %>
<h2>Approvers</h2>
<%-- the action draws the choices of the step it leads to: the new approver's (Add, and a new
     process's second step, again after an error of that step), the planning administrator's (BudAdmin, Create) --%>
<% if (request.getAttribute("addorglist") != null && (screen == null || screen.length() == 0
       || "two".equalsIgnoreCase(screen) && request.getAttribute("tfm.wde.ERRORS") != null)) { %>
<form method="post" action="approver.jsp">
Organization <%= show(request.getAttribute("addorglist")) %> or user <%= show(request.getAttribute("adduserlist")) %>
<input type="hidden" name="screen" value="two">
<tfm:wizardControls line="above" lineColor="#999999"/>
</form>
<% } else if (request.getAttribute("budadminlist") != null) { %>
<form method="post" action="approver.jsp">
Planning administrator <%= show(request.getAttribute("budadminlist")) %>
<input type="hidden" name="op" value="BudAdminFin">
<tfm:wizardControls line="above" lineColor="#999999"/>
</form>
<% } else if ("two".equalsIgnoreCase(screen)) { %>
<form method="post" action="approver.jsp">
<%= tableHtml(session.getAttribute("addsequencetable")) %>
<input type="hidden" name="screen" value="three">
<tfm:wizardControls line="above" lineColor="#999999"/>
</form>
<% } else if ("three".equalsIgnoreCase(screen)) { %>
<form method="post" action="approver.jsp">
<%= tableHtml(session.getAttribute("addfinaltable")) %>
<input type="hidden" name="op" value="Finish">
<tfm:wizardControls line="above" lineColor="#999999"/>
</form>
<% } else { %>
<form method="post" action="approver.jsp">
Cycle <%= show(session.getAttribute("adapprovercycle")) %>
Process <%= show(session.getAttribute("adapproverprocess")) %>
Organization <%= show(session.getAttribute("adapproverorg")) %>
<input type="submit" value="Show">
<p>Planning administrator: <%= show(request.getAttribute("budadmin")) %></p>
<%= show(request.getAttribute("no.edit")) %>
<table class="data" border="1" cellspacing="0" cellpadding="3"><tr><th>Approver</th><th>Sequence</th><th>ID</th><th>Remove</th></tr>
<% com.ralnoro.models.SimpleTable t = (com.ralnoro.models.SimpleTable) session.getAttribute("approverdatatable");
   for (int r = 1; t != null && r <= t.getRowCount(); r++) { %>
<tr><td><%= show(t.getCell(r, 1)) %></td><td><input type="text" name="seq<%= t.getCell(r, 3) %>" value="<%= t.getCell(r, 2) %>" size="3"></td>
<td><%= show(t.getCell(r, 3)) %></td><td><input type="checkbox" name="rem<%= t.getCell(r, 3) %>" value="checked"></td></tr>
<% } %>
</table>
<%-- Update and Add work on the organization's review sequence: only one that can be edited --%>
<% if (Boolean.TRUE.equals(request.getAttribute("editable")) || Boolean.TRUE.equals(request.getAttribute("noApprovers"))) { %>
<button name="op" value="Update">Update</button> <button name="op" value="Add">Add an approver</button>
<button name="op" value="BudAdmin">Change the planning administrator</button>
<% } if (Boolean.TRUE.equals(request.getAttribute("createProcess"))) { %>
<button name="op" value="Create">Create the review process</button>
<% } %>
</form>
<% } %>
