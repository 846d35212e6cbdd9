package com.ralnoro.apps.citationmigration.common.sgml;

/**
 * A name/value pair of an element.
 */
public interface AttributeInterface {
  String getName();

  String getValue();
}
