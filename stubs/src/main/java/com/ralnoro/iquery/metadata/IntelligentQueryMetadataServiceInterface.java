// Stand-in for the maker's platform interface com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.iquery.metadata;

public interface IntelligentQueryMetadataServiceInterface {
    java.util.List getSoftwareServers(Object a0, java.util.List a1);
}
