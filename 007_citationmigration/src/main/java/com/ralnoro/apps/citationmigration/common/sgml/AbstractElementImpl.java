/*
 * Holds one element of a parsed document tree: its children and attributes both in document order
 * and in by-name maps, plus a link to its parent. The package-private adders and setters fill
 * these while the tree is built, and the public getters read them. Name lookups go through the
 * maps, while getAllChildElements walks the ordered children recursively. addChild and
 * addChildByName each fill only one structure, so a child must be passed to both to be found both
 * in order and by name.
 */
package com.ralnoro.apps.citationmigration.common.sgml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class AbstractElementImpl implements ElementInterface {
  private List<ElementInterface> _children;
  private List<AttributeInterface> _attributes;
  private String _name;
  /**
   * Name to the children of that name, in the order they were added; it must hold the same
   * children as _children.
   */
  private Map<String, List<ElementInterface>> _childrenByName;
  private Map<String, AttributeInterface> _attributesByName;
  /**
   * Null for the top element, so delete then detaches nothing.
   */
  private AbstractElementImpl _parent;

  AbstractElementImpl(String name, AbstractElementImpl parent) {
    _name = name;
    _parent = parent;
    _children = new ArrayList<ElementInterface>();
    _attributes = new ArrayList<AttributeInterface>();
    _childrenByName = new HashMap<String, List<ElementInterface>>();
    _attributesByName = new HashMap<String, AttributeInterface>();
  }

  final void addAttributeByName(AttributeInterface attribute) {
    _attributesByName.put(attribute.getName(), attribute);
  }

  final void setAttributesByName(Map<String, AttributeInterface> attributesByName) {
    _attributesByName = attributesByName;
  }

  final void setChildrenByName(Map<String, List<ElementInterface>> childrenByName) {
    _childrenByName = childrenByName;
  }

  final void addChild(ElementInterface child) {
    _children.add(child);
  }

  final void addChildByName(ElementInterface child) {
    // The first child of a name creates that name's list.
    List<ElementInterface> childrenByName = _childrenByName.get(child.getName());
    if (null == childrenByName) {
      childrenByName = new ArrayList<ElementInterface>();
      _childrenByName.put(child.getName(), childrenByName);
    }
    childrenByName.add(child);
  }

  final void setChildren(List<ElementInterface> children) {
    _children = children;
  }

  final boolean hasSingleChild() {
    // Also false when setChildren has set a null list.
    return (null != _children) && (1 == _children.size());
  }

  final ElementInterface getSingleChild() {
    // Only valid after hasSingleChild returns true; on an empty list this throws
    // IndexOutOfBoundsException.
    return _children.get(0);
  }

  final void setAttributes(List<AttributeInterface> attributes) {
    _attributes = attributes;
  }

  public final List<ElementInterface> getChildElements() {
    return _children;
  }

  public final boolean hasChildren() {
    return !_children.isEmpty();
  }

  public final List<AttributeInterface> getAttributes() {
    return _attributes;
  }

  public final boolean hasAttributes() {
    return !_attributes.isEmpty();
  }

  public final String getName() {
    return _name;
  }

  public List<ElementInterface> getChildElements(String childName) {
    List<ElementInterface> childElements = _childrenByName.get(childName);
    // The read-only view stops callers from changing the name index.
    return (null == childElements) ? Collections.<ElementInterface>emptyList()
        : Collections.unmodifiableList(childElements);
  }

  public String getAttribute(String attributeName) {
    AttributeInterface attribute = _attributesByName.get(attributeName);
    // A missing attribute and one with a null value both give "".
    return (null == attribute || null == attribute.getValue()) ? "" : attribute.getValue();
  }

  /**
   * Depth first: this element's direct matches come first, then each child's matches in child
   * order.
   */
  public List<ElementInterface> getAllChildElements(String name) {
    List<ElementInterface> childrenByName = _childrenByName.get(name);
    // copy so the result never grows the element's own name index
    List<ElementInterface> allChildren = (null == childrenByName) ? new ArrayList<ElementInterface>()
        : new ArrayList<ElementInterface>(childrenByName);
    // For children B (named x) and C, where C holds D (named x), searching for x gives [B, then
    // B's matches, then D].
    for (ElementInterface childElement : _children) {
      allChildren.addAll(childElement.getAllChildElements(name));
    }
    return allChildren;
  }

  public final void delete() {
    execDelete(_parent, this);
    // Clearing the parent makes a second delete do nothing.
    _parent = null;
  }

  static void execDelete(AbstractElementImpl parent, ElementInterface child) {
    if (null == parent) {
      return;
    }
    // Removes the child from both the ordered list and the name index, so neither lookup finds it
    // afterwards.
    parent._children.remove(child);
    List<ElementInterface> childrenByName = parent._childrenByName.get(child.getName());
    if (null != childrenByName) {
      childrenByName.remove(child);
    }
  }
}
