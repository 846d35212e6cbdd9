/*
 * Plain element holding only an optional label, null after the no-argument constructor;
 * CompoundElement extends it.
 */
package com.ralnoro.apps.citation.model.rom.parser;

public class SimpleElement implements ElementInterface
{
  private String _label = null;

  public SimpleElement() {
    this(null);
  }


  public SimpleElement(String label) {
    super();
    setLabel(label);
  }


  public String getLabel() {
    return _label;
  }


  /**
   * Sets the label for this element.
   *
   * @param label
   */
  public void setLabel(String label) {
    _label = label;
  }


  public String toString() {
    StringBuffer buf = new StringBuffer();

    buf.append("Label := ");
    // A null label prints as the word null.
    buf.append(getLabel());

    return buf.toString();
  }
}
