/*
 * Writes XML property files into a per-test temporary folder, loads them with
 * PropertyManager.loadAndExpandProperties and checks both the resulting Properties and the file
 * paths gathered by a PropertySourceCollector. The first test covers several cases at once: dotted
 * keys built from element nesting, an include whose path comes from a system property, and expand
 * attributes that keep existing files as absolute paths and drop missing ones. The second test
 * checks that an expand flag on an outer element reaches a grandchild element.
 */
package com.ralnoro.apps.citation.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reading a property file: element nesting below the top element makes the dotted keys, an include
 * (with ${name=default} in its file name) brings in another file, and "expand" turns a value into
 * the path of an existing file or drops it.
 */
class PropertyManagerTest {

    /**
     * JUnit gives each test method its own fresh folder, so both tests can write logo.gif without
     * clashing.
     */
    @TempDir
    Path dir;

    @Test
    void readsNestedKeysIncludesAndExpansions() throws Exception {
        Path logo = Files.write(dir.resolve("logo.gif"), new byte[] { 1 });
        // The value is relative to the working directory, so the test shows expansion turning it
        // into an absolute path, e.g. working directory /w and logo /tmp/x/logo.gif give
        // ../tmp/x/logo.gif.
        Path logoFromHere = Paths.get("").toAbsolutePath().relativize(logo);
        Files.write(dir.resolve("more.properties"), "wrs.extra=yes\n".getBytes(StandardCharsets.ISO_8859_1));
        // This resolves the ${test.propertymanager.dir=/nowhere} include below to this folder;
        // without the property, the default /nowhere would be used. The property stays set for the
        // rest of the JVM.
        System.setProperty("test.propertymanager.dir", dir.toString());
        File xml = Files.write(dir.resolve("WebReportStudioProperties.xml"), (""
                + "<Properties>\n"
                + "  <wrs>\n"
                + "    <feature><enabled>true</enabled><count>3</count></feature>\n"
                + "  </wrs>\n"
                + "  <images>\n"
                + "    <logo expand=\"true\">" + logoFromHere + "</logo>\n"
                + "    <missing expand=\"true\">" + dir.resolve("nothere.gif") + "</missing>\n"
                + "  </images>\n"
                + "  <include>${test.propertymanager.dir=/nowhere}/more.properties</include>\n"
                + "</Properties>\n").getBytes(StandardCharsets.UTF_8)).toFile();
        PropertySourceCollector sources = new PropertySourceCollector();

        Properties p = PropertyManager.loadAndExpandProperties(xml, null, sources);

        assertEquals("true", p.getProperty("wrs.feature.enabled"));
        assertEquals("3", p.getProperty("wrs.feature.count"));
        // The expected value is the relative path resolved against the working directory, which is
        // the logo's own absolute path.
        assertEquals(logoFromHere.toFile().getAbsolutePath(), p.getProperty("images.logo"));
        // The missing file's entry is removed rather than kept unexpanded, and the expand
        // attribute never becomes a key of its own.
        assertFalse(p.containsKey("images.missing"));
        assertFalse(p.containsKey("images.logo.expand"));
        assertEquals("yes", p.getProperty("wrs.extra"));
        // Both the main file and the included file are recorded as their path strings.
        assertTrue(sources.getSources().contains(xml.toString()));
        assertTrue(sources.getSources().contains(dir.resolve("more.properties").toString()));
    }

    @Test
    void anExpansionReachesElementsTwoLevelsBelow() throws Exception {
        Path logo = Files.write(dir.resolve("logo.gif"), new byte[] { 1 });
        Path logoFromHere = Paths.get("").toAbsolutePath().relativize(logo);
        File xml = Files.write(dir.resolve("nested.xml"), (""
                + "<Properties>\n"
                + "  <images expand=\"true\"><banner><logo>" + logoFromHere + "</logo></banner></images>\n"
                + "</Properties>\n").getBytes(StandardCharsets.UTF_8)).toFile();

        Properties p = PropertyManager.loadAndExpandProperties(xml, null, new PropertySourceCollector());

        // The expand attribute sits on images, two levels above logo, yet it still applies to
        // images.banner.logo.
        assertEquals(logoFromHere.toFile().getAbsolutePath(), p.getProperty("images.banner.logo"));
    }
}
