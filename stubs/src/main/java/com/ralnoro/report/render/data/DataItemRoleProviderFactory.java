// Stand-in for the maker's platform class com.ralnoro.report.render.data.DataItemRoleProviderFactory: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.data;

public class DataItemRoleProviderFactory {
    public com.ralnoro.swing.models.DataItemRoleProvider newDataItemRoleProvider(com.ralnoro.report.models.VisualElement a0) {
        return new com.ralnoro.swing.models.DataItemRoleProvider();
    }
}
