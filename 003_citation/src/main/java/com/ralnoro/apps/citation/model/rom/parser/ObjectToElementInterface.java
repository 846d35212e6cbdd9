package com.ralnoro.apps.citation.model.rom.parser;

/**
 * Turns an object of the data model (for example a filter) into an element.
 */
public interface ObjectToElementInterface
{
  ElementInterface toElement(Object o);
}
