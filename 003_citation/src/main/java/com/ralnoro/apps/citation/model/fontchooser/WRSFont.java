package com.ralnoro.apps.citation.model.fontchooser;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * The <code>WRSFont</code> class just holds font information.
 */
final class WRSFont implements WRSFontInterface {

	/* see getActualFont() */
	private String _actualFont = null;

	/* see getDisplayFont() */
	private String _displayFont = null;

	/* see getDisplayKey() */
	private String _displayKey = null;

	/*
	 * see matchesLanguage() and matchesLanguageAndCountry(). Objects are
	 * java.util.Locale, holding either a language only or a language and
	 * country pair.
	 */
	private Set _localeData = new HashSet();

	// -----------------------------------------------------------------------

	/**
	 * Returns the actual font name to which the display font name maps
	 * back-end. That is, what <b>not</b> to show in the font drop down list,
	 * but instead that which should be provided to the JVM to leverage
	 * <code>java.awt.Font</code>
	 * 
	 * @return String - String to be used as a name for creating Font objects.
	 */
	public final String getActualFont() {

		// Trimmed when set; may still be empty or null if setActualFont was never called or was
		// given only spaces.
		return _actualFont;
	}

	/**
	 * Returns the font name to show in the font drop down list.
	 * 
	 * @return String - String to be used for displaying the font name to the
	 *         user.
	 */
	public final String getDisplayFont() {

		return _displayFont;
	}

	/**
	 * Returns the string which when provided to L10N() yields the human
	 * readable, non-jargon name to display in places like the font name drop
	 * down list.
	 * 
	 * @return String - L10N() identifier meaning a human readable font display
	 *         name to use.
	 */
	public final String getDisplayKey() {

		return _displayKey;
	}

	/**
	 * Returns the display font name localized or the bare display font name if
	 * no localization available.
	 * 
	 * @param sessionScopeManager
	 *            Active SessionScopeManager
	 * @return String - L10N()-ized display font name
	 **/
	public final String getL10NFontName(SessionScopeManager sessionScopeManager) {

		if (CommonUtils.isEmptyOrWhiteSpace(_displayKey)) {

			/* No L10N() possible */
			return _displayFont;
		}

		// Reached only with a non-blank key; the trimmed key is the lookup name.
		String l10nFontName = L10N.getL10N(sessionScopeManager).getString(
				_displayKey);

		if (l10nFontName.equals(_displayKey)) {

			/* No L10N() loaded, L10N() returns what it was given */
			return _displayFont;
		}

		/* return translated value */
		return l10nFontName;
	}

	/**
	 * Is this WRSFont sane?
	 * 
	 * @return boolean - true => font is sane
	 */
	final boolean isSane() {

		return isActualFontSane() && isDisplayFontSane();
	}

	/**
	 * Set the actual font name to which this display font maps back end.
	 * 
	 * @param actualFont
	 *            String The actual name to assign this back-end font
	 * @return boolean true -> success, else false (just ignored font name)
	 */
	final boolean setActualFont(String actualFont) {

		if (null == actualFont) {

			return false;
		}

		// Trimming runs before the check, so "  " is stored as "" and reported as not sane. The
		// field is overwritten even when false is returned.
		_actualFont = actualFont.trim();

		return isActualFontSane();
	}

	/**
	 * Set the display font name. This can be a new name or repeat to set yet
	 * again an already given name.
	 * 
	 * @param displayFont
	 *            String The new display font name
	 * @return boolean true -> success, else false (just ignored font name)
	 */
	final boolean setDisplayFont(String displayFont) {

		if (null == displayFont) {

			return false;
		}

		// The display font is the whole identity of this object for equals() and hashCode().
		// Changing it while the object sits in a hash set leaves it under its old hash.
		_displayFont = displayFont.trim();

		return isDisplayFontSane();
	}

	/**
	 * Set the resource key for the localized name of this font for display
	 * within Web Report.
	 * 
	 * @param key
	 *            String the resource key
	 */
	final void setDisplayKey(String key) {

		// Null stays null. A blank key becomes "", which getL10NFontName treats as having no key.
		_displayKey = (null == key ? null : key.trim());
	}

	/**
	 * Is the actual font name sane? Nice thought but is it? Ha.
	 * 
	 * @return boolean - true=font name very likely sane
	 */
	private boolean isActualFontSane() {

		return !CommonUtils.isEmpty(_actualFont);
	}

	/**
	 * Is the display font name sane? Nice thought but is it? Ha.
	 * 
	 * @return boolean - true=font name very likely sane
	 */
	private boolean isDisplayFontSane() {

		return !CommonUtils.isEmpty(_displayFont);
	}

	/**
	 * Does the locale list match only the first arg, to be the language?
	 * 
	 * @param language
	 *            String two letter ISO language code to look for in
	 *            "list_of_locales"
	 * @return boolean true = match, else not
	 */
	final boolean matchesLanguage(String language) {

		// An empty locale list matches nothing; it is not a wildcard.
		if (hasNoLocale()) {

			return false;
		}

		for (Iterator i = _localeData.iterator(); i.hasNext();) {

			Locale locale = (Locale) i.next();

			// The match is case-sensitive against the lowercased language that Locale stores, so
			// pass "en", not "EN". The language must be non-null.
			if (language.equals(locale.getLanguage())) {

				return true;
			}
		}

		return false;
	}

	/**
	 * Does the locale list match both the supplied args, to be the language and
	 * the country?
	 * 
	 * @param language
	 *            String two letter ISO language code to look for in
	 *            "list_of_locales"
	 * @param country
	 *            String ISO country code to look for in
	 *            "list_of_locales"
	 * @return boolean true = match, else not
	 */
	final boolean matchesLanguageAndCountry(String language, String country) {

		if (hasNoLocale()) {

			return false;
		}

		for (Iterator i = _localeData.iterator(); i.hasNext();) {

			Locale locale = (Locale) i.next();

			// Locale stores the country uppercased, so a list entry "fr_ca" matches only ("fr",
			// "CA").
			if (language.equals(locale.getLanguage())
					&& country.equals(locale.getCountry())) {

				return true;
			}
		}

		return false;
	}

	/**
	 * Is there no locale with this WRSFont?
	 * 
	 * @return boolean - true=no locale info given to this WRSFont
	 */
	final boolean hasNoLocale() {

		return _localeData.isEmpty();
	}

	/**
	 * Take the given list of locales and keep for later asking.
	 * 
	 * @param listOfLocales
	 *            String like "en_us, ko, fr_ca"
	 */
	final void setLocale(String listOfLocales) {

		// Empty input leaves any locales already collected untouched. Each call adds to the set;
		// it never replaces it.
		if (CommonUtils.isEmpty(listOfLocales)) {

			return;
		}

		// Example: "en_us, ko, fr_ca" gives en_US, ko and fr_CA. Entries are trimmed, and blank
		// ones such as in "en,,ko" are skipped.
		StringTokenizer st = new StringTokenizer(listOfLocales, ",");

		while (st.hasMoreTokens()) {

			String token = st.nextToken().trim();

			if (CommonUtils.isEmpty(token)) {

				continue;
			}

			StringTokenizer country = new StringTokenizer(token, "_");

			Locale dataPoint = null;

			// With no underscore the whole token is the language. Otherwise only the first two
			// parts are used, so "ja_jp_x" gives ja_JP.
			if (1 == country.countTokens()) {

				dataPoint = new Locale(token, "", "");
			} else {

				dataPoint = new Locale(country.nextToken(), country
						.nextToken(), "");
			}

			// Duplicate entries collapse because Locale has value equality.
			_localeData.add(dataPoint);
		}
	}

	/**
	 * Get an iterator over the locales within our family of locale objects.
	 * 
	 * @return Iterator for the java.util.Locale objects
	 */
	final Iterator getLocales() {

		return _localeData.iterator();
	}

	// -----------------------------------------------------------------------

	/**
	 * Hash code method.
	 * 
	 * @see Object#hashCode()
	 * @return int hash code
	 */
	@Override
	public final int hashCode() {

		/* Should satisfy our needs for now */
		return _displayFont.hashCode();
	}

	/**
	 * Are they equal? The key is they have the same display font name.
	 * 
	 * @see Object#equals(Object)
	 * @return boolean true = equal else not
	 */
	@Override
	public final boolean equals(Object other) {

		if (null == other || !(other instanceof WRSFont)) {

			return false;
		}

		if (other == this) {

			return true;
		}

		// Only the display font counts, not the actual font, key or locales, which keeps this
		// consistent with hashCode(). The display font must be set before comparing or hashing.
		return _displayFont.equals(((WRSFont) other)._displayFont);
	}
}
