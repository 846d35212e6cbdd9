<%-- The preferences dialog: shown by preferences.do?dialogCommand=openDialog, saved by posting
     dialogCommand=okDialog. The fields are the preferences the dialog action reads and saves. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.PreferencesFormBean,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils" %>
<wrs:checkLogon name="preferences"/>
<%
    PreferencesFormBean prefs = (PreferencesFormBean) session.getAttribute("preferencesForm");
%>
<html:html>
<head>
  <title><bean:message key="preferences.title.txt"/></title>
</head>
<body>
  <h1><bean:message key="preferences.title.txt"/></h1>
  <div id="preferencesErrors"><html:errors/></div>
<% if (prefs == null) { %>
  <p id="saved"><bean:message key="preferences.saved.txt"/></p>
<% } else { %>
  <form method="post" action="preferences.do">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
    <input type="hidden" name="saveReportType" value="<%= ServletUtils.htmlEncode(String.valueOf(prefs.getSaveReportType())) %>"/>
    <input type="hidden" name="reportStyle" value="<%= ServletUtils.htmlEncode(String.valueOf(prefs.getReportStyle())) %>"/>
    <table>
      <tr>
        <td><label for="startUpInViewer"><bean:message key="preferences.startUpInViewer.txt"/></label></td>
        <td><input type="checkbox" id="startUpInViewer" name="startUpInViewer" value="true" <%= prefs.isStartUpInViewer() ? "checked" : "" %>/></td>
      </tr>
      <tr>
        <td><label for="orientation"><bean:message key="preferences.orientation.txt"/></label></td>
        <td><input type="text" id="orientation" name="orientation" value="<%= ServletUtils.htmlEncode(String.valueOf(prefs.getOrientation())) %>"/></td>
      </tr>
      <tr>
        <td><label for="paperSize"><bean:message key="preferences.paperSize.txt"/></label></td>
        <td><input type="text" id="paperSize" name="paperSize" value="<%= ServletUtils.htmlEncode(String.valueOf(prefs.getPaperSize())) %>"/></td>
      </tr>
      <tr>
        <td><label for="timeZoneID"><bean:message key="preferences.timeZone.txt"/></label></td>
        <td><input type="text" id="timeZoneID" name="timeZoneID" value="<%= ServletUtils.htmlEncode(String.valueOf(prefs.getTimeZoneID())) %>"/></td>
      </tr>
    </table>
    <input type="submit" value="<bean:message key="preferences.save.txt"/>"/>
  </form>
<% } %>
  <p><a href="welcome.do"><bean:message key="welcome.title.txt"/></a></p>
</body>
</html:html>
