package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.measures.Length;
import com.ralnoro.text.Message;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Provides static and instance methods used for formatting components in any
 * View(s) associated with the data grid.
 **/

public class GridTheme
{

	/**
	 * Prefix for this class's resource-string keys.
	 */
	public static final String RB_KEY = "GridTheme.";
	public static final String DEFAULT_THEME = "Standard";

	/** Singleton instance holding the theme data. **/
	protected static GridTheme theme = null;

	/** Map of all possible themes that can be applied to the view **/
	protected Map allThemesMap = null;

	/** Name of the default view theme. **/
	protected String defaultThemeName = DEFAULT_THEME;

	/**
	 * Creates the instance used to store the theme data.
	 *
	 * @see getGridTheme
	 */
	protected GridTheme()
	{
	}

	/**
	 * Creates all themes and loads their properties.
	 *
	 * @param Properties
	 *            props - The properties file to load
	 *
	 * @see GridTheme.loadThemes
	 */
	protected void createThemeMap (Properties props)
	{
		//Create temporary map to store all themes and their properties
		Map themeMap = new HashMap();

		// On any failure the error is logged, and the themes parsed so far still replace
		// allThemesMap.
		try
		{
			//Get themes from properties file and create properties for each
			String themes = props.getProperty("form.themes");
			// "form.themes" is a comma-separated list of theme names. Without it a warning is
			// logged and the map stays empty.
			if (themes != null)
			{
				StringTokenizer themeTokens = new StringTokenizer (themes, ",");

				//List to store the name of each theme
				List themeList = new ArrayList(themeTokens.countTokens());

				//Create list of theme names and empty properties for each theme
				while (themeTokens.hasMoreTokens())
				{
					// Names are trimmed, so "A, B" yields the themes "A" and "B".
					String themeName = themeTokens.nextToken().trim();
					themeList.add(themeName);
					themeMap.put(themeName, new Properties());
				} //end while
				//Load properties for each theme from the properties file
				Enumeration contextEnum = props.propertyNames();

				while (contextEnum.hasMoreElements())
				{
					String propName = (String) contextEnum.nextElement();

					//Parse the name of each property to get theme name
					for (int idx=0; idx< themeList.size(); idx++)
					{
						String themeName = (String) themeList.get(idx);

						// A key belongs to a theme when it starts with the theme name followed by
						// a dot. For example, a theme "Blue" does not take the keys of a theme
						// "BlueDark".
						if (propName.startsWith (themeName + "."))
						{
							//Get the properties table for this theme
							Properties themeProps =
									(Properties) themeMap.get (themeName);

							//Add the property value to the properties table
							themeProps.setProperty(propName,
																		props.getProperty (propName));

							break;
						}
					} //end for
				} //end while
			}
			else
			{
				ErrorHandler.getHandler().warn (
						this, RB.getStringResource (RB_KEY, "noFormThemes.txt"));
			}
		}
		catch(Exception e)
		{
			String msg = RB.getStringResource (RB_KEY, "createThemeMapFailed.ex.txt");
			ErrorHandler.getHandler().error (this, e, msg);
		}
		//Save the list of all themes
		allThemesMap = themeMap;
	}

	/**
	 * Returns the map of all themes.
	 *
	 * @return Map of all themes
	 *
	 */
	protected Map getAllThemes()
	{
		return allThemesMap;
	}

	/**
	 * Returns the name of the default theme.
	 *
	 * @return String Default theme name
	 *
	 */
	public String getDefaultTheme()
	{
		return defaultThemeName;
	}

	/**
	 * Returns the grid GridTheme object.
	 *
	 * @return the singleton GridTheme object
	 *
	 */
	public static GridTheme getGridTheme()
	{
		// Created lazily; there is one instance until resetGridTheme is called.
		if (theme == null)
		{
			theme = new GridTheme();
		}
		return theme;
	}

	/**
	 * Get the theme properties for the specified theme.
	 *
	 * @param String -
	 *            name of theme to retrieve
	 * @return themeMap - a map of the theme properties
	 *
	 */
	public static Map getTheme (String themeName)
	{
		GridTheme gTheme = getGridTheme();
		// loadThemes must have run first, or this map is null.
		Map themesMap = gTheme.getAllThemes();
		Map themeMap = new HashMap();
		String defaultName = gTheme.getDefaultTheme();
		Properties defaultTheme = (Properties)themesMap.get (defaultName);

		Properties userTheme = null;
		Font font = null;
		String prop = null;

		// A null name or an unknown name both fall back to the default theme.
		if (themeName == null)
		{
			themeName = defaultName;
		}
		userTheme = (Properties) themesMap.get (themeName);

		if (userTheme == null)
		{
			userTheme = defaultTheme;
			themeName = defaultName;
		}

		// If neither the requested theme nor the default exists, a warning is logged and an empty
		// map is returned.
		if (userTheme == null)
		{
			ErrorHandler.getHandler().warn (
					gTheme, RB.getStringResource(RB_KEY, "noThemeFound.txt"));
			return themeMap;
		}

		String propName =	themeName + "." + "Cell.Base.FontName";
		String fontName = userTheme.getProperty (propName);

		// Each missing property is taken from the default theme instead.
		if (fontName == null && defaultTheme != null)
		{
			propName =	defaultName + "." + "Cell.Base.FontName";
			fontName = defaultTheme.getProperty (propName);
		}
		// Font.decode(null) yields the plain 12-point "Dialog" font, so a font entry is always
		// present.
		font = Font.decode (fontName);
		themeMap.put ("Cell.Base.FontName", font);

		//Add row separator height
		propName = themeName + "." + "Row.Separator.Height";
		String separatorHeight = userTheme.getProperty (propName);
		if (separatorHeight == null && defaultTheme != null)
		{
			propName =	defaultName + "." + "Row.Separator.Height";
			separatorHeight = defaultTheme.getProperty (propName);
		}

		// The separator height is put in the map only when some theme defines it.
		if (separatorHeight != null)
		{
			themeMap.put ("Row.Separator.Height", new Length (separatorHeight));
		}

		//For each color property, get the name and value of that property
		List colorList = new ArrayList();
		colorList.add ("Cell.Base.Foreground");
		colorList.add ("Cell.Base.Background");
		colorList.add ("Cell.Row.Label.Foreground");
		colorList.add ("Cell.Row.Label.Background");
		colorList.add ("Cell.Column.Label.Foreground");
		colorList.add ("Cell.Column.Label.Background");
		colorList.add ("Cell.Protected.Foreground");
		colorList.add ("Cell.Protected.Background");
		colorList.add ("Cell.Summarization.Foreground");
		colorList.add ("Cell.Summarization.Background");
		colorList.add ("Cell.Calculated.Foreground");
		colorList.add ("Cell.Calculated.Background");
		colorList.add ("Cell.Bad.Calculated.Foreground");
		colorList.add ("Cell.Bad.Calculated.Background");
		colorList.add ("Row.Separator.Color");
		colorList.add ("Label.Gridlines");
		colorList.add ("Cell.Gridlines");

		Iterator colorIterator = colorList.iterator();

		while (colorIterator.hasNext())
		{
			propName = (String) colorIterator.next();
			prop = userTheme.getProperty (themeName + "." + propName);

			if (prop == null && defaultTheme != null)
			{
				prop = defaultTheme.getProperty (defaultName + "." + propName);
			}

			if (prop != null)
			{
				try
				{
					prop = prop.trim();
					Color value = null;

					//Check if format is R, G, B
					if (prop.indexOf (",") != -1)
					{
						int [] rgbValues = new int [3];
						StringTokenizer colorTokens = new StringTokenizer (prop, ",");

						for (int idx = 0; idx < 3; idx++)
						{
							if (colorTokens.hasMoreElements())
							{
								String colorComp = colorTokens.nextToken();
								Integer compValue = new Integer (colorComp.trim());
								rgbValues [idx] = compValue.intValue();
							}
							else
								break;
						}
						// Components outside 0 to 255 make the Color constructor throw, which is
						// caught below.
						value = new Color (
							rgbValues [0],
							rgbValues [1],
							rgbValues [2]);
					}
					else if (prop.startsWith ("#") || prop.startsWith ("0x"))
					{
						value = Color.decode (prop);
					}
					else
					{
            	// Bare hex without a prefix, for example "FF8000" gives (255,128,0).
            	int colorRGB = Integer.parseInt (prop, 16);
            	value = new Color (colorRGB);
					}
					if (value != null)
						themeMap.put (propName, value);
				}
				catch (Exception e)
				{
					String msg = RB.getStringResource(
						RB_KEY, "propertyLoadFail.ex.txt");
					Message message = new Message (msg, propName);
					// A bad color is logged at info level and skipped. The other colors are still
					// read.
					ErrorHandler.getHandler().info (null, e, message);
				}
			} //end if
		} //end while
		return themeMap;
	}

	/**
	 * Returns a map of theme names and theme properties.
	 *
	 * @return Map of all themes
	 *
	 */
	public static Map getThemes()
	{
		return getGridTheme().getAllThemes();
	}

	/**
	 * Loads the theme properties for all themes.
	 *
	 */
	public static void loadThemes (Properties props)
	{
		GridTheme gTheme = getGridTheme();

		//Create the map of all themes and their properties
		gTheme.createThemeMap (props);

		//Get default theme and save it
		String defaultTheme = props.getProperty ("default.form.theme");

		//Set value of default theme
		gTheme.setDefaultTheme (defaultTheme);
	}

	public static void resetGridTheme()
	{
		// The next getGridTheme call creates an empty instance, so loadThemes must run again.
		theme = null;
	}

	/**
   * Sets the map of all themes.
   *
   * @param themesMap Map of all themes
   *
   */
	protected void setAllThemes (Map themesMap)
	{
		allThemesMap = themesMap;
	}

	/**
	 * Sets the default theme name; null selects the standard theme.
	 *
	 * @param themeName Default theme name
	 *
	 */
	public void setDefaultTheme (String themeName)
	{
		if (themeName == null)
			defaultThemeName = DEFAULT_THEME;
		else
			defaultThemeName = themeName;
	}
}
