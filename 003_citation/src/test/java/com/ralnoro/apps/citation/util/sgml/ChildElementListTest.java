/*
 * Exercises removeAll and retainAll on ChildElementList and AttributeList, the list views whose
 * changes go through to the element they wrap. Each test builds small elements, changes a list in
 * bulk, then reads the elements back to see what was written through.
 */
package com.ralnoro.apps.citation.util.sgml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The write-through lists of an element's children and attributes. */
class ChildElementListTest {

    @Test
    void removeAllLeavesAnElementOfAnotherParentInPlace() {
        WritableXMLElement report = new WritableXMLElement("report");
        WritableXMLElement other = new WritableXMLElement("other");
        WritableXMLElement section = new WritableXMLElement("section");
        WritableXMLElement table = new WritableXMLElement("table");
        // The list wraps report, so add makes section a child of report.
        ChildElementList children = new ChildElementList(report);
        children.add(section);
        other.addChildElement(table);

        // removeAll returns true because section was removed, even though table, a child of the
        // other element, must stay where it is.
        assertTrue(children.removeAll(Arrays.asList(section, table)));

        assertEquals(0, children.size());
        assertEquals(Arrays.asList(table), other.getChildElements());
    }

    @Test
    void retainAllDeletesTheOtherChildrenFromTheList() {
        WritableXMLElement report = new WritableXMLElement("report");
        WritableXMLElement section = new WritableXMLElement("section");
        WritableXMLElement table = new WritableXMLElement("table");
        ChildElementList children = new ChildElementList(report);
        children.add(section);
        children.add(table);

        assertTrue(children.retainAll(Arrays.asList(section)));

        // toArray is compared as a list, so both the order and the content of what remains are
        // checked.
        assertEquals(Arrays.asList(section), Arrays.asList(children.toArray()));
        // the dropped child has no parent left: another element takes it
        new WritableXMLElement("other").addChildElement(table);
    }

    @Test
    void removeAllOfAttributesKeepsTheNameOfAnAttributeOfAnotherElement() {
        WritableXMLElement report = new WritableXMLElement("report");
        AttributeList attributes = new AttributeList(report);
        SAXAttributeImpl id = new SAXAttributeImpl("id", "r1");
        attributes.add(id);
        attributes.add(new SAXAttributeImpl("name", "Sales"));

        // The second attribute has the same name as report's name attribute but a different value.
        // name keeps Sales, only id is removed, and the call still reports a change.
        assertTrue(attributes.removeAll(Arrays.asList(id, new SAXAttributeImpl("name", "Other"))));

        // A removed attribute reads back as an empty string, not null.
        assertEquals("", report.getAttribute("id"));
        assertEquals("Sales", report.getAttribute("name"));
    }
}
