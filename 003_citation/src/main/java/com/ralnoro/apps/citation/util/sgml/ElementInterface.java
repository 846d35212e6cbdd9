/*
 * A node of a parsed document, either an element or text, with a name, a value, attributes and
 * child elements.
 */
package com.ralnoro.apps.citation.util.sgml;

import java.util.List;

/**
 * Implemented by AbstractElementImpl, CompoundElementInterface, SAXText, SimpleElement, WritableElement.
 */
public interface ElementInterface
{
	List<ElementInterface> getAllChildElements(String inName);

	String getAttribute(String inAttributeName);

	List<AttributeInterface> getAttributes();

	List<ElementInterface> getChildElements();

	List<ElementInterface> getChildElements(String inChildName);

	String getName();

	String getValue();

	boolean hasAttributes();

	boolean hasChildren();

	/**
	 * These type tests tell callers whether to treat the node as an element or as text.
	 */
	boolean isElementType();

	boolean isTextType();
}
