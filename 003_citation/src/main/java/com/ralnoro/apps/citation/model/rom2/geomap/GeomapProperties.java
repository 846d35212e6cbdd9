/*
 * Holds the display settings for a geomap, on top of the graph element properties it extends. Size
 * limits and preset sizes are read from configuration properties, with fixed defaults, when the
 * class loads. Each instance starts with its border color, selection color and title style taken
 * from the scheme two levels above the geomap's own scheme, and is fixed at the medium preset
 * size. The region coloring method is stored as an int code, and getColoration and setColoration
 * convert between that code and its name.
 */
package com.ralnoro.apps.citation.model.rom2.geomap;

import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.graph.GraphElementProperties;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Style;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

public class GeomapProperties extends GraphElementProperties { 
    
    /**
     * These codes are also indices into the name array in getColoration, so code 2 gives
     * "Quantile"; index 0 is not used by any constant and maps to an empty string.
     */
    public static final int COLOR_NATURAL_BREAKS                  = 1;
    public static final int COLOR_QUANTILES                       = 2; 
    public static final int COLOR_STANDARD_DEVIATIONS             = 3; 
    public static final int COLOR_EQUIVALENT_INTERVALS            = 4; 

    
    /**
     * Each String constant is built from the matching int, so both forms always hold the same
     * configured value.
     */
    private static final int MINIMUM_MAP_HEIGHT_AS_INT  = PropertyHelper.getPropertyAsInt("wrs.map.minimum.height", 100);
    public static final String MINIMUM_MAP_HEIGHT       = String.valueOf(GeomapProperties.MINIMUM_MAP_HEIGHT_AS_INT);
    private static final int MINIMUM_MAP_WIDTH_AS_INT  = PropertyHelper.getPropertyAsInt("wrs.map.minimum.width", 266);
    public static final String MINIMUM_MAP_WIDTH       = String.valueOf(GeomapProperties.MINIMUM_MAP_WIDTH_AS_INT);
    
    private static final int MAXIMUM_MAP_HEIGHT_AS_INT  = PropertyHelper.getPropertyAsInt("wrs.map.maximum.height", 450);
    public static final String MAXIMUM_MAP_HEIGHT       = String.valueOf(GeomapProperties.MAXIMUM_MAP_HEIGHT_AS_INT);
    private static final int MAXIMUM_MAP_WIDTH_AS_INT  = PropertyHelper.getPropertyAsInt("wrs.map.maximum.width", 1170);
    public static final String MAXIMUM_MAP_WIDTH       = String.valueOf(GeomapProperties.MAXIMUM_MAP_WIDTH_AS_INT);
	
	/**
	 * Dimension takes width first, so the defaults give 266 by 100.
	 */
	public static Dimension getMinimumGraphSize() {
		return new Dimension(GeomapProperties.MINIMUM_MAP_WIDTH_AS_INT,
				GeomapProperties.MINIMUM_MAP_HEIGHT_AS_INT);
	}
	
	public static Dimension getMaximumGraphSize() {
		return new Dimension(GeomapProperties.MAXIMUM_MAP_WIDTH_AS_INT,
				GeomapProperties.MAXIMUM_MAP_HEIGHT_AS_INT);
	}

    /**
     * The preset sizes are kept as the raw property strings; they are not parsed or checked
     * against the minimum and maximum limits.
     */
    public static final String SMALL_MAP_HEIGHT        = PropertyHelper.getProperty("wrs.map.small.height", "200");	 
    public static final String SMALL_MAP_WIDTH         = PropertyHelper.getProperty("wrs.map.small.width", "533");	 
    public static final String MEDIUM_MAP_HEIGHT       = PropertyHelper.getProperty("wrs.map.medium.height", "300");	 
    public static final String MEDIUM_MAP_WIDTH        = PropertyHelper.getProperty("wrs.map.medium.width", "800");	 
    public static final String LARGE_MAP_HEIGHT        = PropertyHelper.getProperty("wrs.map.large.height", "375");	 
    public static final String LARGE_MAP_WIDTH         = PropertyHelper.getProperty("wrs.map.large.width", "1000");	
	   
    /**
     * New instances color regions by equal intervals with five colors until changed.
     */
    private int _colorRegionsUsing = COLOR_EQUIVALENT_INTERVALS;
    private int _numberOfColors = 5;
    private String _selectedRegionColor = "#FFFF00";
    private String _borderColor = "#4444FF";
    private boolean _regionAndMeasureValueLabels;
    List _layers = new ArrayList();
    
    protected GeomapProperties( CitationGeomap geomap) { 
    	_regionAndMeasureValueLabels = false;
    	
    	// The colors and the title style come from the scheme two levels up; when that scheme is
    	// null, the field defaults above remain.
    	Scheme defaultScheme = geomap.getScheme().getSuperscheme().getSuperscheme();
        if (defaultScheme != null) {
            _borderColor = getProperty( defaultScheme, "BorderLines", "lineColor");
            _selectedRegionColor = getProperty( defaultScheme, "GraphSelection", "color");
            Style control = getStyle(defaultScheme, "TitleText");
            if (control != null) {
                this.setTitleStyle(CitationStyle.getStyle( control, "color"));
            } 
        }
        // Every new instance is given the fixed medium size, whatever scheme was found.
        setFixedSize(true);
        setHeight( GeomapProperties.MEDIUM_MAP_HEIGHT);
        setWidth( GeomapProperties.MEDIUM_MAP_WIDTH);

    }
    
    public int getColorRegionsUsing() {
        return _colorRegionsUsing;
    }
    
    public void setColorRegionsUsing(int colorRegionsUsing) {
        this._colorRegionsUsing = colorRegionsUsing;
    }
    
    public int getNumberOfColors() {
        return _numberOfColors;
    }
    
    public void setNumberOfColors(int numberOfColors) {
        this._numberOfColors = numberOfColors;
    }
    
    public String getSelectedRegionColor() {
        return _selectedRegionColor;
    }
    
    /**
     * A null argument is ignored and the current color is kept; setBorderColor works the same way.
     */
    public void setSelectedRegionColor(String selectedRegionColor) {
        if (selectedRegionColor != null) {
            this._selectedRegionColor = selectedRegionColor;
        }
    }
    
    public String getBorderColor() {
        return _borderColor;
    }
    
    public void setBorderColor(String borderColor) {
        if (borderColor != null) {
            this._borderColor = borderColor;
        }
    }

	public boolean isRegionAndMeasureValueLabels() {
		return _regionAndMeasureValueLabels;
	}

	public void setRegionAndMeasureValueLabels( boolean _regionDisplayLabel) {
		this._regionAndMeasureValueLabels = _regionDisplayLabel;
	}

	/**
	 * The stored list itself is returned, so changes made through it change these properties, and
	 * setLayers replaces the reference outright.
	 */
	public List getLayers() {
		return _layers;
	}

	public void setLayers(List _layers) {
		this._layers = _layers;
	}

    /**
     * The current code is used directly as an array index, for example code 4 gives
     * "EqualInterval"; a code outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    public String getColoration() {
        String[] coloration = {"", "NaturalBreaks", "Quantile", "StandardDeviation", "EqualInterval"};
        return coloration[ getColorRegionsUsing()];
    }

    /**
     * Names must match exactly, including case; null or any other name leaves the current code
     * unchanged. This reverses getColoration for codes 1 to 4.
     */
    public void setColoration(String coloration) {
        if (coloration == null) {
            return;
        }
        if (coloration.equals("NaturalBreaks")) {
            setColorRegionsUsing( COLOR_NATURAL_BREAKS);
        }
        if (coloration.equals("Quantile")) {
            setColorRegionsUsing( COLOR_QUANTILES);
        }
        if (coloration.equals("StandardDeviation")) {
            setColorRegionsUsing( COLOR_STANDARD_DEVIATIONS);
        }
        if (coloration.equals("EqualInterval")) {
            setColorRegionsUsing( COLOR_EQUIVALENT_INTERVALS);
        }
    }

}
