package com.ralnoro.apps.citation.model.rom.parser;

/**
 * Gives the label an element is shown with.
 */
public interface ElementToLabelInterface
{
  String toLabel(ElementInterface element);
}
