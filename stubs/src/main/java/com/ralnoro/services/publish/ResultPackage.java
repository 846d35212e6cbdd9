// Stand-in for the maker's platform class com.ralnoro.services.publish.ResultPackage: what is published
// to a channel: its files (binary file entries), description and expiration. Text entries and
// name/value pairs (the live report's XML) are not kept here.
package com.ralnoro.services.publish;

public class ResultPackage implements com.ralnoro.services.publish.ResultPackageInterface {
    private final java.util.List<java.io.File> _files = new java.util.ArrayList<java.io.File>();
    private String _description;
    private long _expires;

    public void addEntry(com.ralnoro.services.publish.BinaryFileEntryInterface a0) {
        _files.add(((BinaryFileEntry) a0).getFile());
    }
    public void addEntry(com.ralnoro.services.publish.TextFileEntryInterface a0) throws java.rmi.RemoteException {
        throw new UnsupportedOperationException("ResultPackage.addEntry: not available in this stand-in");
    }
    public void setDescription(String a0) {
        _description = a0;
    }
    public void setExpirationDateTime(long a0) {
        _expires = a0;
    }
    public void setNameValuePairs(com.ralnoro.services.util.AttributeMapInterface a0) throws java.rmi.RemoteException {
        throw new UnsupportedOperationException("ResultPackage.setNameValuePairs: not available in this stand-in");
    }
    /** The files of the package. */
    public java.util.List<java.io.File> getFiles() {
        return _files;
    }
    public String getDescription() {
        return _description;
    }
    /** The time the package expires (milliseconds). */
    public long getExpirationDateTime() {
        return _expires;
    }
}
