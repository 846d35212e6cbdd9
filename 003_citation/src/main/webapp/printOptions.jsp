<%-- The print dialog (openPrintOptions.do, openViewReportPrintOptions.do): what of the open report (or
     of the report manager's report its REPORT_ID names, then back to the manager) to print; applyDialog
     answers with the PDF of it. --%>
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
<%   String[] pages = form.getPageChoices();
     if (pages.length > 0) { %>
      <input type="radio" id="pagesFrom" name="printRange" value="PagesFrom" <%= "PagesFrom".equals(form.getPrintRange()) ? "checked" : "" %>/>
      <label for="pagesFrom"><%= l10n.getString("print.pagesFrom.txt") %></label>
<%       String[] ends = { "printRangeStart", "printRangeEnd" };
         for (int e = 0; e < ends.length; e++) { %>
      <select id="<%= ends[e] %>" name="<%= ends[e] %>">
<%           for (int i = 0; i < pages.length; i++) { %>
        <option value="<%= i %>" <%= i == (e == 0 ? 0 : pages.length - 1) ? "selected" : "" %>><%= ServletUtils.htmlEncode(pages[i]) %></option>
<%           } %>
      </select>
<%       }
     } %>
    </p>
    <p>
      <input type="checkbox" id="breakBetweenSections" name="breakBetweenSections" value="true" <%= form.getBreakBetweenSections() ? "checked" : "" %>/>
      <label for="breakBetweenSections"><%= l10n.getString("print.breakBetweenSections.txt") %></label>
      <input type="checkbox" id="appendExistingComments" name="appendExistingComments" value="true" <%= form.getAppendExistingComments() ? "checked" : "" %>/>
      <label for="appendExistingComments"><%= l10n.getString("print.appendExistingComments.txt") %></label>
    </p>
    <input type="submit" value="<%= l10n.getString("print.ok.txt") %>"/>
  </form>
<% } %>
<% if (form != null && form.getOpenReport() != null) { // a report the report manager named (REPORT_ID) %>
  <%@ include file="/WEB-INF/jspf/backToManager.jspf" %>
<% } else { %>
  <% pageContext.setAttribute("backViewer", "openRV.do?rsAM=curr"); %>
  <%@ include file="/WEB-INF/jspf/back.jspf" %>
<% } %>
</body>
</html>
