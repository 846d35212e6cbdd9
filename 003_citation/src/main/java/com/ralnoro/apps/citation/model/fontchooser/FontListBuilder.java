/*
 * Reads font definitions into a FontCollective, first from the optional customer file and then
 * from the shipped resource stream. The shipped stream is read unless the customer file has a
 * suppress element with fonts="*". Each font element becomes a WRSFont built from its actualfont,
 * displayfont, displaykey and locale attributes. A font is skipped when its actual name is in the
 * suppressed set gathered so far. Because suppress elements are collected after a file's own
 * fonts, customer suppressions affect only the shipped file. Parse errors are logged and any
 * partial results are used.
 */
package com.ralnoro.apps.citation.model.fontchooser;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.ResourceManager;
import com.ralnoro.apps.citation.util.sgml.AttributeInterface;
import com.ralnoro.apps.citation.util.sgml.ElementFactory;
import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.apps.citation.util.sgml.SGMLException;

import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * FontListBuilder handles the chore of reading font list files.
 * 
 */
final class FontListBuilder
{
	/**
	 * Message keys resolved through the session's L10N processFormat, not literal text.
	 */
	private static final String _MISSING_ATTRIBUTE_FMT_STRING=
		"wrs.model.fontchooser.error.font.missing.attribute.fmt.txt";
	private static final String _FILE_ERROR_FMT_STRING=
		"wrs.model.fontchooser.error.reading.font.list.fmt.txt";
	private static final String _DISCARDED_FONTS_FMT_STRING=
		"wrs.model.fontchooser.discarded.fonts.fmt.txt";

	private static final String _FONT_TAG="font";
	private static final String _ACTUALFONT_ATTRIBUTE="actualfont";
	private static final String _DISPLAYFONT_ATTRIBUTE="displayfont";
	private static final String _DISPLAYKEY_ATTRIBUTE="displaykey";
	private static final String _LOCALE_ATTRIBUTE="locale";

	private static final String _SUPPRESSED_TAG="suppress";
	private static final String _FONTS_ATTRIBUTE="fonts";
	
	private String _shippedFontFileName;
	private File _customerFontFile;
	/**
	 * Set before each parse so that warnings name the file or resource currently being read.
	 */
	private String _currentFontFileName;
	private SessionScopeManager _session;
	private FontCollective _fonts;
	/**
	 * This count and the two flags below are reset at the start of every collectFonts call, so
	 * they describe one file at a time.
	 */
	private int _suppressedFontCount=0;
	private boolean _allFontsHaveActualFonts;
	private boolean _allFontsHaveDisplayFonts;
	
	FontListBuilder(SessionScopeManager session,
			String shippedFontFileName, File customerFontFile)
	{
		_allFontsHaveActualFonts=true;
		_allFontsHaveDisplayFonts=true;
		_session=session;
		_shippedFontFileName=shippedFontFileName;
		_customerFontFile=customerFontFile;
		_fonts=null;
	}
	
	final FontCollective getFonts()
	{
		populateFontCollective();
		return _fonts;
	}

	/**
	 * _fonts is assigned only after both sources are processed, so a repeated getFonts call
	 * returns the finished collective.
	 */
	private void populateFontCollective() throws NullPointerException
	{
		if (null != _fonts)
		{
			// no need to create the list of fonts more than once.
			return;
		}

		FontCollective fonts=new FontCollective();
		Set suppressedFonts=new HashSet();
		// Discard messages for the customer file are logged at WARN, and those for the shipped
		// list at INFO.
		boolean useShippedFontFile=processXMLFile(fonts,_customerFontFile,
			Log.WARN,suppressedFonts);
		// False only when the customer file held a suppress element with fonts="*".
		if (useShippedFontFile)
		{
			processXMLStream(fonts,ResourceManager.openStream(
				_shippedFontFileName),Log.INFO,suppressedFonts);
		}
		_fonts=fonts;
	}

	private boolean processXMLFile(FontCollective fonts,
			File fontFile,int logLevel,Set suppressedFonts)
	{
		if (null == fontFile)
		{
			// no file listed in this case
			return true;
		}
		_currentFontFileName=fontFile.getPath();
		L10N l10n=null;
		ElementInterface root=null;
		try
		{
			root=ElementFactory.getSAXElementFactory().createTopElement(
				fontFile);
		}
		catch (SGMLException e)
		{
			Log log=getLog();
			if (log.willLog(Log.WARN))
			{
				l10n=getL10N();
				log.log(Log.WARN,l10n.processFormat(_FILE_ERROR_FMT_STRING,
					getFontFileName(),e.getLocalizedMessage(l10n)));
			}
			// A failed parse may still yield a partial tree; when it does not, nothing is read and
			// true is returned, so the shipped list still loads.
			root=e.getPartialResults();
		}
		if (null == root)
		{
			return true;
		}
		collectFonts(fonts,logLevel,suppressedFonts,root.getChildElements(
			_FONT_TAG));
		// Suppressed names are gathered only after this file's fonts are added, so they never
		// filter the same file.
		return collectSuppressedFontNames(suppressedFonts,root.getChildElements(
			_SUPPRESSED_TAG));
	}

	/**
	 * Mirrors processXMLFile for the shipped resource; the caller ignores its return value.
	 */
	private boolean processXMLStream(FontCollective fonts,
			InputStream streamWithFontData,
			int logLevel,Set suppressedFonts)
	{
		if (null == streamWithFontData)
		{
			// no stream available in this case
			return true;
		}
		_currentFontFileName=_shippedFontFileName;
		L10N l10n=null;
		ElementInterface root=null;
		try
		{
			root=ElementFactory.getSAXElementFactory().createTopElement(
				streamWithFontData);
		}
		catch (SGMLException e)
		{
			Log log=getLog();
			if (log.willLog(Log.WARN))
			{
				l10n=getL10N();
				log.log(Log.WARN,l10n.processFormat(_FILE_ERROR_FMT_STRING,
					getFontFileName(),e.getLocalizedMessage(l10n)));
			}
			root=e.getPartialResults();
		}
		if (null == root)
		{
			return true;
		}
		collectFonts(fonts,logLevel,suppressedFonts,root.getChildElements(
			_FONT_TAG));
		return collectSuppressedFontNames(suppressedFonts,root.getChildElements(
			_SUPPRESSED_TAG));
	}
	
	private void collectFonts(FontCollective fonts, int logLevel,Set suppressedFonts,
			List fontElements)
	{
		// The collective grows across both files, so added fonts are measured as a difference from
		// the starting count.
		int originalFontCount=fontElements.size();
		int initialFontCount=fonts.fontCount();
		_suppressedFontCount=0;
		_allFontsHaveActualFonts=true;
		_allFontsHaveDisplayFonts=true;
		for (Iterator fontIterator=fontElements.iterator();
			fontIterator.hasNext();)
		{
			ElementInterface fontElement=(ElementInterface)fontIterator.next();
			processFontElement(fonts,suppressedFonts,fontElement);
		}
		processMissingAttribute(_ACTUALFONT_ATTRIBUTE,!_allFontsHaveActualFonts);
		processMissingAttribute(_DISPLAYFONT_ATTRIBUTE,!_allFontsHaveDisplayFonts);
		// Example: 10 font elements with 2 suppressed gives an expected 8. If the collective grew
		// by only 7 because addFont rejected one, a mismatch message is logged.
		processDiscardedElements(fonts.fontCount()-initialFontCount,
			originalFontCount-_suppressedFontCount,
			logLevel);
	}

	private void processFontElement(FontCollective fonts,Set suppressedFonts,
			ElementInterface fontElement)
	{
			WRSFont font=new WRSFont();
			boolean actualFontHasValue=setActualFont(fontElement,font);
			_allFontsHaveActualFonts &= actualFontHasValue;
			boolean displayFontHasValue=setDisplayFont(fontElement,font);
			_allFontsHaveDisplayFonts &= displayFontHasValue;
			setDisplayKey(fontElement,font);
			setLocale(fontElement,font);
			// A font is skipped only when it has an actual name that is in the suppressed set. A
			// font without an actualfont is still passed to addFont.
			if (!(actualFontHasValue && suppressedFonts.contains(font.getActualFont())))
			{
				fonts.addFont(font,_session);
			}
			else
			{
				_suppressedFontCount++;
			}
	}
	/**
	 * A suppress element without a fonts attribute contributes nothing. Only a value that is
	 * exactly "*" sets allFonts, so "*,Arial" is treated as two names.
	 */
	private static boolean collectSuppressedFontNames(Set suppressedFonts,
			List suppressedFontElements)
	{
		boolean allFonts=false;
		for (Iterator suppressed=suppressedFontElements.iterator();
			suppressed.hasNext();)
		{
			ElementInterface element=(ElementInterface)suppressed.next();
			List attributes=element.getAttributes();
			String fonts="";
			for (Iterator iter=attributes.iterator();iter.hasNext();)
			{
				AttributeInterface attribute=(AttributeInterface)iter.next();
				if (attribute.getName().equals(_FONTS_ATTRIBUTE))
				{
					fonts=attribute.getValue().trim();
					break;
				}
			}
			if ("*".equals(fonts))
			{
				allFonts=true;
			}
			else
			{
				addSuppressedFontName(suppressedFonts,fonts);
			}
		}
		return !allFonts;
	}
	private static void addSuppressedFontName(Set suppressedFonts,
			String fontNameList)
	{
		// Unlike the factory's name splitter, blank tokens are kept, so " ,A" adds an empty name
		// and "A".
		StringTokenizer st=new StringTokenizer(fontNameList,",");
		while (st.hasMoreTokens())
		{
			suppressedFonts.add(st.nextToken().trim());
		}
	}
	private static void setLocale(ElementInterface fontElement,WRSFont font)
	{
		font.setLocale(fontElement.getAttribute(_LOCALE_ATTRIBUTE));
	}
	private static void setDisplayKey(ElementInterface fontElement,WRSFont font)
	{
		font.setDisplayKey(fontElement.getAttribute(_DISPLAYKEY_ATTRIBUTE));
	}
	private static boolean setDisplayFont(ElementInterface fontElement,WRSFont font)
	{
		return font.setDisplayFont(fontElement.getAttribute(_DISPLAYFONT_ATTRIBUTE));
	}
	private static boolean setActualFont(ElementInterface fontElement,WRSFont font)
	{
		return font.setActualFont(fontElement.getAttribute(_ACTUALFONT_ATTRIBUTE));
	}
	/**
	 * Logs only when the counts differ and the given level is enabled.
	 */
	private void processDiscardedElements(int fontCount, int expectedCount, int logLevel)
	{
		Log log=getLog();
		if (fontCount != expectedCount && log.willLog(logLevel))
		{
			log.log(logLevel,
				getL10N().processFormat(_DISCARDED_FONTS_FMT_STRING,
				Integer.valueOf(fontCount),
				Integer.valueOf(expectedCount)));
		}
	}

	private Log getLog()
	{
		return _session.getLog(this);
	}
	/**
	 * Called once per attribute after a file is read, so it gives at most one warning per
	 * attribute per file, not one per element.
	 */
	private void processMissingAttribute(String attributeName, boolean missingAttribute)
	{
		Log log=this.getLog();
		if (missingAttribute && log.willLog(Log.WARN))
		{
			log.log(Log.WARN,
				getL10N().processFormat(_MISSING_ATTRIBUTE_FMT_STRING,
					getFontFileName(),attributeName));
		}
	}
	
	private L10N getL10N()
	{
		return _session.getL10N();
	}
	private String getFontFileName()
	{
		return _currentFontFileName;
	}
}
