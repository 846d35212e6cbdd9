/*
 * Holds the four state values that makeMenu compares against each entry's menu flag.
 */
package com.ralnoro.apps.tfm.planning.servlet;

public final class MenuState {

  public static final String DISPLAY=       "Display";
  public static final String ACTIVE=        "Active";
  public static final String INACTIVE=      "Inactive";
  public static final String HIDDEN=        "Hidden";

}
