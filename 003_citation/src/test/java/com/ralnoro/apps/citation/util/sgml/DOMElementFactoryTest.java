/*
 * Parses a one-line document whose prolog holds an XML declaration, a DOCTYPE and a processing
 * instruction. It checks that the top element is the root and that the root's first child is the
 * nested element.
 */
package com.ralnoro.apps.citation.util.sgml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The element tree the DOM parser builds from a document. */
class DOMElementFactoryTest {

    @Test
    void aDocumentWithADoctypeAndAProcessingInstructionGivesItsRootElement() throws Exception {
        ElementInterface top = ElementFactory.getDOMElementFactory().createTopElement(
            "<?xml version=\"1.0\"?><!DOCTYPE report><?layout grid?><report><section/></report>");

        assertEquals("report", top.getName());
        assertEquals("section", ((ElementInterface) top.getChildElements().get(0)).getName());
    }
}
