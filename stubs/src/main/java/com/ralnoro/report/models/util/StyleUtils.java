// Stand-in for the maker's platform class com.ralnoro.report.models.util.StyleUtils: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// loadDefaultCustomCssScheme (the 4.3 report upgrader's scheme registration) reads and keeps the css file;
// resolveSchemeReference finds a scheme by its name.
package com.ralnoro.report.models.util;

public class StyleUtils {
    /** The custom css schemes registered so far: the css file's path and its text. */
    private static final java.util.Map<String, String> _customCssSchemes = new java.util.LinkedHashMap<String, String>();

    /** Registers the style schemes of a css file (the plain stand-in keeps the file's text). */
    public static synchronized void loadDefaultCustomCssScheme(String cssPath) {
        try {
            _customCssSchemes.put(cssPath, new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(cssPath)),
                    java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException("Cannot read the css file " + cssPath, e);
        }
    }

    /**
     * The scheme a name refers to: the report's own scheme of that name (a0 a report), else the
     * platform's scheme of that name with its styles (Scheme.getNamedScheme); where it gives no
     * style, its callers' default colors apply. No name resolves to null.
     */
    public static com.ralnoro.report.models.Scheme resolveSchemeReference(Object a0, String a1) {
        if (a1 == null || a1.trim().isEmpty()) {
            return null;
        }
        if (a0 instanceof com.ralnoro.report.models.SASReport) {
            for (Object o : ((com.ralnoro.report.models.SASReport) a0).getSchemes()) {
                if (a1.equals(((com.ralnoro.report.models.Scheme) o).getName())) {
                    return (com.ralnoro.report.models.Scheme) o;
                }
            }
        }
        return com.ralnoro.report.models.Scheme.getNamedScheme(a1);
    }
}
