<%-- The prompt page: the prompts of the open report as its prompt processor's rendering agent writes
     them, in a form sent to the agent's action (which keeps the answers), the request's messages, and
     the processor's commit (view the report with these answers) and reset-to-defaults commands
     (the prompt commands take POST requests only). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor,
                 com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.WRSPromptContainer,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N" %>
<wrs:checkLogon name="promptPage"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    PromptProcessor prompts = (PromptProcessor) session.getAttribute("activePromptProcessor");
    WRSPromptContainer agent = (prompts == null) ? null : prompts.getPromptRenderingAgent();
%>
<html>
<head><title><%= l10n.getString("promptPage.title.txt") %></title></head>
<body>
  <h1><%= l10n.getString("promptPage.title.txt") %></h1>
  <div id="promptErrors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (agent != null) { %>
  <form method="post" action="<%= agent.getDefaultActionPath().substring(1) %>">
<%   agent.write(out, request, response); %>
    <input type="submit" value="<%= l10n.getString("promptPage.apply.txt") %>"/>
  </form>
  <form method="post" action="<%= prompts.getOnCommitAction().getPath().substring(1) %>">
    <input type="submit" value="<%= l10n.getString("promptPage.viewReport.txt") %>"/>
  </form>
  <form method="post" action="<%= prompts.getOnResetToDefaultsAction().getPath().substring(1) %>">
    <input type="submit" value="<%= l10n.getString("promptPage.reset.txt") %>"/>
  </form>
<% } %>
  <p><a href="welcome.do"><%= l10n.getString("welcome.title.txt") %></a></p>
</body>
</html>
