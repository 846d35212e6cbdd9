package com.ralnoro.apps.citation.util;

import com.ralnoro.apps.citation.controller.ApplicationRequestProcessor;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.nls.collator.SASCollatorFactory;

import java.text.MessageFormat;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * Provides wrappers for ResourceBundles.
 */
public class L10N {
	/**
	 * A resource bundle attribute.
	 */
	private ResourceBundle _resourceBundle;

	/**
	 * DImension Resource Bundle
	 */
	private ResourceBundle _dimensionResourceBundle;
	
	/**
	 * Loaded lazily by ensureTimeZoneResourceBundle. If the bundle can't be found it stays null,
	 * so the lookup is tried again on the next call.
	 */
	private ResourceBundle _timeZoneResourceBundle;

	/**
	 * Locale of the instance 
	 */
	private Locale _locale;
	
	/**
	 * Held locale instances
	 */
	private static Map<Locale, L10N> _L10Ns = new HashMap<Locale, L10N>();
	
	/**
	 * Base names of the bundles. The locale suffix is resolved by ResourceBundle.getBundle.
	 */
	private static final String _DIMENSION_PROPERTY_NAME = "com.ralnoro.apps.citation.CitationWebDimensions";
	private static final String _MESSAGES_PROPERTY_NAME = "com.ralnoro.apps.citation.CitationWebMessages";
	private static final String _TIME_ZONE_PROPERTY_NAME = "com.ralnoro.apps.citation.CitationWebTimeZones";
	/**
	 * Locale based display names for the default report.
	 */
	private static Map<Locale, String> _defaultReportNames = new HashMap<Locale, String>();

	/**
	 * Construct the L10N object and get a particular bundle.
	 */
	private L10N(Locale locale) {
		// The locale has to be set before the bundles are fetched, because fetchBundle looks them
		// up with _locale.
		_locale = locale;
		
		_resourceBundle = fetchBundle(_MESSAGES_PROPERTY_NAME);
		_dimensionResourceBundle = fetchBundle(_DIMENSION_PROPERTY_NAME);
	}
	
	/**
	 * Returns null when the bundle is missing instead of throwing. Every reader of the bundle
	 * fields treats null as "fall back to the key or the default".
	 */
	private ResourceBundle fetchBundle(String bundleName) {
		ResourceBundle result = null;
		try {
			// Each locale brings up the ResourceBundle using a Locale object
			result = ResourceBundle.getBundle(bundleName, _locale);
		} catch (MissingResourceException e) {
			System.out.println("Couldn't find resource bundle \"" +
				bundleName + "\"");
			e.printStackTrace(System.out);
		}
		return result;
	}
	
	/**
	 * Get the ResourceBundle for an JSP page.
	 *
	 * @param session a sesion
	 *
	 * @return a L10N object
	 */
	private static L10N getResourceBundle(HttpSession session) {
		// A null locale here is not an error; getL10N then uses the current thread's locale.
		Locale locale = 
				ApplicationRequestProcessor.getLocale(session);
		return getL10N(locale);		
	}

	/**
	 * Get the ResourceBundle for an JSP page.
	 *
	 * @param pageContext a JSP PageContext
	 *
	 * @return a L10N object
	 */
	public static L10N getResourceBundle(PageContext pageContext) {
		return getResourceBundle(pageContext.getSession());
	}

	/**
	 * Get the ResourceBundle for an Action
	 *
	 * @param request    an HTTP servlet request
	 *
	 * @return a L10N object
	 */
	public static L10N getResourceBundle(HttpServletRequest request) {
		return getResourceBundle(request.getSession());
	}
		
	/**
	 * Holds the locale settings for the current thread.
	 */
	private static ThreadLocal<Locale> _threadLocale =
			new ThreadLocal<Locale>() {
		// Runs once per thread, on that thread's first get, so a thread that never calls
		// setThreadLocale uses the JVM default locale.
		protected synchronized Locale initialValue() {
			return Locale.getDefault();
		}
	};

	/**
	 * Set the locale for the current thread. A null locale means the
	 * default locale.
	 */
	public static void setThreadLocale(Locale locale) {
		Locale l = locale;
		// Null is replaced here so that the thread local never holds null through this path.
		if (l == null) {
			l = Locale.getDefault();
		}
		_threadLocale.set(l);
	}

	/**
	 * Get an L10N instance for a locale.
	 * @param locale the locale to use or null to use the current thread's locale
	 * @return a locale specific L10N instance
	 */
	public static L10N getL10N(Locale locale) {
		L10N rval;
		// This recursion ends after one step, because getLocaleThreadLocal never returns null.
		if (locale == null) {
			rval = getL10N(getLocaleThreadLocal());
		} else {
			// One instance is built per distinct locale and kept for the life of the class. Later
			// calls for an equal Locale get the same object and its already loaded bundles.
			synchronized (_L10Ns) {
				rval = _L10Ns.get(locale);
			
				if (rval == null) {
					// build the object.
					rval = new L10N(locale);
					_L10Ns.put(locale, rval);
				}
			}
		}
		return rval;
	}
	
	/**
	 * How we get the thread's local.
	 * @return the thread's local (or default).
	 */
	private static Locale getLocaleThreadLocal() {
		Locale rval = _threadLocale.get();
		// Kept as a second guard so callers always get a non-null locale.
		if (rval == null) {
			rval = Locale.getDefault();
		}
		return rval;
	}
	
	/**
	 * Get the locale we are to use for this session.
	 * @param manager optional manager.
	 * @return the locale for the session.
	 */
	public static Locale getLocale(SessionScopeManager manager) {
		Locale rval;
		if (manager != null) {
			rval = manager.getLocale();
		} else {
			rval = getLocaleThreadLocal();
		}
		return rval;
	}
	
	public Locale getLocale() {
		return _locale;
	}
	
	/**
	 * Get the L10N instance to use for a set of classes.
	 * @param manager optional manager.
	 * @return the L10N instance for the manager's locale, or for the thread's locale
	 */
	public static L10N getL10N(SessionScopeManager manager) {
		L10N rval;
		if (manager == null) {
			rval = L10N.getL10N((Locale) null);
		} else {
			// If the manager's locale is null, getL10N falls back to the thread's locale.
			rval = L10N.getL10N(manager.getLocale());
		}
		return rval;
	}
	/**
	 * Get a thread specific L10N object.
	 * @return a L10N object
	 */
	public static  L10N getThreadL10N() {
		return getL10N((Locale) null);
	}
	
	/**
	 * Get a comparator to use for comparing 2 strings.
	 * @return a comparator that should be used for sorting or
	 * comparing strings.
	 *
	 */
	public Comparator<?> getStringComparator() {
		return SASCollatorFactory.createCollator(_locale);
	}
	

	/**
	 * Get a string. Catches the MissingResourceException exception and takes
	 * the path to a character string if there is a problem.
	 *
	 * @param dimension the dimension
	 *
	 * @return the string
	 */
	public String getDimensionString(String dimension) {
		// A null key is rejected up front; otherwise it would be returned as the fallback value.
		if (dimension == null) {
			throw new NullPointerException();
		}

		// The key itself is the fallback. For example, a missing entry "region" comes back as
		// "region".
		String rval = dimension;
		
		// Catch a single possible exception
		try {
			// If we were not able to find a resource bundler, whatever was passed in is
			//  is returned.
			if (null == _dimensionResourceBundle) {
				System.out.println("Couldn't find resource bundler \"" +
						_DIMENSION_PROPERTY_NAME + "\"");
				// Three frames, starting at this method, so the log shows this call and the two
				// callers above it.
				String stacktrace = LogImpl.generateShortStackTrace(3);
				System.out.println(stacktrace);
				
				// already set rval at the beginning
			} else {
				rval = _dimensionResourceBundle.getString(dimension);
			}
		} catch (MissingResourceException e) {
			// We didn't find the dimension
			System.out.println("Couldn't find property \"" + dimension + "\"");
			String stacktrace = LogImpl.generateShortStackTrace(3);
			System.out.println(stacktrace);
		}

		return rval;
	}
	
	private void ensureTimeZoneResourceBundle() {
		if (null == _timeZoneResourceBundle) {
			_timeZoneResourceBundle = fetchBundle(_TIME_ZONE_PROPERTY_NAME);
		} 
	}
	
	/**
	 * Unlike getString, the fallback is timeZoneDefault rather than the key. A null timeZone makes
	 * ResourceBundle.getString throw NullPointerException, which is not caught here.
	 */
	public String getTimeZoneString(String timeZone, String timeZoneDefault) {
		String rval;
		
		try {
			ensureTimeZoneResourceBundle();
			
			if (_timeZoneResourceBundle != null) {
				rval = _timeZoneResourceBundle.getString(timeZone);
			} else {
				rval = timeZoneDefault;
			}
		} catch (MissingResourceException e) {
			System.out.println("Couldn't find property \"" + timeZone + "\"");
			rval = timeZoneDefault;
		}

		return rval;
	}
	
	/**
	 * Process a time zone with a format..
	 * @param timeZoneName the time zone property name
	 * @param objects the data objects used to format
	 * @return the formatted string, or the name if it can't be formatted
	 */
	public String processTimeZoneFormat(String timeZoneName, Object[] objects) {
		// If the bundle is missing, the name is returned and the objects array is left untouched.
		ensureTimeZoneResourceBundle();
		
		if (_timeZoneResourceBundle == null) {
			return timeZoneName;
		}
		
		String rval = timeZoneName;

		try {
			String text;

			// Throwable elements are replaced with their stack trace text in the caller's own
			// array. This happens before the lookup, so it happens even when the key turns out to
			// be missing.
			if (objects != null) {
				for (int i = 0; i < objects.length; i++) {
					if (objects[i] instanceof Throwable) {
						objects[i] =
							CitationException.generateStackTrace(
								(Throwable) objects[i]).toString();
					}
				}
			}

			// A bad pattern makes MessageFormat throw IllegalArgumentException, which the
			// RuntimeException branch turns into returning the name. For example, the pattern "{0}
			// ({1})" with {"EST", "-5"} gives "EST (-5)".
			String format = _timeZoneResourceBundle.getString(timeZoneName);
			MessageFormat mf = new MessageFormat(format, _locale);
			text = mf.format(objects);

			rval = text;
		} catch (MissingResourceException e) {
			System.out.println(
				"Couldn't find time zone property \"" + timeZoneName + "\"");
		} catch (RuntimeException e) {
			System.out.println(
				"Unexpected error formatting data with format property \""
					+ timeZoneName
					+ "\" error is "
					+ e
					+ "and data is "
					+ Formatter.toString(objects, "    "));
		}

		return rval;
	}

	/**
	 * @param name the name of a string
	 * @return The string
	 * @throws NullPointerException Supplied the name of a string which is null
	 */
	public String getString(String name) throws NullPointerException {
		if (name == null) {
			throw new NullPointerException();
		}

		// The name is the fallback when either the bundle or the key is missing.
		String rval = name;
		try {
			rval = rawGetString(name);
		} catch (MissingResourceException e) {
			// We didn't find
			System.out.println("Couldn't find property \"" + name + "\"");
			String stacktrace = LogImpl.generateShortStackTrace(3);
			System.out.println(stacktrace);
		}

		return rval;
	}
	
	/**
	 * @param name the name of a string
	 * @return whether the messages bundle holds a string of that name
	 */
	public boolean isDefined(String name) {
		return _resourceBundle != null && _resourceBundle.containsKey(name);
	}

	/**
	 * A missing bundle is reported as MissingResourceException, so callers need only one fallback
	 * path for both a missing bundle and a missing key.
	 */
	public String rawGetString(String name) throws MissingResourceException {
		// If we were not able to find a resource bundle, report it as
		//  a missing resource.
		if (null == _resourceBundle) {
			throw new MissingResourceException(
				"Couldn't find resource bundler",
				_MESSAGES_PROPERTY_NAME, null);		
		}
		
		return _resourceBundle.getString(name);
	}

	/**
	 * @param name the name of a string
	 * @param defaultValue the value to return if (string name) now found
	 * @param l the locale to look the string up in
	 * @return The string
	 */
	public static String getString(String name, String defaultValue, Locale l) {
		String rval;

		// Catch a single possible exception
		try {
			// This builds a new instance on every call and loads both bundles again, bypassing the
			// per-locale cache. l must not be null, because ResourceBundle.getBundle throws
			// NullPointerException for a null locale.
			rval = new L10N(l).rawGetString(name);
		} catch (MissingResourceException e) {
			// We didn't find
			rval = defaultValue;
		}

		return rval;
	}


	/**
	 * Process a string with a format.
	 *
	 * @param name the property name
	 * @param objects the data objects used to format
	 *
	 * @return the string
	 *
	 * @throws NullPointerException the property name is null
	 */
	public String processFormat(String name, Object[] objects)
		throws NullPointerException {
		return internalProcessFormat(name, objects);
	}

	/**
	 * Process a string with a format.
	 *
	 * @param name the property name
	 * @param object0 the data object used to format
	 *
	 * @return the string
	 *
	 * @throws NullPointerException the property name is null
	 */
	public String processFormat(String name, Object object0)
		throws NullPointerException {
		// Each overload wraps its arguments in a new array, so replacing Throwables in
		// internalProcessFormat never touches anything the caller holds.
		return internalProcessFormat(name, new Object[] { object0 });
	}

	/**
	 * Process a string with a format.
	 *
	 * @param name the property name
	 * @param object0 the data object used to format
	 * @param object1 the data object used to format
	 *
	 * @return the string
	 *
	 * @throws NullPointerException the property name is null
	 */
	public String processFormat(String name, Object object0, Object object1)
		throws NullPointerException {
		return internalProcessFormat(name, new Object[] { object0, object1 });
	}

	/**
	 * Process a string with a format.
	 *
	 * @param name the property name
	 * @param object0 the data object used to format
	 * @param object1 the data object used to format
	 * @param object2 the data object used to format
	 *
	 * @return the string
	 *
	 * @throws NullPointerException the property name is null
	 */
	public String processFormat(
		String name,
		Object object0,
		Object object1,
		Object object2)
		throws NullPointerException {
		return internalProcessFormat(
			name,
			new Object[] { object0, object1, object2 });
	}

	/**
	 * Process a string with a format.
	 *
	 * @param name the property name
	 * @param object0 the data object used to format
	 * @param object1 the data object used to format
	 * @param object2 the data object used to format
	 * @param object3 the data object used to format
	 *
	 * @return the character string
	 *
	 * @throws NullPointerException the property name is null
	 */
	public String processFormat(
		String name,
		Object object0,
		Object object1,
		Object object2,
		Object object3)
		throws NullPointerException {
		return internalProcessFormat(
			name,
			new Object[] { object0, object1, object2, object3 });
	}

	/**
	 * Process a string with a format.
	 *
	 * @param name the property name
	 * @param object0 the data object used to format
	 * @param object1 the data object used to format
	 * @param object2 the data object used to format
	 * @param object3 the data object used to format
	 * @param object4 the data object used to format
	 *
	 * @return the string
	 *
	 * @throws NullPointerException the property name is null
	 */
	public String processFormat(
		String name,
		Object object0,
		Object object1,
		Object object2,
		Object object3,
		Object object4)
		throws NullPointerException {
		return internalProcessFormat(
			name,
			new Object[] { object0, object1, object2, object3, object4 });
	}

	/**
	 * Process a string with a format.
	 *
	 * @param name the property name
	 * @param object0 the data object used to format
	 * @param object1 the data object used to format
	 * @param object2 the data object used to format
	 * @param object3 the data object used to format
	 * @param object4 the data object used to format
	 * @param object5 the data object used to format
	 *
	 * @return the string
	 *
	 * @throws NullPointerException the property name is null
	 */
	public String processFormat(
		String name,
		Object object0,
		Object object1,
		Object object2,
		Object object3,
		Object object4,
		Object object5)
		throws NullPointerException {
		return internalProcessFormat(
			name,
			new Object[] {
				object0,
				object1,
				object2,
				object3,
				object4,
				object5 });
	}

	/**
	 * Process a string with a format.
	 *
	 * @param name the property name
	 * @param object0 the data object used to format
	 * @param object1 the data object used to format
	 * @param object2 the data object used to format
	 * @param object3 the data object used to format
	 * @param object4 the data object used to format
	 * @param object5 the data object used to format
	 * @param object6 the data object used to format
	 *
	 * @return the string
	 *
	 * @throws NullPointerException the property name is null
	 */
	public String processFormat(
		String name,
		Object object0,
		Object object1,
		Object object2,
		Object object3,
		Object object4,
		Object object5,
		Object object6)
		throws NullPointerException {
		return internalProcessFormat(
			name,
			new Object[] {
				object0,
				object1,
				object2,
				object3,
				object4,
				object5,
				object6 });
	}

	/**
	 * Process a string with a format.
	 *
	 * @param name the property name
	 * @param object0 the data object used to format
	 * @param object1 the data object used to format
	 * @param object2 the data object used to format
	 * @param object3 the data object used to format
	 * @param object4 the data object used to format
	 * @param object5 the data object used to format
	 * @param object6 the data object used to format
	 * @param object7 the data object used to format
	 *
	 * @return the string
	 *
	 * @throws NullPointerException the property name is null
	 */
	public String processFormat(
		String name,
		Object object0,
		Object object1,
		Object object2,
		Object object3,
		Object object4,
		Object object5,
		Object object6,
		Object object7)
		throws NullPointerException {
		return internalProcessFormat(
			name,
			new Object[] {
				object0,
				object1,
				object2,
				object3,
				object4,
				object5,
				object6,
				object7 });
	}

	/**
	 * Process a string with a format.
	 *
	 * @param name the property name
	 * @param object0 the data object used to format
	 * @param object1 the data object used to format
	 * @param object2 the data object used to format
	 * @param object3 the data object used to format
	 * @param object4 the data object used to format
	 * @param object5 the data object used to format
	 * @param object6 the data object used to format
	 * @param object7 the data object used to format
	 * @param object8 the data object used to format
	 *
	 * @return the string
	 *
	 * @throws NullPointerException the property name is null
	 */
	public String processFormat(
		String name,
		Object object0,
		Object object1,
		Object object2,
		Object object3,
		Object object4,
		Object object5,
		Object object6,
		Object object7,
		Object object8)
		throws NullPointerException {
		return internalProcessFormat(
			name,
			new Object[] {
				object0,
				object1,
				object2,
				object3,
				object4,
				object5,
				object6,
				object7,
				object8 });
	}

	/**
	 * Process a string with a format.
	 *
	 * @param name the property name
	 * @param object0 the data object used to format
	 * @param object1 the data object used to format
	 * @param object2 the data object used to format
	 * @param object3 the data object used to format
	 * @param object4 the data object used to format
	 * @param object5 the data object used to format
	 * @param object6 the data object used to format
	 * @param object7 the data object used to format
	 * @param object8 the data object used to format
	 * @param object9 the data object used to format
	 *
	 * @return the string
	 *
	 * @throws NullPointerException the property name is null
	 */
	public String processFormat(
		String name,
		Object object0,
		Object object1,
		Object object2,
		Object object3,
		Object object4,
		Object object5,
		Object object6,
		Object object7,
		Object object8,
		Object object9)
		throws NullPointerException {
		return internalProcessFormat(
			name,
			new Object[] {
				object0,
				object1,
				object2,
				object3,
				object4,
				object5,
				object6,
				object7,
				object8,
				object9 });
	}

	/**
	 * @return the messages resource bundle, or null if it couldn't be found
	 */
	public ResourceBundle getInternalResourceBundle() {
		return _resourceBundle;
	}
	
	/**
	 * Process the format.
	 * @param name the property name
	 * @param objects the data objects used to format
	 * @return the formatted string, or the name if it can't be formatted
	 */
	private String internalProcessFormat(String name, Object[] objects) {
		if (name == null) {
			throw new NullPointerException();
		}

		String rval = name;

		try {
			String text;

			// Throwables are turned into full stack trace text here so that they format as
			// readable text instead of via their toString.
			if (objects != null) {
				for (int i = 0; i < objects.length; i++) {
					if (objects[i] instanceof Throwable) {
						objects[i] =
							CitationException.generateStackTrace(
								(Throwable) objects[i]).toString();
					}
				}
			}

			String format = rawGetString(name);
			// Pattern rules of MessageFormat apply. A single quote starts quoted text, so a
			// literal apostrophe in the property must be doubled. Placeholders with no matching
			// argument, or every placeholder when objects is null, come out as "{n}".
			MessageFormat mf = new MessageFormat(format, _locale);
			text = mf.format(objects);

			rval = text;
		} catch (MissingResourceException e) {
			System.out.println(
				"Couldn't find format property \"" + name + "\"");
			// Four frames, because the trace starts at this method. That covers
			// internalProcessFormat, the processFormat overload, and two callers above it.
			String stacktrace = LogImpl.generateShortStackTrace(4);
			System.out.println(stacktrace);
		} catch (RuntimeException e) {
			System.out.println(
				"Unexpected error formatting data with format property \""
					+ name
					+ "\" error is "
					+ e
					+ "and data is "
					+ Formatter.toString(objects, "    "));
		}

		return rval;
	}
	
	/**
	 * Meant to be called in phases not dependent on a request..
	 * @return the default L10N
	 */
	public static L10N getDefaultL10N() {
		// Uses the thread's locale, which is the JVM default unless setThreadLocale ran on this
		// thread.
		return getL10N((Locale) null);
	}
	
	/**
	 * Get the name of the default report. The output is guraantee to meet the
	 * requirements of the report name (i.e. illegal characters removed).
	 * @return The name of the reoprt.
	 */
	public String getDefaultReportName() {
		// The cache is keyed by locale, so every instance for one locale shares a single computed
		// name.
		String rval = _defaultReportNames.get(_locale);
	
		if (CommonUtils.isNotEmpty(rval)) {
			return rval;
		}
		
		rval = ReportDescription.replaceIllegalChars(getString("builder.report.name.default.lcl"), ' ');

		// We may look up in multiple threads. Copy the map and replace it
		// rather than changing the shared one.
		Map<Locale, String> map = new HashMap<Locale, String>(_defaultReportNames);
		map.put(_locale, rval);
		
		_defaultReportNames = map;
		
		return rval;
	}
	
	/**
	 * Create a new instance of the Number Format helper.
	 * @param l the locale to create against
	 * @return the new instance
	 * @see NumberFormatHelper
	 */
	public static NumberFormatHelper createNumberFormatHelper(Locale l) {
		// Returns a new helper on every call; nothing is cached.
		return new NumberFormatHelper(l);
	}
}
