package com.ralnoro.apps.tfm.planning;

import com.ralnoro.text.SASFormat;
import com.ralnoro.util.CharBuffer;
import com.ralnoro.util.Util;

import java.text.CharacterIterator;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

/**
 * A <code>FormatManager</code> object is responsible for formatting
 * values, parsing text to values, rounding values, etc.
 * 
 */
public class FormatManager {

  /**
   * The preferred number format type.
   */
  public static final String PREFERRED_NUMBER = "PREFERRED_NUMBER";

  /**
   * The preferred currency format type.
   */
  public static final String PREFERRED_CURRENCY = "PREFERRED_CURRENCY";

  /**
   * The preferred percent format type.
   */
  public static final String PREFERRED_PERCENT = "PREFERRED_PERCENT";

  /**
   * The preferred negparen format type.
   */
  public static final String PREFERRED_NEGPAREN = "PREFERRED_NEGPAREN";

  /**
   * The number format type.
   */
  public static final String NUMBER = "NUMBER";

  /**
   * The currency format type.
   */
  public static final String CURRENCY = "CURRENCY";

  /**
   * The percent format type.
   */
  public static final String PERCENT = "PERCENT";

  /**
   * The negparen format type.
   */
  public static final String NEGPAREN = "NEGPAREN";

  /**
   * The format type for the <em>currency code</em>, which is the
   * "DOLLAR32.2" format.
   */
  public static final String CURRENCY_CODE = "DOLLAR32.2";

  /**
   * Null means no preferred locale; getLocale then falls back to the JVM default.
   */
  protected Locale preferredLocale;

  /**
   * True while the preferred entries of the default map must be rebuilt. It is raised by
   * setPreferredLocale and cleared by getDefaultFormatMap.
   */
  protected boolean refreshLocale = true;

  /**
   * The map using format types as keys and formats as values.
   */
  protected Map formatMap;

  /**
   * The map using default format types as keys and formats as values.
   */
  protected Map defaultFormatMap;

  /**
   * The list of format types, in the order they are tried when parsing.
   */
  protected List formatOrderList;

  /**
   * Null means the default type follows the preferred locale, as getDefaultFormatType shows.
   */
  protected String defaultFormatName;

  /**
   * Names of the DOLLAR format types built so far, rebuilt when the currency code changes.
   */
  protected List currencyFormats = new ArrayList();

  /**
   * Null keeps each locale's own currency in currency formats.
   */
  protected String currencyCode;

  /**
   * Derived from currencyLocale and cleared whenever that is.
   */
  protected DecimalFormatSymbols currencySymbols;

  /**
   * Derived from currencyCode and the current locale; null until computed or when no locale
   * matches.
   */
  protected Locale currencyLocale;

  /**
   * A list of the available locales.
   */
  protected static List localeList;

  /**
   * A map linking currency codes to locales (for which that currency code is
   * used).
   */
  protected static Map currencyCodeLocaleMap;

  /**
   * A map that contains all the locales that use the "EUR" currency code.
   */
  protected static Map euroLocaleMap;

  /**
   * A map that reveals the number of <em>minor units</em> that are used for
   * each currency.
   * <br>
   * Note: if the currency's code doesn't exist in this map, 2 decimals are
   * assumed.
   */
  protected static Map decimalWidthMap;

  /**
   * Creates and returns a <code>DecimalFormat</code> object called with the
   * given format type for this <code>FormatManager</code> object's
   * currency code.
   * 
   * @return A <code>DecimalFormat</code> object for this
   *         <code>FormatManager</code> object's currency code.
   * @param formatType
   *          The format type (e.g. : PREFERRED_CURRENCY).
   */
  protected DecimalFormat createCurrencyFormat(String formatType) {
    // currency pattern
    Locale locale = getLocale();
    // Only the CURRENCY constant itself takes the JVM default locale here; every other type uses
    // getLocale().
    if (formatType == CURRENCY) {
      // then use default locale.
      locale = Locale.getDefault();
    }

    // the locale's currency pattern
    String pattern = ((DecimalFormat) NumberFormat.getCurrencyInstance(locale)).toPattern();

    // set currency symbols.
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);

    // is this currency used by this locale?
    int decimalWidth = -1;
    String currCode = getCurrencyCode();
    Locale currLocale = getCurrencyLocale();
    // The locale's own pattern is kept in three cases: no currency code is chosen, the chosen code
    // is the locale's own, or the code is EUR and the locale has the language and country of the
    // euro locale from getCurrencyLocale. Otherwise the pattern is changed to show the ISO code,
    // and the fraction digits are forced to the currency's minor units.
    if (  currCode == null
       || currCode.equals(symbols.getInternationalCurrencySymbol())
       || (  currCode.equals("EUR")
          && currLocale != null
          && locale.getLanguage() == currLocale.getLanguage()
          && locale.getCountry()  == currLocale.getCountry())) {
      // yup. So the current locale ok.
    } else {
      // nope. so modify the pattern s.t. it places currency code
      // in right spot, instead of currency symbol.

      // how many decimal places in this currency ?
      Map minorUnitsMap = getMinorUnitsMap();
      // Codes missing from the minor units map get 2 decimals. JPY gives 0, KWD gives 3, and any
      // unlisted code gives 2.
      Integer minorUnit = (Integer) minorUnitsMap.get(currCode);
      if (minorUnit != null) {
        decimalWidth = minorUnit.intValue();
      } else {
        decimalWidth = 2;
      }

      // where is the currency symbol in the current default pattern?
      List symbolIndexList = new ArrayList();
      StringCharacterIterator charIterator = new StringCharacterIterator(
          pattern);
      while (charIterator.current() != CharacterIterator.DONE) {
        char currentChar = charIterator.current();

        if (currentChar == '\u00a4') {
          symbolIndexList.add(new Integer(charIterator.getIndex()));
        }

        charIterator.next();
      }

      // is there any currency sign in the default format of
      // the current locale ?
      if (!symbolIndexList.isEmpty()) {

        // double all the currency signs so that the ISO 4217 currency code
        // is shown
        CharBuffer buffer = new CharBuffer(pattern);
        ListIterator idxIterator = symbolIndexList.listIterator();
        while (idxIterator.hasNext()) {
          int idx = idxIterator.nextIndex();
          // Each insertion shifts every later sign one place to the right, so the original index
          // is offset by the number of signs already inserted. For "¤#,##0.00;(¤#,##0.00)" the
          // signs sit at 0 and 11. The first new sign goes in at 0 and the second at 12, giving
          // "¤¤#,##0.00;(¤¤#,##0.00)".
          int symbolPos = ((Integer)idxIterator.next()).intValue() + idx;
          buffer.insert(symbolPos,'\u00a4');
        }
        pattern = buffer.toString();
      }
    }

    // This is applied whether or not the pattern was altered. Only the two currency symbols come
    // from the chosen currency's locale, so separators stay those of the display locale, while a
    // single sign shows the chosen symbol and a doubled one its code.
    DecimalFormatSymbols currencyLocaleSymbols = getCurrencySymbols();
    if (currencyLocaleSymbols != null) {
      // set the currency symbols based on the 'currencyCode' chosen by the
      // user
      symbols.setCurrencySymbol(currencyLocaleSymbols.getCurrencySymbol());
      symbols.setInternationalCurrencySymbol(currencyLocaleSymbols
          .getInternationalCurrencySymbol());
    }
    // decimal format from pattern
    DecimalFormat format = new DecimalFormat(pattern, symbols);

    // Still -1 when the locale pattern was kept, so the pattern's own fraction digits apply.
    if (decimalWidth != -1) {
      format.setMaximumFractionDigits(decimalWidth);
      format.setMinimumFractionDigits(decimalWidth);
    }

    return format;
  }

  /**
   * Converts a value to its text representation (if any), using the
   * <em>default format type</em> for the <code>FormatManager</code> object.
   *
   * @return A <code>String</code> representation (if any) of the given value.
   *
   * @param value
   *          The object to be formatted.
   *
   * @see #getDefaultFormatType
   */
  public String format(Object value) {
    return format(value, null);
  }

  /**
   * Converts a value to its text representation (if any), using the given
   * format type.
   *
   * @return A <code>String</code> representation (if any) of the given value.
   *
   * @param value
   *          The object to be formatted.
   * @param formatType
   *          The <code>String</code> giving the *desired* format (null means
   *          the default format type).
   *
   * @see #getDefaultFormatType
   */
  public String format(Object value, String formatType) {
    // A null value gives null, and so does a format type for which no format can be built.
    if (value == null) {
      return null;
    }

    if (formatType == null) {
      formatType = getDefaultFormatType();
    }

    String formattedValue = null;
    Format format = getFormat(formatType);
    if (format != null) {
      // The value is rounded first, half away from zero, to the fraction digits of this same
      // format. With a 0-decimal format, 2.5 gives "3" rather than the "2" that DecimalFormat's
      // default half-even rounding would give.
      Object rndValue = roundValue(value, formatType);
      formattedValue = format.format(rndValue);
    }
    return formattedValue;
  }

  /**
   * The method returns the ISO 4217 currency code currently applicable for
   * this <code>FormatManager</code> object.
   *
   * @return The string identifying the currency code.
   */
  public String getCurrencyCode() {
    return currencyCode;
  }

  /**
   * Returns a map using currency codes as keys and corresponding locales
   * as values.
   * 
   * @return  A map using currency codes as keys and corresponding locales
   *          as values.
   */
  public static Map getCurrencyCodeLocaleMap() {
    if (currencyCodeLocaleMap == null) {
      loadAvailableLocales();
    }
    return currencyCodeLocaleMap;
  }

  /**
   * Returns a <code>Locale</code> associated to the currency code currently
   * applicable.
   *
   * @return A <code>Locale</code> associated to the currency; null in the
   *         unsupported currency cases.
   */
  public Locale getCurrencyLocale() {
    // check if the currency code is recognized
    String currCode = getCurrencyCode();
    if (currCode == null) {
      return null;
    }

    // Cached until setCurrencyCode or setPreferredLocale clears it. A code with no matching locale
    // is looked up again on every call, because null is not kept.
    if (currencyLocale == null) {
      if (currCode.equals("EUR")) {
        // currency code 'EUR' is used by several locale

        // get the default locale
        Locale locale = getLocale();

        // is this locale one of those that uses the 'EUR' code ?
        String key = new StringBuffer(locale.getLanguage()).append(
                                              locale.getCountry()).toString();
        Map euroLMap = getEuroLocaleMap();
        // Euro locales are keyed by language plus country, so "de" and "DE" give "deDE". When the
        // current locale is not one of them, the fr_FR_EURO locale supplies the symbols.
        currencyLocale = (Locale)euroLMap.get(key);

        if (currencyLocale == null) {
          // nope. So, get the EUR currency symbol from france
          currencyLocale = new Locale("fr", "FR", "EURO");
        }
      } else {
      // Get the locale for that currency code and return it.
      // Doesn't matter which one is picked up.

        currencyLocale = (Locale) getCurrencyCodeLocaleMap().get(currencyCode);
      }
    }

    return currencyLocale;
  }

  /**
   * Returns the <code>DecimalFormatSymbols<code> object for the <code>Locale</code>
   * associated to the currency code in use.
   *
   * @return The <code>DecimalFormatSymbols<code> object for the <code>Locale</code>
   *  associated to the currency code in use; null if the currency code is not
   *  recognized or if the user did not choose any currency yet.
   */
  public DecimalFormatSymbols getCurrencySymbols() {

    Locale locale = getCurrencyLocale();
    if (locale == null) {
      return null;
    }

    // Cached alongside currencyLocale and cleared in the same places.
    if (currencySymbols == null) {
      currencySymbols = new DecimalFormatSymbols(locale);
    }

    return currencySymbols;
  }

  /**
   * Returns a map using <em>default</em> format types as keys and formats as
   * values.
   *
   * @return A map using <em>default</em> format types as keys and formats as
   *         values.
   */
  protected Map getDefaultFormatMap() {
    // The four fixed entries are built once, with the JVM default locale of the first call. They
    // are not rebuilt when the default locale changes later.
    if (defaultFormatMap == null) {
      defaultFormatMap = new HashMap();

      defaultFormatMap.put(NUMBER, NumberFormat.getNumberInstance());
      defaultFormatMap.put(CURRENCY, NumberFormat.getCurrencyInstance());
      defaultFormatMap.put(PERCENT, NumberFormat.getPercentInstance());
      Format format = NumberFormat.getNumberInstance();
        ((DecimalFormat) format).setNegativePrefix("(");
        ((DecimalFormat) format).setNegativeSuffix(")");
      defaultFormatMap.put(NEGPAREN, format);
    }

    // The preferred entries are rebuilt only after setPreferredLocale has raised refreshLocale, so
    // a new preferred locale takes effect on the next call.
    if (refreshLocale){
      if (isPreferredLocaleSet()) {
        Locale prefLocale = getPreferredLocale();
        defaultFormatMap.put(PREFERRED_NUMBER,
                             NumberFormat.getNumberInstance(prefLocale));
        defaultFormatMap.put(PREFERRED_CURRENCY,
                             NumberFormat.getCurrencyInstance(prefLocale));
        defaultFormatMap.put(PREFERRED_PERCENT,
                             NumberFormat.getPercentInstance(prefLocale));
        Format format = NumberFormat.getNumberInstance(prefLocale);
          ((DecimalFormat) format).setNegativePrefix("(");
          ((DecimalFormat) format).setNegativeSuffix(")");
        defaultFormatMap.put(PREFERRED_NEGPAREN, format);
      } else {
        // The preferred keys are still stored, with null values. getFormat then sees them as known
        // types and returns null instead of parsing them as SAS-style names, and the parse loop
        // skips them.
        defaultFormatMap.put(PREFERRED_NUMBER, null);
        defaultFormatMap.put(PREFERRED_CURRENCY, null);
        defaultFormatMap.put(PREFERRED_PERCENT, null);
        defaultFormatMap.put(PREFERRED_NEGPAREN, null);
      }

      refreshLocale = false;
    }

    return defaultFormatMap;
  }

  /**
   * Returns the <em>default</em> format type for this object.
   *
   * @return The <em>default</em> format type for this object.
   *
   * @see #setDefaultFormatType(String format)
   */
  public String getDefaultFormatType() {
    // With no explicit default, PREFERRED_NUMBER is used once a preferred locale is set, and
    // NUMBER otherwise. Setting null restores this behaviour.
    if (defaultFormatName == null) {
      if  (isPreferredLocaleSet()) {
        return PREFERRED_NUMBER;
      } else {
        return NUMBER;
      }
    }
    return defaultFormatName;
  }


    /**
   * Returns a map containing all the locales that use the "EUR" code
   * for their currency code.
   * 
   * @return A map containing all the locales that use the "EUR" code
   *         for their currency code.
   */
  protected static Map getEuroLocaleMap() {
    if (euroLocaleMap == null) {
      loadAvailableLocales();
    }
    return euroLocaleMap;
  }

  /**
   * Returns the <code>Format</code> object that use the given format type.
   * <br>
   * Note: the <em>format type</em> might be one of the default format types.
   *
   * @param formatType
   *          A SAS-style format type that the method returns a <code>Format
   *          </code> object for.
   *
   * @return The <code>Format</code> object for the given format type; null
   *         if none is available.
   *
   * @see #getFormatMap()
   * @see #getDefaultFormatMap()
   */
  public Format getFormat(String formatType) {

    if (formatType == null) {
      return null;
    }

    Map dfMap = getDefaultFormatMap();
    // containsKey decides rather than the looked-up value, because preferred types map to null
    // when no preferred locale is set.
    Format format = (Format) dfMap.get(formatType);
    // is the format type one of the default one ?
    if (dfMap.containsKey(formatType)) {
      // yup. get the corresponding format.
      return format;

    }

    // the format type is not one of the defaults. Is it
    // one of the custom format type (i.e. a SAS-style format) ?
    Map fMap = getFormatMap();
    Object o = (Format)fMap.get(formatType);

    // A key present with a null value records an earlier failure, so a name that produced no
    // format is not parsed again.
    if (o == null && !fMap.containsKey(formatType)) {
      // wasn't already known. add it.

      String tmpName = formatType.trim();
      // A leading "L" is dropped before parsing, so "LCOMMA10.2" builds the same kind of format as
      // "COMMA10.2" but is cached under its own name.
      if (formatType.startsWith("L")) {
        tmpName = formatType.substring(1);
      }

      // An empty name returns null without being cached.
      if (tmpName.length() == 0) {
        return null;
      }

      // Any exception while building leaves o as far as it got, possibly null. That result is
      // cached below just like a success.
      try {
        String[] formatInfo = SASFormat.parseFormat(tmpName);
        // Index 0 of the parsed result is read as the format name and index 2 as its decimal
        // count; a missing count means 0.
        int decimalWidth = (formatInfo[2] == null) ? 0: Integer.parseInt(formatInfo[2]);
        if (formatInfo[0] == null) {
          // nothing to do
          return null;
        } else if (formatInfo[0].startsWith("COMMA")) {
          o = NumberFormat.getNumberInstance(getLocale());
              ((DecimalFormat) o).setMaximumFractionDigits(decimalWidth);
              ((DecimalFormat) o).setMinimumFractionDigits(decimalWidth);
        } else if (formatInfo[0].startsWith("_NUM0")) {
          o = NumberFormat.getNumberInstance(getLocale());
          // Characters 4 and 5 of the name give the decimal count, so "_NUM02" gives "02" and 2
          // decimals. A shorter name throws, and the number format created just before is cached
          // with its default digits.
          String decWidth = formatInfo[0].substring(4,6);
          decimalWidth = Integer.parseInt(decWidth);
              ((DecimalFormat) o).setMaximumFractionDigits(decimalWidth);
              ((DecimalFormat) o).setMinimumFractionDigits(decimalWidth);
        } else if (formatInfo[0].startsWith("PERCENT")) {
          o = NumberFormat.getPercentInstance(getLocale());
              ((DecimalFormat) o).setMaximumFractionDigits(decimalWidth);
              ((DecimalFormat) o).setMinimumFractionDigits(decimalWidth);
        } else if (formatInfo[0].startsWith("NEGPAR")) {
          o = NumberFormat.getNumberInstance(getLocale());
          ((DecimalFormat) o).setNegativePrefix("(");
          ((DecimalFormat) o).setNegativeSuffix(")");
          ((DecimalFormat) o).setMaximumFractionDigits(decimalWidth);
          ((DecimalFormat) o).setMinimumFractionDigits(decimalWidth);
        } else if (formatInfo[0].startsWith("DOLLAR")) {
          o = createCurrencyFormat(formatType);

          // The decimal count in the name is applied only when it is 0. Otherwise the format keeps
          // the minor units or the pattern's digits, so "DOLLAR32.2" shows no decimals for JPY
          // used as a foreign currency.
          if (decimalWidth == 0) {
            ((DecimalFormat)o).setMaximumFractionDigits(decimalWidth);
            ((DecimalFormat)o).setMinimumFractionDigits(decimalWidth);
          }

          // Remembered so that setCurrencyCode can rebuild this entry for a new currency.
          currencyFormats.add(formatType);
        } else {
          // try it with SASFormat. an exception is thrown if the format name
          // is the wrong one.
          o =  SASFormat.getInstance(tmpName, getLocale());
        }
      } catch (Exception e) {
        // all the formatting operations do throw exceptions when fails.
        // The format type is then recorded with whatever was created.
      }

      // record the result in the map (or lack thereof).
      fMap.put(formatType, o);
    }

    // return the Format.
    return (Format) o;
  }

  /**
   * Returns the map linking 'generic' format names to corresponding format.  The
   * 'generic' format type is often used as <em>formatType</em> argument
   * in other methods of this <code>FormatManager</code> object.
   *
   * @return A map using <em>generic</em> format types as keys and formats as
   *         values.
   */
  protected Map getFormatMap() {
    if (formatMap == null) {
      formatMap = new HashMap();
    }

    return formatMap;
  }

  /**
   * Retuns the '<em>generic</em>' format types <em>order</em>.
   * The '<em>generic</em>' format types order might be of any size. This
   * order is used when parsing text.
   *
   * @return The format types order.
   *
   * @see #parse(String text,ParsePosition pos)
   * @see #setFormatOrder
   */
  public List getFormatOrder() {
    // The default order tries preferred-locale formats first, then default-locale formats, then
    // the currency-code format. The list returned is the field itself, so changing it changes
    // later parses.
    if (formatOrderList == null) {
      formatOrderList = new ArrayList();

      formatOrderList.add(PREFERRED_NUMBER);
      formatOrderList.add(PREFERRED_CURRENCY);
      formatOrderList.add(PREFERRED_PERCENT);
      formatOrderList.add(PREFERRED_NEGPAREN);

      formatOrderList.add(NUMBER);
      formatOrderList.add(CURRENCY);
      formatOrderList.add(PERCENT);
      formatOrderList.add(NEGPAREN);

      // CURRENCY_CODE is not a default key, so getFormat builds it as a DOLLAR format for the
      // current currency code.
      formatOrderList.add(CURRENCY_CODE);
    }

    return formatOrderList;
  }

  /**
   * Returns the <em>preferred locale</em> (if set) or the default
   * <code>Locale</code>, if one was not set.
   *
   * @return The <em>preferred locale</em>.
   *
   * @see #getPreferredLocale()
   * @see #isPreferredLocaleSet()
   */
  public Locale getLocale() {
    if (preferredLocale == null) {
      return Locale.getDefault();
    }
    return preferredLocale;
  }

  /** 
   * Returns a list of the available locales.
   *
   * @return  A list of the available locales.
  */
  public static List getLocaleList() {
    if (localeList == null) {
      loadAvailableLocales();
    }
    return localeList;
  }

  /**
   * Returns a map that reveals the number of <em>minor units</em> that are
   * used for each currency.
   * 
   * @return  A map that reveals the number of <em>minor units</em> that are 
   *          used for each currency.
   */
  public static Map getMinorUnitsMap() {
    if (decimalWidthMap == null) {
      loadAvailableLocales();
    }
    return decimalWidthMap;
  }

  /**
   * Returns the <em>preferred locale</em> if one was set.
   *
   * @return The <em>preferred locale</em>.
   *
   * @see #setPreferredLocale
   * @see #isPreferredLocaleSet()
   */
  public Locale getPreferredLocale() {
      return preferredLocale;
  }

  /**
   * Returns a <code>boolean</code> that reveals whether the <em>preferred
   * locale</em> was set.
   * 
   * @return A <code>boolean</code> that reveals whether the <em>preferred
   *         locale</em> was set.
   *
   * @see #setPreferredLocale
   * @see #getPreferredLocale()
   */
  public boolean isPreferredLocaleSet() {
    return preferredLocale != null;
  }

  /**
   * Internal method to load the <code>localeList</code>, <code>
   * currencyCodeLocaleMap</code>, <code>euroLocaleMap</code> and <code>
   * decimalWidthMap</code>
   */
  protected static void loadAvailableLocales() {

    //************************************************************************
    // system locales list
    //************************************************************************
    localeList = new ArrayList();
    euroLocaleMap = new HashMap();
    currencyCodeLocaleMap = new HashMap();

    // All four static tables are rebuilt together, so any one of the lazy getters fills the others
    // too.
    Locale[] availableLocales = NumberFormat.getAvailableLocales();
    for (int i=0; i<availableLocales.length; i++) {

      // three digit international currency code defined by
      // the ISO 4217 standard (e.g. USD for US Dollar).
      DecimalFormatSymbols decFormatSymbols =
                           new DecimalFormatSymbols(availableLocales[i]);
      String currencyCode = decFormatSymbols.getInternationalCurrencySymbol();

      // store the locale in the local storage
      localeList.add(availableLocales[i]);

      // XXX is the ISO 4217 code for no currency. Such locales are listed but mapped to no
      // currency.
      if (!currencyCode.equals("XXX") ){
          if (currencyCode.equals("EUR")) {
            String key = new StringBuffer
                                       (availableLocales[i].getLanguage()).
                                     append(availableLocales[i].getCountry()).
                                     toString();
            // Many locales share EUR, so they are kept by language plus country. Every other code
            // keeps only the last locale seen with it.
            euroLocaleMap.put(key, availableLocales[i]);
          } else {
            currencyCodeLocaleMap.put(currencyCode, availableLocales[i]);
          }
      }
    }

    //************************************************************************
    // 'minor units' of currencies
    //************************************************************************
    // this map defines the number of 'minor units' for various
    // currencies.
    // If the currency's code doesn't exist in this map, 2 decimals is assumed.

    decimalWidthMap = new HashMap();

    // 0 decimal
    Integer minorUnit0 = new Integer(0);
    decimalWidthMap.put("ADP", minorUnit0);
    decimalWidthMap.put("BEF", minorUnit0);
    decimalWidthMap.put("BIF", minorUnit0);
    decimalWidthMap.put("BYB", minorUnit0);
    decimalWidthMap.put("BYR", minorUnit0);
    decimalWidthMap.put("CLP", minorUnit0);
    decimalWidthMap.put("CLF", minorUnit0);
    decimalWidthMap.put("DJF", minorUnit0);
    decimalWidthMap.put("ESP", minorUnit0);
    decimalWidthMap.put("GNF", minorUnit0);
    decimalWidthMap.put("GRD", minorUnit0);
    decimalWidthMap.put("ITL", minorUnit0);
    decimalWidthMap.put("JPY", minorUnit0);
    decimalWidthMap.put("KMF", minorUnit0);
    decimalWidthMap.put("KRW", minorUnit0);
    decimalWidthMap.put("LUF", minorUnit0);
    decimalWidthMap.put("MGF", minorUnit0);
    decimalWidthMap.put("PYG", minorUnit0);
    decimalWidthMap.put("PTE", minorUnit0);
    decimalWidthMap.put("RWF", minorUnit0);
    decimalWidthMap.put("TJR", minorUnit0);
    decimalWidthMap.put("TPE", minorUnit0);
    decimalWidthMap.put("TRL", minorUnit0);
    decimalWidthMap.put("VUV", minorUnit0);
    decimalWidthMap.put("XAF", minorUnit0);
    decimalWidthMap.put("XOF", minorUnit0);
    decimalWidthMap.put("XPF", minorUnit0);

    // 3 decimals
    Integer minorUnit3 = new Integer(3);
    decimalWidthMap.put("BHD", minorUnit3);
    decimalWidthMap.put("IQD", minorUnit3);
    decimalWidthMap.put("JOD", minorUnit3);
    decimalWidthMap.put("KWD", minorUnit3);
    decimalWidthMap.put("LYD", minorUnit3);
    decimalWidthMap.put("OMR", minorUnit3);
    decimalWidthMap.put("TND", minorUnit3);
  }

  /**
   * Parses text from a string to produce a value.
   *
   * @param textValue
   *          A <code>String</code> whose beginning should be parsed.
   * @param parsePos
   *          A <code>ParsePosition</code> object with index and error index
   *          information.
   *
   * @return The value parsed (if any); null if returned if no value can
   *         be parsed using one of the format available in this <code>
   *         FormatManager</code> object.
   *
   * @see #parse(String, String, ParsePosition)
   */
  public Object parse(String textValue, ParsePosition parsePos) {
    return parse(textValue, getDefaultFormatType(), parsePos, true);
  }

  /**
   * Parses text from a string to produce a value.
   *
   * @param textValue
   *          A <code>String</code> whose beginning should be parsed.
   * @param formatType
   *          The prefered format type for the parse operation.
   * @param parsePos
   *          A <code>ParsePosition</code> object with index and error index
   *          information.
   *
   * @return The value parsed (if any).
   *
   * @see #getFormatOrder()
   * @see #getFormat(String)
   */
  public Object parse(String textValue, String formatType,
                      ParsePosition parsePos) {
    return parse(textValue, formatType, parsePos,true);
  }
  /**
   * Parses text from a string to produce a value.
   *
   * @param textValue
   *          A <code>String</code> whose beginning should be parsed.
   * @param formatType
   *          The prefered format type for the parse operation.
   * @param parsePos
   *          A <code>ParsePosition</code> object with index and error index
   *          information.
   * @param parseAll
   *         A <code>boolean</code> combined with the parse position information
   *          to determine if the text should be fully parsed.
   *
   * @return The value parsed (if any).
   *
   * @see #getFormatOrder()
   * @see #getFormat(String)
   */
  public Object parse(String textValue, String formatType,
                      ParsePosition parsePos, boolean parseAll) {
    if (textValue == null) {
      return null;
    }

    Object value = null;
    Format format = getFormat(formatType);

    // first try with desired format
    if (format != null && format instanceof NumberFormat) {
      // The requested format is tried first, only if it is a NumberFormat. It starts at the
      // caller's index, and its result is accepted even when text remains.
      value = format.parseObject(textValue, parsePos);
      if (value != null && parsePos.getErrorIndex() == -1) {
        return value;
      }
    }

    Iterator formatIterator = getFormatOrder().iterator();

    while (formatIterator.hasNext()) {
      String type = (String) formatIterator.next();
      format = getFormat(type);
      if (format == null) {
        continue;
      }
      // Each format in the order is tried from the start of the text with a cleared error index,
      // whatever index the caller passed.
      parsePos.setIndex(0);
      parsePos.setErrorIndex(-1);
      value = format.parseObject(textValue, parsePos);

      // A result counts only when there is no error. When parseAll is set, it must also have
      // consumed the whole text.
      if ( value != null &&
           parsePos.getErrorIndex() == -1 &&
           (!parseAll || parsePos.getIndex() == textValue.length())) {

        // make sure percentage calculations are
        // divided by 100.
        if (formatType != null && formatType.startsWith("PERCENT")) {
          // This applies only after a fallback format succeeds for a PERCENT type. Magnitudes of 1
          // or more are taken as whole percents, so "50" read as a number becomes 0.5 while "0.5"
          // stays 0.5.
          if (value instanceof Number) {
            if (((Number)value).doubleValue() >= 1 ||
               ((Number)value).doubleValue() <= -1) {
              value = new Double(((Number)value).doubleValue()/100);
            }

          }
        }

        break;
      }
    }
    return value;
  }

  /**
   * Rounds a number to the decimal places of the given format type.
   *
   * @param parseValue
   *          An object containing the unrounded <code>Number</code>.
   * @param formatType
   *          The format type.  This value determines the
   *          number of decimal places.
   *
   * @return The rounded value, or the given value if it can't be rounded.
   *
   * @see #getDefaultFormatType()
   * @see #getFormat(String)
   */
  protected Object roundValue(Object parseValue, String formatType) {
    // don't want to do any of this if we can't round the value
    if (formatType == null || parseValue == null ||
        !(parseValue instanceof Number)) {
      return parseValue;
    }

    int decimalWidth = 0;
    Format format = getFormat(formatType);
    if (format != null && format instanceof DecimalFormat) {
      // For a DecimalFormat the width is its maximum fraction digits. Otherwise it comes from the
      // parsed SAS-style name, and a name without a format part returns the value unchanged.
      decimalWidth = ((DecimalFormat) format).getMaximumFractionDigits();
    } else {
      String[] formatInfo = SASFormat.parseFormat(formatType);
      decimalWidth = (formatInfo[2] == null) ? 0 : Integer.parseInt(
          formatInfo[2]);

      if (formatInfo[0] == null) {
        return parseValue;
      } else if (formatType.startsWith("_NUM0")) {
        String decWidth = formatType.substring(4, 6);
        decimalWidth = Integer.parseInt(decWidth);
      }
    }

    if (formatType.startsWith("PERCENT")) {
      // Percent formats multiply by 100 on display, so two more digits are kept. 0.12345 with
      // PERCENT8.1 keeps 3 digits and becomes 0.123, shown as 12.3%.
      decimalWidth += 2;
    }

    Number value = (Number) parseValue;
    double tmpDouble = value.doubleValue();
    double mult = Math.pow(10, decimalWidth);

    int sign = 1;
    // The magnitude is rounded and the sign restored, so halves go away from zero. At 0 decimals
    // -2.5 gives -3, where Math.round alone would give -2.
    if (tmpDouble < 0) {
      sign = -1;
    }
    // get rid of the decimals
    tmpDouble = tmpDouble * mult * sign;

    // round to the nearest integer and put the decimals back
    long tmpLong = Math.round(tmpDouble);
    tmpDouble = (tmpLong / mult) * sign;

    // Any Number comes back as a Double, even an Integer.
    return new Double(tmpDouble);

  }

  /**
   * Sets the ISO 4217 currency code currently applicable for this
   * <code>FormatManager</code> object.
   * 
   * @param code The string identifying the currency code.
   */
  public void setCurrencyCode (String code) {
    // Nothing happens when the code is unchanged. The cached locale and symbols are cleared before
    // the rebuild, because createCurrencyFormat reads them through getCurrencyLocale and
    // getCurrencySymbols.
    if (Util.unequal(currencyCode, code)) {
      currencyCode = code;
      currencyLocale = null;
      currencySymbols = null;

      // recreate the currency formats already created
      updateCurrencyFormats();
    }
  }

  /**
   * Sets the <em>default</em> format type for this object.
   *
   * @param formatName The new format type.
   *
   * @see #getDefaultFormatType()
   */
  public void setDefaultFormatType(String formatName) {
    defaultFormatName = formatName;
  }

  /**
   * Sets the '<em>generic</em>' format types <em>order</em>.
   * The '<em>generic</em>' format types order might be of any size. This
   * order is used when parsing text.
   *
   * @param order The new order to use.
   *
   * @see #parse(String text,ParsePosition pos)
   * @see #getFormatOrder
   */
  public void setFormatOrder(List order) {
    // The given list is kept without copying. Null makes getFormatOrder rebuild the default order.
    formatOrderList  = order;
  }

  /**
   * Sets the <em>preferred locale</em> for the <code>FormatManager</code>
   * object.
   *
   * @param locale
   *          The 'preferred Locale' to use for the format operations.
   *
   */
  public void setPreferredLocale(Locale locale) {
    Locale oldValue = preferredLocale;
    if (Util.unequal(oldValue, locale)) {
      preferredLocale = locale;

      if (formatMap != null) {
        Collection formats = formatMap.values();
        Iterator formatIterator = formats.iterator();

        while (formatIterator.hasNext()) {
          Object format = formatIterator.next();
          currencyFormats.remove(format);
        }

        // Dropping the map makes every SAS-style format be rebuilt with the new locale on next
        // use.
        formatMap = null;
      }

      // Cleared because the euro locale is chosen from getLocale(), which now differs.
      // refreshLocale makes the preferred default entries rebuild.
      currencyLocale = null;
      currencySymbols = null;
      refreshLocale = true;
    }
  }

  /**
   * Updates all the new currency code format already created.
   */
  protected void updateCurrencyFormats() {
    if (currencyFormats.isEmpty()) {
      return;
    }

    Map fMap = getFormatMap();
    Iterator formatIterator = currencyFormats.iterator();

    while (formatIterator.hasNext()) {
      String formatType = (String) formatIterator.next();
      // Only names still in the map are rebuilt. The new format replaces the entry, so a Format
      // obtained earlier from getFormat keeps the old currency.
      if (fMap.containsKey(formatType)) {
        fMap.put(formatType, createCurrencyFormat(formatType));
      }
    }
  }
}
