<%-- The user management page (userManagement.do, for users granted user management): the users
     logged on, the directives to run on them or on all, and the results of the last directives. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.model.user.UserManagementAssistant,
                 com.ralnoro.apps.citation.view.beans.systemmgmt.UserManagementFormBean,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N" %>
<wrs:checkLogon name="userManagement"/>
<%!
    static String box(String name, boolean checked)
    {
        return "<input type=\"checkbox\" id=\"" + name + "\" name=\"" + name + "\" value=\"true\"" + (checked ? " checked" : "") + "/>";
    }
%>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    UserManagementFormBean form = (UserManagementFormBean) session.getAttribute("userManagementForm");
    if (form == null) {
        // the page shows what the action computed: it is reached through the action
        response.sendRedirect("userManagement.do");
        return;
    }
    UserManagementAssistant.UserInfo[] users = form.getAllUsers();
    form.establishTableCheckboxes(users);
%>
<html>
<head>
  <title><%= l10n.getString("userManagement.title.txt") %></title>
</head>
<body>
  <h1><%= l10n.getString("userManagement.title.txt") %></h1>
  <div id="errors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
  <p><%= l10n.getString("userManagement.numUsers.txt") %> <span id="numUsers"><%= form.getNumUsers() %></span></p>
  <form method="post" action="userManagement.do">
    <table id="users">
<% for (int i = 0; i < users.length; i++) { %>
      <tr><td><%= box("sessionIndexChecked[" + i + "]", false) %></td>
          <td><%= ServletUtils.htmlEncode(String.valueOf(users[i].getUserName())) %></td>
          <td><%= users[i].getUserNum() %></td>
          <td><%= users[i].getLoggedOnMinutes() %></td></tr>
<% } %>
    </table>
    <p><%= box("allUsersChecked", false) %> <%= l10n.getString("userManagement.allUsers.txt") %></p>
    <p><%= box("userDetailsChecked", false) %> <%= l10n.getString("userManagement.userDetails.txt") %></p>
    <p><%= box("logoffUsersChecked", false) %> <%= l10n.getString("userManagement.logoffUsers.txt") %></p>
    <p><%= box("userProductOverrideToWRSChecked", false) %> <%= l10n.getString("userManagement.productWRS.txt") %></p>
    <p><%= box("userProductOverrideToWRVChecked", false) %> <%= l10n.getString("userManagement.productWRV.txt") %></p>
    <p><%= box("otherDebugStatsChecked", false) %> <%= l10n.getString("userManagement.otherDebugStats.txt") %></p>
    <p><%= box("emergencyMemoryReductionChecked", false) %> <%= l10n.getString("userManagement.memoryReduction.txt") %></p>
    <p><%= box("queryOptimizerShouldChange", false) %> <%= l10n.getString("userManagement.optimizerChange.txt") %>
       <%= box("queryOptimizerActiveChecked", form.isQueryOptimizerActiveChecked()) %> <%= l10n.getString("userManagement.optimizerActive.txt") %></p>
    <p><%= box("forceToLogChecked", false) %> <%= l10n.getString("userManagement.forceToLog.txt") %></p>
    <input type="submit" value="<%= l10n.getString("dialog.ok.txt") %>"/>
  </form>
  <pre id="results"><%= ServletUtils.htmlEncode(form.getResultMessages()) %></pre>
  <p><a href="welcome.do"><%= l10n.getString("welcome.title.txt") %></a></p>
</body>
</html>
