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
    /** A text field of the dialog for one of the graph's properties ("properties.<name>"), with its value. */
    private static String field(String name, Object value) {
        return "<p><label>" + name + " <input type=\"text\" name=\"properties." + name + "\" value=\""
            + ServletUtils.htmlEncode(value == null ? "" : String.valueOf(value)) + "\"/></label></p>";
    }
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
    <%= field("orientation", p.getOrientation()) %>
    <%= field("barShape", p.getBarShape()) %>
    <%= field("pieShape", p.getPieShape()) %>
    <%= field("stackedBars", p.getStackedBars()) %>
    <%= field("gridLines", p.getGridLines()) %>
    <%= field("gridLineColor", p.getGridLineColor()) %>
    <%= field("legendPosition", p.getLegendPosition()) %>
    <%= field("legendBackgroundColor", p.getLegendBackgroundColor()) %>
    <%= field("dataLabels", p.getDataLabels()) %>
    <%= field("dataLabelsAsPercent", p.getDataLabelsAsPercent()) %>
    <%= field("pieShowOther", p.getPieShowOther()) %>
    <%= field("pieOtherPercent", p.getPieOtherPercent()) %>
    <%= field("piePercentageLabels", p.getPiePercentageLabels()) %>
    <%= field("fixedScale", p.getFixedScale()) %>
    <%= field("axisMinimumDouble", p.getAxisMinimumDouble()) %>
    <%= field("axisMaximumDouble", p.getAxisMaximumDouble()) %>
    <%= field("axisIncrementDouble", p.getAxisIncrementDouble()) %>
    <%= field("axisBaselineDouble", p.getAxisBaselineDouble()) %>
    <%= field("lineSize", p.getLineSize()) %>
    <%= field("markerSize", p.getMarkerSize()) %>
    <%= field("waterfallShowInitialBar", p.getWaterfallShowInitialBar()) %>
    <%= field("waterfallInitialBarValue", p.getWaterfallInitialBarValue()) %>
    <%= field("waterfallInitialBarLabel", p.getWaterfallInitialBarLabel()) %>
    <%= field("waterfallShowFinalBar", p.getWaterfallShowFinalBar()) %>
    <%= field("waterfallFinalBarLabel", p.getWaterfallFinalBarLabel()) %>
    <%= field("waterfallShowTrendLine", p.getWaterfallShowTrendLine()) %>
    <p><input type="submit" value="OK"/></p>
  </form>
<% } %>
  <%@ include file="/WEB-INF/jspf/back.jspf" %>
</body>
</html>
