// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.graph.MDTileChartAdapter:
// draws the tile chart of a query on a cube as the stand-in's TileChartAdapter draws a relational one
// (the graph's title, one tile a row of its query with its category values, the first measure's value
// and the color of the graph's three color ramp); its composite holds the chart and the menu bar.
package com.ralnoro.report.render.view.html.adapters.graph;

public class MDTileChartAdapter extends com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter {
    public com.ralnoro.report.models.graph.Graph getViewElement() {
        return (com.ralnoro.report.models.graph.Graph) super.getViewElement();
    }
    protected GraphAdapter newGraphAdapter() {
        return new TileChartAdapter();
    }
}
