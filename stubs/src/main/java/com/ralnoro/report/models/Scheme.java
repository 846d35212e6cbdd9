// Stand-in for the maker's platform class com.ralnoro.report.models.Scheme: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models;

public class Scheme {
    public void clearLoadedStyles() {
        throw new UnsupportedOperationException("Scheme.clearLoadedStyles: not available in this stand-in");
    }
    public static String getDefaultReportSchemeName() {
        throw new UnsupportedOperationException("Scheme.getDefaultReportSchemeName: not available in this stand-in");
    }
    /** The maker's localized scheme labels can't be had: a scheme's label is its name. */
    public static String getEffectiveLabelFromSchemeName(String a0, java.util.Locale a1) {
        return a0;
    }
    public String getName() {
        throw new UnsupportedOperationException("Scheme.getName: not available in this stand-in");
    }
    /** The scheme of a label: the label is the scheme's name (see getEffectiveLabelFromSchemeName). */
    public static String getSchemeNameFromEffectiveLabel(String a0, java.util.Locale a1) {
        return a0;
    }
    public com.ralnoro.report.models.Style getStyle(String a0) {
        throw new UnsupportedOperationException("Scheme.getStyle: not available in this stand-in");
    }
    public void getStyleNames() {
        throw new UnsupportedOperationException("Scheme.getStyleNames: not available in this stand-in");
    }
    public java.util.Map getStyles() {
        throw new UnsupportedOperationException("Scheme.getStyles: not available in this stand-in");
    }
    public com.ralnoro.report.models.Scheme getSuperscheme() {
        throw new UnsupportedOperationException("Scheme.getSuperscheme: not available in this stand-in");
    }
    public String getSuperschemeName() {
        throw new UnsupportedOperationException("Scheme.getSuperschemeName: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("Scheme.setName: not available in this stand-in");
    }
    public void setSuperschemeName(String a0) {
        throw new UnsupportedOperationException("Scheme.setSuperschemeName: not available in this stand-in");
    }
}
