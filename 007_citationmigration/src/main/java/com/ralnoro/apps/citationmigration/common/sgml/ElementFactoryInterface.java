package com.ralnoro.apps.citationmigration.common.sgml;

import java.io.File;
import java.io.InputStream;

/**
 * Parses a document into a tree of elements and returns its top element.
 */
public interface ElementFactoryInterface {
  ElementInterface createTopElement(InputStream stream) throws SGMLException;

  ElementInterface createTopElement(File file) throws SGMLException;

  ElementInterface createTopElement(String content) throws SGMLException;
}
