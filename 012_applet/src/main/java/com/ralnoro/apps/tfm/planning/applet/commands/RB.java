package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.util.RBBase;

import java.util.ResourceBundle;

/**
 * A ResourceBundle singleton for this package.
 */
public final class RB extends RBBase {
  /**
   * A single instance is created eagerly, and every static method delegates to it.
   */
  private static RB rb = new RB();
  /**
   * The default locale.
   */
  protected static java.util.Locale defaultLocale;

  /**
   * Gets the locale to be used by default.
   *
   * @return The default locale.
   */
  public static java.util.Locale getDefaultLocale() {
    // The locale is null until setDefaultLocale is called. Until then, the JVM default is read on
    // each call.
    if (defaultLocale != null) {
      return defaultLocale;
    } else {
      return java.util.Locale.getDefault();
    }
  }

  /**
   * Returns the ResourceBundle.
   *
   * @return The ResourceBundle.
   */
  public static ResourceBundle getResources() {
    return rb._getResources();
  }

  /**
   * Gets the string resource using the default locale.
   *
   * @param key The key that identifies the string resource.
   * @return The resource or <CODE>null</CODE>.
   */
  public static java.lang.String getStringResource(java.lang.String key) {
    // Unlike the two-key forms, this passes no locale to the base class.
    return rb._getStringResource(key);
  }

  /**
   * Gets the string resource using the default locale.
   *
   * @param classKey The classKey that identifies a class.
   * @param subKey The subkey that identifies a string.
   * @return The resource or <CODE>null</CODE>.
   */
  public static java.lang.String getStringResource(java.lang.String classKey, java.lang.String subKey) {
    // The keys are concatenated, so "PrintGridCommand." and "text.txt" become
    // "PrintGridCommand.text.txt". This is why each RB_KEY ends with a dot.
    return rb._getStringResource(classKey + subKey, getDefaultLocale());
  }

  /**
   * Gets the string resource using the specified locale.
   *
   * @param classKey The classKey that identifies a class.
   * @param subKey The subkey that identifies a string.
   * @param locale The locale to use for the resource.
   * @return The resource or <CODE>null</CODE>.
   */
  public static java.lang.String getStringResource(java.lang.String classKey, java.lang.String subKey, java.util.Locale locale) {
    return rb._getStringResource(classKey + subKey, locale);
  }

  /**
   * Gets the string resource using the specified locale.
   *
   * @param key The key that identifies the string resource.
   * @param locale The locale to use for the resource.
   * @return The resource or <CODE>null</CODE>.
   */
  public static java.lang.String getStringResource(java.lang.String key, java.util.Locale locale) {
    return rb._getStringResource(key, locale);
  }

  /**
   * Sets the locale to use by default.
   *
   * @param locale The locale.
   */
  public static void setDefaultLocale(java.util.Locale locale) {
    // This setting is shared by all callers. Passing null restores the JVM default locale.
    defaultLocale = locale;
  }

}
