/*
 * Declares a single factory method that produces new DataForm objects.
 */
package com.ralnoro.apps.tfm.planning.applet;

interface FormFactory {
  public DataForm newDataForm();
}
