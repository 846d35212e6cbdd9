// Stand-in for the maker's platform class com.ralnoro.servlet.util.ComponentPropertyManager: the
// settings the maker's HTML components share within a user's session, such as where their
// JavaScript files and images are served from. One manager is kept per HTTP session.
package com.ralnoro.servlet.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ComponentPropertyManager {

    private static final String SESSION_KEY = ComponentPropertyManager.class.getName();

    private String _javaScriptLocation;

    /** The manager of the request's session, created on first use. */
    public static ComponentPropertyManager getInstance(HttpServletRequest request) {
        HttpSession session = request.getSession();
        synchronized (session) {
            ComponentPropertyManager manager = (ComponentPropertyManager) session.getAttribute(SESSION_KEY);
            if (manager == null) {
                manager = new ComponentPropertyManager();
                session.setAttribute(SESSION_KEY, manager);
            }
            return manager;
        }
    }

    /** Where the components' JavaScript files are served from, relative to the application. */
    public void setJavaScriptLocation(String location) {
        _javaScriptLocation = location;
    }

    /** Where the components' images are served from (none is configured here). */
    public String getImageLocation() {
        return null;
    }
}
