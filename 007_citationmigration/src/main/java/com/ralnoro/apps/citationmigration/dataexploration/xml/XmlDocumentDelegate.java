package com.ralnoro.apps.citationmigration.dataexploration.xml;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Holds one XML file parsed into a DOM document; subclasses read their nodes from the top element.
 */
public class XmlDocumentDelegate
{
    private Document document;

    public void setFilePath(final String path) throws SAXException, IOException, ParserConfigurationException
    {
        document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
    }

    /**
     * The document (top) element of the parsed file.
     */
    public Node getFirstChild()
    {
        return document.getDocumentElement();
    }
}
