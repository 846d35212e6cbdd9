package com.ralnoro.apps.citation.util.sgml;

import org.w3c.dom.Node;

/**
 * An attribute of a DOM element: the name and value of its attribute node.
 */
final class DOMAttributeImpl implements AttributeInterface {
  private final Node _node;

  DOMAttributeImpl(Node attributeNode) {
    super();
    _node = attributeNode;
  }

  public final String getName() {
    return _node.getNodeName();
  }

  public final String getValue() {
    return _node.getNodeValue();
  }
}
