/*
 * Maps the fonts a user sees to the actual font names, keeping two separate catalogues, one for
 * client fonts and one for server fonts, in a single shared instance. Each catalogue is a
 * FontCollective that is built on first use by a FontListBuilder. The builder reads a shipped file
 * under WEB-INF plus an optional customer file found through the session. Every instance lookup
 * first calls the matching populate method, so a catalogue is read once and then reused until
 * reset clears both fields. Listing methods put fonts named in comma-separated strings ahead of
 * the locale's list. Selection methods keep only the names the catalogue knows for the locale.
 */
package com.ralnoro.apps.citation.model.fontchooser;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * This class is the main entry point into subsystem that maps font names to
 * font files.
 */
public final class FontChooserFactory
	implements FontChooserInterface
{
	/**
	 * Created eagerly when the class loads; the private constructor means getInstance is the only
	 * way to reach it.
	 */
	private static final FontChooserFactory _INSTANCE=new FontChooserFactory();
	private FontChooserFactory()
	{
		_clientFonts=null;
		_serverFonts=null;
	}
	
	/**
	 * Get the one-and-only FontChooserFactory instance.
	 */
	public final static FontChooserInterface getInstance()
	{
		return _INSTANCE;
	}
	
	private FontCollective _clientFonts;

	public final List getListOfClientFonts(SessionScopeManager session,
			Locale locale, String includeMe, String excludeMe)
	{
		populateClientFonts(session);
		return createListWithUserSuppliedFonts(includeMe,excludeMe,_clientFonts.getFontList(locale),session);
	}

	/**
	 * fontName is parsed as a comma-separated list, so "Foo, Arial" counts as a client font if
	 * either name is a known actual name for the locale.
	 */
	public final boolean isClientFont(String fontName, SessionScopeManager session, Locale locale)
	{
		return !selectClientFonts(fontName,session,locale).isEmpty();
	}

	public final boolean isServerFont(String fontName, SessionScopeManager session, Locale locale)
	{
		return !selectServerFonts(fontName,session,locale).isEmpty();
	}

	private FontCollective _serverFonts;

	public final List getListOfServerFonts(SessionScopeManager session, Locale locale,
			String includeMe, String excludeMe)
	{
		populateServerFonts(session);
		return createListWithUserSuppliedFonts(includeMe,excludeMe,_serverFonts.getFontList(locale),session);
	}

	/**
	 * Throws IllegalArgumentException when the display name is unknown. If the locale has its own
	 * mapping, only that mapping is searched; otherwise the locale-neutral mapping is used.
	 */
	public String getActualServerFontName(String displayName,
			SessionScopeManager session, Locale locale)
			throws IllegalArgumentException
	{
		populateServerFonts(session);
		return _serverFonts.lookupActualFontName(displayName,locale);
	}

	public WRSFontInterface getServerFontForActualName(
			String actualFontName, SessionScopeManager session, Locale locale)
			throws CitationException
	{
		populateServerFonts(session);
		return _serverFonts.getFontForActualName(actualFontName,session,locale);
	}

	public WRSFontInterface getClientFontForActualName(
			String actualFontName, SessionScopeManager session, Locale locale)
			throws CitationException
	{
		populateClientFonts(session);
		return _clientFonts.getFontForActualName(actualFontName,session,locale);
	}

	public String getActualClientFontName(String displayName,
			SessionScopeManager session, Locale locale)
			throws IllegalArgumentException
	{
		populateClientFonts(session);
		return _clientFonts.lookupActualFontName(displayName,locale);
	}
	
	/**
	 * Names in excludeMe and then includeMe are resolved against fontList and added first,
	 * followed by every font from fontList. addFont rejects a font whose display or actual name is
	 * already mapped, so fonts added earlier are not repeated. For example, includeMe "Foo, Arial"
	 * with Arial in the list adds a synthesized Foo, then Arial, then the rest of the list.
	 */
	private static List createListWithUserSuppliedFonts(String includeMe,
			String excludeMe, List fontList, SessionScopeManager session)
   {
		FontCollective listWithUserSelectedFonts=new FontCollective();
		
		if (!CommonUtils.isEmptyOrWhiteSpace(excludeMe))
		{
			Iterator fonts=getFontNames(excludeMe);
			while (fonts.hasNext())
			{
				WRSFontInterface font=getFont(fontList,fonts.next().toString());
				listWithUserSelectedFonts.addFont(font,session);
			}
		}
		if (!CommonUtils.isEmptyOrWhiteSpace(includeMe))
		{
			Iterator fonts=getFontNames(includeMe);
			while (fonts.hasNext())
			{
				WRSFontInterface font=getFont(fontList,fonts.next().toString());
				listWithUserSelectedFonts.addFont(font,session);
			}
		}
		// True when both strings are blank or addFont rejected every named font; the cached,
		// shared list is then returned unchanged.
		if (listWithUserSelectedFonts.isEmpty())
		{
			return fontList;
		}
		else
		{
			for (Iterator fonts=fontList.iterator();fonts.hasNext();)
			{
				WRSFontInterface font=(WRSFontInterface)fonts.next();
				// note that addFont will only add fonts that are not already
				// present, so we can just call it over and over...
				listWithUserSelectedFonts.addFont(font,session);
			}
			// A new list for each call, unlike the branch above, which hands back the collective's
			// cached list.
			return listWithUserSelectedFonts.getRawFontList();
		}
	}
	/**
	 * Splits on commas, trims each name and drops blank tokens, so " A, ,B" yields "A" and "B".
	 */
	private static Iterator getFontNames(String includeMe)
	{
		StringTokenizer st=new StringTokenizer(includeMe,",");
		List fontNameList=new ArrayList(st.countTokens());
		while (st.hasMoreTokens())
		{
			String fontName=st.nextToken();
			if (!CommonUtils.isEmptyOrWhiteSpace(fontName))
			{
				fontNameList.add(fontName.trim());
			}
		}
		return fontNameList.iterator();
	}
	/**
	 * Matching is exact and case-sensitive against either name. An unknown name becomes a new
	 * WRSFont whose display and actual names are both that string.
	 */
	private static WRSFontInterface getFont(List fontList, String fontName)
	{
		for (Iterator fonts=fontList.iterator();fonts.hasNext();)
		{
			WRSFontInterface font=(WRSFontInterface)fonts.next();
			if (font.getDisplayFont().equals(fontName) ||
				font.getActualFont().equals(fontName))
			{
				return font;
			}
		}
		WRSFont metaFont=new WRSFont();
		metaFont.setActualFont(fontName);
		metaFont.setDisplayFont(fontName);
		return metaFont;
	}

	/**
	 * Keeps the requested names in input order when the collective knows them as actual names for
	 * the locale; a name listed twice is kept twice.
	 */
	private static List extractKnownFonts(String fontNameList, FontCollective fonts, Locale locale)
	{
		List selectedFonts=new ArrayList(fonts.fontCount());
		for (Iterator fontNames=getFontNames(fontNameList);
			fontNames.hasNext();)
		{
			String fontName=fontNames.next().toString();
			if (fonts.isKnownFont(fontName,locale))
			{
				selectedFonts.add(fontName);
			}
		}
		return selectedFonts;
	}

	/**
	 * Customer files are located by bare name through CommonUtils.locateCustomerFile, while the
	 * shipped files are resource paths.
	 */
	private static final String _CUSTOMER_CLIENT_FONT_FILENAME="LocalClientFonts.xml";
	private static final String _CUSTOMER_SERVER_FONT_FILENAME="LocalServerFonts.xml";
	private static final String _CLIENT_FONT_FILENAME="/WEB-INF/ClientFonts.xml";
	private static final String _SERVER_FONT_FILENAME="/WEB-INF/ServerFonts.xml";
	
	/**
	 * Builds the list only while the field is null, so after reset the next lookup reads the files
	 * again.
	 */
	private void populateClientFonts(SessionScopeManager session)
	{
		if (null==_clientFonts)
		{
			_clientFonts=getFonts(session,_CLIENT_FONT_FILENAME,_CUSTOMER_CLIENT_FONT_FILENAME);
		}
	}
	private void populateServerFonts(SessionScopeManager session)
	{
		if (null==_serverFonts)
		{
			_serverFonts=getFonts(session,_SERVER_FONT_FILENAME,_CUSTOMER_SERVER_FONT_FILENAME);
		}
	}
	private static FontCollective getFonts(SessionScopeManager session, String defaultFontFile, String customerFontFile)
	{
		return new FontListBuilder(session,
			defaultFontFile,
			getCustomerFile(session,customerFontFile)).getFonts();
	}
	/**
	 * A missing customer file becomes null, which FontListBuilder treats as "no customer file" and
	 * loads only the shipped list.
	 */
	private static File getCustomerFile(SessionScopeManager session, String customerFontFile)
	{
		try
		{
			return CommonUtils.locateCustomerFile(customerFontFile,session);
		}
		catch (FileNotFoundException e)
		{
			return null;
		}
	}

	/**
	 * Reset the lists of fonts that this factory is currently holding.
	 */
	final void reset()
	{
		_clientFonts=null;
		_serverFonts=null;
	}
	
	/**
	 * Logs at INFO only when the translation returned a different name.
	 */
	public static String updateActualFontName(String actualFontName,
			SessionScopeManager session)
	{
		String rval=performTranslation(actualFontName,session);
		if (null != rval && !rval.equals(actualFontName))
		{
			logNameChange(actualFontName,session,rval);
		}
		return rval;
	}

	private static void logNameChange(String actualFontName,
			SessionScopeManager session, String rval)
	{
		session.getLog(FontChooserFactory.class).log(
				Log.INFO,
				"translated actual font name from ",actualFontName,
				" to ",rval);
	}

	/**
	 * "Thorndale AMT" is matched ignoring case, while "Monotype Sans" must match case exactly.
	 * Locales are compared with equals, so Locale.JAPANESE ("ja") matches but "ja_JP" does not.
	 * Locale.TAIWAN and TRADITIONAL_CHINESE are both "zh_TW". Any other name or locale returns the
	 * input unchanged.
	 */
	private static String performTranslation(String actualFontName,
			SessionScopeManager session)
	{
		Locale locale=session.getLocale();
		if ("Thorndale AMT".equalsIgnoreCase(actualFontName))
		{
			if (locale.equals(Locale.JAPANESE))
			{
				return "Thorndale Duospace WT J";
			}
			else if (locale.equals(Locale.KOREAN))
			{
				return "Thorndale Duospace WT K";
			}
			else if (locale.equals(Locale.CHINESE) ||
				locale.equals(Locale.SIMPLIFIED_CHINESE))
			{
				return "Thorndale Duospace WT SC";
			}
			else if (locale.equals(Locale.TAIWAN) ||
				locale.equals(Locale.TRADITIONAL_CHINESE))
			{
				return "Thorndale Duospace WT TC";
			}
		}
		else if ("Monotype Sans".equals(actualFontName))
		{
			if (locale.equals(Locale.JAPANESE))
			{
				return "Monotype Sans WT J";
			}
			else if (locale.equals(Locale.KOREAN))
			{
				return "Monotype Sans WT K";
			}
			else if (locale.equals(Locale.CHINESE) ||
				locale.equals(Locale.SIMPLIFIED_CHINESE))
			{
				return "Monotype Sans WT SC";
			}
			else if (locale.equals(Locale.TAIWAN) ||
				locale.equals(Locale.TRADITIONAL_CHINESE))
			{
				return "Monotype Sans WT TC";
			}
		}
		return actualFontName;
	}

	public static String convertRealActualFontToFakeActualFont(String fontName)
	{
		return fontName;
	}

	/**
	 * fontList is a comma-separated string of names, not a List.
	 */
	public List selectClientFonts(String fontList,SessionScopeManager session,Locale locale)
	{
		populateClientFonts(session);
		return extractKnownFonts(fontList,_clientFonts,locale);
	}

	public List selectServerFonts(String fontList, SessionScopeManager session, Locale locale)
	{
		populateServerFonts(session);
		return extractKnownFonts(fontList,_serverFonts,locale);
	}
}
