// Stand-in for the maker's platform class com.ralnoro.services.publish.BinaryFileEntry: a file of a
// result package, with its description and MIME type.
package com.ralnoro.services.publish;

public class BinaryFileEntry implements com.ralnoro.services.publish.BinaryFileEntryInterface {
    private final java.io.File _file;
    private String _description;
    private String _mimeType;

    public BinaryFileEntry(java.io.File a0) {
        _file = a0;
    }
    public BinaryFileEntry() {
        this(null);
    }
    public void setDescription(String a0) {
        _description = a0;
    }
    public void setMIMEType(String a0) {
        _mimeType = a0;
    }
    /** The file of the entry. */
    java.io.File getFile() {
        return _file;
    }
}
