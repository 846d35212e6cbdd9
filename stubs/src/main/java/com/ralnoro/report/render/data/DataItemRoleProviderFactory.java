// Stand-in for the maker's platform class com.ralnoro.report.render.data.DataItemRoleProviderFactory: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// The platform is not available here: its members do the plain work their callers need.
package com.ralnoro.report.render.data;

public class DataItemRoleProviderFactory {
    public com.ralnoro.swing.models.DataItemRoleProvider newDataItemRoleProvider(com.ralnoro.report.models.VisualElement a0) {
        return new com.ralnoro.swing.models.DataItemRoleProvider();
    }
}
