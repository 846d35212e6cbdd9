// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.PersistableQueryHelper: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html.adapters;

public class PersistableQueryHelper {
    public static String getPersistableQueryForSelection(com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter a0, com.ralnoro.report.render.view.html.adapters.PersistableQueryArguments a1) {
        throw new UnsupportedOperationException("PersistableQueryHelper.getPersistableQueryForSelection: not available in this stand-in");
    }
}
