/*
 * Text node in the parsed tree, built from character chunks appended to a StringBuffer. The first
 * getValue call turns the buffer into a String, trimmed if requested, caches it and drops the
 * buffer, so addText must not be called after getValue. The second constructor copies an existing
 * node's value directly. A text node has no name, attributes or children.
 */
package com.ralnoro.apps.citation.util.sgml;

import java.util.Collections;
import java.util.List;

final class SAXText implements ElementInterface {
  private static final String _NO_NAME = "";
  private String _value;
  private StringBuffer _buffer;
  private AbstractElementImpl _parent;
  private boolean _valueIsTrimmed;

  SAXText(char ch[], int start, int length,
                 AbstractElementImpl parent, boolean valuesAreTrimmed) {
    super();
    // A null value marks the buffer as not yet converted.
    _value = null;
    _buffer = new StringBuffer(length);
    addText(ch, start, length);
    _parent = parent;
    _valueIsTrimmed = valuesAreTrimmed;
  }

  SAXText(ElementInterface src, AbstractElementImpl parent,
                 boolean trimmed) {
    super();
    _value = src.getValue();
    _buffer = null;
    _parent = parent;
    _valueIsTrimmed = trimmed;
  }

  public List getChildElements() {
    return Collections.EMPTY_LIST;
  }
  public List getAttributes() {
    return Collections.EMPTY_LIST;
  }
  public String getName() {
    return _NO_NAME;
  }
  /**
   * Example: the chunks " hi" and " " give "hi" with trimming on and " hi " with it off.
   */
  public String getValue() {
    if (null == _value) {
      String temp = _buffer.toString();
      if (_valueIsTrimmed) {
        _value = temp.trim();
      } else {
        _value = temp;
      }      
      _buffer = null;
    }
    return _value;
  }
  public boolean isElementType() {
    return false;
  }
  public boolean isTextType() {
    return true;
  }

  final void addText(char ch[], int start, int length) {
    String str = new String(ch, start, length);
    _buffer.append(str);
  }

  public boolean hasChildren() {
    return false;
  }

  public boolean hasAttributes() {
    return false;
  }

  public List getChildElements(String name) {
    return Collections.EMPTY_LIST;
  }

  public String getAttribute(String name) {
    return "";
  }

  /**
   * Text nodes have no children.
   * 
   * @param name ignored
   * @return an empty list
   */
  public List getAllChildElements(String name) {
    return getChildElements(name);
  }

  /**
   * Unlinks this node from its parent through the shared helper, then drops the parent reference.
   */
  public void delete() {
    AbstractElementImpl.execDelete(_parent, this);
    _parent = null;
  }

}
