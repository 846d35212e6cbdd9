package com.ralnoro.apps.citation.util.sgml;

/**
 * A name and value of an element of a parsed document. Implemented by SAXAttributeImpl and DOMAttributeImpl.
 */
public interface AttributeInterface
{
	String getName();

	String getValue();
}
