package com.ralnoro.apps.tfm.process;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/** 
 * The Resource Bundle for this package
 *
 */
public final class RB extends RBBase {

   /** 
    * Internal instance
    */
   private static RB rb = new RB();

   /** 
    * @return The ResourceBundle for this package
    */
   public static ResourceBundle getResources() {return rb._getResources();}

   /** 
    * Get a resource bundle string for a given key.
    * @param key the resource key
    */
   public static String getStringResource(String key) {
      return rb._getStringResource(key);
   }

   /** 
    * Get a resource bundle string for a given prefix and key.
    * @param classKey the prefix string
    * @param subKey the resource key string
    * @return the string
    */
   public static String getStringResource(String classKey, String subKey) {
      // The full key is the prefix joined to the subkey; for example, "ProcessNode." and
      // "noCardDimension.txt" give "ProcessNode.noCardDimension.txt".
      return rb._getStringResource(classKey+subKey);
   }
   public static String getStringResource(String classKey, String subKey, Locale locale) {
      // The key is built the same way, but looked up in the given locale.
      return rb._getStringResource(classKey+subKey,locale);
   }

   /** 
    * Get a resource bundle string for a given key in the specified locale
    * @param key the resource key
    * @param locale the locale override
    */
   public static String getStringResource(String key, Locale locale) {
      return rb._getStringResource(key,locale);
   }

} // End of RB singleton class
