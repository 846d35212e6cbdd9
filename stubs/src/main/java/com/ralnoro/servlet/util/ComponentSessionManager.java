// Stand-in for the maker's platform class com.ralnoro.servlet.util.ComponentSessionManager: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// The components of a session by their id: a map kept in the request's HTTP session.
package com.ralnoro.servlet.util;

public class ComponentSessionManager {
    public static java.util.Map getSessionManager(javax.servlet.http.HttpServletRequest a0) {
        javax.servlet.http.HttpSession session = a0.getSession();
        synchronized (session) {
            java.util.Map components = (java.util.Map) session.getAttribute(ComponentSessionManager.class.getName());
            if (components == null) {
                components = new java.util.concurrent.ConcurrentHashMap();
                session.setAttribute(ComponentSessionManager.class.getName(), components);
            }
            return components;
        }
    }
}
