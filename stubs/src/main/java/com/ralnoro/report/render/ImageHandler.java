// Stand-in for the maker's platform class com.ralnoro.report.render.ImageHandler: how a view hands out the
// images of a report: the URL template of the application's image server (the file proxy) and its
// folder, and the loaders of image URLs by protocol.
package com.ralnoro.report.render;

public class ImageHandler {
    private Object _processingUrl;
    private Object _tempDirectory;
    private final java.util.Map<String, Object> _loaders = new java.util.HashMap<>();

    public void addImageLoader(String a0, Object a1) {
        _loaders.put(a0.toUpperCase(java.util.Locale.ROOT), a1);
    }
    public void addImageLoader(String a0, com.ralnoro.report.render.URLImageLoader a1) {
        _loaders.put(a0.toUpperCase(java.util.Locale.ROOT), a1);
    }
    public void setImageProcessingUrl(Object a0) {
        _processingUrl = a0;
    }
    /** The image server's URL template, as set. */
    public Object getImageProcessingUrl() {
        return _processingUrl;
    }
    /** The loader of the URL's protocol (the part before "://", e.g. SBIP), or null. */
    public ImageLoaderInterface getImageLoader(String url) {
        int i = url == null ? -1 : url.indexOf("://");
        Object loader = i < 0 ? null : _loaders.get(url.substring(0, i).toUpperCase(java.util.Locale.ROOT));
        return loader instanceof ImageLoaderInterface ? (ImageLoaderInterface) loader : null;
    }
    public void setImageTempDirectory(Object a0) {
        _tempDirectory = a0;
    }
}
