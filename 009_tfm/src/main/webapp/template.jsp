<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<%@ include file="/WEB-INF/jspf/table.jspf" %>
<html>
<head><title><%= show(request.getAttribute("tfm.wde.page.title")) %></title>
<link rel="stylesheet" href="<%= show(request.getAttribute("tfm.stylesheet.sas")) %>"></head>
<body>
<div class="banner"><%= show(request.getAttribute("tfm.wde.page.title")) %> &mdash; <%= show(request.getAttribute("tfm.wde.date.today")) %></div>
<div class="menu">
<%= show(request.getAttribute("ApplicationMenuModel")) %>
| <%= show(request.getAttribute("UtilityMenuModel")) %>
| <%= show(request.getAttribute("ProfileMenuModel")) %>
<% if (request.getAttribute("PlanningMenuModel") != null) { %> | <%= request.getAttribute("PlanningMenuModel") %><% } %>
<% if (request.getAttribute("AdminMenuModel") != null) { %> | <%= request.getAttribute("AdminMenuModel") %><% } %>
</div>
<%-- the help block the Help menu shows and hides (toggleHelp), and its script --%>
<tfm:help key="help.page" morehelp="home"/>
<tfm:helpScript/>
<tfm:errorMessage styleClass="error"/>
<tfm:warningMessage styleClass="warning"/>
<tfm:infoMessage styleClass="info"/>
<% String content = (String) request.getAttribute("tfm.wde.include.content");
   if (content != null && content.length() > 0) { %>
<jsp:include page="<%= content %>" flush="true"/>
<% } %>
</body>
</html>
