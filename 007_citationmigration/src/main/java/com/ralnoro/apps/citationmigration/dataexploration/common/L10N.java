package com.ralnoro.apps.citationmigration.dataexploration.common;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * <code>L10N</code> contains methods for retrieving internationalized property
 * values.
 *
 */
public class L10N {

    /**
     * Will be the application's resource bundle.  Will be <code>null</code> if the resource bundle can not be located.
     */
    final private static ResourceBundle _resourceBundle;

    /**
     * Defines the locale used by all instance methods for retreiving property values.  It is defaulted to be the
     * system locale.
     */
    final private static Locale _locale = Locale.getDefault();

    /**
     * The name of the property file.
     */
    final private static String _MESSAGES_PROPERTY_NAME = "com.ralnoro.apps.citationmigration.dataexploration.Resources";

    /**
     * Contains the keys that have already been logged as missing.
     */
    final private static Set<String> _loggedMissingKeys = new HashSet<>();

    /**
     * Contains the keys that have already been logged as contain a malformed format.
     */
    final private static Set<String> _loggedMalformedKeys = new HashSet<>();

    static {
        // The bundle is collected in a local first so the final field is assigned exactly once,
        // whether the lookup succeeds or throws.
        ResourceBundle bundle = null;

        try {
            // The bundle is looked up once, when the class loads, using the default locale.
            // Changing the default locale later does not affect any lookup.
            bundle = ResourceBundle.getBundle(_MESSAGES_PROPERTY_NAME, _locale);
        }
        catch (java.util.MissingResourceException e) {
            final String message = "Can not find resource bundle \"" + _MESSAGES_PROPERTY_NAME + "\"";
            // A missing bundle is logged instead of thrown, so class initialization still
            // completes and every later lookup falls back to returning the key.
            Logger.log(Logger.PRODUCT_ERROR, message);
        }
        // This stays null when the bundle is missing, and every lookup method checks for that
        // before touching the bundle.
        _resourceBundle = bundle;
    }

    /**
     * Retrieves the raw value that corresponds to the specified key.
     *
     * @param key the key associated with the value
     * @return the localized value for the key.  If the value can not be located,
     *         then the key is returned.
     * @exception NullPointerException thrown if the specified key is <code>null</code>
     */
    public static String getString(final String key) throws NullPointerException {
        // test for null key strings
        if (null == key) {
            // A null key fails fast here. The processFormat methods differ: they log a null key
            // and return a substitute message instead.
            final NullPointerException e = new NullPointerException();
            throw e;
        }

        // The default result is the key itself. It is returned when there is no bundle or the key
        // is absent, so "menu.open" comes back as "menu.open".
        String rval = key;

        // null key values are incorrect
        if (null == key) {
            // log whatever the bundles are
            final NullPointerException e = new NullPointerException();
            logError(e);
            rval = "";
        }

        // only do something if the resource bundle has been located
        if (null != _resourceBundle) {
            try {
                // rval is overwritten only on success, so after any exception below it still holds
                // the key.
                rval = _resourceBundle.getString(key);
            }
            catch (MissingResourceException e) {
                // A missing key is logged at most once per key for the life of the class, however
                // often it is requested.
                processMissingKey(key);
            }
            catch (RuntimeException e) {

                // log whatever the bundles are
                logError(e);
            }
        }
        return rval;
    }

    /**
     * Determines if the specified key has been logged before.  If the key has not been logged then it is logged.
     *
     * @param key the key in question
     */
    private static void processMissingKey(final String key) {
        // recognize missing keys and log them
        synchronized (_loggedMissingKeys) {
            // The check and the add happen under one lock, so two threads missing the same key at
            // the same time log it only once.
            if (!_loggedMissingKeys.contains(key)) {
                final String message = "Couldn't find property \"" + key + "\"";
                Logger.log(Logger.PRODUCT_ERROR, message);
                _loggedMissingKeys.add(key);
            }
        }
    }

    /**
     * Takes the specified key and list of objects and uses them to generate an internationalized message.
     *
     * @param formatKey the key associated with a <code>java.text.MessageFormat</code>.
     * @param args      the argument values used by the <code>MessageFormat</code>.
     * @return the formatted message
     */
    public static String processFormat(final String formatKey, final Object[] args) throws NullPointerException {
        // All overloads end in internalProcessFormat. The fixed-arity forms only build the
        // argument array.
        return internalProcessFormat(formatKey, args);
    }

    /**
     * Takes the specified key and list of objects and uses them to generate an internationalized message.
     *
     * @param formatKey the key associated with a <code>java.text.MessageFormat</code>.
     * @param arg0      the argument value used by the <code>MessageFormat</code>.
     * @return the formatted message
     */
    public static String processFormat(final String formatKey, final Object arg0) throws NullPointerException {
        // Arguments map to placeholders by position: arg0 fills {0}, arg1 fills {1}, and so on.
        final Object[] args = { arg0 };
        return internalProcessFormat(formatKey, args);
    }

    /**
     * Takes the specified key and list of objects and uses them to generate an internationalized message.
     *
     * @param formatKey the key associated with a <code>java.text.MessageFormat</code>.
     * @param arg0      the argument value used by the <code>MessageFormat</code>.
     * @param arg1      the argument value used by the <code>MessageFormat</code>.
     * @return the formatted message
     */
    public static String processFormat(final String formatKey, final Object arg0, final Object arg1)
            throws NullPointerException {
        final Object[] args = { arg0, arg1 };
        return internalProcessFormat(formatKey, args);
    }

    /**
     * Takes the specified key and list of objects and uses them to generate an internationalized message.
     *
     * @param formatKey the key associated with a <code>java.text.MessageFormat</code>.
     * @param arg0      the argument value used by the <code>MessageFormat</code>.
     * @param arg1      the argument value used by the <code>MessageFormat</code>.
     * @param arg2      the argument value used by the <code>MessageFormat</code>.
     * @return the formatted message
     */
    public static String processFormat(final String formatKey, final Object arg0, final Object arg1, final Object arg2)
            throws NullPointerException {
        final Object[] args = { arg0, arg1, arg2 };
        return internalProcessFormat(formatKey, args);
    }

    /**
     * Takes the specified key and list of objects and uses them to generate an internationalized message.
     *
     * @param formatKey the key associated with a <code>java.text.MessageFormat</code>.
     * @param arg0      the argument value used by the <code>MessageFormat</code>.
     * @param arg1      the argument value used by the <code>MessageFormat</code>.
     * @param arg2      the argument value used by the <code>MessageFormat</code>.
     * @param arg3      the argument value used by the <code>MessageFormat</code>.
     * @return the formatted message
     */
    public static String processFormat(
            final String formatKey, final Object arg0, final Object arg1, final Object arg2, final Object arg3)
            throws NullPointerException {
        final Object[] args = { arg0, arg1, arg2, arg3 };
        return internalProcessFormat(formatKey, args);
    }

    /**
     * Takes the specified key and list of objects and uses them to generate an internationalized message.
     *
     * @param formatKey the key associated with a <code>java.text.MessageFormat</code>.
     * @param arg0      the argument value used by the <code>MessageFormat</code>.
     * @param arg1      the argument value used by the <code>MessageFormat</code>.
     * @param arg2      the argument value used by the <code>MessageFormat</code>.
     * @param arg3      the argument value used by the <code>MessageFormat</code>.
     * @param arg4      the argument value used by the <code>MessageFormat</code>.
     * @return the formatted message
     */
    public static String processFormat(
            final String formatKey,
            final Object arg0,
            final Object arg1,
            final Object arg2,
            final Object arg3,
            final Object arg4) throws NullPointerException {
        final Object[] args = { arg0, arg1, arg2, arg3, arg4 };
        return internalProcessFormat(formatKey, args);
    }

    /**
     * Takes the specified key and list of objects and uses them to generate an internationalized message.
     *
     * @param formatKey the key associated with a <code>java.text.MessageFormat</code>.
     * @param arg0      the argument value used by the <code>MessageFormat</code>.
     * @param arg1      the argument value used by the <code>MessageFormat</code>.
     * @param arg2      the argument value used by the <code>MessageFormat</code>.
     * @param arg3      the argument value used by the <code>MessageFormat</code>.
     * @param arg4      the argument value used by the <code>MessageFormat</code>.
     * @param arg5      the argument value used by the <code>MessageFormat</code>.
     * @return the formatted message
     */
    public static String processFormat(
            final String formatKey,
            final Object arg0,
            final Object arg1,
            final Object arg2,
            final Object arg3,
            final Object arg4,
            final Object arg5) throws NullPointerException {
        final Object[] args = { arg0, arg1, arg2, arg3, arg4, arg5 };
        return internalProcessFormat(formatKey, args);
    }

    /**
     * Takes the specified key and list of objects and uses them to generate an internationalized message.
     *
     * @param formatKey the key associated with a <code>java.text.MessageFormat</code>.
     * @param arg0      the argument value used by the <code>MessageFormat</code>.
     * @param arg1      the argument value used by the <code>MessageFormat</code>.
     * @param arg2      the argument value used by the <code>MessageFormat</code>.
     * @param arg3      the argument value used by the <code>MessageFormat</code>.
     * @param arg4      the argument value used by the <code>MessageFormat</code>.
     * @param arg5      the argument value used by the <code>MessageFormat</code>.
     * @param arg6      the argument value used by the <code>MessageFormat</code>.
     * @return the formatted message
     */
    public static String processFormat(
            final String formatKey,
            final Object arg0,
            final Object arg1,
            final Object arg2,
            final Object arg3,
            final Object arg4,
            final Object arg5,
            final Object arg6) throws NullPointerException {
        final Object[] args = { arg0, arg1, arg2, arg3, arg4, arg5, arg6 };
        return internalProcessFormat(formatKey, args);
    }

    /**
     * Takes the specified key and list of objects and uses them to generate an internationalized message.
     *
     * @param formatKey the key associated with a <code>java.text.MessageFormat</code>.
     * @param arg0      the argument value used by the <code>MessageFormat</code>.
     * @param arg1      the argument value used by the <code>MessageFormat</code>.
     * @param arg2      the argument value used by the <code>MessageFormat</code>.
     * @param arg3      the argument value used by the <code>MessageFormat</code>.
     * @param arg4      the argument value used by the <code>MessageFormat</code>.
     * @param arg5      the argument value used by the <code>MessageFormat</code>.
     * @param arg6      the argument value used by the <code>MessageFormat</code>.
     * @param arg7      the argument value used by the <code>MessageFormat</code>.
     * @return the formatted message
     */
    public static String processFormat(
            final String formatKey,
            final Object arg0,
            final Object arg1,
            final Object arg2,
            final Object arg3,
            final Object arg4,
            final Object arg5,
            final Object arg6,
            final Object arg7) throws NullPointerException {
        final Object[] args = { arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7 };
        return internalProcessFormat(formatKey, args);
    }

    /**
     * Takes the specified key and list of objects and uses them to generate an internationalized message.
     *
     * @param formatKey the key associated with a <code>java.text.MessageFormat</code>.
     * @param arg0      the argument value used by the <code>MessageFormat</code>.
     * @param arg1      the argument value used by the <code>MessageFormat</code>.
     * @param arg2      the argument value used by the <code>MessageFormat</code>.
     * @param arg3      the argument value used by the <code>MessageFormat</code>.
     * @param arg4      the argument value used by the <code>MessageFormat</code>.
     * @param arg5      the argument value used by the <code>MessageFormat</code>.
     * @param arg6      the argument value used by the <code>MessageFormat</code>.
     * @param arg7      the argument value used by the <code>MessageFormat</code>.
     * @param arg8      the argument value used by the <code>MessageFormat</code>.
     * @return the formatted message
     */
    public static String processFormat(
            final String formatKey,
            final Object arg0,
            final Object arg1,
            final Object arg2,
            final Object arg3,
            final Object arg4,
            final Object arg5,
            final Object arg6,
            final Object arg7,
            final Object arg8) throws NullPointerException {
        final Object[] args = { arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8 };
        return internalProcessFormat(formatKey, args);
    }

    /**
     * Takes the specified key and list of objects and uses them to generate an internationalized message.
     *
     * @param formatKey the key associated with a <code>java.text.MessageFormat</code>.
     * @param arg0      the argument value used by the <code>MessageFormat</code>.
     * @param arg1      the argument value used by the <code>MessageFormat</code>.
     * @param arg2      the argument value used by the <code>MessageFormat</code>.
     * @param arg3      the argument value used by the <code>MessageFormat</code>.
     * @param arg4      the argument value used by the <code>MessageFormat</code>.
     * @param arg5      the argument value used by the <code>MessageFormat</code>.
     * @param arg6      the argument value used by the <code>MessageFormat</code>.
     * @param arg7      the argument value used by the <code>MessageFormat</code>.
     * @param arg8      the argument value used by the <code>MessageFormat</code>.
     * @param arg9      the argument value used by the <code>MessageFormat</code>.
     * @return the formatted message
     */
    public static String processFormat(
            final String formatKey,
            final Object arg0,
            final Object arg1,
            final Object arg2,
            final Object arg3,
            final Object arg4,
            final Object arg5,
            final Object arg6,
            final Object arg7,
            final Object arg8,
            final Object arg9) throws NullPointerException {
        final Object[] args = { arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9 };
        return internalProcessFormat(formatKey, args);
    }

    /**
     * Takes the specified key and list of objects and uses them to generate an internationalized message.
     *
     * @param key  the key associated with a <code>java.text.MessageFormat</code>.
     * @param args the arguments values used by the <code>MessageFormat</code>.
     * @return the formatted message
     */
    private static String internalProcessFormat(final String key, final Object[] args) {
        // There are three outcomes: a null key is logged and gives a substitute message, a missing
        // bundle gives a substitute message, and otherwise the bundle pattern is formatted. A
        // missing key or a malformed pattern never throws to the caller.
        String rval = key;

        // null key values are incorrect
        if (null == key) {
            rval = processNullKey(args);
        }

        // if the resource bundles have not been located then use the substitute and leave
        else if (null == _resourceBundle) {
            // With no bundle, key "err.open" and arguments {"a.txt", 3} give
            // "err.open,[a.txt],[3]".
            rval = generateSubstituteFormattedMessage(key, args);
        }
        else {
            rval = generateFormattedMessage(key, args);
        }
        return rval;
    }

    /**
     * The specified key is null which is not allowed.  This method logs an error.
     *
     * @param args the arguments to be used to generage a substitute message
     * @return the substitute formatted message
     */
    private static String processNullKey(final Object[] args) {

        // log whatever the bundles are
        final NullPointerException e = new NullPointerException();
        logError(e);
        // The key passed on is null, so the substitute message begins with the text "null", as in
        // "null,[5]".
        return generateSubstituteFormattedMessage(null, args);
    }

    /**
     * Generates a formatted message used when an error occurs.
     *
     * @param args the arguments to be used to generage a substitute message
     * @return the substitute formatted message
     */
    private static String generateSubstituteFormattedMessage(final String key, final Object[] args) {
        // The substitute is the key followed by ",[arg]" for each argument. A null argument shows
        // as "[null]", and with zero arguments only the key is returned.
        final StringBuffer buffer = new StringBuffer();
        buffer.append(key);
        for (int k = 0; k < args.length; k++) {
            buffer.append(",[").append(args[k]).append("]");
        }
        return buffer.toString();
    }

    /**
     * Generates a formatted message using a resource bundle.
     *
     * @param key the key to be used in locating the format
     * @return the formatted message, or a substitute message on error
     */
    private static String generateFormattedMessage(final String key, final Object[] args) {
        String rval;

        try {
            // An absent key throws MissingResourceException, which is handled below by logging
            // once and returning the substitute.
            final String fmt = _resourceBundle.getString(key);

            // A null result means the pattern could not be parsed; generateFormat has already
            // logged it.
            final MessageFormat format = generateFormat(key, fmt);

            if (null == format) {
                rval = generateSubstituteFormattedMessage(key, args);
            }

            // generate result
            else {
                // Extra arguments beyond the placeholders are ignored. A placeholder with no
                // argument is left as literal text, such as "{1}". An argument that does not suit
                // its placeholder, such as a String for {0,number}, throws
                // IllegalArgumentException.
                rval = format.format(args);
            }
        }
        catch (MissingResourceException e) {
            processMissingKey(key);
            rval = generateSubstituteFormattedMessage(key, args);
        }
        catch (IllegalArgumentException e) {
            // Argument mismatches are logged on every call, unlike malformed patterns and missing
            // keys, which are logged once per key.
            logError(e);
            rval = generateSubstituteFormattedMessage(key, args);
        }
        return rval;
    }

    /**
     * Generates a format to be used for processing.  It also keeps track of already logged malformed keys/formats and
     * logs errors accordingly.
     *
     * @param key the string key
     * @param fmt the string format
     * @return the message format, or <code>null</code> if the format is malformed
     */
    private static MessageFormat generateFormat(final String key, final String fmt) {
        MessageFormat format = null;

        // create message format
        try {
            // The pattern uses the same locale as the bundle, so numbers and dates are formatted
            // to match the message language.
            format = new MessageFormat(fmt, _locale);
        }
        catch (IllegalArgumentException e) {
            // Only the first failure per key is logged. Because nothing is cached, the pattern is
            // parsed again on every call.
            processMalformedKey(key, fmt);
        }

        return format;
    }

    /**
     * Logs information about a malformed key.
     *
     * @param key the string key
     * @param fmt the string format
     */
    private static void processMalformedKey(final String key, final String fmt) {

        // only log malformed format once per instance of application
        synchronized (_loggedMalformedKeys) {
            // This follows the same once-per-key rule as missing keys, using its own lock and set.
            // Deduplication is by key, not by pattern text.
            if (!_loggedMalformedKeys.contains(key)) {
                final String message = "format \"" + fmt + "\" for key \"" + key + "\" is malformed";
                Logger.log(Logger.PRODUCT_ERROR, message);
                _loggedMalformedKeys.add(key);
            }
        }
    }

    /**
     * Only the throwable's message is logged, not its stack trace.
     */
    private static void logError(final Throwable t) {
        Logger.log(Logger.PRODUCT_ERROR, t.getLocalizedMessage());
    }
}
