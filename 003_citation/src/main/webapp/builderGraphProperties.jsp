<%-- The graph properties dialog of the builder and the viewer (builderGraphProperties.do,
     openViewModeGraphPropertiesDialog.do): the graph's properties its form holds (a copy of the
     graph's, "properties.<name>") that OK applies to the graph: its back fill and border colours,
     its border shown, its fixed size and the size, posted back with okDialog. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="org.apache.struts.Globals,
                 org.apache.struts.action.ActionMapping,
                 com.ralnoro.apps.citation.model.rom2.graph.GraphProperties,
                 com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGraphPropertiesDialogFormBean,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N" %>
<wrs:checkLogon name="builderGraphProperties"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    ActionMapping mapping = (ActionMapping) request.getAttribute(Globals.MAPPING_KEY);
    String path = mapping.getPath().substring(1);
    BuilderGraphPropertiesDialogFormBean form = (BuilderGraphPropertiesDialogFormBean) session.getAttribute(mapping.getName());
    GraphProperties p = form == null ? null : form.getProperties();
%>
<html>
<head>
  <title><%= path %></title>
</head>
<body>
  <h1 id="dialog"><%= path %></h1>
  <div id="dialogErrors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (p != null) { %>
  <form method="post" action="<%= path %>.do">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
    <p><label>backgroundColor <input type="text" name="properties.backgroundColor" value="<%= ServletUtils.htmlEncode(p.getBackgroundColor() == null ? "" : p.getBackgroundColor()) %>"/></label></p>
    <p><label>showBorder <input type="text" name="properties.showBorder" value="<%= p.getShowBorder() %>"/></label></p>
    <p><label>borderColor <input type="text" name="properties.borderColor" value="<%= ServletUtils.htmlEncode(p.getBorderColor() == null ? "" : p.getBorderColor()) %>"/></label></p>
    <p><label>fixedSize <input type="text" name="properties.fixedSize" value="<%= p.isFixedSize() %>"/></label></p>
    <p><label>width <input type="text" name="properties.width" value="<%= ServletUtils.htmlEncode(p.getWidth() == null ? "" : p.getWidth()) %>"/></label></p>
    <p><label>height <input type="text" name="properties.height" value="<%= ServletUtils.htmlEncode(p.getHeight() == null ? "" : p.getHeight()) %>"/></label></p>
    <p><input type="submit" value="OK"/></p>
  </form>
<% } %>
  <%@ include file="/WEB-INF/jspf/back.jspf" %>
</body>
</html>
