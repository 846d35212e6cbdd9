<%-- E-mail a report: the mail link of the report (section and prompt answers in it) to open in
     the user's mail program; first the section to link to for a report of several sections; when
     the link is too long for a mail link, the offer to send it as an attachment instead; a prompted
     report's prompts, their answers kept by the prompt processor's action (emailReportPromptProcessing);
     the way back to the report manager for a report it named (REPORT_ID). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.EmailReportFormBean,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N,
                 org.apache.struts.action.ActionMessage" %>
<wrs:checkLogon name="emailReport"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    EmailReportFormBean mail = (EmailReportFormBean) session.getAttribute("emailReportForm");
    ActionMessage confirm = (ActionMessage) request.getAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.CONFIRMATION_MESSAGES_KEY");
%>
<html>
<head><title><%= l10n.getString("emailreport.title.txt") %></title></head>
<body>
  <h1><%= l10n.getString("emailreport.title.txt") %>: <%= ServletUtils.htmlEncode(String.valueOf(mail.getReportCitationUrl())) %></h1>
  <div id="errors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (confirm != null) { %>
  <p id="confirm"><%= l10n.getString(confirm.getKey()) %></p>
  <p><a id="attachment" href="emailAttachmentConfirmed.do?dialogCommand=okDialog"><%= l10n.getString("emailreport.attachment.txt") %></a></p>
<% } else if (mail.getMailToUrl() != null) { %>
  <p><a id="mailto" href="<%= ServletUtils.htmlEncode(mail.getMailToUrl()) %>"><%= l10n.getString("emailreport.send.txt") %></a></p>
<% } else {
     com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.WRSPromptContainer agent =
         mail.getHasPrompts() && mail.getPromptProcessor() != null ? mail.getPromptProcessor().getPromptRenderingAgent() : null;
     if (agent != null) { %>
  <form method="post" action="<%= agent.getDefaultActionPath().substring(1) %>" id="prompts">
    <input type="hidden" name="dialogCommand" value="applyDialog"/>
<%     agent.write(out, request, response); %>
    <input type="submit" value="<%= l10n.getString("promptPage.apply.txt") %>"/>
  </form>
<%   } %>
  <form method="post" action="emailReport.do">
    <input type="hidden" name="dialogCommand" value="applyDialog"/>
    <%= l10n.getString("emailreport.section.txt") %>
    <select name="selectedSection">
<%   for (Object o : mail.getSections()) {
         com.ralnoro.collection.Pair p = (com.ralnoro.collection.Pair) o; %>
      <option value="<%= ServletUtils.htmlEncode(String.valueOf(p.getSecond())) %>"><%= ServletUtils.htmlEncode(String.valueOf(p.getFirst())) %></option>
<%   } %>
    </select>
    <input type="submit" value="<%= l10n.getString("emailreport.send.txt") %>"/>
  </form>
<% } %>
<% if (mail.isCloseReportOnEmailExit()) { // a report the report manager named (REPORT_ID) %>
  <%@ include file="/WEB-INF/jspf/backToManager.jspf" %>
<% } else { %>
  <%@ include file="/WEB-INF/jspf/back.jspf" %>
<% } %>
</body>
</html>
