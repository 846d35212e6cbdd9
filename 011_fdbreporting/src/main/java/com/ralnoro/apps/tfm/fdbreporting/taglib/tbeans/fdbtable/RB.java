/*
 * Static front for one shared RBBase instance, giving access to its resource bundle and string
 * lookups, with or without a locale.
 */
package com.ralnoro.apps.tfm.fdbreporting.taglib.tbeans.fdbtable;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase
{
  private static RB rb = new RB();

  public static ResourceBundle getResources()
  { return rb._getResources(); }
      
  public static String getStringResource(String key)
  { return rb._getStringResource(key); }
                        
  /**
   * The class key and sub key are joined with no separator, so "A" and "b" look up "Ab".
   */
  public static String getStringResource(String classKey, String subKey)
  { return rb._getStringResource(classKey + subKey); }

  public static String getStringResource(String classKey, String subKey, Locale locale)
  { return rb._getStringResource(classKey + subKey, locale); }
                                
  public static String getStringResource(String key, Locale locale)
  { return rb._getStringResource(key,locale ); }
}
