// Stand-in for the maker's platform interface com.ralnoro.services.information.metadata.olap.OLAPSchemaInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.services.information.metadata.olap;

public interface OLAPSchemaInterface {
    String getName();
    com.ralnoro.metadata.remote.CMetadata getRepositoryEntity();
}
