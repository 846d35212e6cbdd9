<%-- The data source dialogs (change the data source of the wizard and the builder, quick report, select an
     information map): the information maps as the dialog's tree shows them (a folder's + or - asks the
     dialog's applyDialog for the tree again, shown in place; a map clicked is the location chosen), the
     location chosen, sent back with okDialog; after OK, the way back to the wizard, the builder's data
     selection or the report. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="org.apache.struts.Globals,
                 org.apache.struts.action.ActionMapping,
                 com.ralnoro.apps.citation.controller.action.CitationAction,
                 com.ralnoro.apps.citation.view.beans.ChangeDataSourcePropertiesFormBean,
                 com.ralnoro.apps.citation.view.beans.SelectInformationMapFormBean,
                 com.ralnoro.servlet.tbeans.html.TreeView,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N" %>
<wrs:checkLogon name="dataSourceDialog"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    ActionMapping mapping = (ActionMapping) request.getAttribute(Globals.MAPPING_KEY);
    String path = mapping.getPath().substring(1);
    Object form = session.getAttribute(mapping.getName());
    TreeView tree = null;
    String field = "dataSourceLocation";
    String location = null;
    if (form instanceof ChangeDataSourcePropertiesFormBean) {
        tree = ((ChangeDataSourcePropertiesFormBean) form).getDataSourceSelectionTree();
        location = ((ChangeDataSourcePropertiesFormBean) form).getDataSourceLocation();
    } else if (form instanceof SelectInformationMapFormBean) {
        tree = ((SelectInformationMapFormBean) form).getinfoMapTreeView();
        location = ((SelectInformationMapFormBean) form).getDataSource();
        field = "dataSource";
    }
    Object rc = request.getAttribute(CitationAction.RESULT_CODE_KEY);
    // back to the builder's data selection: with its data source unchanged, as it was left (its ticks and names pending, which
    // the link took along); with a new one, its box "items added go to the tables" as it was (an apply posting none clears it)
    Object selection = mapping.getParameter() == null ? null : session.getAttribute(mapping.getParameter());
    String back = path.startsWith("wizard") ? "reportWizardStep1.do" : path.startsWith("quickReport") ? "openRV.do?rsAM=curr"
        : path.startsWith("builderChangeDataSource") ? "builderSelectData.do" + (selection instanceof com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSelectDataDialogFormBean
               && !((com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSelectDataDialogFormBean) selection).hasDataSourceChanged() ? "" : "?dialogCommand=applyDialog"
            + (selection instanceof com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSelectDataDialogFormBean
               && ((com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSelectDataDialogFormBean) selection).isCompleteVisualElementsChecked()
               ? "&completeVisualElementsChecked=true" : "")) : "reportBuilder.do";
%>
<html>
<head><title><%= l10n.getString("dataSourceDialog." + path + ".title.txt") %></title></head>
<body>
  <h1 id="dialog"><%= l10n.getString("dataSourceDialog." + path + ".title.txt") %></h1>
  <div id="dialogErrors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (CitationAction.RC_SUCCESS.equals(rc)) { %>
  <p id="result"><%= l10n.getString("dataSourceDialog.done.txt") %></p>
<% } else { %>
  <div id="dataSourceTree" onclick="return dataSourceTreeClicked(event.target)">
<%   if (tree != null) { java.io.PrintWriter pw = new java.io.PrintWriter(out); tree.write(pw); pw.flush(); } %>
  </div>
  <script type="text/javascript">
    function dataSourceTreeClicked(target) {
      if (target.classList.contains('expander')) {
        var request = new XMLHttpRequest();
        request.open('GET', target.href, false);
        request.send();
        document.getElementById('dataSourceTree').innerHTML = request.responseText;
        return false;
      }
      if (target.getAttribute('data-url') != null) {
        document.getElementById('location').value = target.getAttribute('data-url');
      }
      return true;
    }
  </script>
  <form method="post" action="<%= path %>.do">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
    <p><label><%= l10n.getString("dataSourceDialog.location.txt") %>
      <input type="text" size="80" id="location" name="<%= field %>" value="<%= location == null ? "" : ServletUtils.htmlEncode(location) %>"/></label></p>
    <p><input type="submit" value="OK"/></p>
  </form>
<% } %>
  <p><a id="back" href="<%= back %>"><%= l10n.getString("dataSourceDialog.back.txt") %></a></p>
</body>
</html>
