package com.ralnoro.apps.tfm.planning.formdef;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A wrapper class for managing <code>ResourceBundle</code>s for this
 * class library.
 */
public final class RB extends RBBase
{

  private static RB rb;

  /**
   * One instance is created when the class loads and is shared by every static lookup.
   */
  static
  {
    rb = new RB();
  }

  /**
   * Gets all localized properties
   * @return all localized properties as a <code>ResourceBundle</code>
   */
  public static ResourceBundle getResources()
  {
    return rb._getResources();
  }

  /**
   *  Gets a localized property
   * @param  key The property name
   * @return  a localized property
   */
  public static String getStringResource( String key )
  {
    return rb._getStringResource( key );
  }

  /**
   *  Gets a localized property
   * @param prefix prefix to key
   * @param  key The property name
   * @return  a localized property
   */
  public static String getStringResource( String prefix, String key )
  {
    // Prefix and key are joined with no separator, so the prefix carries its own dot: "WSD2HList."
    // plus "error.fileIO.txt" gives "WSD2HList.error.fileIO.txt".
    return rb._getStringResource( prefix + key );
  }

  /**
   *  Gets a localized property
   * @param prefix prefix to key
   * @param  key The property name
   * @param  locale The locale for the property
   * @return  a localized property
   */
  public static String getStringResource( String prefix, String key, Locale locale )
  {
    // Same joining as above, looked up for the given locale.
    return rb._getStringResource( prefix + key, locale );
  }

  /**
   *  Gets a localized property
   * @param  key The property name
   * @param  locale The locale for the property
   * @return  a localized property
   */
  public static String getStringResource( String key, Locale locale )
  {
    return rb._getStringResource( key, locale );
  }

}
