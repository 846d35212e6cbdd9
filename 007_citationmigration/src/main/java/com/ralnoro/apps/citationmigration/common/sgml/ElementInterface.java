package com.ralnoro.apps.citationmigration.common.sgml;

import java.util.List;

/**
 * A node of a parsed document: an element with a name, attributes and children, or a text node
 * (no name, a value, no children).
 */
public interface ElementInterface {
  List<ElementInterface> getChildElements();

  List<ElementInterface> getChildElements(String name);

  /** Every descendant of the given name, depth first. */
  List<ElementInterface> getAllChildElements(String name);

  boolean hasChildren();

  List<AttributeInterface> getAttributes();

  boolean hasAttributes();

  /** The attribute value, or "" when the attribute is missing. */
  String getAttribute(String name);

  String getName();

  String getValue();

  boolean isElementType();

  boolean isTextType();

  /** Detaches this node from its parent. */
  void delete();
}
