// Stand-in for the maker's platform interface com.ralnoro.services.information.OMIRepositoryInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.services.information;

public interface OMIRepositoryInterface extends com.ralnoro.services.information.RepositoryInterface {
    String getDefaultRepositoryId();
    String getDefaultRepositoryName();
    String getISName();
    java.util.List getRootFolders();
}
