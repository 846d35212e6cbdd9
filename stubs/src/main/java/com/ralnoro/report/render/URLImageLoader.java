// Stand-in for the maker's platform class com.ralnoro.report.render.URLImageLoader: the loader of images
// given by an http(s) URL, which a browser loads as it is.
package com.ralnoro.report.render;

public class URLImageLoader implements ImageLoaderInterface {
    public String getHttpUrl(String url) {
        return url;
    }
}
