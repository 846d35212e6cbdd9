<%-- The preferences dialog: opened by preferences.do, saved by posting dialogCommand=okDialog to
     applyPreferences.do. The fields are the preferences the dialog action reads and saves; the
     folder trees are the ones it built. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.PreferencesFormBean,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.util.CommonUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N,
                 com.ralnoro.collection.Pair, com.ralnoro.servlet.tbeans.html.TreeView, java.util.List" %>
<wrs:checkLogon name="preferences"/>
<%!
    /** The value for an html attribute; none for null. */
    static String attr(Object value)
    {
        return value == null ? "" : CommonUtils.htmlEncode(String.valueOf(value));
    }

    static String option(String value, String label, String current)
    {
        return "<option value=\"" + attr(value) + "\"" + (value.equals(current) ? " selected" : "") + ">"
            + ServletUtils.htmlEncode(label) + "</option>";
    }
%>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    PreferencesFormBean prefs = (PreferencesFormBean) session.getAttribute("preferencesForm");
%>
<html>
<head>
  <title><%= l10n.getString("preferences.title.txt") %></title>
</head>
<body>
  <h1><%= l10n.getString("preferences.title.txt") %></h1>
  <div id="preferencesErrors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (prefs == null) { %>
  <p id="saved"><%= l10n.getString("preferences.saved.txt") %></p>
<% } else { %>
  <form method="post" action="applyPreferences.do">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
    <input type="hidden" name="saveReportType" value="<%= attr(prefs.getSaveReportType()) %>"/>
    <input type="hidden" name="reportStyle" value="<%= attr(prefs.getReportStyle()) %>"/>
    <table>
      <tr>
        <td><label for="startUpInViewer"><%= l10n.getString("preferences.startUpInViewer.txt") %></label></td>
        <td><input type="checkbox" id="startUpInViewer" name="startUpInViewer" value="true" <%= prefs.isStartUpInViewer() ? "checked" : "" %>/></td>
      </tr>
      <tr>
        <td><label for="orientation"><%= l10n.getString("preferences.orientation.txt") %></label></td>
        <td><select id="orientation" name="orientation">
              <%= option("portrait", l10n.getString("preferences.orientation.portrait.txt"), prefs.getOrientation()) %>
              <%= option("landscape", l10n.getString("preferences.orientation.landscape.txt"), prefs.getOrientation()) %>
            </select></td>
      </tr>
      <tr>
        <td><label for="paperSize"><%= l10n.getString("preferences.paperSize.txt") %></label></td>
        <td><select id="paperSize" name="paperSize">
<%   List sizes = PreferencesFormBean.getPaperSizes();
     for (int i = 0; i < sizes.size(); i++) {
         Pair size = (Pair) sizes.get(i); %>
              <%= option((String) size.getSecond(), l10n.getString((String) size.getFirst()), prefs.getPaperSize()) %>
<%   } %>
            </select></td>
      </tr>
      <tr>
        <td><label for="timeZoneID"><%= l10n.getString("preferences.timeZone.txt") %></label></td>
        <td><input type="text" id="timeZoneID" name="timeZoneID" value="<%= attr(prefs.getTimeZoneID()) %>"/></td>
      </tr>
    </table>
<%   String[] treeKeys = { "preferences.openFolder.txt", "preferences.saveFolder.txt", "preferences.dataSource.txt" };
     TreeView[] trees = { prefs.getOpenFolderTreeView(), prefs.getSaveFolderTreeView(), prefs.getInfoMapFolderTreeView() };
     for (int i = 0; i < trees.length; i++) {
         if (trees[i] != null) { %>
    <h2><%= l10n.getString(treeKeys[i]) %></h2>
    <% trees[i].write(out); %>
<%       }
     } %>
    <input type="submit" value="<%= l10n.getString("preferences.save.txt") %>"/>
  </form>
<% } %>
  <p><a href="welcome.do"><%= l10n.getString("welcome.title.txt") %></a></p>
</body>
</html>
