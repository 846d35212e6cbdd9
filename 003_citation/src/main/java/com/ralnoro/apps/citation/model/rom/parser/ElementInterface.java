package com.ralnoro.apps.citation.model.rom.parser;

/**
 * An element of a parsed expression: a labelled leaf, or a compound of two elements.
 */
public interface ElementInterface
{
  String getLabel();
}
