// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.factory.GraphAdapterFactory:
// the base of the factories of graph adapters (the project's creators add createAdapter); getDataType
// as for tables: 1 a relational information map, 3 an OLAP one.
package com.ralnoro.report.render.view.html.adapters.factory;

public class GraphAdapterFactory {
    public int getDataType(com.ralnoro.report.models.VisualElement a0) throws com.ralnoro.iquery.metadata.MetadataException {
        return TableAdapterFactory.dataType(a0);
    }
    public int getDataType(com.ralnoro.report.models.graph.Graph a0) throws com.ralnoro.iquery.metadata.MetadataException {
        return TableAdapterFactory.dataType(a0);
    }
}
