// Stand-in for the maker's platform class com.ralnoro.dataselectors.export.ExportSelectorAdapterFactory: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.dataselectors.export;

public class ExportSelectorAdapterFactory {
    public static com.ralnoro.dataselectors.export.ExportSelectorInterface getAdapter(Object a0) {
        throw new UnsupportedOperationException("ExportSelectorAdapterFactory.getAdapter: not available in this stand-in");
    }
}
