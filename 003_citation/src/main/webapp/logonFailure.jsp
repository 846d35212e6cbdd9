<%-- The logon page (also shown after a failed logon or a log off): user, password and domain are
     posted to logon.do; the errors of the failed attempt are shown above the form. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.LogonFormBean, java.util.List" %>
<%
    LogonFormBean logonForm = (LogonFormBean) session.getAttribute("logonForm");
    if (logonForm == null) {
        logonForm = new LogonFormBean();
    }
    List domains = null;
    try {
        domains = logonForm.getDomainList();
    } catch (RuntimeException e) {
        // the logon domains are not known before the platform services have started
    }
%>
<html:html>
<head>
  <title><bean:message key="logon.title.txt"/></title>
</head>
<body>
  <h1><bean:message key="logon.title.txt"/></h1>
  <div id="logonErrors"><html:errors/></div>
  <form method="post" action="logon.do">
    <table>
      <tr>
        <td><label for="username"><bean:message key="logon.username.txt"/></label></td>
        <td><input type="text" id="username" name="username" value="<%= logonForm.getUsername() == null ? "" : logonForm.getUsername() %>"/></td>
      </tr>
      <tr>
        <td><label for="password"><bean:message key="logon.password.txt"/></label></td>
        <td><input type="password" id="password" name="password" value=""/></td>
      </tr>
<% if (domains != null && domains.size() > 1) { %>
      <tr>
        <td><label for="domain"><bean:message key="logon.domain.txt"/></label></td>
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
          <input type="submit" value="<bean:message key="logon.submit.txt"/>"/>
        </td>
      </tr>
    </table>
  </form>
  <script type="text/javascript">
    document.forms[0].offsetInMinutesTZ.value = String(new Date().getTimezoneOffset());
  </script>
</body>
</html:html>
