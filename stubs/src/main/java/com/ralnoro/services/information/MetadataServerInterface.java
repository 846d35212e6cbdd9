// Stand-in for the maker's platform interface com.ralnoro.services.information.MetadataServerInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.services.information;

public interface MetadataServerInterface {
    java.util.List getApplicationActionsAuthorizations(com.ralnoro.services.information.metadata.SoftwareComponentInterface a0);
    Object getInternalDomain();
}
