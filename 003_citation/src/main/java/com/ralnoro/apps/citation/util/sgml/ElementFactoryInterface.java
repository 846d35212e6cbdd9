package com.ralnoro.apps.citation.util.sgml;

import java.io.InputStream;

/**
 * Implemented by DOMElementFactory, SAXElementFactory.
 */
public interface ElementFactoryInterface
{
	ElementInterface createTopElement(InputStream inStream) throws SGMLException;
}
