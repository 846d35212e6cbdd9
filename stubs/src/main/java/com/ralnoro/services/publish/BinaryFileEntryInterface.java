// Stand-in for the maker's platform interface com.ralnoro.services.publish.BinaryFileEntryInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.services.publish;

public interface BinaryFileEntryInterface {
    void setDescription(String a0) throws java.rmi.RemoteException;
    void setMIMEType(String a0) throws java.rmi.RemoteException;
}
