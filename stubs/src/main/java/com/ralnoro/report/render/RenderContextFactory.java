// Stand-in for the maker's platform class com.ralnoro.report.render.RenderContextFactory: the context
// a report is drawn in outside a web page (a batch run): the session, the query metadata service,
// the query connector and the image loaders.
package com.ralnoro.report.render;

public class RenderContextFactory {
    public static com.ralnoro.report.render.RenderContextInterface getContext(com.ralnoro.services.session.SessionContextInterface a0, com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface a1, com.ralnoro.iquery.dataretrieval.QueryConnectorInterface a2, java.util.Map a3) {
        return new Context(a0, a1, a2, a3);
    }

    /** The values of a render context. */
    public static final class Context implements RenderContextInterface {
        public final com.ralnoro.services.session.SessionContextInterface session;
        public final com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface metadataService;
        public final com.ralnoro.iquery.dataretrieval.QueryConnectorInterface queryConnector;
        public final java.util.Map imageLoaders;

        Context(com.ralnoro.services.session.SessionContextInterface s, com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface m,
                com.ralnoro.iquery.dataretrieval.QueryConnectorInterface q, java.util.Map i) {
            session = s;
            metadataService = m;
            queryConnector = q;
            imageLoaders = i;
        }
    }
}
