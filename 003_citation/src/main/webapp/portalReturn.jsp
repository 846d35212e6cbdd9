<%-- Return to the portal: the browser is sent to the portal url ReturnToPortalAction chose. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%
    String url = (String) request.getAttribute("currentPortalUrl");
    response.sendRedirect(url);
%>
