package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.fontchooser.FontChooserFactory;
import com.ralnoro.apps.citation.model.fontchooser.FontChooserInterface;
import com.ralnoro.apps.citation.model.iq.data2.AbstractDataSelectionModel;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.tile.CitationTile;
import com.ralnoro.apps.citation.model.rom2.tile.TileProperties;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.taglib.FontPickerTag;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Form for the tile properties dialog. initialize fills it from a tile, and commit writes it back
 * to that tile and, when apply-to-all is checked, to the other tiles in its section. initialize
 * must run before commit or any method that reads the tile.
 */
public class BuilderTilePropertiesDialogFormBean
extends
BuilderPropertiesDialogFormBean {

	static final long serialVersionUID = 0;

	// fixed size
	public static final String CUSTOM = "1";
	public static final String SMALL = "2";
	public static final String MEDIUM = "3";
	public static final String LARGE = "4";
	/**
	 * Values for fixedSize. commit tests only for FIXED; any other value means the tile is not
	 * fixed.
	 */
	public static final String AUTOMATIC = "1";
	public static final String FIXED = "2";
	public static final String SMALL_HEIGHT = TileProperties.SMALL_TILE_HEIGHT;
	public static final String SMALL_WIDTH = TileProperties.SMALL_TILE_WIDTH;
	public static final String MEDIUM_HEIGHT = TileProperties.MEDIUM_TILE_HEIGHT;
	public static final String MEDIUM_WIDTH = TileProperties.MEDIUM_TILE_WIDTH;
	public static final String LARGE_HEIGHT = TileProperties.LARGE_TILE_HEIGHT;
	public static final String LARGE_WIDTH = TileProperties.LARGE_TILE_WIDTH;
	public static final String DEFAULT_HEIGHT = MEDIUM_HEIGHT;
	public static String DEFAULT_WIDTH = MEDIUM_WIDTH;
	public static final String MINIMUM_HEIGHT = TileProperties.MINIMUM_TILE_HEIGHT;
	public static final String MAXIMUM_HEIGHT = TileProperties.MAXIMUM_TILE_HEIGHT;
	public static final String MINIMUM_WIDTH = TileProperties.MINIMUM_TILE_WIDTH;
	public static final String MAXIMUM_WIDTH = TileProperties.MAXIMUM_TILE_WIDTH;

	public static final int FOREGROUND_COLOR = 1;
	public static final int BACKGROUND_COLOR = 2;

	public static final String FOREGROUND_DEFAULT = "#000000";
	public static final String BACKGROUND_DEFAULT = "#FFFFFF";

	private CitationTile _tile;

	/**
	 * Counts reset calls; see reset and initialize.
	 */
	private int _secondTime = 0;

	private String _title;
	private String _titleFontName = "";
	private String _titleFontSize = "";
	private String _titleFontWeight = "";
	private String _titleFontStyle = "";
	private String _titleTextDecoration = "";
	private String _titleTextAlign = "";
	private String _titleTextColor = "";

	private String _fixedSize = FIXED;
	private String _fixedSizeType = MEDIUM;
	private String _width = DEFAULT_WIDTH;
	private String _height = DEFAULT_HEIGHT;

	private String _borderColor = BuilderTilePropertiesDialogFormBean.BACKGROUND_DEFAULT;
	private boolean _borderChecked = false;

	private String _layoutType = "Standard";
	private int _levelsOfDataShown = 0;
	private int _numberOfCategories = 0;
	private String _numberOfCategoriesArray[] = null;

	private String _lowColor = "";
	private String _mediumColor = "";
	private String _highColor = "";

	private String _labelFontName = "";
	private String _labelFontSize = "";
	private String _labelFontWeight = "";
	private String _labelFontStyle = "";
	private String _labelTextColor = "";

	private String _legendPosition = "South";
	private String _legendLabelFontName = "";
	private String _legendLabelFontSize = "";
	private String _legendLabelFontWeight = "";
	private String _legendLabelFontStyle = "";
	private String _legendLabelTextColor = "";

	private boolean _applyAllFormattingChecked = false;

	FontChooserInterface fontChooser = FontChooserFactory.getInstance();
	private String _titleFontFamilyDefault;
	private String _labelFontFamilyDefault;
	private String _legendLabelFontFamilyDefault;

	private String _titleTextAutomaticColor = FOREGROUND_DEFAULT;
	private String _borderAutomaticColor = FOREGROUND_DEFAULT;
	private String _lowColorAutomaticColor = FOREGROUND_DEFAULT;
	private String _mediumColorAutomaticColor = FOREGROUND_DEFAULT;
	private String _highColorAutomaticColor = FOREGROUND_DEFAULT;
	private String _labelTextAutomaticColor = FOREGROUND_DEFAULT;
	private String _legendLabelTextAutomaticColor = FOREGROUND_DEFAULT;

	/**
	 * @param title
	 *            the Title to set
	 */
	public void setTitle(String title) {
		_title = title;
	}

	/**
	 * @return _title the Title
	 */
	public String getTitle() {
		return _title;
	}

	/**
	 * @return the _titleFontName
	 */
	public String getTitleFontName() {
		return _titleFontName;
	}

	/**
	 * @param fontName
	 *            The fontName to set.
	 */
	public void setTitleFontName(String fontName) {
		_titleFontName = fontName;
	}

	/**
	 * @return the _titleFontSize
	 */
	public String getTitleFontSize() {
		return _titleFontSize;
	}

	/**
	 * @param fontSize
	 *            The fontSize to set.
	 */
	public void setTitleFontSize(String fontSize) {
		_titleFontSize = fontSize;
	}

	/**
	 * @return the _titleFontStyle
	 */
	public String getTitleFontStyle() {
		return _titleFontStyle;
	}

	/**
	 * @param fontStyle
	 *            The fontStyle to set.
	 */
	public void setTitleFontStyle(String fontStyle) {
		_titleFontStyle = fontStyle;
	}

	/**
	 * @return the _titleFontWeight
	 */
	public String getTitleFontWeight() {
		return _titleFontWeight;
	}

	/**
	 * @param fontWeight
	 *            The fontWeight to set.
	 */
	public void setTitleFontWeight(String fontWeight) {
		_titleFontWeight = fontWeight;
	}

	/**
	 * @return the _titleTextAlign
	 */
	public String getTitleTextAlign() {
		return _titleTextAlign;
	}

	/**
	 * @param textAlign
	 *            The textAlign to set.
	 */
	public void setTitleTextAlign(String textAlign) {
		_titleTextAlign = textAlign;
	}

	/**
	 * @return the _titleTextColor
	 */
	public String getTitleTextColor() {
		return _titleTextColor;
	}

	/**
	 * @param color
	 *            The color to set.
	 */
	public void setTitleTextColor(String color) {
		// A value matching "Automatic" in any case stores the current automatic title color
		// instead of the word. A null color throws NullPointerException.
		if (color.equalsIgnoreCase("Automatic")) {
			_titleTextColor = getTitleTextAutomaticColor();
		}
		else
			_titleTextColor = color;
	}

	/**
	 * @return the _titleTextDecoration
	 */
	public String getTitleTextDecoration() {
		return _titleTextDecoration;
	}

	/**
	 * @param textDecoration
	 *            The textDecoration to set.
	 */
	public void setTitleTextDecoration(String textDecoration) {
		_titleTextDecoration = textDecoration;
	}

	/**
	 * @param fixedSize
	 *            the fixed Size to set
	 */
	public void setFixedSize(String fixedSize) {
		_fixedSize = fixedSize;
	}

	/**
	 * @return the fixed Size
	 */
	public String getFixedSize() {
		return _fixedSize;
	}

	/**
	 * @param fixedSizeType
	 *            the fixed Size type to set
	 */
	public void setFixedSizeType(String fixedSizeType) {
		_fixedSizeType = fixedSizeType;
	}

	/**
	 * @return the fixed Size Type
	 */
	public String getFixedSizeType() {
		return _fixedSizeType;
	}

	/**
	 * @param width
	 *            the width to set
	 */
	public void setWidth(String width) {
		_width = width;
	}

	/**
	 * @return width the width
	 */
	public String getWidth() {
		// Returns the trimmed value so callers can compare and parse it without surrounding
		// spaces. Null passes through.
		String width = _width;
		if (width != null) {
			width = width.trim();
		}
		return width;
	}

	/**
	 * @param height
	 *            the height to set
	 */
	public void setHeight(String height) {
		_height = height;
	}

	/**
	 * @return height the height
	 */
	public String getHeight() {
		// Returns the trimmed value, as getWidth does. Null passes through.
		String height = _height;
		if (height != null) {
			height = height.trim();
		}
		return height;
	}

	/**
	 * @return the _borderChecked
	 */
	public boolean getBorderChecked() {
		return _borderChecked;
	}

	/**
	 * @param checked
	 *            The border checked to set.
	 */
	public void setBorderChecked(boolean checked) {
		_borderChecked = checked;
	}

	/**
	 * @return the _borderColor
	 */
	public String getBorderColor() {
		return _borderColor;
	}

	/**
	 * @param color
	 *            The border color to set.
	 */
	public void setBorderColor(String color) {
		// Same "Automatic" substitution, using the border's automatic color. Null is not accepted.
		if (color.equalsIgnoreCase("Automatic")) {
			_borderColor = getBorderAutomaticColor();
		}
		else
			_borderColor = color;
	}

	/**
	 * @return the layoutType
	 */
	public String getLayoutType() {

		return _layoutType;
	}

	/**
	 * @param layoutType
	 *            The layout type to set.
	 */
	public void setLayoutType(String layoutType) {
		_layoutType = layoutType;
	}

	/**
	 * @return the _levelsOfDataShown
	 */
	public int getLevelsOfDataShown() {
		return _levelsOfDataShown;
	}

	/**
	 * @param levels
	 *            The levels of data Shown to set.
	 */
	public void setLevelsOfDataShown(int levels) {
		_levelsOfDataShown = levels;
	}

	/**
	 * True when the tile has no data model; otherwise false only for an OLAP model. Needs
	 * initialize to have set the tile.
	 */
	public boolean isAllowDetailLevels() {
		boolean allowDetailLevels = true;
		AbstractDataSelectionModel dataModel = _tile.getDataModel();
		if (dataModel != null) {
			allowDetailLevels = !dataModel.isOLAP();
		}
		return allowDetailLevels;
	}

	/**
	 * @return The number of categories
	 */
	@Override
	public int getNumberOfCategories() {
		return _numberOfCategories;
	}

	/**
	 * @return The number of tiles in the section.
	 */
	public int getNumberOfTilesInSection() {
		// Needs initialize to have set the tile, and the tile must belong to a section.
		return _tile.getSection().getNumberOfGraphElements();
	}

	/**
	 * @param numberOfCategories
	 *            The number of categories to set.
	 */
	public void setNumberOfCategories(int numberOfCategories) {
		_numberOfCategories = numberOfCategories;
	}

	/**
	 * @return The number of categories Array
	 */
	public String[] getNumberOfCategoriesArray() {
		return _numberOfCategoriesArray;
	}

	/**
	 * @param numberofCategoriesArray
	 *            The number of categories array to set.
	 */
	public void setNumberOfCategoriesArray(String[] numberofCategoriesArray) {
		_numberOfCategoriesArray = numberofCategoriesArray;
	}

	/**
	 * @return the _lowColor
	 */
	public String getLowColor() {
		return _lowColor;
	}

	/**
	 * @param color
	 *            The low color to set.
	 */
	public void setLowColor(String color) {
		// Same "Automatic" substitution, using the low automatic color. Null is not accepted.
		if (color.equalsIgnoreCase("Automatic")) {
			_lowColor = getLowColorAutomaticColor();
		}
		else
			_lowColor = color;
	}

	/**
	 * @return the _mediumColor
	 */
	public String getMediumColor() {
		return _mediumColor;
	}

	/**
	 * @param color
	 *            The medium color to set.
	 */
	public void setMediumColor(String color) {
		// Same "Automatic" substitution, using the medium automatic color. Null is not accepted.
		if (color.equalsIgnoreCase("Automatic")) {
			_mediumColor = getMediumColorAutomaticColor();
		}
		else
			_mediumColor = color;
	}

	/**
	 * @return the _highColor
	 */
	public String getHighColor() {
		return _highColor;
	}

	/**
	 * @param color
	 *            The high color to set.
	 */
	public void setHighColor(String color) {
		// Same "Automatic" substitution, using the high automatic color. Null is not accepted.
		if (color.equalsIgnoreCase("Automatic")) {
			_highColor = getHighColorAutomaticColor();
		}
		else
			_highColor = color;
	}

	/**
	 * @return the _labelFontName
	 */
	public String getLabelFontName() {
		return _labelFontName;
	}

	/**
	 * @param fontName
	 *            The fontName to set.
	 */
	public void setLabelFontName(String fontName) {
		_labelFontName = fontName;
	}

	/**
	 * @return the _labelFontSize
	 */
	public String getLabelFontSize() {
		return _labelFontSize;
	}

	/**
	 * @param fontSize
	 *            The fontSize to set.
	 */
	public void setLabelFontSize(String fontSize) {
		_labelFontSize = fontSize;
	}

	/**
	 * @return the _labelFontStyle
	 */
	public String getLabelFontStyle() {
		return _labelFontStyle;
	}

	/**
	 * @param fontStyle
	 *            The fontStyle to set.
	 */
	public void setLabelFontStyle(String fontStyle) {
		_labelFontStyle = fontStyle;
	}

	/**
	 * @return the _labelFontWeight
	 */
	public String getLabelFontWeight() {
		return _labelFontWeight;
	}

	/**
	 * @param fontWeight
	 *            The fontWeight to set.
	 */
	public void setLabelFontWeight(String fontWeight) {
		_labelFontWeight = fontWeight;
	}

	/**
	 * @return the _labelTextColor
	 */
	public String getLabelTextColor() {
		return _labelTextColor;
	}

	/**
	 * @param color
	 *            The color to set.
	 */
	public void setLabelTextColor(String color) {
		// Same "Automatic" substitution, using the label's automatic color. Null is not accepted.
		if (color.equalsIgnoreCase("Automatic")) {
			_labelTextColor = getLabelTextAutomaticColor();
		}
		else
			_labelTextColor = color;
	}

	public void setLegendPosition(String legendPosition) {
		_legendPosition = legendPosition;
	}

	public String getLegendPosition() {
		return _legendPosition;
	}

	/**
	 * @return the _legendLabelFontName
	 */
	public String getLegendLabelFontName() {
		return _legendLabelFontName;
	}

	/**
	 * @param fontName
	 *            The fontName to set.
	 */
	public void setLegendLabelFontName(String fontName) {
		_legendLabelFontName = fontName;
	}

	/**
	 * @return the _legendLabelFontSize
	 */
	public String getLegendLabelFontSize() {
		return _legendLabelFontSize;
	}

	/**
	 * @param fontSize
	 *            The fontSize to set.
	 */
	public void setLegendLabelFontSize(String fontSize) {
		_legendLabelFontSize = fontSize;
	}

	/**
	 * @return the _legendLabelFontStyle
	 */
	public String getLegendLabelFontStyle() {
		return _legendLabelFontStyle;
	}

	/**
	 * @param fontStyle
	 *            The fontStyle to set.
	 */
	public void setLegendLabelFontStyle(String fontStyle) {
		_legendLabelFontStyle = fontStyle;
	}

	/**
	 * @return the _legendLabelFontWeight
	 */
	public String getLegendLabelFontWeight() {
		return _legendLabelFontWeight;
	}

	/**
	 * @param fontWeight
	 *            The fontWeight to set.
	 */
	public void setLegendLabelFontWeight(String fontWeight) {
		_legendLabelFontWeight = fontWeight;
	}

	/**
	 * @return the _legendLabelTextColor
	 */
	public String getLegendLabelTextColor() {
		return _legendLabelTextColor;
	}

	/**
	 * @param color
	 *            The color to set.
	 */
	public void setLegendLabelTextColor(String color) {
		// Same "Automatic" substitution, using the legend label's automatic color. Null is not
		// accepted.
		if (color.equalsIgnoreCase("Automatic")) {
			_legendLabelTextColor = getLegendLabelTextAutomaticColor();
		}
		else
			_legendLabelTextColor = color;
	}

	public boolean isApplyAllFormattingChecked() {
		return _applyAllFormattingChecked;
	}

	public void setApplyAllFormattingChecked(boolean applyAllFormattingChecked) {
		_applyAllFormattingChecked = applyAllFormattingChecked;
	}

	public String getTitleTextAutomaticColor() {

		return _titleTextAutomaticColor;
	}

	public void setTitleTextAutomaticColor(String titleTextAutomaticColor) {
		_titleTextAutomaticColor = titleTextAutomaticColor;
	}

	public String getBorderAutomaticColor() {
		return _borderAutomaticColor;
	}

	public void setBorderAutomaticColor(String borderAutomaticColor) {
		_borderAutomaticColor = borderAutomaticColor;
	}

	public String getLowColorAutomaticColor() {
		return _lowColorAutomaticColor;
	}

	public void setLowColorAutomaticColor(String lowColorAutomaticColor) {
		_lowColorAutomaticColor = lowColorAutomaticColor;
	}

	public String getMediumColorAutomaticColor() {
		return _mediumColorAutomaticColor;
	}

	public void setMediumColorAutomaticColor(String mediumColorAutomaticColor) {
		_mediumColorAutomaticColor = mediumColorAutomaticColor;
	}

	public String getHighColorAutomaticColor() {
		return _highColorAutomaticColor;
	}

	public void setHighColorAutomaticColor(String highColorAutomaticColor) {
		_highColorAutomaticColor = highColorAutomaticColor;
	}

	public String getLabelTextAutomaticColor() {
		return _labelTextAutomaticColor;
	}

	public void setLabelTextAutomaticColor(String labelTextAutomaticColor) {
		_labelTextAutomaticColor = labelTextAutomaticColor;
	}

	public String getLegendLabelTextAutomaticColor() {
		return _legendLabelTextAutomaticColor;
	}

	public void setLegendLabelTextAutomaticColor(String legendLabelTextAutomaticColor) {
		_legendLabelTextAutomaticColor = legendLabelTextAutomaticColor;
	}

	private void initializeAutomaticColors(TileProperties defaultProperties) {
		this.setBorderAutomaticColor(defaultProperties.getBorderColor());
		this.setTitleTextAutomaticColor(defaultProperties.getTitleStyle().getFgColor());
		this.setLowColorAutomaticColor(defaultProperties.getLowColor());
		this.setMediumColorAutomaticColor(defaultProperties.getMediumColor());
		this.setHighColorAutomaticColor(defaultProperties.getHighColor());
		this.setLabelTextAutomaticColor(defaultProperties.getLabelStyle().getFgColor());
		this.setLegendLabelTextAutomaticColor(defaultProperties.getLegendLabelsStyle().getFgColor());
	}

	private void initializeFontFamilyDefaults(TileProperties defaultProperties) {
		this.setTitleFontFamilyDefault(defaultProperties.getTitleStyle().getFontName());
		this.setLabelFontFamilyDefault(defaultProperties.getLabelStyle().getFontName());
		this.setLegendLabelFontFamilyDefault(defaultProperties.getLegendLabelsStyle().getFontName());
	}

	public void setTitleFontFamilyDefault(String titleFontFamilyDefault) {
		_titleFontFamilyDefault = titleFontFamilyDefault;
	}

	public String getTitleFontFamilyDefault() {
		return _titleFontFamilyDefault;
	}

	public void setLabelFontFamilyDefault(String labelFontFamilyDefault) {
		_labelFontFamilyDefault = labelFontFamilyDefault;
	}

	public String getLabelFontFamilyDefault() {
		return _labelFontFamilyDefault;
	}

	public void setLegendLabelFontFamilyDefault(String legendLabelFontFamilyDefault) {
		_legendLabelFontFamilyDefault = legendLabelFontFamilyDefault;
	}

	public String getLegendLabelFontFamilyDefault() {
		return _legendLabelFontFamilyDefault;
	}

	/**
	 * Resets the apply-to-all flag, size and border fields to their defaults
	 * on every second call.
	 * 
	 */
	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		// Struts calls reset before it fills the form from a request. The counter lets only every
		// second call restore the defaults below: initialize sets it to 1, so the next reset
		// reaches 2, restores them and goes back to 0, and the call after that leaves the fields
		// alone. resetFlags runs on every call, whichever branch is taken.
		_secondTime++;
		if (_secondTime == 2) {
			_secondTime = 0;
			setApplyAllFormattingChecked(false);
			setWidth(DEFAULT_WIDTH);
			setHeight(DEFAULT_HEIGHT);
			setFixedSize(FIXED);
			setFixedSizeType(MEDIUM);
			setBorderChecked(false);
		}
		resetFlags();
	}

	/**
	 * A blank height or width stays -1 and counts as valid. A value that is not a whole number,
	 * is not positive, or lies outside the minimum and maximum fails.
	 */
	public boolean isSizeValid() {
		boolean valid = true;
		int heightValue = -1;
		int widthValue = -1;

		try {
			if (!CommonUtils.isEmptyOrWhiteSpace(getHeight())) {
				heightValue = Integer.parseInt(getHeight());
				if (heightValue <= 0 || heightValue < Integer.parseInt(MINIMUM_HEIGHT) || heightValue > Integer.parseInt(MAXIMUM_HEIGHT)) valid = false;
			}

			if (!CommonUtils.isEmptyOrWhiteSpace(getWidth())) {
				widthValue = Integer.parseInt(getWidth());
				if (widthValue <= 0 || widthValue < Integer.parseInt(MINIMUM_WIDTH) || widthValue > Integer.parseInt(MAXIMUM_WIDTH)) valid = false;
			}
		} catch (NumberFormatException e) {
			valid = false;
		}

		if (heightValue == 0 || widthValue == 0) {
			valid = false;
		}

		return valid;
	}

	/*
	 * Performs no validation; always returns an empty error set.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();

		return errors;
	}

	/**
	 * Display string form of this bean for debugging purposes.
	 * 
	 * @return A string describing the contents of this object
	 */
	@Override
	public String toString() {
		// Only the title is dumped; 500 is just the initial buffer capacity.
		StringBuffer buf = new StringBuffer(500);

		buf.append(getClass().getName()).append(" Content dump:");

		buf.append("\n\t").append("Title\t\t= ").append(getTitle());
		buf.append("\n\t");

		return buf.toString();
	}

	/**
	 * Sets the fixed size type matching the current height and width, or
	 * CUSTOM if none matches.
	 */
	public void updateFixedSizeType() {
		// Sets CUSTOM first, so any pair that does not match a preset in both dimensions stays
		// CUSTOM. The comparison is exact string equality on the trimmed values, so a value equal
		// in number but written differently does not match. Height and width must be non-null.
		setFixedSizeType(BuilderTilePropertiesDialogFormBean.CUSTOM);
		String height = getHeight();
		String width = getWidth();
		if (height.equals(BuilderTilePropertiesDialogFormBean.SMALL_HEIGHT)
				&& width.equals(BuilderTilePropertiesDialogFormBean.SMALL_WIDTH)) {
			setFixedSizeType(BuilderTilePropertiesDialogFormBean.SMALL);
		}
		else if (height.equals(BuilderTilePropertiesDialogFormBean.MEDIUM_HEIGHT)
				&& width.equals(BuilderTilePropertiesDialogFormBean.MEDIUM_WIDTH)) {
			setFixedSizeType(BuilderTilePropertiesDialogFormBean.MEDIUM);
		}
		else if (height.equals(BuilderTilePropertiesDialogFormBean.LARGE_HEIGHT)
				&& width.equals(BuilderTilePropertiesDialogFormBean.LARGE_WIDTH)) {
			setFixedSizeType(BuilderTilePropertiesDialogFormBean.LARGE);
		}
	}

	/**
	 * Turns null into an empty string, so weight, style, decoration and alignment are always set
	 * to a non-null value. Font names, sizes and colors can instead be left off as null.
	 */
	private String stringCheck(String str) {
		return (str == null ? "" : str);
	}

	private String fontStringCheck(String str) {
		// don't add blank values to the style
		if (str == null || str.equalsIgnoreCase(""))
			return null;

		// default and "Default" are special checks for the tag. If we want a
		// true default we just leave the field off
		if (str.equalsIgnoreCase("default"))
			return null;

		return str;
	}

	private String colorStringCheck(String str) {
		// don't add blank values to the style
		if (str == null || str.equalsIgnoreCase(""))
			return null;

		// default and "Default" are special checks for the tag. If we want a
		// true default we just leave the field off
		if (str.equalsIgnoreCase("default"))
			return null;

		return str;
	}

	/**
	 * Fills a null or empty color with the default for its type; for example, an empty foreground
	 * becomes "#000000". For any other type value, the color is returned unchanged, null included.
	 */
	private String verifyColor(String color, int type) {
		if (type == FOREGROUND_COLOR && (color == null || color.length() == 0)) {
			return FOREGROUND_DEFAULT;
		}
		else if (type == BACKGROUND_COLOR && (color == null || color.length() == 0)) {
			return BACKGROUND_DEFAULT;
		}
		else
			return color;
	}

	public void commit(HttpServletRequest request) throws CitationReportException {

		SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

		// Starts from the tile's default properties, not its current ones. Anything not set below
		// keeps the value carried by that object. Needs initialize to have set the tile.
		TileProperties properties = _tile.defaultProperties();

		// commit styling info
		_tile.updateTitle(getTitle());

		// A new style object is built each time, so nothing is carried over from the tile's
		// current title style except what is set here.
		CitationStyle titleStyle = new CitationStyle();
		titleStyle.setFontName(checkActualFontNamesLocale(fontStringCheck(getTitleFontName()), sessionScopeManager));
		titleStyle.setPointSize(fontStringCheck(getTitleFontSize()));
		titleStyle.setWeight(stringCheck(getTitleFontWeight()));
		titleStyle.setStyle(stringCheck(getTitleFontStyle()));
		titleStyle.setDecoration(stringCheck(getTitleTextDecoration()));
		titleStyle.setAlignment(stringCheck(getTitleTextAlign()));
		titleStyle.setFgColor(colorStringCheck(getTitleTextColor()));

		properties.setTitleStyle(titleStyle);

		// A fixed size is kept only when the form chose FIXED and both height and width are
		// non-blank. One blank dimension turns fixed size off entirely. A null fixedSize throws
		// NullPointerException here.
		if (getFixedSize().equals(FIXED)) {
			properties.setFixedSize(true);
			if (CommonUtils.isEmptyOrWhiteSpace(getHeight())) {
				properties.setFixedSize(false);
			}
			if (CommonUtils.isEmptyOrWhiteSpace(getWidth())) {
				properties.setFixedSize(false);
			}
		}
		else {
			properties.setFixedSize(false);
		}
		// Each dimension is written only if it is above zero, so a zero or negative entry leaves
		// the value already held in properties. A non-numeric entry throws NumberFormatException
		// here, before anything is written to the tile.
		if (properties.isFixedSize()) {
			if (Integer.parseInt(getHeight()) > 0)
				properties.setHeight(getHeight());
			if (Integer.parseInt(getWidth()) > 0)
				properties.setWidth(getWidth());
		}
		properties.setBorderColor(colorStringCheck(getBorderColor()));
		properties.setShowBorder(getBorderChecked());

		properties.setLayoutType(getLayoutType());
		properties.setNumberOfLevelsShown(getLevelsOfDataShown());

		// These three are passed on as held, without colorStringCheck, so "default" or an empty
		// string reaches the properties unchanged.
		properties.setLowColor(getLowColor());
		properties.setMediumColor(getMediumColor());
		properties.setHighColor(getHighColor());

		// Weight and style are not set on the label style, unlike the title and legend label
		// styles.
		CitationStyle labelStyle = new CitationStyle();
		labelStyle.setFontName(checkActualFontNamesLocale(fontStringCheck(getLabelFontName()), sessionScopeManager));
		labelStyle.setPointSize(fontStringCheck(getLabelFontSize()));
		labelStyle.setDecoration("none"); // special case of none here
		labelStyle.setFgColor(colorStringCheck(getLabelTextColor()));
		properties.setLabelStyle(labelStyle);

		properties.setLegendPosition(getLegendPosition());
		CitationStyle legendLabelStyle = new CitationStyle();
		legendLabelStyle.setFontName(checkActualFontNamesLocale(fontStringCheck(getLegendLabelFontName()),
				sessionScopeManager));
		legendLabelStyle.setPointSize(fontStringCheck(getLegendLabelFontSize()));
		legendLabelStyle.setWeight(stringCheck(getLegendLabelFontWeight()));
		legendLabelStyle.setStyle(stringCheck(getLegendLabelFontStyle()));
		legendLabelStyle.setDecoration("none"); // special case of none here
		legendLabelStyle.setFgColor(colorStringCheck(getLegendLabelTextColor()));
		properties.setLegendLabelsStyle(legendLabelStyle);

		// The tile's own properties are stored before the optional update of the other tiles in
		// the section runs.
		_tile.updateTileProperties(properties);

		boolean applyFormmattingToAll = this.isApplyAllFormattingChecked();

		try {
			if (applyFormmattingToAll) _tile.updateRemainingTilesInSection();
		}
		catch (Exception e) {
			SessionScopeManager.getLogWOSession(this).log(Log.WARN, e);
		}
		finally {
			// make sure this is always called

			SessionScopeManager.getSessionScopeManager(request).setApplyPropertiesToAllGraphs(applyFormmattingToAll);
		}

	}

	/**
	 * Initialize the form to match the tile
	 * 
	 * @param tile
	 *            The tile whose properties fill the form
	 * @param request
	 *            The current request
	 */
	public void initialize(CitationTile tile, HttpServletRequest request) {

		// Primes the reset counter so the first reset after initialize restores the size, border
		// and apply-to-all defaults.
		_secondTime = 1; // first time, set the second time to 1

		TileProperties properties = tile.getProperties();

		_tile = tile;
		// With no properties, only the tile and the counter are set, and every form field keeps
		// its earlier value.
		if (properties != null) {
			setTitle(tile.getTitle());

			// Pass the actual font name to the tag, not the user-friendly name.
			String userFriendlyFontName = convertBackFontNames(properties.getTitleStyle().getFontName());
			String actualFontName = FontPickerTag.checkActualFontName(userFriendlyFontName, "server", request);
			setTitleFontName(actualFontName);
			setTitleFontSize(properties.getTitleStyle().getPointSize());
			setTitleFontWeight(properties.getTitleStyle().getWeight());
			setTitleFontStyle(properties.getTitleStyle().getStyle());
			setTitleTextDecoration(properties.getTitleStyle().getDecoration());
			setTitleTextAlign(properties.getTitleStyle().getAlignment());
			setTitleTextColor(verifyColor(properties.getTitleStyle().getFgColor(), FOREGROUND_COLOR));
			// Always FIXED after initialize, whatever the tile's own fixed-size flag is.
			setFixedSize(FIXED);

			setHeight(properties.getHeight());
			setWidth(properties.getWidth());
			// Must follow the height and width setters, because it reads them to choose the
			// preset.
			updateFixedSizeType();
			setBorderColor(verifyColor(properties.getBorderColor(), FOREGROUND_COLOR));
			setBorderChecked(properties.getShowBorder());

			setLayoutType(properties.getLayoutType());
			setLevelsOfDataShown(properties.getNumberOfLevelsShown());
			int numberOfCategories = tile.numberOfCategories();
			// Builds the labels "1" to n; for example, 3 categories give {"1","2","3"}. With zero
			// categories, the count and the array keep their earlier values.
			if (numberOfCategories > 0) {
				setNumberOfCategories(numberOfCategories);
				String labels[] = new String[numberOfCategories];
				for (int i = 0; i < numberOfCategories; i++) {
					labels[i] = "" + (i + 1);
				}
				setNumberOfCategoriesArray(labels);
			}
			setLowColor(properties.getLowColor());
			setMediumColor(properties.getMediumColor());
			setHighColor(properties.getHighColor());

			// Pass the actual font name to the tag, not the user-friendly name.
			userFriendlyFontName = convertBackFontNames(properties.getLabelStyle().getFontName());
			actualFontName = FontPickerTag.checkActualFontName(userFriendlyFontName, "server", request);
			setLabelFontName(actualFontName);
			setLabelFontSize(properties.getLabelStyle().getPointSize());
			setLabelTextColor(verifyColor(properties.getLabelStyle().getFgColor(), FOREGROUND_COLOR));
			// The apply-to-all box always starts unchecked when the form is initialized.
			setApplyAllFormattingChecked(false);
			initializeFontFamilyDefaults(tile.defaultProperties());

			// Automatic colors come from the tile's default properties, not its current ones.
			initializeAutomaticColors(tile.defaultProperties());

			setLegendPosition(properties.getLegendPosition());

			// Pass the actual font name to the tag, not the user-friendly name.
			userFriendlyFontName = convertBackFontNames(properties.getLegendLabelsStyle().getFontName());
			actualFontName = FontPickerTag.checkActualFontName(userFriendlyFontName, "server", request);
			setLegendLabelFontName(actualFontName);
			setLegendLabelFontSize(properties.getLegendLabelsStyle().getPointSize());
			setLegendLabelFontWeight(properties.getLegendLabelsStyle().getWeight());
			setLegendLabelFontStyle(properties.getLegendLabelsStyle().getStyle());
			setLegendLabelTextColor(verifyColor(properties.getLegendLabelsStyle().getFgColor(), FOREGROUND_COLOR));
		}
	}

	/**
	 * Passes the name to FontChooserFactory along with the session manager. A null from
	 * fontStringCheck is passed on unchanged.
	 */
	private String checkActualFontNamesLocale(String fontName, SessionScopeManager mgr) {
		return FontChooserFactory.updateActualFontName(fontName, mgr);
	}

	private String convertBackFontNames(String fontName) {
		return FontChooserFactory.convertRealActualFontToFakeActualFont(fontName);

	}

}
