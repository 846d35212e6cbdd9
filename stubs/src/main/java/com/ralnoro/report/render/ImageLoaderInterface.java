// Stand-in for the maker's platform interface com.ralnoro.report.render.ImageLoaderInterface: loads the
// images of one URL protocol; getHttpUrl gives the address a browser loads the image from (null when
// there is none).
package com.ralnoro.report.render;

public interface ImageLoaderInterface {
    String getHttpUrl(String url);
}
