package com.ralnoro.apps.citation.util.sgml;

/**
 * Implemented by SAXAttributeImpl.
 */
public interface AttributeInterface
{
	String getName();

	String getValue();
}
