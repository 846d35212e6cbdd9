// Stand-in for the maker's platform interface com.ralnoro.services.publish.ResultPackageInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.services.publish;

public interface ResultPackageInterface {
    void addEntry(com.ralnoro.services.publish.BinaryFileEntryInterface a0) throws java.rmi.RemoteException;
    void addEntry(com.ralnoro.services.publish.TextFileEntryInterface a0) throws java.rmi.RemoteException;
    void setDescription(String a0) throws java.rmi.RemoteException;
    void setExpirationDateTime(long a0) throws java.rmi.RemoteException;
    void setNameValuePairs(com.ralnoro.services.util.AttributeMapInterface a0) throws java.rmi.RemoteException;
}
