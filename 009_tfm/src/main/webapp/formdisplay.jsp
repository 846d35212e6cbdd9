<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<%@ include file="/WEB-INF/jspf/table.jspf" %>
<tfm:application action="formdisplay"/>
<h2>Form <%= show(request.getParameter("fid")) %></h2>
<%-- The data-entry applet (012) with the parameters the action set. --%>
<applet code="com.ralnoro.apps.tfm.planning.applet.WebDataEntry" width="800" height="600">
<% String[] params = {"rmi.host", "rmi.port", "rmi.name", "session.id", "session.timeout", "debug.priority",
                      "read.action", "refer.action", "status.msg"};
   for (int i = 0; i < params.length; i++) { %>
<param name="<%= params[i] %>" value="<%= show(request.getAttribute(params[i])) %>">
<% } %>
</applet>
<p><%= show(request.getAttribute("status.msg")) %></p>
