<%-- The print dialog (openPrintOptions.do, openViewReportPrintOptions.do): what of the open report to
     print; applyDialog answers with the PDF of it. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.PrintOptionFormBean,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N" %>
<wrs:checkLogon name="printOptions"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    PrintOptionFormBean form = (PrintOptionFormBean) session.getAttribute("printOptionsForm");
%>
<html>
<head>
  <title><%= l10n.getString("print.title.txt") %></title>
</head>
<body>
  <h1><%= l10n.getString("print.title.txt") %></h1>
  <div id="printErrors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (form != null) { %>
  <p id="reportUrl"><%= ServletUtils.htmlEncode(form.getOpenReportUrl()) %></p>
  <form method="post" action="openPrintOptions.do">
    <input type="hidden" name="dialogCommand" value="applyDialog"/>
    <p>
      <input type="radio" id="currentPage" name="printRange" value="CurrentPage" <%= "CurrentPage".equals(form.getPrintRange()) ? "checked" : "" %>/>
      <label for="currentPage"><%= l10n.getString("print.currentPage.txt") %></label>
      <input type="radio" id="entireReport" name="printRange" value="EntireReport" <%= "EntireReport".equals(form.getPrintRange()) ? "checked" : "" %>/>
      <label for="entireReport"><%= l10n.getString("print.entireReport.txt") %></label>
    </p>
    <input type="submit" value="<%= l10n.getString("print.ok.txt") %>"/>
  </form>
<% } %>
  <p><a href="openRV.do?rsAM=curr"><%= l10n.getString("page.setup.back.txt") %></a></p>
</body>
</html>
