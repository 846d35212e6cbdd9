package com.ralnoro.apps.tfm.planning.formdef;

import java.util.Set;

/**
 * The interface for defining a table definition on a
 * fixed planning-form.
 * 
 */

public class TableDef extends FormElement {

  static final long  serialVersionUID = 5688446306505157029L;

  protected Set cmdSet;

  protected String   defaultFormat;

  public Set getCommandSet() {
    return cmdSet;
  }

  public String getDefaultFormat() {
    return defaultFormat;
  }

  /**
   * Keeps the caller's set reference; null is accepted and then returned by getCommandSet.
   */
  public void setCommandSet(Set cmdSet) {
    this.cmdSet = cmdSet;
  }

  /**
   * sets the default format for the values in this table.
   */
  public void setDefaultFormat(String format) {
    defaultFormat = format;
  }
}
