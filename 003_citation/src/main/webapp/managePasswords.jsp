<%-- The manage passwords dialog: the credentials kept in the user's identity, a form to add one
     (posted with APPLY_CMD_TYPE=ADD_CREDENTIAL_CMD_TYPE) and a remove button for each
     (APPLY_CMD_TYPE=REMOVE_CREDENTIAL_CMD_TYPE with its REMOVED_TOKEN). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.model.user.SessionScopeManager,
                 com.ralnoro.apps.citation.model.user.WRSChallengeCallbackHandler,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N" %>
<wrs:checkLogon name="managePasswords"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    WRSChallengeCallbackHandler handler = SessionScopeManager.getSessionScopeManager(request).getChallengeHandler();
    WRSChallengeCallbackHandler.IdentInfo[] idents = handler.getExistingIdentities();
    String[] domains = handler.getPossibleAuthenticationDomains();
%>
<html>
<head>
  <title><%= l10n.getString("manage.passwords.title.txt") %></title>
</head>
<body>
  <h1><%= l10n.getString("manage.passwords.title.txt") %></h1>
  <div id="managePasswordsErrors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
  <table id="credentials">
<% for (int i = 0; i < idents.length; i++) { %>
    <tr>
      <td><%= ServletUtils.htmlEncode(idents[i].getDomain()) %></td>
      <td><%= ServletUtils.htmlEncode(idents[i].getName()) %></td>
      <td><form method="post" action="openManagePasswords.do">
        <input type="hidden" name="dialogCommand" value="applyDialog"/>
        <input type="hidden" name="APPLY_CMD_TYPE" value="REMOVE_CREDENTIAL_CMD_TYPE"/>
        <input type="hidden" name="REMOVED_TOKEN" value="<%= idents[i].getId() %>"/>
        <input type="submit" value="<%= l10n.getString("manage.passwords.remove.txt") %>"/>
      </form></td>
    </tr>
<% } %>
  </table>
  <form method="post" action="openManagePasswords.do">
    <input type="hidden" name="dialogCommand" value="applyDialog"/>
    <input type="hidden" name="APPLY_CMD_TYPE" value="ADD_CREDENTIAL_CMD_TYPE"/>
    <table>
      <tr><td><label for="selectedDomain"><%= l10n.getString("manage.passwords.domain.txt") %></label></td>
          <td><select id="selectedDomain" name="selectedDomain">
<% for (int i = 0; i < domains.length; i++) { %>
            <option value="<%= ServletUtils.htmlEncode(domains[i]) %>"><%= ServletUtils.htmlEncode(domains[i]) %></option>
<% } %>
          </select></td></tr>
      <tr><td><label for="selectedUsername"><%= l10n.getString("manage.passwords.username.txt") %></label></td>
          <td><input type="text" id="selectedUsername" name="selectedUsername"/></td></tr>
      <tr><td><label for="selectedPassword"><%= l10n.getString("manage.passwords.password.txt") %></label></td>
          <td><input type="password" id="selectedPassword" name="selectedPassword"/></td></tr>
      <tr><td><label for="selectedPasswordConfirm"><%= l10n.getString("manage.passwords.confirm.txt") %></label></td>
          <td><input type="password" id="selectedPasswordConfirm" name="selectedPasswordConfirm"/></td></tr>
    </table>
    <input type="submit" value="<%= l10n.getString("manage.passwords.add.txt") %>"/>
  </form>
  <p><a href="welcome.do"><%= l10n.getString("welcome.title.txt") %></a></p>
</body>
</html>
