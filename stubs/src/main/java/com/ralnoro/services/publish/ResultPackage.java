// Stand-in for the maker's platform class com.ralnoro.services.publish.ResultPackage: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.services.publish;

public class ResultPackage implements com.ralnoro.services.publish.ResultPackageInterface {
    public void addEntry(com.ralnoro.services.publish.BinaryFileEntryInterface a0) throws java.rmi.RemoteException {
        throw new UnsupportedOperationException("ResultPackage.addEntry: not available in this stand-in");
    }
    public void addEntry(com.ralnoro.services.publish.TextFileEntryInterface a0) throws java.rmi.RemoteException {
        throw new UnsupportedOperationException("ResultPackage.addEntry: not available in this stand-in");
    }
    public void setDescription(String a0) throws java.rmi.RemoteException {
        throw new UnsupportedOperationException("ResultPackage.setDescription: not available in this stand-in");
    }
    public void setExpirationDateTime(long a0) throws java.rmi.RemoteException {
        throw new UnsupportedOperationException("ResultPackage.setExpirationDateTime: not available in this stand-in");
    }
    public void setNameValuePairs(com.ralnoro.services.util.AttributeMapInterface a0) throws java.rmi.RemoteException {
        throw new UnsupportedOperationException("ResultPackage.setNameValuePairs: not available in this stand-in");
    }
}
