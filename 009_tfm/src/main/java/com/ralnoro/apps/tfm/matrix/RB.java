/*
 * Static access to resource strings: each method hands its call to one shared instance made when
 * the class loads, so callers never create their own.
 */
package com.ralnoro.apps.tfm.matrix;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase
  {

    private static RB rb = new RB();

    public static ResourceBundle getResources()
      {

        return rb._getResources();
      }

    public static String getStringResource(String key)
      {

        return rb._getStringResource(key);
      }

    public static String getStringResource(String key, String key2)
      {

        // The two keys are joined with no separator into one lookup key, so ("a", "bc") and ("ab",
        // "c") both look up "abc".
        return rb._getStringResource(key + key2);
      }

    public static String getStringResource(String key, String key2,
        Locale locale)
      {

        return rb._getStringResource(key + key2, locale);
      }

    public static String getStringResource(String key, Locale locale)
      {

        return rb._getStringResource(key, locale);
      }
  }
