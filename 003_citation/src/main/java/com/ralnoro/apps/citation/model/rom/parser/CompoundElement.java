/*
 * Holds one branch of an element tree: a left and a right child element plus an integer relation
 * type, and as a SimpleElement it can also carry a label. ParserWrapper walks these branches
 * recursively to search, flatten, prune and classify expressions, so a child may itself be another
 * CompoundElement.
 */
package com.ralnoro.apps.citation.model.rom.parser;

/**
 * A CompoundElement represents the combination of two ElementInterface objects.
 *
 * @see ParserWrapper#elementToString(ElementInterface, ElementToLabelInterface, java.util.Locale)
 * @see ElementInterface
 * @see SimpleElement
 *
 */
public class CompoundElement extends SimpleElement implements CompoundElementInterface
{
  /**
   * @associates <{com.ralnoro.apps.citation.model.rom.parser.ElementInterface}>
   */
  private ElementInterface _leftElement;

  /**
   * @associates <{com.ralnoro.apps.citation.model.rom.parser.ElementInterface}>
   */
  private ElementInterface _rightElement;

  /**
   * ParserWrapper.identifyRelationshipOperators reads 0 as AND and any other value as OR; since
   * the field starts at 0, a branch whose type is never set counts as AND.
   */
  private int _relationType;

  public CompoundElement() {
    super();
  }

  public ElementInterface getLeftElement()
  {
    return _leftElement;
  }

  public void setLeftElement(ElementInterface leftElement)
  {
    _leftElement = leftElement;
  }

  public ElementInterface getRightElement()
  {
    return _rightElement;
  }

  public void setRightElement(ElementInterface rightElement)
  {
    _rightElement = rightElement;
  }

  public int getRelationType()
  {
    return _relationType;
  }

  public void setRelationType(int relationType)
  {
    _relationType = relationType;
  }
}
