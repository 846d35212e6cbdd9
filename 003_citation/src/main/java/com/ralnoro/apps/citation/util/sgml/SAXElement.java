/*
 * Element node in the tree built from SAX events; it holds a name, an ordered attribute list with
 * a by-name index, and child lists that are set through the superclass setters. The lowercase flag
 * is applied to the element name at construction, to each attribute name, and to every name passed
 * to the name-based lookups, so lookups stay consistent with stored names. getValue returns text
 * only when the single child is a text node.
 */
package com.ralnoro.apps.citation.util.sgml;

import com.ralnoro.apps.citation.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.Attributes;

final class SAXElement extends AbstractElementImpl {
  private static final String _NO_VALUE = "";

  private boolean _lowercase;

  SAXElement(String name, Attributes attributes, AbstractElementImpl parent,
             boolean lowercase) {
    super(processName(name, lowercase), parent);
    _lowercase = lowercase;
    setChildren(new ArrayList(0));
    setChildrenByName((Map) new HashMap());


    // A null Attributes counts as zero attributes, and that case uses the shared empty immutable
    // collections instead of allocating new ones.
    int m = (null == attributes ? 0 : attributes.getLength());
    if (0 == m) {
      setAttributes(Collections.EMPTY_LIST);
      setAttributesByName(Collections.EMPTY_MAP);
    } else {
      setAttributesByName((Map) new HashMap());
      List tmp = new ArrayList(m);
      for (int i = 0; i < m; i++) {
        String nm = attributes.getLocalName(i);
        // With namespace processing off the local name is empty, so the qualified name, such as
        // xml:lang, is used instead.
        if (CommonUtils.isEmptyOrWhiteSpace(nm)) {
          //no namespace support
          nm = attributes.getQName(i);
        }
        nm = processName(nm);
        SAXAttributeImpl attr = new SAXAttributeImpl(nm, attributes.getValue(i));
        tmp.add(attr);
        addAttributeByName((AttributeInterface)attr);
      }
      // The list is exposed read-only; the name index above holds the same attribute objects.
      setAttributes(Collections.unmodifiableList(tmp));
    }
  }

  SAXElement(String name) {
    this(name, (Attributes)null, (AbstractElementImpl)null, false);
  }

  /**
   * Copies the name and attributes of another element but not its children; the name is not
   * lowercased again, and the lowercase flag is taken over only when the source is a SAXElement,
   * otherwise it stays false.
   */
  SAXElement(ElementInterface element, AbstractElementImpl parent) {
    super(element.getName(), parent);
    if (element instanceof SAXElement) {
      _lowercase = ((SAXElement)element)._lowercase;
    }
    setChildren(new ArrayList(0));
    setChildrenByName((Map) new HashMap());

    setAttributesByName((Map) new HashMap());
    for (Iterator iter = element.getAttributes().iterator(); iter.hasNext();) {
      AttributeInterface attr = (AttributeInterface)iter.next();
      addAttributeByName(attr);
    }
    setAttributes(element.getAttributes());
  }

  /**
   * Registers the child both in document order and in the by-name index; SAXElementFactory calls
   * this for nested elements and for text nodes.
   */
  final void addChildElement(ElementInterface child) {
    addChild(child);
    addChildByName(child);
  }

  /**
   * Example: for <a>hi</a> the only child is a text node, so the result is its text; for
   * <a><b/></a> or for mixed content the result is the empty string.
   */
  public final String getValue() {
    String result = _NO_VALUE;
    if (hasSingleChild()) {
      ElementInterface onlyChild = getSingleChild();
      if (onlyChild.isTextType()) {
        result = onlyChild.getValue();
      }
    }
    return result;
  }


  /**
   * Lookup names go through the same lowercasing as stored names, so with lowercase on,
   * getAttribute("ID") finds an attribute stored as id.
   */
  public final List getAllChildElements(String name) {
    return super.getAllChildElements(processName(name));
  }
  public final String getAttribute(String name) {
    return super.getAttribute(processName(name));
  }
  public final List getChildElements(String name) {
    return super.getChildElements(processName(name));
  }


  public final boolean isElementType() {
    return true;
  }

  public final boolean isTextType() {
    return false;
  }

  private String processName(String nm) {
    return processName(nm, _lowercase);
  }

  /**
   * Locale.US keeps the result independent of the default locale, where rules such as the Turkish
   * dotless i would change the letters.
   */
  private static String processName(String nm, boolean lowercase) {
    if (!lowercase) {
      return nm;
    }
    return nm.toLowerCase(Locale.US);
  }
  

}
