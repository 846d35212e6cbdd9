// Stand-in for the maker's platform class com.ralnoro.scheduler.api.oma.MetadataObject: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.scheduler.api.oma;

public class MetadataObject {
    public String getTransformRole() throws java.rmi.RemoteException {
        throw new UnsupportedOperationException("MetadataObject.getTransformRole: not available in this stand-in");
    }
}
