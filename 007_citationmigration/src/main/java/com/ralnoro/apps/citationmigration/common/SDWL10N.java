package com.ralnoro.apps.citationmigration.common;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * This class provides methods to obtain and format localized strings.
 */
public class SDWL10N {

	/**
	 * A missing bundle does not stop class loading. _resourceBundle stays null, and every later
	 * lookup then falls back to the key text or the substitute text.
	 */
	private static final ResourceBundle _resourceBundle;
	/**
	 * The locale is read once, when the class loads. Later changes to the JVM default locale
	 * affect neither the bundle chosen nor the MessageFormat locale used below.
	 */
	private static final Locale _locale = Locale.getDefault();
	private static final String _MESSAGES_PROPERTY_NAME = "com.ralnoro.apps.citationmigration.CitationMigrationMessages";
	/**
	 * Each key is reported at most once per run. These sets only grow, and code touching them
	 * synchronizes on the set itself because lookups may come from several threads.
	 */
	private static final Set<String> _loggedMissingKeys = new HashSet<String>();
	private static final Set<String> _loggedMalformedKeys = new HashSet<String>();
	
	static {
		// attempt to load the resource bundle, reporting a message if
		// unsuccessful
		ResourceBundle bundle = null;
		try {
			bundle = ResourceBundle.getBundle(_MESSAGES_PROPERTY_NAME, _locale);
		} catch (MissingResourceException e) {
			Object args[] = new Object[] { _MESSAGES_PROPERTY_NAME };
			System.out.printf("Can not find resource bundle \"%s\"\n", args);
		}
		_resourceBundle = bundle;
	}

	/**
	 * Method to obtain the localized string represented by the specified key.
	 * 
	 * @param key
	 *            the non-null key representing the desired localized string
	 * @return the localized string
	 */
	public static String getString(final String key) throws NullPointerException {

		// Exceptional circumstance: key is null. Throw an NPE.
		if (key == null) {
			throw new NullPointerException();
		}

		// The key doubles as the fallback value. A missing bundle or key therefore yields the key
		// itself, such as "wrs.log.info.txt", never null.
		String rval = key;
		if (null != _resourceBundle) {
			try {
				// ResourceBundle.getString throws ClassCastException when the stored object is not
				// a String. That case is printed and also leaves the key as the result.
				rval = _resourceBundle.getString(key);
			} catch (MissingResourceException e) {

				// report missing key
				processMissingKey(key);
			} catch (RuntimeException e) {

				// report the error and keep the key as the value
				e.printStackTrace(System.out);
			}
		}
		return rval;
	}

	/**
	 * Prints a missing key only the first time it is seen. The contains and the add must stay in
	 * the same synchronized block; otherwise two threads could both print the key.
	 */
	private static void processMissingKey(final String key) {
		synchronized (_loggedMissingKeys) {
			if (!_loggedMissingKeys.contains(key)) {
				Object[] args = new Object[] { key };
				System.out.printf("Couldn't find property \"%s\"\n", args);
				_loggedMissingKeys.add(key);
			}
		}
	}
	
	/**
	 * Process the key, using the args in the place of the format variables.
	 * 
	 * @param key
	 *            the key of the string that will be found in the resource
	 *            bundle
	 * @param args
	 *            the arguments used to fill in the placeholders in the string
	 * @return the string with the placeholders replaced with the arguments
	 */
	public static String processFormat(final String key, final Object[] args)
			throws NullPointerException {
		// A caller whose argument has the static type Object[] reaches this overload, not the
		// one-argument form. The array's elements then fill {0}, {1} and so on; the array itself
		// does not become a single argument.
		return internalProcessFormat(key, args);
	}

	/**
	 * This method is an overloaded variant of a more generalized method:
	 * processFormat(String key, Object[] args). Process the key, using the
	 * args in the place of the format variables.
	 * 
	 * @param key
	 *            the key of the string that will be found in the resource
	 *            bundle
	 * @param arg0
	 *            the 1st format argument
	 * @return the string with the placeholders replaced with the arguments
	 */
	public static String processFormat(final String key, final Object arg0)
			throws NullPointerException {
		// Wraps the single argument so it fills {0}. The larger overloads fill {0} to {n-1} in
		// parameter order.
		Object[] args = new Object[] { arg0 };
		return internalProcessFormat(key, args);
	}

	/**
	 * This method is an overloaded variant of a more generalized method:
	 * processFormat(String key, Object[] args). Process the key, using the
	 * args in the place of the format variables.
	 * 
	 * @param key
	 *            the key of the string that will be found in the resource
	 *            bundle
	 * @param arg0
	 *            the 1st format argument
	 * @param arg1
	 *            the 2nd format argument
	 * @return the string with the placeholders replaced with the arguments
	 */
	public static String processFormat(final String key, final Object arg0,
			final Object arg1) throws NullPointerException {
		Object[] args = new Object[] { arg0, arg1 };
		return internalProcessFormat(key, args);
	}

	/**
	 * This method is an overloaded variant of a more generalized method:
	 * processFormat(String key, Object[] args). Process the key, using the
	 * args in the place of the format variables.
	 * 
	 * @param key
	 *            the key of the string that will be found in the resource
	 *            bundle
	 * @param arg0
	 *            the 1st format argument
	 * @param arg1
	 *            the 2nd format argument
	 * @param arg2
	 *            the 3rd format argument
	 * @return the string with the placeholders replaced with the arguments
	 */
	public static String processFormat(final String key, final Object arg0,
			final Object arg1, final Object arg2) throws NullPointerException {
		Object[] args = new Object[] { arg0, arg1, arg2 };
		return internalProcessFormat(key, args);
	}

	/**
	 * This method is an overloaded variant of a more generalized method:
	 * processFormat(String key, Object[] args). Process the key, using the
	 * args in the place of the format variables.
	 * 
	 * @param key
	 *            the key of the string that will be found in the resource
	 *            bundle
	 * @param arg0
	 *            the 1st format argument
	 * @param arg1
	 *            the 2nd format argument
	 * @param arg2
	 *            the 3rd format argument
	 * @param arg3
	 *            the 4th format argument
	 * @return the string with the placeholders replaced with the arguments
	 */
	public static String processFormat(final String key, final Object arg0,
			final Object arg1, final Object arg2, final Object arg3)
			throws NullPointerException {
		Object[] args = new Object[] { arg0, arg1, arg2, arg3 };
		return internalProcessFormat(key, args);
	}

	/**
	 * This method is an overloaded variant of a more generalized method:
	 * processFormat(String key, Object[] args). Process the key, using the
	 * args in the place of the format variables.
	 * 
	 * @param key
	 *            the key of the string that will be found in the resource
	 *            bundle
	 * @param arg0
	 *            the 1st format argument
	 * @param arg1
	 *            the 2nd format argument
	 * @param arg2
	 *            the 3rd format argument
	 * @param arg3
	 *            the 4th format argument
	 * @param arg4
	 *            the 5th format argument
	 * @return the string with the placeholders replaced with the arguments
	 */
	public static String processFormat(final String key, final Object arg0,
			final Object arg1, final Object arg2, final Object arg3,
			final Object arg4) throws NullPointerException {
		Object[] args = new Object[] { arg0, arg1, arg2, arg3, arg4 };
		return internalProcessFormat(key, args);
	}

	/**
	 * This method is an overloaded variant of a more generalized method:
	 * processFormat(String key, Object[] args). Process the key, using the
	 * args in the place of the format variables.
	 * 
	 * @param key
	 *            the key of the string that will be found in the resource
	 *            bundle
	 * @param arg0
	 *            the 1st format argument
	 * @param arg1
	 *            the 2nd format argument
	 * @param arg2
	 *            the 3rd format argument
	 * @param arg3
	 *            the 4th format argument
	 * @param arg4
	 *            the 5th format argument
	 * @param arg5
	 *            the 6th format argument
	 * @return the string with the placeholders replaced with the arguments
	 */
	public static String processFormat(final String key, final Object arg0,
			final Object arg1, final Object arg2, final Object arg3,
			final Object arg4, final Object arg5) throws NullPointerException {
		Object[] args = new Object[] { arg0, arg1, arg2, arg3, arg4, arg5 };
		return internalProcessFormat(key, args);
	}

	/**
	 * This method is an overloaded variant of a more generalized method:
	 * processFormat(String key, Object[] args). Process the key, using the
	 * args in the place of the format variables.
	 * 
	 * @param key
	 *            the key of the string that will be found in the resource
	 *            bundle
	 * @param arg0
	 *            the 1st format argument
	 * @param arg1
	 *            the 2nd format argument
	 * @param arg2
	 *            the 3rd format argument
	 * @param arg3
	 *            the 4th format argument
	 * @param arg4
	 *            the 5th format argument
	 * @param arg5
	 *            the 6th format argument
	 * @param arg6
	 *            the 7th format argument
	 * @return the string with the placeholders replaced with the arguments
	 */
	public static String processFormat(final String key, final Object arg0,
			final Object arg1, final Object arg2, final Object arg3,
			final Object arg4, final Object arg5, final Object arg6)
			throws NullPointerException {
		Object[] args = new Object[] { arg0, arg1, arg2, arg3, arg4, arg5,
				arg6, };
		return internalProcessFormat(key, args);
	}

	/**
	 * This method is an overloaded variant of a more generalized method:
	 * processFormat(String key, Object[] args). Process the key, using the
	 * args in the place of the format variables.
	 * 
	 * @param key
	 *            the key of the string that will be found in the resource
	 *            bundle
	 * @param arg0
	 *            the 1st format argument
	 * @param arg1
	 *            the 2nd format argument
	 * @param arg2
	 *            the 3rd format argument
	 * @param arg3
	 *            the 4th format argument
	 * @param arg4
	 *            the 5th format argument
	 * @param arg5
	 *            the 6th format argument
	 * @param arg6
	 *            the 7th format argument
	 * @param arg7
	 *            the 8th format argument
	 * @return the string with the placeholders replaced with the arguments
	 */
	public static String processFormat(final String key, final Object arg0,
			final Object arg1, final Object arg2, final Object arg3,
			final Object arg4, final Object arg5, final Object arg6,
			final Object arg7) throws NullPointerException {
		Object[] args = new Object[] { arg0, arg1, arg2, arg3, arg4, arg5,
				arg6, arg7, };
		return internalProcessFormat(key, args);
	}

	/**
	 * This method is an overloaded variant of a more generalized method:
	 * processFormat(String key, Object[] args). Process the key, using the
	 * args in the place of the format variables.
	 * 
	 * @param key
	 *            the key of the string that will be found in the resource
	 *            bundle
	 * @param arg0
	 *            the 1st format argument
	 * @param arg1
	 *            the 2nd format argument
	 * @param arg2
	 *            the 3rd format argument
	 * @param arg3
	 *            the 4th format argument
	 * @param arg4
	 *            the 5th format argument
	 * @param arg5
	 *            the 6th format argument
	 * @param arg6
	 *            the 7th format argument
	 * @param arg7
	 *            the 8th format argument
	 * @param arg8
	 *            the 9th format argument
	 * @return the string with the placeholders replaced with the arguments
	 */
	public static String processFormat(final String key, final Object arg0,
			final Object arg1, final Object arg2, final Object arg3,
			final Object arg4, final Object arg5, final Object arg6,
			final Object arg7, final Object arg8) throws NullPointerException {
		Object[] args = new Object[] { arg0, arg1, arg2, arg3, arg4, arg5,
				arg6, arg7, arg8, };
		return internalProcessFormat(key, args);
	}

	/**
	 * This method is an overloaded variant of a more generalized method:
	 * processFormat(String key, Object[] args). Process the key, using the
	 * args in the place of the format variables.
	 * 
	 * @param key
	 *            the key of the string that will be found in the resource
	 *            bundle
	 * @param arg0
	 *            the 1st format argument
	 * @param arg1
	 *            the 2nd format argument
	 * @param arg2
	 *            the 3rd format argument
	 * @param arg3
	 *            the 4th format argument
	 * @param arg4
	 *            the 5th format argument
	 * @param arg5
	 *            the 6th format argument
	 * @param arg6
	 *            the 7th format argument
	 * @param arg7
	 *            the 8th format argument
	 * @param arg8
	 *            the 9th format argument
	 * @param arg9
	 *            the 10th format argument
	 * @return the string with the placeholders replaced with the arguments
	 */
	public static String processFormat(final String key, final Object arg0,
			final Object arg1, final Object arg2, final Object arg3,
			final Object arg4, final Object arg5, final Object arg6,
			final Object arg7, final Object arg8, final Object arg9)
			throws NullPointerException {
		Object[] args = new Object[] { arg0, arg1, arg2, arg3, arg4, arg5,
				arg6, arg7, arg8, arg9, };
		return internalProcessFormat(key, args);
	}

	/**
	 * Never throws for a null key or a missing bundle; each failure path returns substitute text
	 * instead. The args array must not be null, because the substitute path reads its length.
	 */
	private static String internalProcessFormat(final String key,
			final Object[] args) {

		String rval = key;
		if (key == null) {
			rval = processNullKey(args);
		} else if (null == _resourceBundle) {
			rval = generateSubstituteFormattedMessage(key, args);
		} else {
			rval = generateFormattedMessage(key, args);
		}
		return rval;
	}

	/**
	 * Prints a trace to expose the caller, but still returns text, so a bad call does not abort
	 * the message being built.
	 */
	private static String processNullKey(Object[] args) {
		// Generate a stack trace but otherwise don't throw
		// the exception
		NullPointerException npe = new NullPointerException();
		npe.printStackTrace(System.out);

		// generate substitute message to be used
		// instead of the communicated message
		return generateSubstituteFormattedMessage(null, args);
	}

	/**
	 * Fallback text is the key followed by each argument in brackets. For example, key "a.b" with
	 * args {5, "x"} gives "a.b,[5],[x]", a null key prints as "null", and zero arguments leave
	 * just the key.
	 */
	private static String generateSubstituteFormattedMessage(String key,
			Object[] args) {
		// Create string buffer and append untransformed key and arguments
		StringBuffer buffer = new StringBuffer();
		buffer.append(key);
		for (int k = 0; k < args.length; k++) {
			buffer.append(",[").append(args[k]).append("]");
		}
		String rval = buffer.toString();
		return rval;
	}

	/**
	 * Three cases fall back to the substitute text: the key is absent, the pattern cannot be
	 * parsed, or the arguments do not fit the pattern.
	 */
	private static String generateFormattedMessage(String key, Object[] args) {
		String rval;
		try {
			// attempt to find the string corresponding to the key
			String fmt = _resourceBundle.getString(key);

			// The generate format method creates the format and
			// returns null on error
			MessageFormat format = generateFormat(key, fmt);
			if (null == format) {

				// failed to generate format
				rval = generateSubstituteFormattedMessage(key, args);
			} else {

				// apply the format
				rval = format.format(args);
			}
		} catch (MissingResourceException e) {

			// report missing key
			processMissingKey(key);

			rval = generateSubstituteFormattedMessage(key, args);
		} catch (IllegalArgumentException e) {

			// report the formatting error
			e.printStackTrace(System.out);

			// MessageFormat.format throws IllegalArgumentException when an argument does not fit
			// its element, for example a String passed for "{0,number}". The trace is printed on
			// every call, not once per key.
			rval = generateSubstituteFormattedMessage(key, args);
		}
		return rval;
	}

	/**
	 * Returns null instead of throwing, so the caller can switch to the substitute text. A pattern
	 * that fails to parse is reported once per key.
	 */
	private static MessageFormat generateFormat(final String key,
			final String fmt) {
		MessageFormat format = null;
		try {
			format = new MessageFormat(fmt, _locale);
		} catch (IllegalArgumentException e) {
			processMalformedKey(key, fmt);
		}
		return format;
	}

	/**
	 * Reports the raw pattern and its key once per key, under the same locking rule as missing
	 * keys.
	 */
	private static void processMalformedKey(String key, String fmt) {
		synchronized (_loggedMalformedKeys) {
			if (!_loggedMalformedKeys.contains(key)) {
				Object[] args = new Object[] { fmt, key };
				System.out.printf("Format \"%s\" for key \"%s\" is malformed\n",
						args);
				_loggedMalformedKeys.add(key);
			}
		}
	}
}
