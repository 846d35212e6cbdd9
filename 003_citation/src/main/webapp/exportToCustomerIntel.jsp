<%-- Export of a table cell to customer intelligence: the query transfer service's prompts, drawn by
     the dialog form's prompt processor, in a form sent to its prompt page action; export (commit the
     answers, then export) and cancel; the request's messages. Once exported, the form has left the
     session: the page says so. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.reportlinking.runtime.ExportToCustomerIntelForm,
                 com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor,
                 com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.WRSPromptContainer,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N" %>
<wrs:checkLogon name="exportToCustomerIntel"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    ExportToCustomerIntelForm export = (ExportToCustomerIntelForm) session.getAttribute("exportToCustomerIntelForm");
    PromptProcessor prompts = (export == null) ? null : export.getPromptProcessor();
    WRSPromptContainer agent = (prompts == null) ? null : prompts.getPromptRenderingAgent();
%>
<html>
<head><title><%= l10n.getString("reportlinking.ci.dialog.title.txt") %></title></head>
<body>
  <h1><%= l10n.getString("reportlinking.ci.dialog.title.txt") %><%= export == null ? "" : ": " + ServletUtils.htmlEncode(String.valueOf(export.getExportDialogTitle())) %></h1>
  <div id="errors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (agent != null) { %>
  <form method="post" action="<%= agent.getDefaultActionPath().substring(1) %>">
<%   agent.write(out, request, response); %>
    <input type="submit" value="<%= l10n.getString("promptPage.apply.txt") %>"/>
  </form>
  <form method="post" action="<%= prompts.getOnCommitAction().getPath().substring(1) %>">
    <input type="submit" value="<%= l10n.getString("reportlinking.ci.export.txt") %>"/>
  </form>
  <p><a id="cancel" href="xportToCIonCancel.do?closeAction=CLOSE_ACTION_CANCEL"><%= l10n.getString("reportlinking.ci.cancel.txt") %></a></p>
<% } else { %>
  <p id="exported"><%= l10n.getString("reportlinking.ci.exported.txt") %></p>
<% } %>
  <%@ include file="/WEB-INF/jspf/back.jspf" %>
</body>
</html>
