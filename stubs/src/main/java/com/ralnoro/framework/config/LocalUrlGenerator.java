// Not a platform class: the url generator of the in-process platform (a Spring bean of the report
// webapp, handed to UrlGeneratorBean and WIPBeans): each application's root url is given to it.
package com.ralnoro.framework.config;

import java.util.HashMap;
import java.util.Map;

public class LocalUrlGenerator implements UrlGeneratorInterface {
    private Map<String, String> _rootUrls = new HashMap<String, String>();

    public void setRootUrls(Map<String, String> rootUrlsByApplication) {
        _rootUrls = new HashMap<String, String>(rootUrlsByApplication);
    }

    /** The application's root url (ending in '/'), or null for an application it doesn't know. */
    public String getRootUrl(String application) {
        String root = _rootUrls.get(application);
        return root == null || root.endsWith("/") ? root : root + "/";
    }

    /** The url of the path (relative to the application's root) with the query, if any. */
    public String generateUrl(String application, String path, String query) {
        String root = getRootUrl(application);
        if (root == null) {
            return null;
        }
        return root + path + (query == null || query.isEmpty() ? "" : "?" + query);
    }
}
