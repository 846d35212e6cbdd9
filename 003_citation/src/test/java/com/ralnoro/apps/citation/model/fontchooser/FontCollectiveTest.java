/*
 * Registers one WRSFont whose locale string lists two locales. It checks that FontCollective
 * counts it once and finds it by display name and by actual name under both English and German.
 */
package com.ralnoro.apps.citation.model.fontchooser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/** The known fonts: a font listed under several locales is found by its names in each of them. */
class FontCollectiveTest {

    @Test
    void fontUnderTwoLocalesIsKnownInBoth() throws Exception {
        WRSFont font = new WRSFont();
        font.setActualFont("Arial Unicode MS");
        font.setDisplayFont("Arial");
        // The locale codes are separated by a comma and a space; the assertions expect both "en"
        // and "de" to be recognised.
        font.setLocale("en, de");
        FontCollective fonts = new FontCollective();

        fonts.addFont(font, null);

        // A font listed under two locales is still one font, not one per locale.
        assertEquals(1, fonts.fontCount());
        for (Locale locale : new Locale[] {Locale.ENGLISH, Locale.GERMAN}) {
            assertEquals("Arial Unicode MS", fonts.lookupActualFontName("Arial", locale));
            assertTrue(fonts.isKnownFont("Arial Unicode MS", locale));
            assertSame(font, fonts.getFontForActualName("Arial Unicode MS", null, locale));
        }
    }
}
