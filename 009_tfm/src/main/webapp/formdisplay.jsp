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
<%-- the applet's status code: 1, the form is locked by another user, named; 3, by the user's own other session --%>
<% if (request.getAttribute("lock.user") != null) { %><p><%= Boolean.TRUE.equals(request.getAttribute("lock.own")) ? "You are editing this form in another session"
    : show(request.getAttribute("lock.user")) + " is editing this form" %>; it is opened read-only.</p><% } %>
