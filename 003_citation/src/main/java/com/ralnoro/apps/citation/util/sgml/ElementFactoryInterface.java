/*
 * Builds the top element of a parsed document from an input stream, a file or a String, reporting
 * failures as SGMLException.
 */
package com.ralnoro.apps.citation.util.sgml;

import java.io.File;
import java.io.InputStream;

/**
 * Implemented by DOMElementFactory, SAXElementFactory.
 */
public interface ElementFactoryInterface
{
	ElementInterface createTopElement(InputStream inStream) throws SGMLException;

	ElementInterface createTopElement(File inFile) throws SGMLException;

	ElementInterface createTopElement(String inString) throws SGMLException;
}
