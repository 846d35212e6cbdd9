/*
 * Holds a tile's display settings on top of GraphElementProperties: layout, levels shown, border
 * color, the three ramp colors, label style and an apply-to-all flag. The size limits and preset
 * sizes are read through PropertyHelper once, when the class loads, with the listed fallbacks. The
 * constructor seeds text styles and ramp colors from the scheme two levels above the tile's scheme
 * and picks the medium preset size. The color setters ignore null, so reading a missing style
 * property keeps the existing value.
 */
package com.ralnoro.apps.citation.model.rom2.tile;

import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.graph.GraphElementProperties;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Style;

import java.awt.Dimension;

/**
 * The TileProperties class holds the display properties of a tile.
 * */
public class TileProperties extends GraphElementProperties
{
	/**
	 * Falls back to 150 when the property is absent. The int stays private for getMinimumTileSize,
	 * and the public String mirrors it.
	 */
	private static final int MINIMUM_TILE_HEIGHT_AS_INT = PropertyHelper.getPropertyAsInt("wrs.tile.minimum.height", 150);
	public static final String MINIMUM_TILE_HEIGHT = String.valueOf(MINIMUM_TILE_HEIGHT_AS_INT);
	
	private static final int MINIMUM_TILE_WIDTH_AS_INT = PropertyHelper.getPropertyAsInt("wrs.tile.minimum.width", 200);
	public static final String MINIMUM_TILE_WIDTH = String.valueOf(MINIMUM_TILE_WIDTH_AS_INT);
	
	private static final int MAXIMUM_TILE_HEIGHT_AS_INT = PropertyHelper.getPropertyAsInt("wrs.tile.maximum.height", 900);
	public static final String MAXIMUM_TILE_HEIGHT = String.valueOf(MAXIMUM_TILE_HEIGHT_AS_INT);
	
	private static final int MAXIMUM_TILE_WIDTH_AS_INT = PropertyHelper.getPropertyAsInt("wrs.tile.maximum.width", 1200);
	public static final String MAXIMUM_TILE_WIDTH = String.valueOf(MAXIMUM_TILE_WIDTH_AS_INT);

	/* Constants for the predefined sizes */
	public static final String SMALL_TILE_HEIGHT = PropertyHelper.getProperty("wrs.tile.small.height","300");
    /**
     * The preset sizes are kept as Strings, the form the constructor passes to setHeight and
     * setWidth.
     */
    public static final String SMALL_TILE_WIDTH = PropertyHelper.getProperty("wrs.tile.small.width","400");

    public static final String MEDIUM_TILE_HEIGHT = PropertyHelper.getProperty("wrs.tile.medium.height","450");
    public static final String MEDIUM_TILE_WIDTH = PropertyHelper.getProperty("wrs.tile.medium.width","600");
    public static final String LARGE_TILE_HEIGHT = PropertyHelper.getProperty("wrs.tile.large.height","600");
    public static final String LARGE_TILE_WIDTH = PropertyHelper.getProperty("wrs.tile.large.width","800");
		
	// This variable is set to "true" if user wants to apply similar formatting to all tile visualizations in current report
	private boolean _applyFormattingToAllTiles = false;
	
	/**
	 * Color of the borders around each of the tiles
	 * */
	private String _borderColor = "#4444FF";
	
	/**
	 * Layout type of the tile chart
	 * */
	private String _layoutType = "Standard";
	
	/**
	 * Number of category levels displayed
	 * */
	private int _numberOfLevelsShown = 2;
	
	/**
	 * Colors of the three color ramp
	 * */
	private String _lowColor = "#4444FF";
	private String _mediumColor = "#2222BB";
	private String _highColor = "#000088";
	
	/**
	 * Starts as a fresh style object until the constructor or a caller replaces it.
	 */
	private CitationStyle _labelStyle = new CitationStyle();
	
	TileProperties(CitationTile tile)
	{
		// Walks two superscheme levels up; only the final result is checked for null.
		Scheme scheme = tile.getScheme().getSuperscheme().getSuperscheme();
		if (scheme != null)
		{
			Style tts = getStyle(scheme, "TitleText");
			Style lts = getStyle(scheme, "LabelText");
			if (tts != null)
			{
				setTitleStyle(CitationStyle.getStyle(tts, "color"));
			}
			if (lts != null)
			{
				// The LabelText style with "textColor" seeds both the legend labels and the tile
				// labels.
				setLegendLabelsStyle(CitationStyle.getStyle(lts, "textColor"));
				setLabelStyle(CitationStyle.getStyle(lts, "textColor"));
			}
			Style tcr = getStyle(scheme, "ThreeColorRamp");
			if (tcr != null)
			{
				// A missing ramp property reads as whatever getProperty returns. A null is ignored
				// by the setters, leaving the default color.
				setLowColor(tcr.getProperty("fillGradientStartColor"));
				setMediumColor(tcr.getProperty("fillGradientNeutralColor"));
				setHighColor(tcr.getProperty("fillGradientEndColor"));
			}			
		}
		// Every new instance starts fixed-size at the medium preset.
		setFixedSize(true);
		setHeight(TileProperties.MEDIUM_TILE_HEIGHT);
		setWidth(TileProperties.MEDIUM_TILE_WIDTH);
	}	
	
	public boolean getApplyFormattingToAllTiles()
	{
		return _applyFormattingToAllTiles;
	}
	
	public void setApplyFormattingToAllTiles(boolean b)
	{
		_applyFormattingToAllTiles = b;
	}
	
	public void setBorderColor(String color) 
	{
		// Null is ignored and the previous color is kept.
		if (color != null)
		{
			_borderColor = color;
		}
	}

	public String getBorderColor() 
	{
		return _borderColor;
	}
	
	public String getLayoutType() 
	{
		return _layoutType;
	}
	
	public void setLayoutType(String layoutType)
	{
		// Stored as given, with no null check, unlike the color setters.
		_layoutType = layoutType;
	}

	public int getNumberOfLevelsShown()
	{
		return _numberOfLevelsShown;
	}
	
	public void setNumberOfLevelsShown(int numberOfLevelsShown)
	{
		// No range check here; restrictNumberOfLevels is the only cap.
		_numberOfLevelsShown = numberOfLevelsShown;
	}
	
	public String getLowColor()
	{
		return _lowColor;
	}
	
	public String getMediumColor()
	{
		return _mediumColor;
	}
	
	public String getHighColor()
	{
		return _highColor;
	}
	
	public void setLowColor(String color)
	{
		if (color != null)
		{
			_lowColor = color;
		}
	}
	
	public void setMediumColor(String color)
	{
		if (color != null)
		{
			_mediumColor = color;
		}
	}
	
	public void setHighColor(String color)
	{
		if (color != null)
		{
			_highColor = color;
		}
	}
	
	public CitationStyle getLabelStyle()
	{
		return _labelStyle;
	}
	
	public void setLabelStyle(CitationStyle labelStyle)
	{
		_labelStyle = labelStyle;
	}
	
	public void restrictNumberOfLevels(int numberOfCategories)
	{
		// Lowers the count only. For example, 3 levels with 2 categories become 2, 1 level with 2
		// categories stays 1, and 0 categories changes nothing.
		if ( (numberOfCategories > 0) && (_numberOfLevelsShown > numberOfCategories) )
		{
			_numberOfLevelsShown = numberOfCategories;
		}
	}
	
	/**
	 * Returns the minimum tile size for visualization.
	 */
	public static Dimension getMinimumTileSize(){
	    // Dimension takes width first, then height.
	    return new Dimension(MINIMUM_TILE_WIDTH_AS_INT, MINIMUM_TILE_HEIGHT_AS_INT );
	}
	
	/**
     * Returns the maximum tile size for visualization.
     */
    public static Dimension getMaximumTileSize(){
        return new Dimension(MAXIMUM_TILE_WIDTH_AS_INT, MAXIMUM_TILE_HEIGHT_AS_INT );
    }
}
