/*
 * Extends FormElement with three label texts, a single text, a map of texts and a default text,
 * each stored and returned by plain accessors with no checks and no link between them.
 */
package com.ralnoro.apps.tfm.planning.formdef;

import java.util.Map;

/**
 * The interface for defining a fixed planning-form label.
 * 
 */

public class LabelDef extends FormElement {

  static final long              serialVersionUID = -7596773079839916784L;
  protected String text;
  protected Map    textMap;
  protected String defaultText;

  public String getDefaultText() {
    return defaultText;
  }

  public String getText() {
    return text;
  }
  
  public Map getTextMap() {
    return textMap;
  }

  public void setDefaultText(String defText) {
    defaultText = defText;
  }

  public void setText(String txt) {
    text = txt;
  }
  
  public void setTextMap(Map txtMap) {
    textMap = txtMap;
  }
}
