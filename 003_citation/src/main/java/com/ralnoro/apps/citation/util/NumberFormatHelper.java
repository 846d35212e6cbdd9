/*
 * Parses and formats numbers in one locale's style. Every parse goes through parseNumber, which
 * checks the raw text for extra separators, normalizes it with FilterRankUtil and then requires
 * the locale's NumberFormat to consume the whole string. The locale, its DecimalFormatSymbols and
 * the localized error text are fixed at construction and shared by all methods, while each call
 * builds a fresh NumberFormat. Decimal output is capped at MAXIMUM_FRACTION_DIGITS.
 */
package com.ralnoro.apps.citation.util;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

public class NumberFormatHelper {
    private Locale _locale;
    private DecimalFormatSymbols _decimalFormatSymbols;
    public static final int MAXIMUM_FRACTION_DIGITS = 10;
    String errorString = null;
    /**
     * A null locale falls back to the JVM default, and the generic parse error text is looked up
     * once here for reuse by every parse failure.
     */
    NumberFormatHelper(Locale locale) {
        if (locale == null) {
            locale = Locale.getDefault();
        }
        _locale = locale;
        _decimalFormatSymbols = new DecimalFormatSymbols(_locale);
        errorString = L10N.getL10N(_locale).getString("error.number.parse.error.txt");
    }
    public int parseInt(String str) throws ParseException {
        Number retval = parseNumber(str, NumberFormat.getIntegerInstance(_locale));
        // The range is checked on the long value before intValue narrows it, since intValue would
        // wrap silently; for example "3000000000" parses to 3000000000 > 2147483647 and gets the
        // over-maximum message, always with error offset 0.
        if (retval.longValue() > Integer.MAX_VALUE) {
            throw new ParseException
                    (L10N.getL10N(_locale).getString("error.number.parse.over.maximum.txt"), 0);
        } else if (retval.longValue() < Integer.MIN_VALUE) {
            throw new ParseException
                    (L10N.getL10N(_locale).getString("error.number.parse.under.minimum.txt"), 0);
        }
        return retval.intValue();
    }
    public double parseDouble(String str) throws ParseException {
        NumberFormat format = NumberFormat.getInstance(_locale);
        format.setMaximumFractionDigits(MAXIMUM_FRACTION_DIGITS);
        return parseNumber(str, format).doubleValue();

    }
    /**
     * Returns null, without parsing or throwing, when the locale's format is not a DecimalFormat;
     * otherwise the input is re-emitted in the locale's canonical grouped form.
     */
    public String parseUserNumber(String str, boolean forceFraction) throws ParseException {
        NumberFormat format = NumberFormat.getInstance(_locale);
        format.setMaximumFractionDigits(MAXIMUM_FRACTION_DIGITS);
        if(format instanceof DecimalFormat) {
            ((DecimalFormat)format).setGroupingUsed(true);
        } else {
            return null;
        }
        Number numberValue = parseNumber(str, format);
        // The minimum fraction digits are set only after parsing, so they shape the output alone;
        // in a US locale "1234" with forceFraction becomes "1,234.0".
        if (forceFraction) {
            format.setMinimumFractionDigits(1);
        }

        return ((DecimalFormat)format).format(numberValue);
    }
    private Number parseNumber(String str, NumberFormat format) throws ParseException {
        //Check for extra separators before attempting parse.
        lookForExtraSeparators(str);

        // Normalization runs after the separator check, so that check sees the user's raw text.
        str = FilterRankUtil.normalizeValueForParsing(str, format);

        ParsePosition parsePosition = new ParsePosition(0);
        Number number = format.parse(str, parsePosition);
        // parse with a ParsePosition does not throw but stops at the first character it cannot
        // use, so comparing the index to the length rejects trailing text; "12abc" stops at 2 of 5
        // and fails with offset 2.
        if ( (str.length() != parsePosition.getIndex()) || number == null) {
            throw new ParseException(errorString,
                    parsePosition.getIndex());
        }
        if (parsePosition.getErrorIndex() != -1) {
            throw new ParseException(errorString,
                    parsePosition.getIndex());
        }
        return number;
    }
    public String formatInt(int val) {
        // The integer format applies the locale's grouping, e.g. 1234567 becomes "1,234,567" in a
        // US locale.
        return NumberFormat.getIntegerInstance(_locale).format(new Integer(val));
    }
    public String formatDouble(double val) {
        NumberFormat format = NumberFormat.getInstance(_locale);
        format.setMaximumFractionDigits(MAXIMUM_FRACTION_DIGITS);
        if(format instanceof DecimalFormat) {
            return((DecimalFormat)format).format(val);
        } else {
            return format.format(val);
        }
    }
    public String formatDouble(double val, boolean showDecimal) {
        NumberFormat format = NumberFormat.getInstance(_locale);

        if(format instanceof DecimalFormat) {
            // A minimum of one fraction digit makes 5.0 print as "5.0" instead of "5"; a
            // non-DecimalFormat format ignores both settings.
            if(showDecimal) {
                format.setMinimumFractionDigits(1);
            }
            format.setMaximumFractionDigits(MAXIMUM_FRACTION_DIGITS);
            return((DecimalFormat)format).format(val);
        } else {
            return format.format(val);
        }
    }
    public Integer parseIntWithNullCheck(String str)throws ParseException {
        // A null argument fails at trim, while blank or whitespace-only input returns null instead
        // of throwing.
        String newStr = str.trim();
        if (CommonUtils.isEmpty(newStr)) {
            return null;
        }
        return new Integer(parseInt(newStr));
    }
    public Double parseDoubleWithNullCheck(String str) throws ParseException {
        String newStr = str.trim();
        if (CommonUtils.isEmpty(newStr)) {
            return null;
        }
        return new Double(parseDouble(newStr));
    }
    public String formatInt(Integer val) {
            return NumberFormat.getIntegerInstance(_locale).format(val);
    }
    public String formatDouble(Double val) {
        NumberFormat format = NumberFormat.getInstance(_locale);
        format.setMaximumFractionDigits(MAXIMUM_FRACTION_DIGITS);
        return format.format(val);
    }

    /**
     *  Check for more than one local decimal separator, or for a thousands
     *  separator that does not have 3 characters between itself and the previous thousands separator.
     *  If one is found then a ParseException is thrown.
     */
    public void lookForExtraSeparators(String stringToParse) throws ParseException{
        if (_decimalFormatSymbols != null) {
            char decimal = _decimalFormatSymbols.getDecimalSeparator();
            int decimalSepCount = 0;
            for(int i = 0; i < stringToParse.length(); i++){
                if(stringToParse.charAt(i) == decimal){
                    decimalSepCount++;
                    if(decimalSepCount > 1){
                        // The second decimal separator fails at once, reporting the last one's
                        // position; "1.2.3" in a US locale fails at index 3.
                        throw new ParseException(errorString, stringToParse.lastIndexOf(decimal));
                    }
                }
            } //end for

            char grouping = _decimalFormatSymbols.getGroupingSeparator();
            int thousandsSepCount = 0;
            // Only the gap between consecutive grouping separators is checked: they must be
            // exactly 4 positions apart, i.e. three characters between. "1,234,567" has commas at
            // 1 and 5 and passes; "1,23,456" has them at 1 and 4 and fails at index 4. A single
            // separator is never checked.
            int lastSeenAt = 0;
            for(int i = 0; i < stringToParse.length(); i++){
                if(stringToParse.charAt(i) == grouping){
                    thousandsSepCount++;
                    if(thousandsSepCount > 1){
                        if( (i-lastSeenAt) != 4 ){
                            throw new ParseException(errorString, i);
                        } else{
                            lastSeenAt = i;
                        }
                    } else{
                        lastSeenAt = i;
                    }
                }
            } //end for
        }
    }

    /**
     * Returns a javascript call that restricts the keys a field accepts.
     * This is specific for the locale decimal separator and grouping separator.
     *
     * @return allowInternationalNumericOnly javascript call that can be used in HTML.
     */
    public String getAllowInternationalNumericOnlyString(){
        String retString = "";
        if(_decimalFormatSymbols != null){
            char groupingSeparator = _decimalFormatSymbols.getGroupingSeparator();
            char decimalSeparator = _decimalFormatSymbols.getDecimalSeparator();
            String groupingArg = String.valueOf(groupingSeparator);
            String decimalArg = String.valueOf(decimalSeparator);

            // Space-like separators, including non-breaking ones, are emitted as the escape \x20
            // inside the JavaScript literal.
            if(Character.isSpaceChar(groupingSeparator)){
                groupingArg = "\\x20";
            }
            if(Character.isSpaceChar(decimalSeparator)){
                decimalArg = "\\x20";
            }
            // An apostrophe grouping separator would close the single-quoted JavaScript argument,
            // so it is escaped; a US locale yields allowInternationalNumericOnly(event, '.', ',');
            if(groupingSeparator == '\''){
                groupingArg = "\\'";
            }
            retString = "allowInternationalNumericOnly(event, '"+decimalArg+"', '"+groupingArg+"');";
        }
        return retString;
    }
}
