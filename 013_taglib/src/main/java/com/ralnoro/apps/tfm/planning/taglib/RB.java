/*
 * Gives static access to this package's resource bundle through one shared instance, whose RBBase
 * methods do the lookups.
 */
package com.ralnoro.apps.tfm.planning.taglib;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase {

  private static RB rb = new RB();

   public static ResourceBundle getResources() {
       return rb._getResources();
   }

   public static String getStringResource(String key){
       return rb._getStringResource( key );
   }

  /**
   * Joins the two parts into one key, e.g. "HelpTag." and "title" give "HelpTag.title".
   */
  public static String getStringResource(String classKey, String subKey) {
    return rb._getStringResource(classKey + subKey);
  }

  public static String getStringResource(String classKey, String subKey, Locale locale) {
    return rb._getStringResource(classKey + subKey, locale);
  }

  public static String getStringResource(String key, Locale locale) {
       return rb._getStringResource( key, locale );
  }
}
