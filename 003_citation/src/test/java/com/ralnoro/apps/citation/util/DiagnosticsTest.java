/*
 * Calls Diagnostics.detailsForClass once for a class on the test classpath and once for a name
 * that does not exist. It checks only for marker phrases in the returned text.
 */
package com.ralnoro.apps.citation.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Diagnostics tells where a class comes from, or that it is missing. */
class DiagnosticsTest {
    @Test
    void describesAFoundAndAMissingClass() {
        // This case relies on the Struts Action class being on the test classpath at the version
        // asserted below.
        String found = Diagnostics.detailsForClass("org.apache.struts.action.Action");
        assertTrue(found.contains("FOUND class: class org.apache.struts.action.Action"), found);
        assertTrue(found.contains("version 1.3.10"), found);

        String missing = Diagnostics.detailsForClass("no.such.Clazz");
        assertTrue(missing.contains("CLASS NOT FOUND"), missing);
    }
}
