/*
 * Element node of the tree that SAXElementFactory builds. It keeps its children and attributes
 * both in order and in by-name maps held by AbstractElementImpl. When lowercase is set, the
 * element name and every attribute name are lowercased with Locale.US on construction. Every name
 * passed to a lookup is lowercased the same way, so lookups in any case match the stored names.
 * The element's value is the text of its only child, if that child is text.
 */
package com.ralnoro.apps.citationmigration.common.sgml;

import com.ralnoro.apps.citationmigration.common.SDWCommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

final class SAXElement extends AbstractElementImpl {
  private static final String _NO_VALUE = "";
  /**
   * Set once at construction. Lookups are correct only while it matches how the stored names were
   * processed.
   */
  private boolean _lowercase;

  SAXElement(final String name, final Attributes attributes, final AbstractElementImpl parent, final boolean lowercase) {
    super(processName(name, lowercase), parent);
    _lowercase = lowercase;
    // Children start empty; the factory adds them through addChildElement as parsing goes on.
    setChildren(new ArrayList<ElementInterface>(0));
    setChildrenByName(new HashMap<String, List<ElementInterface>>());
    // A null Attributes, as from the name-only constructor, counts as zero attributes.
    int attributeCount = null == attributes ? 0 : attributes.getLength();
    if (0 == attributeCount) {
      // Elements without attributes get immutable empty collections, so no attribute can be added
      // to them later.
      setAttributes(Collections.<AttributeInterface>emptyList());
      setAttributesByName(Collections.<String, AttributeInterface>emptyMap());
      return;
    }
    setAttributesByName(new HashMap<String, AttributeInterface>());
    List<AttributeInterface> tmpAttributes = new ArrayList<AttributeInterface>(attributeCount);
    for(int i = 0; i < attributeCount; i++) {
      String attributeName = attributes.getLocalName(i);
      // With namespace processing off the local name is empty, so the qualified name is used
      // instead, for example "xml:lang".
      if (SDWCommonUtils.isEmptyOrWhiteSpace(attributeName)) {
        attributeName = attributes.getQName(i);
      }
      attributeName = processName(attributeName);
      AttributeInterface attribute = new SAXAttributeImpl(attributeName, attributes.getValue(i));
      tmpAttributes.add(attribute);
      addAttributeByName(attribute);
    }
    // The attribute list is exposed read-only, in the parser's order.
    setAttributes(Collections.unmodifiableList(tmpAttributes));
  }

  /**
   * Builds a bare element with no attributes, no parent and names kept as given.
   */
  SAXElement(String name) {
    this(name, null, null, false);
  }

  // this is the copy of itself constructor
  SAXElement(ElementInterface element, AbstractElementImpl parent) {
    // Copies the name, attributes and case flag. Children start empty. A source that is not a
    // SAXElement leaves _lowercase false.
    super(element.getName(), parent);
    if (element instanceof SAXElement) {
      _lowercase = ((SAXElement)element)._lowercase;
    }
    setChildren(new ArrayList<ElementInterface>(0));
    setChildrenByName(new HashMap<String, List<ElementInterface>>());
    setAttributesByName(new HashMap<String, AttributeInterface>());
    for (AttributeInterface attribute : element.getAttributes()) {
      addAttributeByName(attribute);
    }
    setAttributes(element.getAttributes());
  }

  /**
   * Keeps the ordered child list and the by-name map in step; both must be updated together.
   */
  final void addChildElement(ElementInterface element) {
    addChild(element);
    addChildByName(element);
  }

  /**
   * Mixed or nested content has no value. For example, <b>x</b> gives "x", while <b>x<i>y</i></b>
   * and an empty <b/> give "".
   */
  public final String getValue() {
    if (hasSingleChild()) {
      ElementInterface child = getSingleChild();
      if (child.isTextType()) {
        return child.getValue();
      }
    }
    return _NO_VALUE;
  }

  // have to override these methods to change behavior since need to
  // know if we are even case-sensitive before processing data.
  public final List<ElementInterface> getAllChildElements(String name) {
    return super.getAllChildElements(processName(name));
  }

  public final String getAttribute(String name) {
    return super.getAttribute(processName(name));
  }

  public final List<ElementInterface> getChildElements(String name) {
    return super.getChildElements(processName(name));
  }

  public final boolean isElementType() {
    return true;
  }

  public final boolean isTextType() {
    return false;
  }

  private String processName(String name) {
    return processName(name, _lowercase);
  }

  /**
   * Locale.US keeps the mapping the same on every machine; under a Turkish default locale "TITLE"
   * would otherwise lower to a dotless ı.
   */
  private static String processName(String name, boolean lowercase) {
    if (!lowercase) return name;
    return name.toLowerCase(Locale.US);
  }
}
