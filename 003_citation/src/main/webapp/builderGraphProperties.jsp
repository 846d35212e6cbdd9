<%-- The graph properties dialog of the builder and the viewer (builderGraphProperties.do,
     openViewModeGraphPropertiesDialog.do): the graph's properties its form holds (a copy of the
     graph's, "properties.<name>") that OK applies to the graph: its back fill and border colours,
     its border shown, its fixed size and the size, its orientation (Vertical, Horizontal), bar shape
     (1 flat, 2 block, 3 cylinder) and pie shape (1 flat, 2 3D), stacked bars, grid lines and their colour,
     the legend's position (South, North, East, West) and background, data labels (as percents), the pie's
     other slice (under the percent given) and percent labels, a fixed scale (axis minimum, maximum,
     increment, baseline), line and marker size, the waterfall's first and last bars and trend line,
     posted back with okDialog. --%>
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
<%!
    /** A field of the dialog for one of the graph's properties ("properties.<name>"), with its value, labelled in words: Yes or No for a yes or no, else a text field. */
    private static String field(L10N l10n, String name, Object value) {
        if (value instanceof Boolean) {
            return "<p><label>" + l10n.getString("builderGraphProperties." + name + ".txt") + " <select name=\"properties." + name + "\"><option value=\"true\""
                + ((Boolean) value ? " selected" : "") + ">" + l10n.getString("builderDialog.choice.true.txt") + "</option><option value=\"false\""
                + ((Boolean) value ? "" : " selected") + ">" + l10n.getString("builderDialog.choice.false.txt") + "</option></select></label></p>";
        }
        return "<p><label>" + l10n.getString("builderGraphProperties." + name + ".txt") + " <input type=\"text\" name=\"properties." + name + "\" value=\""
            + ServletUtils.htmlEncode(value == null ? "" : String.valueOf(value)) + "\"/></label></p>";
    }
%>
<html>
<head>
  <title><%= l10n.getString("builderGraphProperties.title.txt") %></title>
</head>
<body>
  <h1 id="dialog"><%= l10n.getString("builderGraphProperties.title.txt") %></h1>
  <div id="dialogErrors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (p != null) { %>
  <form method="post" action="<%= path %>.do">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
    <p><label><%= l10n.getString("builderGraphProperties.backgroundColor.txt") %> <input type="text" name="properties.backgroundColor" value="<%= ServletUtils.htmlEncode(p.getBackgroundColor() == null ? "" : p.getBackgroundColor()) %>"/></label></p>
    <%= field(l10n, "showBorder", p.getShowBorder()) %>
    <p><label><%= l10n.getString("builderGraphProperties.borderColor.txt") %> <input type="text" name="properties.borderColor" value="<%= ServletUtils.htmlEncode(p.getBorderColor() == null ? "" : p.getBorderColor()) %>"/></label></p>
    <%= field(l10n, "fixedSize", p.isFixedSize()) %>
    <p><label><%= l10n.getString("builderGraphProperties.width.txt") %> <input type="text" name="properties.width" value="<%= ServletUtils.htmlEncode(p.getWidth() == null ? "" : p.getWidth()) %>"/></label></p>
    <p><label><%= l10n.getString("builderGraphProperties.height.txt") %> <input type="text" name="properties.height" value="<%= ServletUtils.htmlEncode(p.getHeight() == null ? "" : p.getHeight()) %>"/></label></p>
    <%= field(l10n, "orientation", p.getOrientation()) %>
    <%= field(l10n, "barShape", p.getBarShape()) %>
    <%= field(l10n, "pieShape", p.getPieShape()) %>
    <%= field(l10n, "stackedBars", p.getStackedBars()) %>
    <%= field(l10n, "gridLines", p.getGridLines()) %>
    <%= field(l10n, "gridLineColor", p.getGridLineColor()) %>
    <%= field(l10n, "legendPosition", p.getLegendPosition()) %>
    <%= field(l10n, "legendBackgroundColor", p.getLegendBackgroundColor()) %>
    <%= field(l10n, "dataLabels", p.getDataLabels()) %>
    <%= field(l10n, "dataLabelsAsPercent", p.getDataLabelsAsPercent()) %>
    <%= field(l10n, "pieShowOther", p.getPieShowOther()) %>
    <%= field(l10n, "pieOtherPercent", p.getPieOtherPercent()) %>
    <%= field(l10n, "piePercentageLabels", p.getPiePercentageLabels()) %>
    <%= field(l10n, "fixedScale", p.getFixedScale()) %>
    <%= field(l10n, "axisMinimumDouble", p.getAxisMinimumDouble()) %>
    <%= field(l10n, "axisMaximumDouble", p.getAxisMaximumDouble()) %>
    <%= field(l10n, "axisIncrementDouble", p.getAxisIncrementDouble()) %>
    <%= field(l10n, "axisBaselineDouble", p.getAxisBaselineDouble()) %>
    <%= field(l10n, "lineSize", p.getLineSize()) %>
    <%= field(l10n, "markerSize", p.getMarkerSize()) %>
    <%= field(l10n, "waterfallShowInitialBar", p.getWaterfallShowInitialBar()) %>
    <%= field(l10n, "waterfallInitialBarValue", p.getWaterfallInitialBarValue()) %>
    <%= field(l10n, "waterfallInitialBarLabel", p.getWaterfallInitialBarLabel()) %>
    <%= field(l10n, "waterfallShowFinalBar", p.getWaterfallShowFinalBar()) %>
    <%= field(l10n, "waterfallFinalBarLabel", p.getWaterfallFinalBarLabel()) %>
    <%= field(l10n, "waterfallShowTrendLine", p.getWaterfallShowTrendLine()) %>
    <p><input type="submit" value="OK"/></p>
  </form>
<% } %>
  <%@ include file="/WEB-INF/jspf/back.jspf" %>
<% if (p == null && "okDialog".equals(request.getAttribute("dialogCommand")) && com.ralnoro.apps.citation.controller.action.CitationAction.RC_SUCCESS
       .equals(request.getAttribute(com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY))) { out.clear(); response.sendRedirect(backHref); return; } // an OK taken: back where the dialog was opened %>
</body>
</html>
