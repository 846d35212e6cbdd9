<%-- The prompt to repair a report being opened whose data sources no longer give some of its items
     (the open's forward promptForUnresolvedReferenceRepair): the sections and their unresolved items
     from the session's repairUnresolvedReferencesForm, and the answer to processUnresolvedRefRepair.do
     (repairConfirmed=true opens the report without those items). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.reportmanagement.RepairUnresolvedReferencesForm,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N,
                 java.util.Locale" %>
<wrs:checkLogon name="confirmUnresolvedReferenceRepair"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    Locale locale = l10n.getLocale();
    RepairUnresolvedReferencesForm form = (RepairUnresolvedReferencesForm) session.getAttribute("repairUnresolvedReferencesForm");
%>
<html>
<head>
  <title><%= l10n.getString("confirm.unresolved.reference.repair.title.txt") %></title>
</head>
<body>
  <h1><%= l10n.getString("confirm.unresolved.reference.repair.title.txt") %></h1>
  <div id="repairErrors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (form != null) { %>
  <h2 id="reportName"><%= ServletUtils.htmlEncode(form.getReportName()) %></h2>
  <p><%= l10n.getString("confirm.unresolved.reference.repair.question.txt") %></p>
  <table id="unresolved">
<%   for (RepairUnresolvedReferencesForm.BrokenSectionDescriptor section : form.getSectionsWithUnresolvedReferences()) {
       for (int i = 0; i < section.getBrokenResourceCount(); i++) { %>
    <tr>
      <td><%= ServletUtils.htmlEncode(section.getSectionLabel()) %></td>
      <td><%= ServletUtils.htmlEncode(section.getBrokenResourceLabel(i, locale)) %></td>
      <td><%= ServletUtils.htmlEncode(section.getBrokenResourceType(i, locale)) %></td>
    </tr>
<%     }
     } %>
  </table>
  <form method="post" action="processUnresolvedRefRepair.do">
    <button type="submit" name="repairConfirmed" value="true"><%= l10n.getString("confirm.unresolved.reference.repair.yes.txt") %></button>
    <button type="submit" name="repairConfirmed" value="false"><%= l10n.getString("confirm.unresolved.reference.repair.no.txt") %></button>
  </form>
<% } %>
</body>
</html>
