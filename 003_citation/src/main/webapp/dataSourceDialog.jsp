<%-- The data source dialogs (change the data source, quick report, select an information map): the
     information maps as the dialog's tree shows them, the location chosen, sent back with okDialog;
     after OK, the way back to the wizard or the builder. --%>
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
    String back = path.startsWith("wizard") ? "reportWizardStep1.do" : path.startsWith("quickReport") ? "openRV.do?rsAM=curr" : "reportBuilder.do";
%>
<html>
<head><title><%= ServletUtils.htmlEncode(path) %></title></head>
<body>
  <h1 id="dialog"><%= ServletUtils.htmlEncode(path) %></h1>
  <div id="dialogErrors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (CitationAction.RC_SUCCESS.equals(rc)) { %>
  <p id="result"><%= l10n.getString("dataSourceDialog.done.txt") %></p>
<% } else { %>
<%   if (tree != null) { java.io.PrintWriter pw = new java.io.PrintWriter(out); tree.write(pw); pw.flush(); } %>
  <form method="post" action="<%= path %>.do">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
    <p><label><%= l10n.getString("dataSourceDialog.location.txt") %>
      <input type="text" size="80" name="<%= field %>" value="<%= location == null ? "" : ServletUtils.htmlEncode(location) %>"/></label></p>
    <p><input type="submit" value="OK"/></p>
  </form>
<% } %>
  <p><a id="back" href="<%= back %>"><%= l10n.getString("dataSourceDialog.back.txt") %></a></p>
</body>
</html>
