// Stand-in for the maker's platform class com.ralnoro.report.models.util.StyleUtils: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here; only
// loadDefaultCustomCssScheme (the 4.3 report upgrader's scheme registration) reads and keeps the css file.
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

    public static com.ralnoro.report.models.Scheme resolveSchemeReference(Object a0, String a1) {
        throw new UnsupportedOperationException("StyleUtils.resolveSchemeReference: not available in this stand-in");
    }
}
