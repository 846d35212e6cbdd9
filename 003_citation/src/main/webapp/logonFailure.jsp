<%-- The logon page (also shown after a failed logon or a log off): user, password and domain are
     posted to logon.do; the errors of the failed attempt are shown above the form. When another
     user is logged on in this session (the logon asks first: the confirm forward), it asks whether to
     log on as the one entered instead, and the form posts forcedRelogon=yes. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.LogonFormBean,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor, java.util.List,
                 com.ralnoro.apps.citation.util.CommonUtils,
                 com.ralnoro.apps.citation.util.L10N" %>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    LogonFormBean logonForm = (LogonFormBean) session.getAttribute("logonForm");
    if (logonForm == null) {
        logonForm = new LogonFormBean();
    }
    com.ralnoro.apps.citation.model.user.SessionScopeManager ssm =
        com.ralnoro.apps.citation.model.user.SessionScopeManager.getSessionScopeManagerIfAlreadyExists(request);
    String loggedOn = ssm != null && ssm.isLoggedOn() && ssm.getLogonCredential() != null ? ssm.getLogonCredential().getName() : null;
    if (loggedOn != null && (logonForm.getUsername() == null || logonForm.getUsername().equals(loggedOn))) {
        loggedOn = null;
    }
    List domains = null;
    try {
        domains = logonForm.getDomainList();
    } catch (RuntimeException e) {
        // the logon domains are not known before the platform services have started
    }
%>
<html>
<head>
  <title><%= l10n.getString("logon.title.txt") %></title>
</head>
<body>
  <h1><%= l10n.getString("logon.title.txt") %></h1>
  <div id="logonErrors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (loggedOn != null) { %>
  <p id="confirm"><%= CommonUtils.htmlEncode(l10n.processFormat("logon.confirm.fmt.txt", loggedOn)) %></p>
<% } %>
  <form method="post" action="logon.do">
<% if (loggedOn != null) { %>
    <input type="hidden" name="forcedRelogon" value="yes"/>
<% } %>
    <table>
      <tr>
        <td><label for="username"><%= l10n.getString("logon.username.txt") %></label></td>
        <td><input type="text" id="username" name="username" value="<%= logonForm.getUsername() == null ? "" : CommonUtils.htmlEncode(logonForm.getUsername()) %>"/></td>
      </tr>
      <tr>
        <td><label for="password"><%= l10n.getString("logon.password.txt") %></label></td>
        <td><input type="password" id="password" name="password" value=""/></td>
      </tr>
<% if (domains != null && domains.size() > 1) { %>
      <tr>
        <td><label for="domain"><%= l10n.getString("logon.domain.txt") %></label></td>
        <td><select id="domain" name="domain">
<%     for (int i = 0; i < domains.size(); i++) { %>
              <option value="<%= domains.get(i) %>"><%= domains.get(i) %></option>
<%     } %>
            </select></td>
      </tr>
<% } else if (domains != null && domains.size() == 1) { %>
      <input type="hidden" name="domain" value="<%= domains.get(0) %>"/>
<% } %>
      <tr>
        <td colspan="2">
          <input type="hidden" name="offsetInMinutesTZ" value="-1"/>
          <input type="submit" value="<%= l10n.getString("logon.submit.txt") %>"/>
        </td>
      </tr>
    </table>
  </form>
  <script type="text/javascript">
    document.forms[0].offsetInMinutesTZ.value = String(new Date().getTimezoneOffset());
  </script>
</body>
</html>
