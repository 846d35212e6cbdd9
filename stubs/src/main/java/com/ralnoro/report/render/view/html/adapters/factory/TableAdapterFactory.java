// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.factory.TableAdapterFactory: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html.adapters.factory;

public class TableAdapterFactory {
    public int getDataType(com.ralnoro.report.models.VisualElement a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("TableAdapterFactory.getDataType: not available in this stand-in");
    }
}
