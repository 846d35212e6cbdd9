// Stand-in for the maker's platform interface com.ralnoro.services.information.metadata.olap.CubeInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.services.information.metadata.olap;

public interface CubeInterface {
    String getName();
    com.ralnoro.services.information.metadata.olap.OLAPSchemaInterface getOLAPSchema();
}
