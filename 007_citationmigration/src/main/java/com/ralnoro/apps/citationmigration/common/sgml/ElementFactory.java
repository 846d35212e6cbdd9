package com.ralnoro.apps.citationmigration.common.sgml;

/**
 * Static entry point. Each call returns a new factory instance.
 */
public final class ElementFactory {
  private ElementFactory() {
  }

  public static ElementFactoryInterface getSAXElementFactory() {
    return new SAXElementFactory();
  }
}
