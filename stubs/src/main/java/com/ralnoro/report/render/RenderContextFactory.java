// Stand-in for the maker's platform class com.ralnoro.report.render.RenderContextFactory: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render;

public class RenderContextFactory {
    public static com.ralnoro.report.render.RenderContextInterface getContext(com.ralnoro.services.session.SessionContextInterface a0, com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface a1, com.ralnoro.iquery.dataretrieval.QueryConnectorInterface a2, java.util.Map a3) {
        throw new UnsupportedOperationException("RenderContextFactory.getContext: not available in this stand-in");
    }
}
