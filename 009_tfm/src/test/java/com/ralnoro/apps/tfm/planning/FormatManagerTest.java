/*
 * Checks how FormatManager turns Double values into text by format name, with the US locale set
 * first so the grouping and decimal marks are fixed; each name gives a width and then the decimals
 * after the dot.
 */
package com.ralnoro.apps.tfm.planning;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class FormatManagerTest
{
    /** The grid's number formats, by SAS-style format name, in the user's locale. */
    @Test
    void formatsByFormatName()
    {
        FormatManager fm = new FormatManager();
        fm.setPreferredLocale(Locale.US);
        assertEquals("1,234.50", fm.format(Double.valueOf(1234.5), "COMMA12.2"));
        assertEquals("(12.0)", fm.format(Double.valueOf(-12), "NEGPAR8.1"));
        assertEquals("$1,234.50", fm.format(Double.valueOf(1234.5), "DOLLAR12.2"));
        // With nothing after the dot no decimals are shown, so 3.14 comes out as 3.
        assertEquals("3", fm.format(Double.valueOf(3.14), "8."));
    }
}
