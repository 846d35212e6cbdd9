// Stand-in for the maker's platform class com.ralnoro.report.render.ImageHandler: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render;

public class ImageHandler {
    public void addImageLoader(String a0, Object a1) {
        throw new UnsupportedOperationException("ImageHandler.addImageLoader: not available in this stand-in");
    }
    public void addImageLoader(String a0, com.ralnoro.report.render.URLImageLoader a1) {
        throw new UnsupportedOperationException("ImageHandler.addImageLoader: not available in this stand-in");
    }
    public void setImageProcessingUrl(Object a0) {
        throw new UnsupportedOperationException("ImageHandler.setImageProcessingUrl: not available in this stand-in");
    }
    public void setImageTempDirectory(Object a0) {
        throw new UnsupportedOperationException("ImageHandler.setImageTempDirectory: not available in this stand-in");
    }
}
