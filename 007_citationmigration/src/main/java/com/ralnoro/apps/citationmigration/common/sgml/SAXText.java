/*
 * Text node of the element tree. It appends character data into a buffer while parsing and, on the
 * first getValue, turns the buffer into a string once, trimmed if asked, then drops the buffer. It
 * has no name, children or attributes, and getAttribute always returns an empty string.
 */
package com.ralnoro.apps.citationmigration.common.sgml;

import java.util.Collections;
import java.util.List;

final class SAXText implements ElementInterface {
  private static final String _NO_NAME = "";
  /**
   * Null until the first getValue; after that _buffer is null and no more text can be added.
   */
  private String _value;
  private StringBuffer _buffer;
  private AbstractElementImpl _parent;
  private boolean _valueIsTrimmed;

  SAXText(char[] data, int start, int length, AbstractElementImpl parent, boolean valueIsTrimmed) {
    _value = null;
    // Initial capacity is the first chunk's length; later chunks grow the buffer.
    _buffer = new StringBuffer(length);
    addText(data, start, length);
    _parent = parent;
    _valueIsTrimmed = valueIsTrimmed;
  }

  /**
   * Copies the finished value, so this node has no buffer and addText must never be called on it.
   */
  SAXText(ElementInterface element, AbstractElementImpl parent, boolean valueIsTrimmed) {
    _value = element.getValue();
    _buffer = null;
    _parent = parent;
    _valueIsTrimmed = valueIsTrimmed;
  }

  public List<ElementInterface> getChildElements() {
    return Collections.<ElementInterface>emptyList();
  }

  public List<AttributeInterface> getAttributes() {
    return Collections.<AttributeInterface>emptyList();
  }

  public String getName() {
    return _NO_NAME;
  }

  /**
   * With chunks "  ab" and "c ", trimming gives "abc"; otherwise the result is "  abc ".
   */
  public String getValue() {
    if (null == _value) {
      String rawValue = _buffer.toString();
      if (_valueIsTrimmed) {
        _value = rawValue.trim();
      }
      else {
        _value = rawValue;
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

  final void addText(char[] ch, int start, int length) {
    // The range is copied at once because SAX parsers may reuse the character array after the
    // callback returns.
    String input = new String(ch, start, length);
    _buffer.append(input);
  }

  public boolean hasChildren() {
    return false;
  }
  
  public boolean hasAttributes() {
    return false;
  }

  public List<ElementInterface> getChildElements(String name) {
    return Collections.<ElementInterface>emptyList();
  }


  public String getAttribute(String name) {
    return "";
  }
  
  public List<ElementInterface> getAllChildElements(String name) {
    return getChildElements(name);
  }

  public void delete() {
    AbstractElementImpl.execDelete(_parent, this);
    // clear the parent reference so it is not kept alive through this object
    _parent = null;
  }
}
