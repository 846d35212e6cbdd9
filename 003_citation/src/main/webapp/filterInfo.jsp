<%-- Filter information of a report element: the filters that
     apply to it (the form the filter info action filled). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.FilterInfoFormBean,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor" %>
<wrs:checkLogon name="filterInfo"/>
<% FilterInfoFormBean info = (FilterInfoFormBean) session.getAttribute("filterInfoForm"); %>
<html>
<head><title>Filter information</title></head>
<body>
  <div id="errors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
  <p id="filters"><%= info.getFilterList() %></p>
</body>
</html>
