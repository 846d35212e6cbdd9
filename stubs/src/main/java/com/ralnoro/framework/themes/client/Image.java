// Stand-in for the maker's platform class com.ralnoro.framework.themes.client.Image: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.framework.themes.client;

public class Image {
    public String getFile() {
        throw new UnsupportedOperationException("Image.getFile: not available in this stand-in");
    }
    public String getFileName() {
        throw new UnsupportedOperationException("Image.getFileName: not available in this stand-in");
    }
}
