package com.ralnoro.apps.citation.model.fontchooser;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A FontCollective object represent the set of all supported fonts.
 * 
 * Note that the font configuration file allows for multiple Locale specific
 * entries to be specified for the same display name, whereas the reverse
 * is not allowed or even possible.  While that would not be a problem
 * if locale specific alternates mapped to different actual fonts, it could
 * cause problems if all of the alternates specified the same actual font.
 * Hence, we keep separate lists for display->actual name mappings vs
 * actual->display name mappings.
 */
final class FontCollective
{
	private static final String _NO_SUCH_FONT_FMT_TXT="wrs.model.fontchooser.no.such.font.fmt.txt";

	/**
	 * Each font instance appears once, in insertion order. The maps below give the per-locale name
	 * lookups.
	 */
	private List _fontList=new ArrayList();

	private Map _nolocale_actualFonts_by_displayNames=new HashMap();
	private Map _localeSpecific_actualFonts_by_displayNames=new HashMap();
	
	/**
	 * Values put into the "by_actualFonts" maps are the font objects, keyed by actual name, and
	 * getFontForActualName casts them back to WRSFont.
	 */
	private Map _nolocale_displayNames_by_actualFonts=new HashMap();
	private Map _localeSpecific_displayNames_by_actualFonts=new HashMap();

	private List _localeNeutralFonts=null;

	/**
	 * Return the actual font name associated with a display name in a
	 * particular locale
	 * 
	 * @param displayName the font name that the user sees.
	 * @param locale the locale of interest.
	 * @return the name of the actual font associated with that display name.
	 * @throws IllegalArgumentException if the requested display name is not 
	 *  known in the specified locale.
	 */
	final String lookupActualFontName(String displayName, Locale locale)
		throws IllegalArgumentException
	{
		// The fallback is for the whole locale, not per name. If the locale has any map, display
		// names found only among no-locale fonts are not found.
		Map mapping=(Map)_localeSpecific_actualFonts_by_displayNames.get(locale);

		if (null==mapping)
		{
			mapping=_nolocale_actualFonts_by_displayNames;
		}

		String rval=(String)mapping.get(displayName);

		if (null != rval)
		{
			return rval;
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}
	
	/**
	 * Add a font to this collection of known fonts.
	 * 
	 * Note that a font will not be added if it would result in
	 * a NULL entry in either the display->actual name list, or the
	 * actual->display name list.
	 * 
	 * @param font to be added.
	 */
	final void addFont(WRSFontInterface font, SessionScopeManager session)
	{
		// Only WRSFont instances are accepted; any other implementation fails this cast.
		WRSFont wrsFont=(WRSFont)font; // hack!
		if (!wrsFont.isSane())
		{
			// don't add any fonts that are not valid
			return;
		}
		String displayName=font.getDisplayFont();
		String actualName=font.getActualFont();
		if (wrsFont.hasNoLocale())
		{
			addFont(_nolocale_actualFonts_by_displayNames,displayName,
				_nolocale_displayNames_by_actualFonts,actualName,session,font);
		}
		else
		{
			for (Iterator locales=wrsFont.getLocales();
				locales.hasNext();)
			{
				Object locale=locales.next();
				Map actuals_by_displays=(Map)_localeSpecific_actualFonts_by_displayNames.get(locale);
				if (null==actuals_by_displays)
				{
					actuals_by_displays=new HashMap();
					_localeSpecific_actualFonts_by_displayNames.put(locale,actuals_by_displays);
				}
				Map displays_by_actuals=(Map)_localeSpecific_displayNames_by_actualFonts.get(locale);
				if (null==displays_by_actuals)
				{
					displays_by_actuals=new HashMap();
					_localeSpecific_displayNames_by_actualFonts.put(locale,
						displays_by_actuals);
				}
				addFont(actuals_by_displays,displayName,
					displays_by_actuals,actualName,session,font);
			}
		}
	}
	private void addFont(Map actual_by_display, String displayName,
			Map display_by_actual, String actualName,
			SessionScopeManager session, WRSFontInterface font)
	{
		// The first entry wins. A later font reusing a display name or an actual name within the
		// same map is logged at level 20000 and dropped.
		if (actual_by_display.containsKey(displayName))
		{
			logDuplicatedFont(session, displayName);
			return;
		}
		if (display_by_actual.containsKey(actualName))
		{
			logDuplicatedFont(session, actualName);
			return;
		}
		// must make sure that we don't have the same font twice.  That
		// can happen if the font file lists a single font under multiple
		// Locale-specific headers.
		boolean fontKnown=false;
		for (Iterator fonts=_fontList.iterator();
			!fontKnown && fonts.hasNext();)
		{
			WRSFontInterface otherFont=(WRSFontInterface)fonts.next();
			if (font==otherFont)
			{
				fontKnown=true;
			}
		}
		if (!fontKnown)
		{
			_fontList.add(font);
		}
		actual_by_display.put(displayName,actualName);
		display_by_actual.put(actualName,font);
	}
	private void logDuplicatedFont(SessionScopeManager session,
			String displayName)
	{
		Log log=session.getLog(this);
		log.log(Log.INFO,"Duplicated font ",displayName);
	}

	/**
	 * The key looked up is an actual font name. If it is absent, a CitationException carrying the
	 * localized message is thrown.
	 */
	final WRSFont getFontForActualName(String displayName,
			SessionScopeManager session, Locale locale)
		throws CitationException
	{
		Map font_by_actual=getDisplayNamesByActualFont(locale);
		WRSFont rval=(WRSFont)font_by_actual.get(displayName);
		if (null != rval)
		{
			return rval;
		}
		else
		{
			throw new CitationException(session.getL10N().processFormat(
				_NO_SUCH_FONT_FMT_TXT,
				displayName),
				true);
		}
	}

	/**
	 * Lists are cached per Locale and never rebuilt, so fonts added after a locale's first request
	 * do not show up for that locale.
	 */
	private Map _fontListByLocale=new HashMap();
	final List getFontList(Locale locale)
	{
		List fontList=(List)_fontListByLocale.get(locale);
		if (null==fontList)
		{
			fontList=createFontListForLocale(locale);
			_fontListByLocale.put(locale,fontList);
		}
		return fontList;
	}

	/**
	 * Picks fonts matching the language, narrowed to those that also match the country when any
	 * do. If no font matches the language, the locale-neutral list is used.
	 */
	private List createFontListForLocale(Locale locale)
	{
		String language=locale.getLanguage();
		List langSpecificList=new ArrayList(_fontList.size());
		for (Iterator fonts=_fontList.iterator();fonts.hasNext();)
		{
			WRSFont font=(WRSFont)fonts.next();
			if (font.matchesLanguage(language))
			{
				langSpecificList.add(font);
			}
		}
		if (!langSpecificList.isEmpty())
		{
			// two letter ISO-639 language codes end up with a
			// blank country, which we will want to handle properly.
			String country=locale.getCountry();
			List countrySpecificList=new ArrayList(
				langSpecificList.size());
			for (Iterator fonts=langSpecificList.iterator();
				fonts.hasNext();)
			{
				WRSFont font=(WRSFont)fonts.next();
				if (font.matchesLanguageAndCountry(language,country))
				{
					countrySpecificList.add(font);
				}
			}
			if (countrySpecificList.isEmpty())
			{
				return Collections.unmodifiableList(
					removeDups(langSpecificList));
			}
			else
			{
				return Collections.unmodifiableList(
					removeDups(countrySpecificList));
			}
		}
		else
		{
			// this will be the font list that is used if for some
			// reason we have no fonts that are associated with
			// the locale we have been asked about.
			return getListOfLocaleNeutralFonts();
		}
	}
	
	/**
	 * Keeps the first occurrence and the original order, comparing items with equals and hashCode.
	 */
	private static List removeDups(List list)
	{
		List rval=new ArrayList(list.size());
		Set known=new HashSet(list.size());
		for (Iterator items=list.iterator();items.hasNext();)
		{
			Object item=items.next();
			if (!known.contains(item))
			{
				known.add(item);
				rval.add(item);
			}
		}
		return rval;
	}

	/**
	 * Built once on first use and cached as an unmodifiable list.
	 */
	private List getListOfLocaleNeutralFonts()
	{
		if (null==_localeNeutralFonts)
		{
			createListOfLocaleNeutralFonts();
		}
		return _localeNeutralFonts;
	}
	private void createListOfLocaleNeutralFonts()
	{
		List localeNeutralList=new ArrayList(_fontList.size());

		for (Iterator fonts=_fontList.iterator();fonts.hasNext();)
		{
			WRSFont font=(WRSFont)fonts.next();
			if (font.hasNoLocale())
			{
				localeNeutralList.add(font);
			}
		}
		_localeNeutralFonts=Collections.unmodifiableList(localeNeutralList);
	}

	final boolean isKnownFont(String actualFont,Locale locale)
	{
		Map localeSpecific_displayNames_by_actualFonts=
			getDisplayNamesByActualFont(locale);
		return localeSpecific_displayNames_by_actualFonts.containsKey(
			actualFont);
	}
	private Map getDisplayNamesByActualFont(Locale locale)
	{
		Map localeSpecific_displayNames_by_actualFonts=(Map)
			_localeSpecific_displayNames_by_actualFonts.get(locale);
		if (null==localeSpecific_displayNames_by_actualFonts)
		{
			localeSpecific_displayNames_by_actualFonts=
				_nolocale_displayNames_by_actualFonts;
		}
		return localeSpecific_displayNames_by_actualFonts;
	}
	final int fontCount()
	{
		return _fontList.size();
	}
	/**
	 * The internal list itself, not a copy; changes made through it affect this collective.
	 */
	List getRawFontList()
	{
		return _fontList;
	}
	boolean isEmpty()
	{
		return _fontList.isEmpty();
	}
}
