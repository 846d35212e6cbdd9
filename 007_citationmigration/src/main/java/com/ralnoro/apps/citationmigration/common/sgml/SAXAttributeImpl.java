/*
 * Holds the name and value of one element attribute; SAXElement passes in the name already
 * case-processed.
 */
package com.ralnoro.apps.citationmigration.common.sgml;

final class SAXAttributeImpl implements AttributeInterface {
  private String _name;
  private String _value;

  SAXAttributeImpl(String localName, String value) {
    _name = localName;
    _value = value;
  }

  public final String getName() {
    return _name;
  }

  public final String getValue() {
    return _value;
  }
}
