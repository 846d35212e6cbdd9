// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Graph: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.graph;

public class Graph extends com.ralnoro.report.models.VisualElement implements com.ralnoro.report.models.PromptedElementInterface {
    public com.ralnoro.report.models.graph.Graph cacheRenderable() {
        // nothing is cached: the element renders from itself
        return this;
    }
    public com.ralnoro.report.models.actions.AbstractAction getAction() {
        return (com.ralnoro.report.models.actions.AbstractAction) part("action");
    }
    public java.util.Properties getAttributeExtensions() {
        return (java.util.Properties) bag("attributeExtensions", java.util.Properties::new);
    }
    public com.ralnoro.report.models.graph.ChartAreaList getChartAreaList() {
        return (com.ralnoro.report.models.graph.ChartAreaList) part("chartAreaList");
    }
    public com.ralnoro.report.models.graph.ChartDataList getChartDataList() {
        return (com.ralnoro.report.models.graph.ChartDataList) part("chartDataList");
    }
    public int getChartType() {
        return intProp("chartType");
    }
    public com.ralnoro.report.models.graph.Columns getColumns() {
        return (com.ralnoro.report.models.graph.Columns) part("columns");
    }
    public com.ralnoro.report.models.layout.ConstraintElement getConstraint() {
        return (com.ralnoro.report.models.layout.ConstraintElement) part("constraint");
    }
    public com.ralnoro.report.models.data.DataElement getData() {
        return (com.ralnoro.report.models.data.DataElement) dataRef();
    }
    public com.ralnoro.report.models.graph.FootnoteList getFootnoteList() {
        return (com.ralnoro.report.models.graph.FootnoteList) part("footnoteList");
    }
    public com.ralnoro.report.models.Style getInlineStyle() {
        return (com.ralnoro.report.models.Style) part("inlineStyle");
    }
    public com.ralnoro.report.models.graph.Legends getLegends() {
        return (com.ralnoro.report.models.graph.Legends) part("legends");
    }
    public com.ralnoro.report.models.Scheme getStyleScheme() {
        return (com.ralnoro.report.models.Scheme) part("styleScheme");
    }
    public String getStyleSchemeName() {
        return prop("styleSchemeName");
    }
    public com.ralnoro.report.models.graph.TitleList getTitleList() {
        return (com.ralnoro.report.models.graph.TitleList) part("titleList");
    }
    /** As a table's: the renderable flag where it was set, else whether the graph has data. */
    public boolean isRenderable() {
        return prop("renderable") != null ? boolProp("renderable") : getData() != null;
    }
    public boolean isView2D() {
        return boolProp("view2D");
    }
    public void setAction(com.ralnoro.report.models.actions.AbstractAction a0) {
        part("action", a0);
    }
    public void setChartAreaList(Object a0) {
        value("chartAreaList", a0);
    }
    public void setChartDataList(Object a0) {
        value("chartDataList", a0);
    }
    public void setChartTipsDisplayed(boolean a0) {
        prop("chartTipsDisplayed", a0);
    }
    public void setChartType(int a0) {
        prop("chartType", a0);
        if (getChartDataList() == null) {
            setChartDataList(new ChartDataList());
        }
        // the chart area's list holds the chart(s) of the type: 1 bar, 2 pie, 3 line, 5 bar and line,
        // 11 waterfall, 12 tile, 13 map; the other types (scatter, bubble) are plots
        ChartAreaList areas = getChartAreaList();
        if (areas == null) {
            areas = new ChartAreaList();
            setChartAreaList(areas);
        }
        ChartArea area = areas.getChartArea();
        if (area == null) {
            area = new ChartArea();
            areas.parts("chartArea").add(area);
        }
        ChartList list = area.getChartList();
        if (list == null) {
            list = new ChartList();
            area.parts("chartList").add(list);
        }
        java.util.List charts = list.getCharts();
        charts.clear();
        switch (a0) {
            case 1: charts.add(new Bar()); break;
            case 2: charts.add(new Pie()); break;
            case 3: charts.add(new Line()); break;
            case 5: charts.add(new Bar()); charts.add(new Line()); break;
            case 11: charts.add(new Waterfall()); break;
            case 12: charts.add(new Tile()); break;
            case 13: charts.add(new ESRIMap()); break;
            default: charts.add(new Plot());
        }
    }
    public void setColumns(com.ralnoro.report.models.graph.Columns a0) {
        part("columns", a0);
    }
    public void setDisplayFilter(com.ralnoro.report.models.DisplayFilter a0) {
        part("displayFilter", a0);
    }
    public void setFootnoteList(com.ralnoro.report.models.graph.FootnoteList a0) {
        part("footnoteList", a0);
    }
    public void setInlineStyle(com.ralnoro.report.models.Style a0) {
        part("inlineStyle", a0);
    }
    public void setLegends(com.ralnoro.report.models.graph.Legends a0) {
        part("legends", a0);
    }
    public void setParent(com.ralnoro.report.models.Body a0) {
        setParentElement((com.ralnoro.report.models.ReportElement) a0);
    }
    public void setTitleList(Object a0) {
        value("titleList", a0);
    }
    public void setTitleList(com.ralnoro.report.models.graph.TitleList a0) {
        part("titleList", a0);
    }
    public void setView2D(boolean a0) {
        prop("view2D", a0);
    }
    public com.ralnoro.report.models.graph.Graph unCacheRenderable() {
        return this;
    }
}
