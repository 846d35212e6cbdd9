package com.ralnoro.apps.tfm.fdbreporting.tbeans.expandablereport;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
*   static access to the resources of this package.
*
*/
public final class RB extends RBBase{
  private static RB rb = new RB();
  /**
  * Get hold of the resource bundle
  *
  * @return ResourceBundle we got from the super class
  *
  */
  public static ResourceBundle getResources(){
    return rb._getResources();
  }

  /**
  * Get hold of a resource bundle string
  *
  * @param key the key for the string
  * @return the string
  *
  * @see _getStringResource
  *
  */
  public static String getStringResource(String key) {
    return rb._getStringResource(key);
  }


  /**
  * Get hold of a resource bundle string
  *
  * @param classKey the key for this class
  * @param subKey the key for this string
  * @return the string
  *
  * @see #_getStringResource(String)
  *
  */
  public static String getStringResource(String classKey, String subKey) {
    return rb._getStringResource(classKey+subKey);
  }


  /**
  * Get hold of a resource bundle string
  *
  * @param classKey the key for this class
  * @param subKey the key for this string
  * @param locale - the locale to use
  * @return the string appropriate for the locale
  *
  * @see #_getStringResource(String, Locale)
  *
  */
  public static String getStringResource(String classKey, String subKey,Locale locale) {
    return rb._getStringResource(classKey+subKey, locale);
  }

  /**
  * Get hold of a resource bundle string
  *
  * @param key the key for the string
  * @param locale - the locale to use
  * @return the string appropriate for the locale
  *
  * @see #_getStringResource(String, Locale )
  *
  */
  public static String getStringResource(String key, Locale locale) {
      return rb._getStringResource(key, locale);
    }

}
