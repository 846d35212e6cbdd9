// Stand-in for the maker's platform class com.ralnoro.print.PrinterUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// The default paper size of a locale: "Letter" in the countries that use US Letter, "A4" in the
// others, the given default when the locale names no country.
package com.ralnoro.print;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PrinterUtil {
    private static final Set<String> LETTER_COUNTRIES = new HashSet<String>(Arrays.asList(
        "US", "CA", "MX", "PH", "CL", "CO", "VE", "CR", "GT", "PR", "SV", "DO", "PA", "NI"));

    public static String getDefaultPaperSize(java.util.Locale a0, String a1) {
        if (a0 == null || a0.getCountry().length() == 0) {
            return a1;
        }
        return LETTER_COUNTRIES.contains(a0.getCountry()) ? "Letter" : "A4";
    }
}
