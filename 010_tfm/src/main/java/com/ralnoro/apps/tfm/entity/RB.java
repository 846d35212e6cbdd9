/*
 * Supplies localized strings from the RBBase resource bundle through static methods that pass on
 * to one shared instance. The two-key forms join their keys into a single lookup key.
 */
package com.ralnoro.apps.tfm.entity;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase {
  /**
   * Created once when the class loads and shared by all callers.
   */
  private static RB rb = new RB();

  public static ResourceBundle getResources() {
    return rb._getResources();
  }

  public static String getStringResource(String aKey) {
    return rb._getStringResource(aKey);
  }

  /**
   * Joins the keys with no separator, for example "PersistInterval." and
   * "databaseSaveInterval.txt" give "PersistInterval.databaseSaveInterval.txt"; a null key becomes
   * the text "null".
   */
  public static String getStringResource(String aKey1, String aKey2) {
    return rb._getStringResource(new StringBuffer(String.valueOf(aKey1)).append(aKey2).toString());
  }

  public static String getStringResource(String aKey1, String aKey2, Locale aLocale) {
    return rb._getStringResource(new StringBuffer(String.valueOf(aKey1)).append(aKey2).toString(), aLocale);
  }

  public static String getStringResource(String aKey, Locale aLocale) {
    return rb._getStringResource(aKey, aLocale);
  }

}
