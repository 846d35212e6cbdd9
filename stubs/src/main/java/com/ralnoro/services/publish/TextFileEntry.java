// Stand-in for the maker's platform class com.ralnoro.services.publish.TextFileEntry: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.services.publish;

public class TextFileEntry implements com.ralnoro.services.publish.TextFileEntryInterface {
    public TextFileEntry(java.io.File a0) {
    }
    public TextFileEntry() {
    }
    public void setDescription(String a0) throws java.rmi.RemoteException {
        throw new UnsupportedOperationException("TextFileEntry.setDescription: not available in this stand-in");
    }
    public void setMIMEType(String a0) throws java.rmi.RemoteException {
        throw new UnsupportedOperationException("TextFileEntry.setMIMEType: not available in this stand-in");
    }
}
