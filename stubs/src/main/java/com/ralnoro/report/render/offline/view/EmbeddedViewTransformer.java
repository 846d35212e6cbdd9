// Stand-in for the maker's platform class com.ralnoro.report.render.offline.view.EmbeddedViewTransformer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.offline.view;

public class EmbeddedViewTransformer {
    public static class UnsupportedHybridBygroup extends com.ralnoro.util.ChainedException {
    }
}
