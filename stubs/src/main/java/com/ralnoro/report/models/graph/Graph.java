// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Graph: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class Graph extends com.ralnoro.report.models.VisualElement implements com.ralnoro.report.models.PromptedElementInterface {
    public com.ralnoro.report.models.table.Table cacheRenderable() {
        throw new UnsupportedOperationException("Graph.cacheRenderable: not available in this stand-in");
    }
    public com.ralnoro.report.models.actions.AbstractAction getAction() {
        throw new UnsupportedOperationException("Graph.getAction: not available in this stand-in");
    }
    public java.util.Properties getAttributeExtensions() {
        throw new UnsupportedOperationException("Graph.getAttributeExtensions: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.ChartAreaList getChartAreaList() {
        throw new UnsupportedOperationException("Graph.getChartAreaList: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.ChartDataList getChartDataList() {
        throw new UnsupportedOperationException("Graph.getChartDataList: not available in this stand-in");
    }
    public int getChartType() {
        throw new UnsupportedOperationException("Graph.getChartType: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.Columns getColumns() {
        throw new UnsupportedOperationException("Graph.getColumns: not available in this stand-in");
    }
    public com.ralnoro.report.models.layout.ConstraintElement getConstraint() {
        throw new UnsupportedOperationException("Graph.getConstraint: not available in this stand-in");
    }
    public com.ralnoro.report.models.data.DataElement getData() {
        throw new UnsupportedOperationException("Graph.getData: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.FootnoteList getFootnoteList() {
        throw new UnsupportedOperationException("Graph.getFootnoteList: not available in this stand-in");
    }
    public com.ralnoro.report.models.Style getInlineStyle() {
        throw new UnsupportedOperationException("Graph.getInlineStyle: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.Legends getLegends() {
        throw new UnsupportedOperationException("Graph.getLegends: not available in this stand-in");
    }
    public com.ralnoro.prompts.PromptValuesInterface getPromptValues() {
        throw new UnsupportedOperationException("Graph.getPromptValues: not available in this stand-in");
    }
    public com.ralnoro.report.models.SASReport getSASReport() {
        throw new UnsupportedOperationException("Graph.getSASReport: not available in this stand-in");
    }
    public com.ralnoro.report.models.Scheme getStyleScheme() {
        throw new UnsupportedOperationException("Graph.getStyleScheme: not available in this stand-in");
    }
    public String getStyleSchemeName() {
        throw new UnsupportedOperationException("Graph.getStyleSchemeName: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.TitleList getTitleList() {
        throw new UnsupportedOperationException("Graph.getTitleList: not available in this stand-in");
    }
    public String getType() {
        throw new UnsupportedOperationException("Graph.getType: not available in this stand-in");
    }
    public boolean isRenderable() {
        throw new UnsupportedOperationException("Graph.isRenderable: not available in this stand-in");
    }
    public boolean isView2D() {
        throw new UnsupportedOperationException("Graph.isView2D: not available in this stand-in");
    }
    public void setAction(com.ralnoro.report.models.actions.AbstractAction a0) {
        throw new UnsupportedOperationException("Graph.setAction: not available in this stand-in");
    }
    public void setChartAreaList(Object a0) {
        throw new UnsupportedOperationException("Graph.setChartAreaList: not available in this stand-in");
    }
    public void setChartDataList(Object a0) {
        throw new UnsupportedOperationException("Graph.setChartDataList: not available in this stand-in");
    }
    public void setChartTipsDisplayed(boolean a0) {
        throw new UnsupportedOperationException("Graph.setChartTipsDisplayed: not available in this stand-in");
    }
    public void setChartType(int a0) {
        throw new UnsupportedOperationException("Graph.setChartType: not available in this stand-in");
    }
    public void setColumns(com.ralnoro.report.models.graph.Columns a0) {
        throw new UnsupportedOperationException("Graph.setColumns: not available in this stand-in");
    }
    public void setDisplayFilter(com.ralnoro.report.models.DisplayFilter a0) {
        throw new UnsupportedOperationException("Graph.setDisplayFilter: not available in this stand-in");
    }
    public void setFootnoteList(com.ralnoro.report.models.graph.FootnoteList a0) {
        throw new UnsupportedOperationException("Graph.setFootnoteList: not available in this stand-in");
    }
    public void setInlineStyle(com.ralnoro.report.models.Style a0) {
        throw new UnsupportedOperationException("Graph.setInlineStyle: not available in this stand-in");
    }
    public void setLegends(com.ralnoro.report.models.graph.Legends a0) {
        throw new UnsupportedOperationException("Graph.setLegends: not available in this stand-in");
    }
    public void setParent(com.ralnoro.report.models.Body a0) {
        throw new UnsupportedOperationException("Graph.setParent: not available in this stand-in");
    }
    public void setTitleList(Object a0) {
        throw new UnsupportedOperationException("Graph.setTitleList: not available in this stand-in");
    }
    public void setTitleList(com.ralnoro.report.models.graph.TitleList a0) {
        throw new UnsupportedOperationException("Graph.setTitleList: not available in this stand-in");
    }
    public void setView2D(boolean a0) {
        throw new UnsupportedOperationException("Graph.setView2D: not available in this stand-in");
    }
    public com.ralnoro.report.models.table.Table unCacheRenderable() {
        throw new UnsupportedOperationException("Graph.unCacheRenderable: not available in this stand-in");
    }
}
