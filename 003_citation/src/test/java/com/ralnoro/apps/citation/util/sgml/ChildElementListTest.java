package com.ralnoro.apps.citation.util.sgml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The write-through list of an element's children. */
class ChildElementListTest {

    @Test
    void removeAllLeavesAnElementOfAnotherParentInPlace() {
        WritableXMLElement report = new WritableXMLElement("report");
        WritableXMLElement other = new WritableXMLElement("other");
        WritableXMLElement section = new WritableXMLElement("section");
        WritableXMLElement table = new WritableXMLElement("table");
        ChildElementList children = new ChildElementList(report);
        children.add(section);
        other.addChildElement(table);

        assertTrue(children.removeAll(Arrays.asList(section, table)));

        assertEquals(0, children.size());
        assertEquals(Arrays.asList(table), other.getChildElements());
    }
}
