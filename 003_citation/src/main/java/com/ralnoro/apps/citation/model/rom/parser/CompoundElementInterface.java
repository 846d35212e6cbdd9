package com.ralnoro.apps.citation.model.rom.parser;

/**
 * Two elements joined by a relation (0 is AND, any other value OR).
 */
public interface CompoundElementInterface extends ElementInterface
{
  ElementInterface getLeftElement();

  void setLeftElement(ElementInterface leftElement);

  ElementInterface getRightElement();

  void setRightElement(ElementInterface rightElement);

  int getRelationType();

  void setRelationType(int relationType);
}
