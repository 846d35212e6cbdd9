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
    <table>
      <tr>
        <td><label for="reportStyle"><%= l10n.getString("preferences.reportStyle.txt") %></label></td>
        <td><select id="reportStyle" name="reportStyle">
<%   List styles = prefs.getStyleList();
     for (int i = 0; styles != null && i < styles.size(); i++) { %>
              <%= option((String) styles.get(i), (String) styles.get(i), prefs.getReportStyleLabel()) %>
<%   } %>
            </select></td>
      </tr>
      <tr>
        <td><label for="saveReportType"><%= l10n.getString("preferences.saveReportType.txt") %></label></td>
        <td><select id="saveReportType" name="saveReportType">
              <%= option(PreferencesFormBean.AUTOMATIC, l10n.getString("preferences.saveReportType.automatic.txt"), prefs.getSaveReportType()) %>
              <%= option(PreferencesFormBean.BATCH, l10n.getString("preferences.saveReportType.batch.txt"), prefs.getSaveReportType()) %>
            </select></td>
      </tr>
<%   String[][] texts = { { "headerText", prefs.getHeaderText() }, { "headerBanner", prefs.getHeaderBanner() },
                          { "footerText", prefs.getFooterText() }, { "footerBanner", prefs.getFooterBanner() } };
     for (int i = 0; i < texts.length; i++) { %>
      <tr>
        <td><label for="<%= texts[i][0] %>"><%= l10n.getString("preferences." + texts[i][0] + ".txt") %></label></td>
        <td><input type="text" id="<%= texts[i][0] %>" name="<%= texts[i][0] %>" value="<%= attr(texts[i][1]) %>"/></td>
      </tr>
<%   } %>
      <tr>
        <td><label for="includeHeaderDate"><%= l10n.getString("preferences.includeHeaderDate.txt") %></label></td>
        <td><input type="checkbox" id="includeHeaderDate" name="includeHeaderDate" value="true" <%= prefs.isIncludeHeaderDate() ? "checked" : "" %>/></td>
      </tr>
      <tr>
        <td><label for="includeFooterDate"><%= l10n.getString("preferences.includeFooterDate.txt") %></label></td>
        <td><input type="checkbox" id="includeFooterDate" name="includeFooterDate" value="true" <%= prefs.isIncludeFooterDate() ? "checked" : "" %>/></td>
      </tr>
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
      <tr>
        <td><label for="printArea"><%= l10n.getString("preferences.printArea.txt") %></label></td>
        <td><select id="printArea" name="printArea">
              <%= option(PreferencesFormBean.PRINT_ALL, l10n.getString("preferences.printArea.all.txt"), prefs.getPrintArea()) %>
              <%= option(PreferencesFormBean.PRINT_VISIBLE, l10n.getString("preferences.printArea.visible.txt"), prefs.getPrintArea()) %>
            </select></td>
      </tr>
      <tr>
        <td><label for="printOrder"><%= l10n.getString("preferences.printOrder.txt") %></label></td>
        <td><select id="printOrder" name="printOrder">
              <%= option(PreferencesFormBean.ACROSS_DOWN, l10n.getString("preferences.printOrder.acrossDown.txt"), prefs.getPrintOrder()) %>
              <%= option(PreferencesFormBean.DOWN_ACROSS, l10n.getString("preferences.printOrder.downAcross.txt"), prefs.getPrintOrder()) %>
            </select></td>
      </tr>
<%   String[] printBoxes = { "startTableOnSeparatePage", "shrinkGraphsToFitPage", "startGraphsOnNewPage" };
     boolean[] printChecked = { prefs.getStartTableOnSeparatePage(), prefs.getShrinkGraphsToFitPage(), prefs.getStartGraphsOnNewPage() };
     for (int i = 0; i < printBoxes.length; i++) { %>
      <tr>
        <td><label for="<%= printBoxes[i] %>"><%= l10n.getString("preferences." + printBoxes[i] + ".txt") %></label></td>
        <td><input type="checkbox" id="<%= printBoxes[i] %>" name="<%= printBoxes[i] %>" value="true" <%= printChecked[i] ? "checked" : "" %>/></td>
      </tr>
<%   } %>
    </table>
<%   String[] treeKeys = { "preferences.openFolder.txt", "preferences.saveFolder.txt", "preferences.dataSource.txt" };
     TreeView[] trees = { prefs.getOpenFolderTreeView(), prefs.getSaveFolderTreeView(), prefs.getInfoMapFolderTreeView() };
     for (int i = 0; i < trees.length; i++) {
         String choice = i < 2 ? "defaultLocationType[" + i + "]" : "dataSourceChoice";
         String chosen = i < 2 ? prefs.getDefaultLocationType(i) : prefs.getDataSourceChoice();
         String url = i < 2 ? "selectedFolderUrl[" + i + "]" : "dataSource";
         String urlValue = i < 2 ? prefs.getSelectedFolderUrl(i) : prefs.getDataSource(); %>
    <h2><%= l10n.getString(treeKeys[i]) %></h2>
    <p>
      <input type="radio" id="<%= choice %>_last" name="<%= choice %>" value="<%= PreferencesFormBean.LOCATION_TYPE_LAST_USED %>" <%= PreferencesFormBean.LOCATION_TYPE_LAST_USED.equals(chosen) ? "checked" : "" %>/>
      <label for="<%= choice %>_last"><%= l10n.getString("preferences.location.lastUsed.txt") %></label>
      <input type="radio" id="<%= choice %>_explicit" name="<%= choice %>" value="<%= PreferencesFormBean.LOCATION_TYPE_EXPLICIT %>" <%= PreferencesFormBean.LOCATION_TYPE_EXPLICIT.equals(chosen) ? "checked" : "" %>/>
      <label for="<%= choice %>_explicit"><%= l10n.getString("preferences.location.explicit.txt") %></label>
      <input type="text" id="<%= url %>" name="<%= url %>" value="<%= attr(urlValue) %>" size="60"/>
    </p>
<%       if (trees[i] != null) { %>
    <div onclick="return preferencesTreeClicked(this, event.target, '<%= choice %>', '<%= url %>')"><% trees[i].write(out); %></div>
<%       }
     } %>
    <script type="text/javascript">
      // a + or - asks the dialog's applyDialog for the tree again, shown in place; a folder's (or a
      // map's) name clicked is the location chosen
      function preferencesTreeClicked(tree, target, choice, url) {
        if (/expander$/.test(target.className)) {
          var request = new XMLHttpRequest();
          request.open('GET', target.href, false);
          request.send();
          tree.innerHTML = request.responseText;
          return false;
        }
        var chosen = target.getAttribute('data-url') || target.parentNode.getAttribute('data-url');
        if (target.tagName == 'SPAN' && chosen) {
          document.getElementById(url).value = chosen;
          document.getElementById(choice + '_explicit').checked = true;
        }
        return true;
      }
    </script>
    <input type="submit" value="<%= l10n.getString("preferences.save.txt") %>"/>
  </form>
<% } %>
  <p><a href="welcome.do"><%= l10n.getString("welcome.title.txt") %></a></p>
</body>
</html>
