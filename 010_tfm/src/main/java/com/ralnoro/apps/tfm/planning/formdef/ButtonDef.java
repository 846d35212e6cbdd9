/*
 * Form element that adds one text string, which the factory fills from the TEXT entry.
 */
package com.ralnoro.apps.tfm.planning.formdef;

public class ButtonDef extends FormElement {
  static final long serialVersionUID = 8152862900193818137L;
  protected String text;

  public String getText() {
    return (text);
  }

  public void setText(String txt) {
    text = txt;
  }
}
