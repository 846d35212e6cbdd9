// Stand-in for the maker's platform class com.ralnoro.servlet.util.JavaScriptIncludeHandler: the script
// files a page needs for the components written on it. Components register their scripts by class
// (addMapping); writeIncludes writes a <script> element for each script of the class (and of its
// superclasses) not yet written for the request, unless includes are disabled for the request.
// Members no job reaches fail with UnsupportedOperationException.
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
    private static final String WRITTEN = JavaScriptIncludeHandler.class.getName() + ".written";
    private static final String DISABLED = JavaScriptIncludeHandler.class.getName() + ".disabled";

    /** Forgets the scripts written for the request, so they are written again. */
    public static void clear(javax.servlet.http.HttpServletRequest a0) {
        a0.removeAttribute(WRITTEN);
    }
    /** The end of an inline script block. */
    public static Object getEndScript() {
        return "</script>";
    }
    public static String getEndScript(Object a0) {
        return "</script>";
    }
    /** The start of an inline script block. */
    public static String getStartScript() {
        return "<script type=\"text/javascript\">";
    }
    public static void setEnabled(boolean a0, javax.servlet.http.HttpServletRequest a1) {
        a1.setAttribute(DISABLED, a0 ? null : Boolean.TRUE);
    }
    public static void writeIncludes(java.io.PrintWriter a0, Class a1, Object a2) {
        if (a2 instanceof javax.servlet.http.HttpServletRequest) {
            writeIncludes((java.io.Writer) a0, a1, (javax.servlet.http.HttpServletRequest) a2);
        }
    }
    public static void writeIncludes(java.io.PrintWriter a0, Class a1, javax.servlet.http.HttpServletRequest a2) {
        writeIncludes((java.io.Writer) a0, a1, a2);
    }
    public static void writeIncludes(java.io.Writer a0, Class a1, javax.servlet.http.HttpServletRequest a2) {
        if (a2.getAttribute(DISABLED) != null) {
            return;
        }
        java.util.Set<String> written = (java.util.Set<String>) a2.getAttribute(WRITTEN);
        if (written == null) {
            written = new java.util.HashSet<>();
            a2.setAttribute(WRITTEN, written);
        }
        try {
            for (Class c = a1; c != null; c = c.getSuperclass()) {
                java.util.Set<String> scripts;
                synchronized (JavaScriptIncludeHandler.class) {
                    scripts = new java.util.LinkedHashSet<>(MAPPINGS.getOrDefault(c, java.util.Set.of()));
                }
                for (String script : scripts) {
                    if (written.add(script)) {
                        a0.write("<script type=\"text/javascript\" src=\"scripts/" + script + "\"></script>\n");
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
