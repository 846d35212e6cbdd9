// Stand-in for the maker's platform class com.ralnoro.servlet.util.JavaScriptIncludeHandler: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.util;

public class JavaScriptIncludeHandler {
    // script files registered per component class (class loaders register them in static blocks)
    private static final java.util.Map<Class, java.util.Set<String>> MAPPINGS = new java.util.HashMap<>();

    public static synchronized void addMapping(Class a0, String a1) {
        MAPPINGS.computeIfAbsent(a0, k -> new java.util.LinkedHashSet<>()).add(a1);
    }
    // the script is also needed wherever one of the given classes is written
    public static synchronized void addMapping(Class a0, String a1, Class[] a2) {
        addMapping(a0, a1);
        if (a2 != null) {
            for (Class c : a2) {
                addMapping(c, a1);
            }
        }
    }
    public static void clear(javax.servlet.http.HttpServletRequest a0) {
        throw new UnsupportedOperationException("JavaScriptIncludeHandler.clear: not available in this stand-in");
    }
    public static Object getEndScript() {
        throw new UnsupportedOperationException("JavaScriptIncludeHandler.getEndScript: not available in this stand-in");
    }
    public static String getEndScript(Object a0) {
        throw new UnsupportedOperationException("JavaScriptIncludeHandler.getEndScript: not available in this stand-in");
    }
    public static String getStartScript() {
        throw new UnsupportedOperationException("JavaScriptIncludeHandler.getStartScript: not available in this stand-in");
    }
    public static void setEnabled(boolean a0, javax.servlet.http.HttpServletRequest a1) {
        throw new UnsupportedOperationException("JavaScriptIncludeHandler.setEnabled: not available in this stand-in");
    }
    public static void writeIncludes(java.io.PrintWriter a0, Class a1, Object a2) {
        throw new UnsupportedOperationException("JavaScriptIncludeHandler.writeIncludes: not available in this stand-in");
    }
    public static void writeIncludes(java.io.PrintWriter a0, Class a1, javax.servlet.http.HttpServletRequest a2) {
        throw new UnsupportedOperationException("JavaScriptIncludeHandler.writeIncludes: not available in this stand-in");
    }
    public static void writeIncludes(java.io.Writer a0, Class a1, javax.servlet.http.HttpServletRequest a2) {
        throw new UnsupportedOperationException("JavaScriptIncludeHandler.writeIncludes: not available in this stand-in");
    }
}
