// Stand-in for the maker's platform class com.ralnoro.models.FileLocation: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.models;

public class FileLocation implements com.ralnoro.models.FileLocationInterface {
    public FileLocation(Object a0, String a1, Object a2) {
    }
    public FileLocation() {
    }
    public String getFileLocation() {
        throw new UnsupportedOperationException("FileLocation.getFileLocation: not available in this stand-in");
    }
    public Object getServerName() {
        throw new UnsupportedOperationException("FileLocation.getServerName: not available in this stand-in");
    }
    public Object isDirectory() {
        throw new UnsupportedOperationException("FileLocation.isDirectory: not available in this stand-in");
    }
    public void setDirectory(boolean a0) {
        throw new UnsupportedOperationException("FileLocation.setDirectory: not available in this stand-in");
    }
    public void setFileLocation(String a0) {
        throw new UnsupportedOperationException("FileLocation.setFileLocation: not available in this stand-in");
    }
}
