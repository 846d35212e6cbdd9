<%-- The identify window of a map element: the region of the map at the clicked point (request
     parameters x and y, in map units) and its values, as the map component (the identify action's
     form) names them. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.report.ESRIIdentifyWindowForm,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 java.util.Map" %>
<wrs:checkLogon name="esriIdentify"/>
<% ESRIIdentifyWindowForm identify = (ESRIIdentifyWindowForm) session.getAttribute("esriIdentifyForm");
   double x = Double.parseDouble(request.getParameter("x"));
   double y = Double.parseDouble(request.getParameter("y"));
   Map<String, String> found = identify.getMapComponent().identify(x, y); %>
<html>
<head><title>Identify</title></head>
<body>
  <div id="errors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
  <p id="point"><%= x %>, <%= y %></p>
  <dl id="identify">
<% for (Map.Entry<String, String> e : found.entrySet()) { %>
    <dt><%= ServletUtils.htmlEncode(e.getKey()) %></dt><dd><%= ServletUtils.htmlEncode(e.getValue()) %></dd>
<% } %>
  </dl>
  <%@ include file="/WEB-INF/jspf/back.jspf" %>
</body>
</html>
