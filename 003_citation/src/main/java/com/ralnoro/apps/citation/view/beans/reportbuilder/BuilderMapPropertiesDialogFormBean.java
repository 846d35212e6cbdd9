package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.fontchooser.FontChooserFactory;
import com.ralnoro.apps.citation.model.fontchooser.FontChooserInterface;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.rom2.geomap.GeomapLayer;
import com.ralnoro.apps.citation.model.rom2.geomap.GeomapProperties;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.taglib.FontPickerTag;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Form to update the map properties dialog box.
 */
public class BuilderMapPropertiesDialogFormBean extends BuilderPropertiesDialogFormBean {
	static final long serialVersionUID=0L;		

	public static final String CUSTOM = "1";
	public static final String SMALL = "2";
	public static final String MEDIUM = "3";
	public static final String LARGE = "4";
	
	/**
	 * These values overlap the size-type codes: AUTOMATIC and CUSTOM are both "1". Commit only
	 * tests for FIXED, so any other value means variable size.
	 */
	public static final String AUTOMATIC = "1";
	public static final String FIXED = "2";
	
	public static final String SMALL_HEIGHT = GeomapProperties.SMALL_MAP_HEIGHT;
	public static final String SMALL_WIDTH = GeomapProperties.SMALL_MAP_WIDTH;
	public static final String MEDIUM_HEIGHT = GeomapProperties.MEDIUM_MAP_HEIGHT;
	public static final String MEDIUM_WIDTH = GeomapProperties.MEDIUM_MAP_WIDTH;
	public static final String LARGE_HEIGHT = GeomapProperties.LARGE_MAP_HEIGHT;
	public static final String LARGE_WIDTH = GeomapProperties.LARGE_MAP_WIDTH;
	/**
	 * The medium preset is used both as the field default and by reset(). It must stay in step
	 * with _fixedSizeType's default of MEDIUM.
	 */
	public static final String DEFAULT_HEIGHT = MEDIUM_HEIGHT;
	public static final String DEFAULT_WIDTH = MEDIUM_WIDTH;
	
	public static final String MINIMUM_HEIGHT = GeomapProperties.MINIMUM_MAP_HEIGHT;
	public static final String MAXIMUM_HEIGHT = GeomapProperties.MAXIMUM_MAP_HEIGHT;
	public static final String MINIMUM_WIDTH = GeomapProperties.MINIMUM_MAP_WIDTH;
	public static final String MAXIMUM_WIDTH = GeomapProperties.MAXIMUM_MAP_WIDTH;
	
	/**
	 * These are the choices offered for the number of colors. setNumberOfColors() does not check
	 * its argument against them.
	 */
	public String[] _numberOfColorsArray = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
	
	/**
	 * Color-type codes for verifyColor(). They pick which default replaces an empty color.
	 */
	public static final int FOREGROUND_COLOR = 1;
	public static final int BACKGROUND_COLOR = 2;
	
	// #FFFFFF = white, #000000 = black
	public static final String FOREGROUND_DEFAULT = "#000000";
	public static final String BACKGROUND_DEFAULT = "#FFFFFF";
	
	// the map that this dialog box is controlling
	private CitationGeomap _map;

	// Counts reset calls; the form fields are reset on every second call
	private int _secondTime = 0;

	// title properties
	private String _title;
	private String _titleFontName      = "";
	private String _titleFontSize      = "";
	private String _titleFontWeight    = "";
	private String _titleFontStyle     = "";
	private String _titleTextDecoration= "";
	private String _titleTextAlign     = "";
	private String _titleTextColor     = "";
	
	// Fixed size properties
	private String _fixedSize 			= FIXED;
	private String _fixedSizeType 		= MEDIUM; 		// large, medium or small predefined map size
	private String _width 				= DEFAULT_WIDTH;
	private String _height 				= DEFAULT_HEIGHT;
	
	// Color properties
	private int	_colorRegionsUsing 		= 1;			// border color or fill color
	private int _numberOfColors 		= 5;			// how many colors can be used
	private String _selectedRegionColor = BACKGROUND_DEFAULT;
	private String _borderColor 		= BACKGROUND_DEFAULT;
	
	// Special map properties
	private boolean _borderChecked 			    = false;
	private boolean _regionAndMeasureValueLabelsChecked = false;
	private boolean _applyAllFormattingChecked  = false;
	
	// Layer-specific properties
	private List _mapLayers = null;
      
	FontChooserInterface fontChooser = FontChooserFactory.getInstance(); 
	
	//default values set to be used for WYSIWYG reset
	private String _titleFontFamilyDefault;
	
	// colors used for automatic settings
	private String _titleTextAutomaticColor 		= "#000000";
	/**
	 * These placeholders apply only until initialize() copies the map's default colors in.
	 */
	private String _selectedRegionAutomaticColor 	= "#000000";
	private String _borderAutomaticColor 			= "#000000";
	
	/**
	 * Gets the number of maps in the section containing this map.
	 *
	 * @return the number of maps
	 */
	public int getNumberOfMapsInSection() {
		// _map is set only by initialize(). Calling this before initialize() throws
		// NullPointerException.
		return _map.getSection().getNumberOfGraphElements();
	}
	
	/**
	 * Sets the title of the map
	 *
	 * @param title the title can be changed using this dialog
	 */
	public void setTitle(String title) {
		_title = title;
	}
	
	/**
	 * Gets the title of the map
	 *
	 * @return the title of the map
	 */
	public String getTitle() {
		return _title;
	}
	
	/**
	 * Get the font name for the map title.
	 *
	 * @return Font name of the map title.
	 */	
	public String getTitleFontName() {
		return _titleFontName;
	}
	
	/**
	 * Set the font name for the map title.
	 *
	 * @param fontName String font name of the map title.
	 */	
	public void setTitleFontName(String fontName) {
		_titleFontName = fontName;
	}
	
	/**
	 * Get the font size for the map title.
	 *
	 * @return Font size of the map title.
	 */	
	public String getTitleFontSize() {
		return _titleFontSize;
	}

	/**
	 * Set the font size of the map title.
	 *
	 * @param fontSize the font size (in pt) for the map title
	 */	
	public void setTitleFontSize(String fontSize) {
		_titleFontSize = fontSize;
	}

	/**
	 * Get the font style for the map title.  
	 *
	 * @return Font style of the map title.
	 */	
	public String getTitleFontStyle() {
		return _titleFontStyle;
	}

	/**
	 * Set the font style for the map title.  Valid values are "italic" and "default".
	 *
	 * @param fontStyle the font style
	 */	
	public void setTitleFontStyle(String fontStyle) {
		_titleFontStyle = fontStyle;
	}

	/**
	 * Get the font weight for the map title.
	 *
	 * @return the font weight for the map title
	 */	
	public String getTitleFontWeight() {
		return _titleFontWeight;
	}
	
	/**
	 * Set the font weight for the map title.  Valid values are "bold" and "default".
	 *
	 * @param fontWeight the font weight 
	 */	
	public void setTitleFontWeight(String fontWeight) {
		_titleFontWeight = fontWeight;
	}
	
	/**
	 * Get the text alignment for the map title.
	 *
	 * @return the text alignment for the map title
	 */	
	public String getTitleTextAlign() {
		return _titleTextAlign;
	}

	/**
	 * Set the text alignment for the map title.  Valid values are "left", "right", "center", "justify" and "default".
	 *
	 * @param textAlign the text alignment of the map title
	 */	
	public void setTitleTextAlign(String textAlign) {
		_titleTextAlign = textAlign;
	}

	/**
	 * Gets the font color for the map title.
	 *
	 * @return the font of the map title
	 */
	public String getTitleTextColor() {
		return _titleTextColor;
	}
	
	/**
	 * Sets the font color for the map title.
	 *
	 * @param color the color of the text for the map title
	 */
	public void setTitleTextColor(String color) {
		// A null color throws here. "Automatic", in any case, is replaced by the current automatic
		// title color. During initialize() that is still the value from before
		// initializeAutomaticColors() runs.
		if (color.equalsIgnoreCase("Automatic")) {
			_titleTextColor = this.getTitleTextAutomaticColor();
		} else {
		    _titleTextColor = color;
		}
	}

	/**
	 * Get the text decoration for the map title.
	 *
	 * @return the text decoration for map title
	 */	
	public String getTitleTextDecoration() {
		return _titleTextDecoration;
	}

	/**
	 * Set the text decoration for the map title.  Valid values are "underline", "line-through" and "default".
	 *
	 * @param textDecoration the text decoration for map title
	 */	
	public void setTitleTextDecoration(String textDecoration) {
		_titleTextDecoration = textDecoration;
	}

	/**
	 * Set the fixed size for the map title.
	 *
	 * @param fixedSize String fixed size (width/height) of the map title.
	 */	
	public void setFixedSize(String fixedSize) {
		_fixedSize = fixedSize;
	}
	
	/**
	 * Get the fixed size of the map title.
	 *
	 * @return String fixed size of the map title.
	 */	
	public String getFixedSize() {
		return _fixedSize;
	}
	
	/**
	 * Set the fixed size type for the map title.
	 *
	 * @param fixedSizeType String fixed size type of the map title.
	 */	
	public void setFixedSizeType(String fixedSizeType) {
		_fixedSizeType = fixedSizeType;
	}
	
	/**
	 * Get the fixed size type of the map title.
	 *
	 * @return String fixed size type of the map title.
	 */	
	public String getFixedSizeType() {
		return _fixedSizeType;
	}
	
	public void setWidth(String width) {
		_width = width;
	}

	/**
	 * The value is stored as submitted and trimmed only on read, so size checks and the stored map
	 * size see it without surrounding spaces. Null is returned as is.
	 */
	public String getWidth() {
		String width = _width;
		if (width != null) {
			width = width.trim();
		}
		return width;
	}
	
	public void setHeight(String height) {
		_height = height;
	}

	public String getHeight() {
		String height = _height;
		if (height != null) {
			height = height.trim();
		}
		return height;
	}
	
	/**
	 * Get the regions that we want to use colors.
	 *
	 * @return int    1 for regional border colors, 2 for regional fill colors
	 */	
	public int getColorRegionsUsing() {
		return _colorRegionsUsing;
	}

	/**
	 * Set the regions that we want to be colored.
	 *
	 * @param colorRegions 1 - border, 2 - fill
	 */	
	public void setColorRegionsUsing(int colorRegions) {
		_colorRegionsUsing = colorRegions;
	}
	
	/**
	 * Get how many colors will be used in this map.
	 *
	 * @return int  number of colors
	 */	
	public int getNumberOfColors() {
		return _numberOfColors;
	}

	/**
	 * Set how many colors will be used in this map.
	 *
	 * @param numberOfColors number of colors that will be used for this map
	 */	
	public void setNumberOfColors(int numberOfColors) {
		_numberOfColors = numberOfColors;
	}

	public String[] getNumberOfColorsArray() {
		return _numberOfColorsArray;
	}

	/**
	 * Get the color (fill) of the map when it is selected.
	 *
	 * @return String color in the #XXXXXX format
	 */	
	public String getSelectedRegionColor() {
		return _selectedRegionColor;
	}

	/**
	 * Set the color (fill) of the map when it is selected.
	 *
	 * @param color color in the #XXXXXX format
	 */	
	public void setSelectedRegionColor(String color) {
		if (color.equalsIgnoreCase("Automatic")) {
			_selectedRegionColor = this.getSelectedRegionAutomaticColor();
		} else {
		    _selectedRegionColor = color;
		}
	}
	
	/**
	 * Get whether or not the map border is shown.
	 *
	 * @return true to use the border, false otherwise
	 */	
	public boolean getBorderChecked() {
		return _borderChecked;
	}

	/**
	 * Set whether or not the map's border is shown.
	 *
	 * @param borderChecked true to use the border, false otherwise
	 */	
	public void setBorderChecked(boolean borderChecked) {
		_borderChecked = borderChecked;
	}
	
	/**
	 * Get the color (fill) of the map when its border is selected.
	 *
	 * @return String color in the #XXXXXX format
	 */	
	public String getBorderColor() {
		return _borderColor;
	}

	/**
	 * Set the color (fill) of the map when its border is selected.
	 *
	 * @param color color in the #XXXXXX format
	 */	
	public void setBorderColor(String color) {
		if (color.equalsIgnoreCase("Automatic")) {
			_borderColor = this.getBorderAutomaticColor();
		} else {
		    _borderColor = color;
		}
	}
	
	/**
	 * Get whether or not the map value labels are shown.
	 *
	 * @return true or false
	 */	
	public boolean isRegionAndMeasureValueLabelsChecked() {
		return _regionAndMeasureValueLabelsChecked;
	}

	/**
	 * Set whether the map value labels are shown.
	 *
	 * @param regionAndMeasureValueLabelsChecked true or false 
	 */	
	public void setRegionAndMeasureValueLabelsChecked(boolean regionAndMeasureValueLabelsChecked) {
		_regionAndMeasureValueLabelsChecked = regionAndMeasureValueLabelsChecked;
	}
	
	/**
	 * Get whether the "Apply Formatting to All Maps" is checked.
	 *
	 * @return true or false
	 */	
	public boolean isApplyAllFormattingChecked() {
		return _applyAllFormattingChecked;
	}

	/**
	 * Set whether the "Apply Formatting to All Maps" is checked.
	 *
	 * @param applyAllFormattingChecked true or false 
	 */	
	public void setApplyAllFormattingChecked(boolean applyAllFormattingChecked) {
		_applyAllFormattingChecked = applyAllFormattingChecked;
	}
	
	/**
	 * Get the list of GeomapLayers for the current map.
	 *
	 * @return list of GeomapLayers
	 */	
	public List getMapLayers() {
		return _mapLayers;
	}

	/**
	 * Get one GeomapLayer from the list of GeomapLayers in the map
	 *
	 * @return one GeomapLayer from list
	 */	
	public GeomapLayer getMapLayer(int index) {
		// Throws if the layers are not set yet or the index is out of range.
		return (GeomapLayer)_mapLayers.get(index);
	}

	/**
	 * Set the list of GeomapLayers for the current map.
	 *
	 * @param mapLayers list of GeomapLayers
	 */	
	public void setMapLayers(List mapLayers) {
		_mapLayers = mapLayers;
	}

	/**
	 * Set one GeomapLayer from the list of GeomapLayers in the map.
	 *
	 * @param index and one GeomapLayer from list
	 */	
	public void setMapLayer(int index, GeomapLayer mapLayer) {
		_mapLayers.set(index, mapLayer);
	}
	
	/**
	 * Get the value for the automatic setting of border color.
	 *
	 * @return String color in the #XXXXXX format
	 */	
	public String getBorderAutomaticColor() {
		return _borderAutomaticColor;
	}
	
	/**
	 * Set the value of the border color using the automatic setting.
	 *
	 * @param color color in the #XXXXXX format
	 */	
	public void setBorderAutomaticColor(String color) {
		_borderAutomaticColor = color;
	}
	
	/**
	 * Get the value for the automatic setting of selected region color.
	 *
	 * @return String color in the #XXXXXX format
	 */	
	public String getSelectedRegionAutomaticColor() {
		return _selectedRegionAutomaticColor;
	}
	
	/**
	 * Set the value for the automatic setting of region color.
	 *
	 * @param color color in the #XXXXXX format
	 */	
	public void setSelectedRegionAutomaticColor(String color) {
		_selectedRegionAutomaticColor = color;
	}
	
	/**
	 * Get the value for the automatic setting of (title) text color.
	 *
	 * @return String color in the #XXXXXX format
	 */	
	public String getTitleTextAutomaticColor() {
		return _titleTextAutomaticColor;
	}
	
	/**
	 * Set the value for the automatic setting of (title) text color.
	 *
	 * @param color color in the #XXXXXX format
	 */	
	public void setTitleTextAutomaticColor(String color) {
		_titleTextAutomaticColor = color;
	}
	
	/**
	 * Resets the checkboxes, size settings and layer selections on every second call.
	 */
	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request) { 
		// Counts reset calls. The fields are cleared only when the count reaches 2, and the count
		// then goes back to 0. initialize() sets it to 1, so the first reset after initialize()
		// clears the fields. Without initialize(), the first of every two resets does nothing.
		_secondTime++;
		if (_secondTime == 2) {
			_secondTime = 0;
			// Unchecked checkboxes are not submitted, so under Struts they must be set false here
			// before population or they keep their last value. The size fields go back to the
			// medium defaults for the same reason.
			setApplyAllFormattingChecked(false);
			setRegionAndMeasureValueLabelsChecked(false);
			setBorderChecked(false);
			setFixedSize(FIXED);
			setFixedSizeType(MEDIUM);
			setWidth(DEFAULT_WIDTH);
			setHeight(DEFAULT_HEIGHT);
			// reset layer-specific properties
			List mapLayers = getMapLayers();
			// Requires the map layers to have been set by initialize(). With a null list this loop
			// throws.
			for(int i=0; i<mapLayers.size(); i++) {
				((GeomapLayer)mapLayers.get(i)).setLayerChecked(false);
			}
		}
		// Runs on every reset call, whether or not the fields were cleared above.
		resetFlags();
	}
	
	/**
	 * Initialize automaticColor fields based on the defaults.
	 *
	 * @param defaultProperties
	 */	
	private void initializeAutomaticColors(GeomapProperties defaultProperties) {
		setBorderAutomaticColor(defaultProperties.getBorderColor());
		setSelectedRegionAutomaticColor(defaultProperties.getSelectedRegionColor());		
		setTitleTextAutomaticColor(defaultProperties.getTitleStyle().getFgColor());
	}
	
	/**
	 * Initialize form from the map.
	 *
	 * @param map  CitationGeomap that we want to use to update the form
	 */	
	public void initialize(CitationGeomap map, HttpServletRequest request) {
		// Sets the counter so that the next reset() clears the checkboxes before the submitted
		// values are populated.
		_secondTime = 1;

		GeomapProperties properties = map.getProperties();
		
		// Must come first: it sets _map and all fields that come from the current properties. The
		// default-based values below are layered on afterwards.
		updateFormUsingMap(this, map, properties, request);
		
		// Setup the fontFamily defaults
		initializeFontFamilyDefaults(map.defaultProperties());
		
		// Setup the color defaults
		initializeAutomaticColors(map.defaultProperties());

		// get the border checkbox setting
		setBorderChecked(properties.getShowBorder());
	}
	
	/**
	 * Set the fontFamily defaults.
	 *
	 * @param defaultProperties
	 */	
	private void initializeFontFamilyDefaults(GeomapProperties defaultProperties) {
		setTitleFontFamilyDefault(defaultProperties.getTitleStyle().getFontName());
	}

	/**
	 * Set the titleFont default.
	 *
	 * @param titleFontFamilyDefault Title font family default
	 */	
	public void setTitleFontFamilyDefault(String titleFontFamilyDefault) {
		_titleFontFamilyDefault = titleFontFamilyDefault;
	}
	
	/**
	 * Get the titleFont default.
	 *
	 * @return String Title Font family default
	 */	
	public String getTitleFontFamilyDefault() {
		return _titleFontFamilyDefault;
	}
	
	/**
	 * Called by the OK button to commit to the map.
	 *
	 * @param request  the request who's session contains the map model
	 */	
	public void commit(HttpServletRequest request) {
		storeFormIntoMap(_map, request);
	}

	/**
	 * Blank height or width counts as -1 and passes. A value that is not a whole number, is not
	 * positive, or lies outside the minimum and maximum fails. Values are trimmed by the getters.
	 */
	public boolean isSizeValid()
	{
		boolean result=true;
		int height=-1, width=-1;
		
		try {
			if (!CommonUtils.isEmptyOrWhiteSpace(getHeight()))
			{
				height=Integer.parseInt(getHeight());
				if (height<=0 || height<Integer.parseInt(MINIMUM_HEIGHT) || height>Integer.parseInt(MAXIMUM_HEIGHT)) result=false;
			}
			if (!CommonUtils.isEmptyOrWhiteSpace(getWidth()))
			{
				width=Integer.parseInt(getWidth());
				if (width<=0 || width<Integer.parseInt(MINIMUM_WIDTH) || width>Integer.parseInt(MAXIMUM_WIDTH)) result=false;
			}
		} catch (NumberFormatException e) {
			result=false;
		}
		
		// Can not allow 0 dimension
		if (height==0||width==0) result=false;
		
		return result;
	}
	
	/**
	 * Validate the information submitted to this form.
	 *
	 * @param request  the request who's information needs to be validated
	 */	
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		// Always returns an empty ActionErrors, so submission never fails validation here.
		ActionErrors actionErrors = new ActionErrors();
		return actionErrors;
	}
	
	/**
	 * Provide a means to look at the full state of this object.
	 *
	 * @return a <code>String</code> instance containing a text representation of
	 * this object's state.
	 */
	@Override
	public String toString() {
		StringBuffer out = new StringBuffer(500);
		out.append(getClass().getName() + " Content dump:");
		out.append("\n\t" + "Title\t\t= " + getTitle());
		out.append("\n\t");
		return out.toString();
	}
	
	/**
	 * Used to set the fixedSizeType property to reflect the width/height pairing
	 *
	 */
	public static void updateFixedSizeType(BuilderMapPropertiesDialogFormBean form) {
		// Starts as CUSTOM and is overwritten only when both dimensions exactly match one preset
		// pair. The comparison is on strings, so a value that differs from the preset only in
		// formatting stays CUSTOM. Both height and width must be non-null, or the first equals()
		// throws.
		form.setFixedSizeType(CUSTOM);
		String height = form.getHeight();
		String width = form.getWidth();
		if (height.equals(SMALL_HEIGHT) && width.equals(SMALL_WIDTH)) {
			form.setFixedSizeType(SMALL);
		} else if (height.equals(MEDIUM_HEIGHT) && width.equals(MEDIUM_WIDTH)) {
			form.setFixedSizeType(MEDIUM);
		} else if (height.equals(LARGE_HEIGHT) && width.equals(LARGE_WIDTH)) {
			form.setFixedSizeType(LARGE);
		}
	}	
	
	//--------------------------------------------------------------------------
	// Internal methods
	//--------------------------------------------------------------------------

	/**
	 * returns "" or the actualString, cognisant of null
	 *
	 */	
    private String stringCheck(String actualString) {		
		return (actualString == null) ? "" : actualString;	
	}	

	/**
	 * returns null or the actualString, cognisant of "" or "default"
	 *
	 */	
    private String fontStringCheck(String actualString) {		
		// Both "" and "default" (any case) become null. Font name, point size and the colors go
		// through this path. Weight, style, decoration and alignment use stringCheck instead and
		// keep "default" as written.
		if ( (actualString == null) || actualString.equalsIgnoreCase("") ) {
			actualString = null;
		} else if (actualString.equalsIgnoreCase("default")) {	
			actualString = null;
		}		
		return actualString;	
	}	
 	
	/**
	 * returns null or the actualString, cognisant of "" or "default"
	 *
	 */	
    private String colorStringCheck(String actualString) {		
		if ( (actualString == null) || actualString.equalsIgnoreCase("") ) {
			actualString = null;
		} else if (actualString.equalsIgnoreCase("default")) {	
			actualString = null;
		}		
		return actualString;	
	}	
   
	/**
	 * returns the actualString, or the default color for the type when it is null or empty
	 *
	 */	
    private String verifyColor(String actualColor, int colorType) {		
		// Only null or empty input is replaced: black for FOREGROUND_COLOR, white for
		// BACKGROUND_COLOR. Any other colorType returns the input unchanged.
		if ( (colorType == BuilderMapPropertiesDialogFormBean.FOREGROUND_COLOR) && ((actualColor == null) || (actualColor.length() == 0))) {
			actualColor = BuilderMapPropertiesDialogFormBean.FOREGROUND_DEFAULT;
		} else if ( (colorType == BuilderMapPropertiesDialogFormBean.BACKGROUND_COLOR) && ((actualColor == null) || (actualColor.length() == 0))) {	
			actualColor = BuilderMapPropertiesDialogFormBean.BACKGROUND_DEFAULT;
		}		
		return actualColor;	
	}	
   	
	/**
	 * Store the properties in the form into the map.
	 * This method is used by commit().
	 *
	 * @param map the map to store the properties into 
	 * @param request the current request
	 */
	private void storeFormIntoMap(CitationGeomap map, HttpServletRequest request) {
		
		// Session scope manager for the current request
		SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
		
		// Always apply the title.
        map.updateTitle(getTitle());
		
        // use the default geomap properties to update
        GeomapProperties mapProperties = map.defaultProperties();
        
		// Setup the title properties
		CitationStyle titleStyle = new CitationStyle();
		// "" or "default" become null before the locale font check. This is the reverse of
		// convertBackFontNames() on load.
		titleStyle.setFontName(checkActualFontNamesLocale(fontStringCheck(getTitleFontName()), sessionScopeManager));
		titleStyle.setPointSize(fontStringCheck(getTitleFontSize()));
		titleStyle.setWeight(stringCheck(getTitleFontWeight()));
		titleStyle.setStyle(stringCheck(getTitleFontStyle()));
		titleStyle.setDecoration(stringCheck(getTitleTextDecoration()));
		titleStyle.setAlignment(stringCheck(getTitleTextAlign()));
		// Any "Automatic" value was already resolved to a hex color by the setter. Only "" or
		// "default" become null here.
		titleStyle.setFgColor(this.colorStringCheck(getTitleTextColor()));
        mapProperties.setTitleStyle(titleStyle);
        
        // Set the special map properties 
        mapProperties.setShowBorder(this.getBorderChecked());  
        
        // ensure that the width and height fields are filled in if fixedSize is selected
        if (getFixedSize().equals(FIXED)) {
			// Fixed size holds only when FIXED is chosen and both height and width are non-blank.
			// Otherwise the map is stored as not fixed.
			mapProperties.setFixedSize(true);
        	if (CommonUtils.isEmptyOrWhiteSpace(getHeight())) {
        		mapProperties.setFixedSize(false);
        	}
        	if (CommonUtils.isEmptyOrWhiteSpace(getWidth())) {
        		mapProperties.setFixedSize(false);
        	}
        } else {
			mapProperties.setFixedSize(false);
        }
        
        if (mapProperties.isFixedSize()) {
        	// Non-numeric input throws NumberFormatException here, before the try block. In that
        	// case neither the map nor the apply-to-all session flag is updated. A value of 0 or
        	// less is skipped and leaves the existing dimension in place. For example, height "0"
        	// with width "300" stores only the width.
        	if (Integer.parseInt(getHeight()) > 0) {
                mapProperties.setHeight(getHeight());
        	}
        	if (Integer.parseInt(getWidth()) > 0) {
                mapProperties.setWidth(getWidth());
        	}
        }
        
        mapProperties.setNumberOfColors(getNumberOfColors());
        mapProperties.setBorderColor(this.colorStringCheck(getBorderColor()));
        
        // Set the special layer properties
        // "Border Color" and "Fill Color" options
        mapProperties.setColorRegionsUsing(this.getColorRegionsUsing());
        
        // "Show region and measure value labels" option
        mapProperties.setRegionAndMeasureValueLabels(this.isRegionAndMeasureValueLabelsChecked());
                
        // set the layer-specific properties
        mapProperties.setLayers(this.getMapLayers());
        
        // apply the new settings to the selected map
        boolean applyToAll = isApplyAllFormattingChecked();
        
		// A failure while updating is logged and swallowed, so commit() returns normally even if
		// the map was not changed.
		try {
	        map.updateGeomapProperties(mapProperties);
	        if (applyToAll) {
	        	// Runs only after the selected map has been updated successfully.
	        	map.updateRemainingGeomapsInSection();
	        }			
		} catch (Exception e) {
			SessionScopeManager.getLogWOSession(this).log(Log.WARN, e);
		}finally {
			// Records the apply-to-all choice in the session whether or not the update succeeded.
			SessionScopeManager.getSessionScopeManager(request).setApplyPropertiesToAllGraphs(applyToAll);
		}	        
	}
	
	/**
	 * Update the form using the map and the default geomap properties for the map.
	 *
	 */	
	private static void updateFormUsingMap(BuilderMapPropertiesDialogFormBean form, CitationGeomap map, GeomapProperties properties, HttpServletRequest request) {
		
		// _map is set even when properties is null. In that case every other field keeps its
		// current value.
		form._map = map;		
		if (properties != null) {
			form.setTitle(map.getTitle());
			
            // Setup the title properties
            form.setTitleFontName(FontPickerTag.checkActualFontName(form.convertBackFontNames(properties.getTitleStyle().getFontName()),"server", request));
            
            form.setTitleFontSize(properties.getTitleStyle().getPointSize());
            form.setTitleFontWeight(properties.getTitleStyle().getWeight());
            form.setTitleFontStyle(properties.getTitleStyle().getStyle());
            form.setTitleTextDecoration(properties.getTitleStyle().getDecoration());
            form.setTitleTextAlign(properties.getTitleStyle().getAlignment());
		    // An empty stored color becomes black. The result still passes through
		    // setTitleTextColor(), so "Automatic" is resolved there.
		    form.setTitleTextColor(form.verifyColor(properties.getTitleStyle().getFgColor(), FOREGROUND_COLOR));
		    
		    // Setup the fixed/variable size properties
		    form.setFixedSize(FIXED);
		    form.setHeight(properties.getHeight());
		    form.setWidth(properties.getWidth());
		    // Must run after height and width are set, because it derives the size type from them.
		    // Null dimensions from the properties would make it throw.
		    updateFixedSizeType(form);
		    
		    // Setup the color properties
		    form.setNumberOfColors(properties.getNumberOfColors());
		    // An empty border color falls back to the foreground default, black, not to the white
		    // field default.
		    form.setBorderColor(form.verifyColor(properties.getBorderColor(), FOREGROUND_COLOR));
		    form.setColorRegionsUsing(properties.getColorRegionsUsing());
		    
		    // set the show region and measure labels checkbox
		    form.setRegionAndMeasureValueLabelsChecked(properties.isRegionAndMeasureValueLabels() );
		    
		    // set the layer-specific properties
		    form.setMapLayers(properties.getLayers());
		    
		    // set the "Apply to All Maps checkbox"
		    form.setApplyAllFormattingChecked(false);
		}
	}
	
	/**
	 * Checks that the actual font chosen is valid for the current locale...
	 * @param fontName String
	 * @param sessionScopeManager SessionScopeManager
	 * @return String fontName String
	 */
	private String checkActualFontNamesLocale(String fontName, SessionScopeManager sessionScopeManager) {
		return FontChooserFactory.updateActualFontName(fontName, sessionScopeManager);
	}
	
	/**
	 * Converts actualFonts to fool Wysiwyg into correct selection...
	 * @param fontName String
	 * @return fontName String
	 */
    private String convertBackFontNames(String fontName){
        return FontChooserFactory.convertRealActualFontToFakeActualFont(fontName);
    }
}
