/*
 * Checks that Version's main prints its version and build date lines, by capturing standard
 * output.
 */
package com.ralnoro.apps.tfm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class VersionTest
{
    @Test
    void mainPrintsVersionAndBuildDate()
    {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush makes every println reach the buffer, and the finally restores the real stream
        // even if main throws.
        System.setOut(new PrintStream(buf, true));
        try {
            Version.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = buf.toString();
        assertTrue(text.contains("Version:    " + Version.getVersion()), text);
        assertTrue(text.contains("Build Date: " + Version.getBuildDate()), text);
    }
}
