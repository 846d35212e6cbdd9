// Stand-in for the maker's platform interface com.ralnoro.framework.config.UrlGeneratorInterface: the generator of application URLs, handed in as a Spring bean.
package com.ralnoro.framework.config;

public interface UrlGeneratorInterface {

    default String generateUrl(String a0, String a1, String a2) {
        throw new UnsupportedOperationException("UrlGeneratorInterface.generateUrl: not available in this stand-in");
    }

    default String getRootUrl(String a0) {
        throw new UnsupportedOperationException("UrlGeneratorInterface.getRootUrl: not available in this stand-in");
    }
}
