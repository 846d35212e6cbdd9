/*
 * Holds one attribute's name and value, fixed at construction; SAXElement builds these with the
 * name already lowercased when requested.
 */
package com.ralnoro.apps.citation.util.sgml;

final class SAXAttributeImpl implements AttributeInterface {
  private String _name;
  private String _value;

  SAXAttributeImpl(String name, String value) {
    super();
    _name = name;
    _value = value;
   }

  public final String getName() {
    return _name;
  }

  public final String getValue() {
    return _value;
  }


}
