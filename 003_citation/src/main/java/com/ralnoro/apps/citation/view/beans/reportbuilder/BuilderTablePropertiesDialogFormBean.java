/*
 * Holds the editable state of a table properties dialog and moves it between the form and a
 * CitationTable. initialize stores the table, clears the fields with resetFormBeanValues and
 * captures the table's automatic colors. It then copies the type, title, visible-row and
 * visible-column limits, row numbering, border color and the title, heading, subheading, cell,
 * total and subtotal styles into string and boolean fields. commit runs storeFormIntoTable on that
 * same table, comparing each field with the table's current value through needsToChange and
 * turning empty or "default" values into null through setToDefault. When the apply-to-all flag is
 * set, commit repeats a reduced store on the section's other tables. initialize must run before
 * commit, the validation checks or the section queries, because they all dereference the stored
 * table.
 */
package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.rom2.table.TableTotalSettings;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.taglib.FontPickerTag;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

/**
 * Form bean for the table properties dialog. getShow, isDataItemShown, getAvailableDataItems and
 * resetFlags are inherited, and the bean relies on them for data item visibility and flag
 * resetting.
 */
public class BuilderTablePropertiesDialogFormBean extends BuilderPropertiesDialogFormBean {

	public static final String TRUE = "true"; //$NON-NLS-1$
	public static final String FALSE = "false"; //$NON-NLS-1$

	/**
	 * Codes for the visible-row radio choice, compared with equals in storeFormIntoTable. "0"
	 * writes the absolute maximum and "1" writes the typed count. Any other code, including
	 * SHOW_FIXED_HEIGHT_ROWS, matches neither branch, so the table keeps its current visible-row
	 * count.
	 */
	public static final String SHOW_ALL_ROWS = "0";
	public static final String SHOW_LIMITED_ROWS = "1";
	public static final String SHOW_FIXED_HEIGHT_ROWS = "2";

	/**
	 * Column counterparts of the row codes. They are handled the same way: "0" writes the absolute
	 * column maximum, "1" writes the typed count, and "2" leaves the table's visible columns
	 * unchanged.
	 */
	public static final String SHOW_ALL_COLUMNS = "0";
	public static final String SHOW_LIMITED_COLUMNS = "1";
	public static final String SHOW_FIXED_WIDTH_COLUMNS = "2";

	/**
	 * Public and read through isAddRowNumbers by processRowNumber. It reaches the table only when
	 * both the form's table and the target table are listings. initialize sets it to true only for
	 * a LIST_TYPE table that already has a row number.
	 */
	public boolean _addRowNumbers = false;

	/**
	 * @return Returns the addRowNumbers.
	 */
	public boolean isAddRowNumbers() {
		return _addRowNumbers;
	}
	/**
	 * @param addRowNumbers The addRowNumbers to set.
	 */
	public void setAddRowNumbers(boolean addRowNumbers) {
		_addRowNumbers = addRowNumbers;
	}

	public static final String APPLY_FORMAT_ALL_SECTIONS = "1";
	public static final String APPLY_FORMAT_CURRENT_SECTION = "0";

	/**
	 * Starts as "LIST_TYPE" and is replaced by the table's type in initialize. resetFormBeanValues
	 * leaves it alone. storeFormIntoTable copies it to the table only on the checked path, and
	 * isInitiallyListing compares it with "LIST_TYPE".
	 */
	private String _type = "LIST_TYPE";

	/**
	 * Null until initialize runs. commit, processRowNumber, the validation checks and the section
	 * queries all dereference it without a null check.
	 */
	private CitationTable _citationTable = null;
	/**
	 * When true, commit re-applies the style part of the form to every other table in the same
	 * section. reset and resetFormBeanValues both put it back to false.
	 */
	private boolean _applyFormatToAllTablesInSection = false;

	/**
	 * storeFormIntoTable writes the title back through updateTitle only on the checked path, and
	 * only when this field is non-null. An empty title is still passed on.
	 */
	private String _title = "";

	/**
	 * Empty string means "no choice". On commit, "" against an existing table border color counts
	 * as a change and resets the color to default. Against a table with no border color, "" counts
	 * as no change.
	 */
	private String _borderColor = "";                                                                             

	private String _titleFontName = "";
	private String _titleFontSize = "";
	private String _titleFontWeight = "";
	private String _titleFontStyle = "";
	private String _titleTextDecoration = "";
	private String _titleTextAlign = "";
	private String _titleTextColor = "";

	/**
	 * Kept as text because it is bound to a form input. areRowsValid and storeFormIntoTable parse
	 * it with Integer.parseInt, so text that is not a plain integer, including one padded with
	 * spaces, throws NumberFormatException.
	 */
	private String _visibleRows = "";
	private String _visibleColumns = "";
	private String _fixedWidth = "";
	private String _fixedWidthUnit = "";
	/**
	 * Starts as SHOW_LIMITED_ROWS, and resetFormBeanValues returns it to that code. initialize
	 * then picks SHOW_LIMITED_ROWS or SHOW_ALL_ROWS from the table's stored count.
	 */
	private String _visibleRowsSetting = SHOW_LIMITED_ROWS; 
	private String _visibleColumnsSetting = SHOW_LIMITED_COLUMNS;

	/**
	 * initialize fills these with "normal" or "nowrap" from the stored text-wrap of the row
	 * heading, column heading and cell styles. storeFormIntoTable writes wrapping from the three
	 * booleans below instead.
	 */
	private String _columnWrapping = "";
	private String _rowWrapping = "";
	private String _cellWrapping = "";

	/**
	 * checkAndSetTextWrap turns each of these into "normal" when true and "nowrap" when false.
	 * initialize sets them from the table type only, not from the stored text-wrap, and
	 * resetFormBeanValues sets all three to false.
	 */
	private boolean _allowRowTextWrap = true;
	private boolean _allowColTextWrap = true;
	private boolean _allowCellTextWrap = true;

	/**
	 * Heading values are loaded from the column heading style. On commit they are written to both
	 * the column and the row heading styles, with alignment cleared for the row heading.
	 */
	private String _headingBackgroundFillColor = "";
	private String _headingFontName = "";
	private String _headingFontSize = "";
	private String _headingFontWeight = "";
	private String _headingFontStyle = "";
	private String _headingTextDecoration = "";
	private String _headingTextAlign = "";
	private String _headingTextColor = "";

	private String _subheadingBackgroundFillColor = "";
	private String _subheadingFontName = "";
	private String _subheadingFontSize = "";
	private String _subheadingFontWeight = "";
	private String _subheadingFontStyle = "";
	private String _subheadingTextDecoration = "";
	private String _subheadingTextAlign = "";
	private String _subheadingTextColor = "";

	private String _cellsBackgroundFillColor = "";
	private String _cellsFontName = "";
	private String _cellsFontSize = "";
	private String _cellsFontWeight = "";
	private String _cellsFontStyle = "";
	private String _cellsTextDecoration = "";
	private String _cellsTextAlign = "";
	private String _cellsTextColor = "";

	/**
	 * Totals and subtotals fields are loaded only when the table has TableTotalSettings with the
	 * matching style. Otherwise they keep the "" set by resetFormBeanValues, which commit treats
	 * as no change where the table also has no value.
	 */
	private String _totalsBackgroundFillColor = "";
	private String _totalsFontName = "";
	private String _totalsFontSize = "";
	private String _totalsFontWeight = "";
	private String _totalsFontStyle = "";
	private String _totalsTextDecoration = "";
	private String _totalsTextAlign = "";
	private String _totalsTextColor = "";

	private String _subtotalsBackgroundFillColor = "";
	private String _subtotalsFontName = "";
	private String _subtotalsFontSize = "";
	private String _subtotalsFontWeight = "";
	private String _subtotalsFontStyle = "";
	private String _subtotalsTextDecoration = "";
	private String _subtotalsTextAlign = "";
	private String _subtotalsTextColor = "";

	/* Limits for rows and columns allowed to be set. */
	public static final int SYSTEM_MAX_ALLOWED_ROWS = UserPreferences.getAbsoluteMaxViewReportRows();
	/**
	 * areRowsValid accepts a parsed count from this minimum through SYSTEM_MAX_ALLOWED_ROWS, both
	 * ends inclusive. The maximum comes from UserPreferences once, when the class is initialized,
	 * so a later change to that preference is not seen here.
	 */
	public static final int SYSTEM_MIN_ALLOWED_ROWS = 1;

	public static final int SYSTEM_MAX_ALLOWED_COLS = UserPreferences.getAbsoluteMaxViewReportCols();
	/**
	 * The column bounds work like the row bounds. They are checked by areColumnsValid and are
	 * inclusive at both ends.
	 */
	public static final int SYSTEM_MIN_ALLOWED_COLS = 1;    	

	/**
	 * Each default holds the font name of the matching style fetched from the table with argument
	 * true. initialize dereferences that style without a null check, unlike the style fetched with
	 * false. These values are not written back on commit.
	 */
	private String _titleFontFamilyDefault;
	private String _headingFontFamilyDefault;
	private String _subheadingFontFamilyDefault;
	private String _cellsFontFamilyDefault;
	private String _totalsFontFamilyDefault;
	private String _subtotalsFontFamilyDefault;

	/**
	 * Substitutes used when a color setter receives "Automatic" in any case. They start as black
	 * or white. initializeAutomaticColors overwrites them from the table, so a color set before
	 * initialize runs is replaced with these starting values.
	 */
	private String _borderAutomaticColor = "#000000";
	private String _titleTextAutomaticColor = "#000000";
	private String _headingBackgroundFillAutomaticColor = "#FFFFFF";
	private String _headingTextAutomaticColor = "#000000";
	private String _subheadingBackgroundFillAutomaticColor = "#FFFFFF";
	private String _subheadingTextAutomaticColor = "#000000";
	private String _cellsBackgroundFillAutomaticColor = "#FFFFFF";
	private String _cellsTextAutomaticColor = "#000000";
	private String _totalsBackgroundFillAutomaticColor = "#FFFFFF";
	private String _totalsTextAutomaticColor = "#000000";
	private String _subtotalsBackgroundFillAutomaticColor = "#FFFFFF";
	private String _subtotalsTextAutomaticColor = "#000000";

	public static final String FOREGROUND_DEFAULT = "#000000";
	public static final String BACKGROUND_DEFAULT = "#FFFFFF";

	/**
	 * Every field starts with the initializer values above. Real content arrives through
	 * initialize or through the setters on form submission.
	 */
	public BuilderTablePropertiesDialogFormBean() {
		super();        
	}

	public void setTitle(String title) {
		this._title = title;
	}

	public String getTitle() {
		return this._title;
	}

	public void setVisibleRowsSetting(String visibleRowsSetting) {
		this._visibleRowsSetting = visibleRowsSetting;
	}

	public String getVisibleRowsSetting() {
		return this._visibleRowsSetting;
	}

	public void setVisibleColumnsSetting(String visibleColumnsSetting) {
		this._visibleColumnsSetting = visibleColumnsSetting;
	}

	public String getVisibleColumnsSetting() {
		return this._visibleColumnsSetting;
	}

	public void setVisibleRows(String visibleRows) {
		this._visibleRows = visibleRows;
	}

	public String getVisibleRows() {
		return this._visibleRows;
	}

	public void setVisibleColumns(String visibleColumns) {
		this._visibleColumns = visibleColumns;
	}

	public String getVisibleColumns() {
		return this._visibleColumns;
	}

	public void setColumnFixedWidth(String fixedWidth) {
		this._fixedWidth = fixedWidth;
	}

	public String getColumnFixedWidth() {
		return this._fixedWidth;
	}

	public void setColumnFixedWidthUnit(String fixedWidthUnit) {
		this._fixedWidthUnit = fixedWidthUnit;
	}

	public String getColumnFixedWidthUnit() {
		return this._fixedWidthUnit;
	}

	public void setColumnWrapping(String columnWrapping) {
		this._columnWrapping = columnWrapping;
	}

	public String getColumnWrapping() {
		return this._columnWrapping;
	}

	public void setRowWrapping(String rowWrapping) {
		this._rowWrapping = rowWrapping;
	}

	public String getRowWrapping() {
		return this._rowWrapping;
	}

	public void setCellWrapping(String cellWrapping) {
		this._cellWrapping = cellWrapping;
	}

	public String getCellWrapping() {
		return this._cellWrapping;
	}

	public void setColumnTextWrap(boolean allowCellTextWrap) {
		this._allowColTextWrap = allowCellTextWrap;
	}

	public boolean getColumnTextWrap() {
		return this._allowColTextWrap;
	}

	public void setRowTextWrap(boolean allowCellTextWrap) {
		this._allowRowTextWrap = allowCellTextWrap;
	}

	public boolean getRowTextWrap() {
		return this._allowRowTextWrap;
	}

	public void setCellTextWrap(boolean allowCellTextWrap) {
		this._allowCellTextWrap = allowCellTextWrap;
	}

	public boolean getCellTextWrap() {
		return this._allowCellTextWrap;
	}
	public void setType(String type) {
		this._type = type;
	}

	public String getType() {
		return this._type;
	}

	public void setTitleFontName(String titleFontName) {
		this._titleFontName = titleFontName;
	}

	public String getTitleFontName() {
		return this._titleFontName;
	}

	public void setTitleFontWeight(String fontWeight) {
		this._titleFontWeight = fontWeight;
	}

	public String getTitleFontWeight() {
		return this._titleFontWeight;
	}

	public void setTitleFontSize(String fontSize) {
		this._titleFontSize = fontSize;
	}

	public String getTitleFontSize() {
		return this._titleFontSize;
	}

	public void setTitleFontStyle(String titleFontStyle) {
		this._titleFontStyle = titleFontStyle;
	}

	public String getTitleFontStyle() {
		return this._titleFontStyle;
	}

	public void setTitleTextDecoration(String textDecoration) {
		this._titleTextDecoration = textDecoration;
	}

	public String getTitleTextDecoration() {
		return this._titleTextDecoration;
	}

	public void setTitleTextColor(String textColor) {        
		// "Automatic" in any case is replaced by the automatic color for the title text. Any other
		// value, including "default", is stored as given. A null argument is stored as null.
		if ("Automatic".equalsIgnoreCase(textColor)) {
			_titleTextColor = getTitleTextAutomaticColor();
		}
		else {
			_titleTextColor = textColor;
		}
	}

	public String getTitleTextColor() {
		return this._titleTextColor;
	}

	public void setTitleTextAlign(String titleTextAlign) {
		this._titleTextAlign = titleTextAlign;
	}

	public String getTitleTextAlign() {
		return this._titleTextAlign;
	}

	public void setTitleFontFamilyDefault(String fontFamilyDefault) {
		this._titleFontFamilyDefault = fontFamilyDefault;
	}

	public String getTitleFontFamilyDefault() {
		return this._titleFontFamilyDefault;
	}

	/**
	 * Case-insensitive, like every color setter here: "AUTOMATIC" with the starting automatic
	 * color stores "#000000". Once initialize has run, it stores whatever the table's border color
	 * fetched with true returned.
	 */
	public void setBorderColor(String borderColor) {
		if ("Automatic".equalsIgnoreCase(borderColor)) {
			_borderColor = getBorderAutomaticColor();
		}
		else {
			_borderColor = borderColor;
		}
	}

	public String getBorderColor() {
		return this._borderColor;
	}

	public void setHeadingFontName(String headingFontName) {
		this._headingFontName = headingFontName;
	}

	public String getHeadingFontName() {
		return this._headingFontName;
	}

	public void setHeadingFontWeight(String fontWeight) {
		this._headingFontWeight = fontWeight;
	}

	public String getHeadingFontWeight() {
		return this._headingFontWeight;
	}

	public void setHeadingFontSize(String fontSize) {
		this._headingFontSize = fontSize;
	}

	public String getHeadingFontSize() {
		return this._headingFontSize;
	}

	public void setHeadingFontStyle(String headingFontStyle) {
		this._headingFontStyle = headingFontStyle;
	}

	public String getHeadingFontStyle() {
		return this._headingFontStyle;
	}

	public void setHeadingTextDecoration(String headingTextDecoration) {
		this._headingTextDecoration = headingTextDecoration;
	}

	public String getHeadingTextDecoration() {
		return this._headingTextDecoration;
	}

	/**
	 * Replaces "Automatic" with the heading text automatic color. initializeAutomaticColors takes
	 * that color from the row heading style, even though the other heading fields come from the
	 * column heading style.
	 */
	public void setHeadingTextColor(String headingTextColor) {
		if ("Automatic".equalsIgnoreCase(headingTextColor)) {
			_headingTextColor = getHeadingTextAutomaticColor();
		}
		else {
			_headingTextColor = headingTextColor;
		}        
	}

	public String getHeadingTextColor() {
		return this._headingTextColor;
	}

	public void setHeadingTextAlign(String headingTextAlign) {
		this._headingTextAlign = headingTextAlign;
	}

	public String getHeadingTextAlign() {
		return this._headingTextAlign;
	}

	/**
	 * The automatic background fill comes from the row heading style fetched with true. A stored
	 * column heading background of "automatic" would therefore show the row heading's resolved
	 * fill.
	 */
	public void setHeadingBackgroundFillColor(String backgroundFillColor) {
		if ("Automatic".equalsIgnoreCase(backgroundFillColor)) {
			_headingBackgroundFillColor = getHeadingBackgroundFillAutomaticColor();
		}
		else {
			_headingBackgroundFillColor = backgroundFillColor;
		}
	}

	public String getHeadingBackgroundFillColor() {
		return this._headingBackgroundFillColor;
	}

	public void setHeadingFontFamilyDefault(String headingFontFamilyDefault) {
		this._headingFontFamilyDefault = headingFontFamilyDefault;
	}

	public String getHeadingFontFamilyDefault() {
		return this._headingFontFamilyDefault;
	}

	public void setSubheadingFontName(String subheadingFontName) {
		this._subheadingFontName = subheadingFontName;
	}

	public String getSubheadingFontName() {
		return this._subheadingFontName;
	}

	public void setSubheadingFontWeight(String fontWeight) {
		this._subheadingFontWeight = fontWeight;
	}

	public String getSubheadingFontWeight() {
		return this._subheadingFontWeight;
	}

	public void setSubheadingFontSize(String fontSize) {
		this._subheadingFontSize = fontSize;
	}

	public String getSubheadingFontSize() {
		return this._subheadingFontSize;
	}

	public void setSubheadingFontStyle(String subheadingFontStyle) {
		this._subheadingFontStyle = subheadingFontStyle;
	}

	public String getSubheadingFontStyle() {
		return this._subheadingFontStyle;
	}

	public void setSubheadingTextDecoration(String subheadingTextDecoration) {
		this._subheadingTextDecoration = subheadingTextDecoration;
	}

	public String getSubheadingTextDecoration() {
		return this._subheadingTextDecoration;
	}

	/**
	 * Same substitution for subheading text. Its automatic color is captured from the row
	 * subheading style, while the displayed values come from the column subheading style.
	 */
	public void setSubheadingTextColor(String subheadingTextColor) {
		if ("Automatic".equalsIgnoreCase(subheadingTextColor)) {
			_subheadingTextColor = getSubheadingTextAutomaticColor();
		}
		else {
			_subheadingTextColor = subheadingTextColor;
		}        
	}

	public String getSubheadingTextColor() {
		return this._subheadingTextColor;
	}

	public void setSubheadingTextAlign(String subheadingTextAlign) {
		this._subheadingTextAlign = subheadingTextAlign;
	}

	public String getSubheadingTextAlign() {
		return this._subheadingTextAlign;
	}

	/**
	 * The subheading background substitute comes from the row subheading style. Any value other
	 * than "Automatic", null included, is stored unchanged.
	 */
	public void setSubheadingBackgroundFillColor(String backgroundFillColor) {
		if ("Automatic".equalsIgnoreCase(backgroundFillColor)) {
			_subheadingBackgroundFillColor = getSubheadingBackgroundFillAutomaticColor();
		}
		else {
			_subheadingBackgroundFillColor = backgroundFillColor;
		}
	}

	public String getSubheadingBackgroundFillColor() {
		return this._subheadingBackgroundFillColor;
	}

	public void setSubheadingFontFamilyDefault(String subheadingFontFamilyDefault) {
		this._subheadingFontFamilyDefault = subheadingFontFamilyDefault;
	}

	public String getsubheadingFontFamilyDefault() {
		return this._subheadingFontFamilyDefault;
	}

	public void setCellsFontName(String cellsFontName) {
		this._cellsFontName = cellsFontName;
	}

	public String getCellsFontName() {
		return this._cellsFontName;
	}

	public void setCellsFontWeight(String fontWeight) {
		this._cellsFontWeight = fontWeight;
	}

	public String getCellsFontWeight() {
		return this._cellsFontWeight;
	}

	public void setCellsFontSize(String fontSize) {
		this._cellsFontSize = fontSize;
	}

	public String getCellsFontSize() {
		return this._cellsFontSize;
	}

	public void setCellsFontStyle(String cellsFontStyle) {
		this._cellsFontStyle = cellsFontStyle;
	}

	public String getCellsFontStyle() {
		return this._cellsFontStyle;
	}

	public void setCellsTextDecoration(String cellsTextDecoration) {
		this._cellsTextDecoration = cellsTextDecoration;
	}

	public String getCellsTextDecoration() {
		return this._cellsTextDecoration;
	}

	/**
	 * Cells text "Automatic" becomes the foreground of the table's cell style fetched with true.
	 * Here both the automatic color and the field value come from the cell style.
	 */
	public void setCellsTextColor(String cellsTextColor) {
		if ("Automatic".equalsIgnoreCase(cellsTextColor)) {
			_cellsTextColor = getCellsTextAutomaticColor();
		}
		else {
			_cellsTextColor = cellsTextColor;
		}              
	}

	public String getCellsTextColor() {
		return this._cellsTextColor;
	}

	public void setCellsTextAlign(String cellsTextAlign) {
		this._cellsTextAlign = cellsTextAlign;
	}

	public String getCellsTextAlign() {
		return this._cellsTextAlign;
	}

	/**
	 * Cells background "Automatic" becomes the background of the cell style fetched with true. An
	 * empty value stays empty and is treated by commit as a reset to default.
	 */
	public void setCellsBackgroundFillColor(String backgroundFillColor) {
		if ("Automatic".equalsIgnoreCase(backgroundFillColor)) {
			_cellsBackgroundFillColor = getCellsBackgroundFillAutomaticColor();
		}
		else {
			_cellsBackgroundFillColor = backgroundFillColor;
		}
	}

	public String getCellsBackgroundFillColor() {
		return this._cellsBackgroundFillColor;
	}

	public void setCellsFontFamilyDefault(String cellsFontFamilyDefault) {
		this._cellsFontFamilyDefault = cellsFontFamilyDefault;
	}

	public String getCellsFontFamilyDefault() {
		return this._cellsFontFamilyDefault;
	}

	/**
	 * Form-bound checkbox read by commit. reset clears it before each submission, so it is true
	 * only when the box was sent as checked.
	 */
	public void setApplyFormatToAllTablesInSection(boolean flag) {
		this._applyFormatToAllTablesInSection = flag;
	}

	public boolean getApplyFormatToAllTablesInSection() {
		return this._applyFormatToAllTablesInSection;
	}

	public void setTotalsFontName(String totalsFontName) {
		this._totalsFontName = totalsFontName;
	}

	public String getTotalsFontName() {
		return this._totalsFontName;
	}

	public void setTotalsFontWeight(String fontWeight) {
		this._totalsFontWeight = fontWeight;
	}

	public String getTotalsFontWeight() {
		return this._totalsFontWeight;
	}

	public void setTotalsFontSize(String fontSize) {
		this._totalsFontSize = fontSize;
	}

	public String getTotalsFontSize() {
		return this._totalsFontSize;
	}

	public void setTotalsFontStyle(String totalsFontStyle) {
		this._totalsFontStyle = totalsFontStyle;
	}

	public String getTotalsFontStyle() {
		return this._totalsFontStyle;
	}

	public void setTotalsTextDecoration(String totalsTextDecoration) {
		this._totalsTextDecoration = totalsTextDecoration;
	}

	public String getTotalsTextDecoration() {
		return this._totalsTextDecoration;
	}

	/**
	 * Totals text "Automatic" becomes the foreground of the table's total style fetched with true.
	 * The value shown in the form comes from TableTotalSettings.getTotalStyle instead.
	 */
	public void setTotalsTextColor(String totalsTextColor) {
		if ("Automatic".equalsIgnoreCase(totalsTextColor)) {
			_totalsTextColor = getTotalsTextAutomaticColor();
		}
		else {
			_totalsTextColor = totalsTextColor;
		}              
	}

	public String getTotalsTextColor() {
		return this._totalsTextColor;
	}

	public void setTotalsTextAlign(String totalsTextAlign) {
		this._totalsTextAlign = totalsTextAlign;
	}

	public String getTotalsTextAlign() {
		return this._totalsTextAlign;
	}

	/**
	 * Totals background substitution follows the same source split as the totals text color.
	 */
	public void setTotalsBackgroundFillColor(String backgroundFillColor) {
		if ("Automatic".equalsIgnoreCase(backgroundFillColor)) {
			_totalsBackgroundFillColor = getTotalsBackgroundFillAutomaticColor();
		}
		else {
			_totalsBackgroundFillColor = backgroundFillColor;
		}
	}

	public String getTotalsBackgroundFillColor() {
		return this._totalsBackgroundFillColor;
	}

	public void setTotalsFontFamilyDefault(String totalsFontFamilyDefault) {
		this._totalsFontFamilyDefault = totalsFontFamilyDefault;
	}

	public String getTotalsFontFamilyDefault() {
		return this._totalsFontFamilyDefault;
	}

	public void setSubtotalsFontName(String subtotalsFontName) {
		this._subtotalsFontName = subtotalsFontName;
	}

	public String getSubtotalsFontName() {
		return this._subtotalsFontName;
	}

	public void setSubtotalsFontWeight(String fontWeight) {
		this._subtotalsFontWeight = fontWeight;
	}

	public String getSubtotalsFontWeight() {
		return this._subtotalsFontWeight;
	}

	public void setSubtotalsFontSize(String fontSize) {
		this._subtotalsFontSize = fontSize;
	}

	public String getSubtotalsFontSize() {
		return this._subtotalsFontSize;
	}

	public void setSubtotalsFontStyle(String subtotalsFontStyle) {
		this._subtotalsFontStyle = subtotalsFontStyle;
	}

	public String getSubtotalsFontStyle() {
		return this._subtotalsFontStyle;
	}

	public void setSubtotalsTextDecoration(String subtotalsTextDecoration) {
		this._subtotalsTextDecoration = subtotalsTextDecoration;
	}

	public String getSubtotalsTextDecoration() {
		return this._subtotalsTextDecoration;
	}

	/**
	 * Subtotals text "Automatic" becomes the foreground of the subtotal style fetched with true.
	 */
	public void setSubtotalsTextColor(String subtotalsTextColor) {
		if ("Automatic".equalsIgnoreCase(subtotalsTextColor)) {
			_subtotalsTextColor = getSubtotalsTextAutomaticColor();
		}
		else {
			_subtotalsTextColor = subtotalsTextColor;
		}              
	}

	public String getSubtotalsTextColor() {
		return this._subtotalsTextColor;
	}

	public void setSubtotalsTextAlign(String subtotalsTextAlign) {
		this._subtotalsTextAlign = subtotalsTextAlign;
	}

	public String getSubtotalsTextAlign() {
		return this._subtotalsTextAlign;
	}

	/**
	 * Subtotals background "Automatic" becomes the background of that same subtotal style.
	 */
	public void setSubtotalsBackgroundFillColor(String backgroundFillColor) {
		if ("Automatic".equalsIgnoreCase(backgroundFillColor)) {
			_subtotalsBackgroundFillColor = getSubtotalsBackgroundFillAutomaticColor();
		}
		else {
			_subtotalsBackgroundFillColor = backgroundFillColor;
		}
	}

	public String getSubtotalsBackgroundFillColor() {
		return this._subtotalsBackgroundFillColor;
	}

	public void setSubtotalsFontFamilyDefault(String subtotalsFontFamilyDefault) {
		this._subtotalsFontFamilyDefault = subtotalsFontFamilyDefault;
	}

	public String getsubtotalsFontFamilyDefault() {
		return this._subtotalsFontFamilyDefault;
	}

	/**
	 * Read by setBorderColor during substitution and written by initializeAutomaticColors. Setting
	 * it after a border color was already stored does not change the stored value.
	 */
	public String getBorderAutomaticColor() {
		return this._borderAutomaticColor;
	}

	public void setBorderAutomaticColor(String _borderAutomaticColor) {
		this._borderAutomaticColor = _borderAutomaticColor;
	}

	public String getCellsBackgroundFillAutomaticColor() {
		return this._cellsBackgroundFillAutomaticColor;
	}

	public void setCellsBackgroundFillAutomaticColor(String _cellsBackgroundFillAutomaticColor) {
		this._cellsBackgroundFillAutomaticColor = _cellsBackgroundFillAutomaticColor;
	}

	public String getCellsTextAutomaticColor() {
		return this._cellsTextAutomaticColor;
	}

	public void setCellsTextAutomaticColor(String _cellsTextAutomaticColor) {
		this._cellsTextAutomaticColor = _cellsTextAutomaticColor;
	}

	public String getHeadingBackgroundFillAutomaticColor() {
		return this._headingBackgroundFillAutomaticColor;
	}

	public void setHeadingBackgroundFillAutomaticColor(String _headingBackgroundFillAutomaticColor) {
		this._headingBackgroundFillAutomaticColor = _headingBackgroundFillAutomaticColor;
	}

	public String getHeadingTextAutomaticColor() {
		return this._headingTextAutomaticColor;
	}

	public void setHeadingTextAutomaticColor(String _headingTextAutomaticColor) {
		this._headingTextAutomaticColor = _headingTextAutomaticColor;
	}

	public String getSubheadingBackgroundFillAutomaticColor() {
		return this._subheadingBackgroundFillAutomaticColor;
	}

	public void setSubheadingBackgroundFillAutomaticColor(String _subheadingBackgroundFillAutomaticColor) {
		this._subheadingBackgroundFillAutomaticColor = _subheadingBackgroundFillAutomaticColor;
	}

	public String getSubheadingTextAutomaticColor() {
		return this._subheadingTextAutomaticColor;
	}

	public void setSubheadingTextAutomaticColor(String _subheadingTextAutomaticColor) {
		this._subheadingTextAutomaticColor = _subheadingTextAutomaticColor;
	}

	public String getSubtotalsBackgroundFillAutomaticColor() {
		return this._subtotalsBackgroundFillAutomaticColor;
	}

	public void setSubtotalsBackgroundFillAutomaticColor(String _subtotalsBackgroundFillAutomaticColor) {
		this._subtotalsBackgroundFillAutomaticColor = _subtotalsBackgroundFillAutomaticColor;
	}

	public String getSubtotalsTextAutomaticColor() {
		return this._subtotalsTextAutomaticColor;
	}

	public void setSubtotalsTextAutomaticColor(String _subtotalsTextAutomaticColor) {
		this._subtotalsTextAutomaticColor = _subtotalsTextAutomaticColor;
	}

	public String getTitleTextAutomaticColor() {
		return this._titleTextAutomaticColor;
	}

	public void setTitleTextAutomaticColor(String _titleTextAutomaticColor) {
		this._titleTextAutomaticColor = _titleTextAutomaticColor;
	}

	public String getTotalsBackgroundFillAutomaticColor() {
		return this._totalsBackgroundFillAutomaticColor;
	}

	public void setTotalsBackgroundFillAutomaticColor(String _totalsBackgroundFillAutomaticColor) {
		this._totalsBackgroundFillAutomaticColor = _totalsBackgroundFillAutomaticColor;
	}

	public String getTotalsTextAutomaticColor() {
		return this._totalsTextAutomaticColor;
	}

	public void setTotalsTextAutomaticColor(String _totalsTextAutomaticColor) {
		this._totalsTextAutomaticColor = _totalsTextAutomaticColor;
	}

	/**
	 * Returns the row and column choices to "1", the limited codes, with the table's default
	 * counts as text. It also clears the apply-to-all and row-number checkboxes, so a box left
	 * unchecked in the submitted form reads as false. The text-wrap booleans and style fields are
	 * not touched here.
	 */
	public void reset(ActionMapping mappings, HttpServletRequest request) {

		// Read but not used further in this method.
		String type = getType();

		setVisibleRowsSetting("1");
		setVisibleColumnsSetting("1");

		setVisibleRows(Integer.toString(CitationTable.DEFAULT_MAX_VISIBLE_ROWS));
		setVisibleColumns(Integer.toString(CitationTable.DEFAULT_MAX_VISIBLE_COLUMNS));

		setApplyFormatToAllTablesInSection(false);

		setAddRowNumbers(false);

		resetFlags();

	}

	/**
	 * Writes the form into the initialized table with all checks: type, hidden items, visible
	 * limits, title and text wrap, on top of the styles. Only afterwards, if requested, are the
	 * styles spread to sibling tables, so sibling processing sees the form table's new type.
	 */
	public void commit() throws CitationReportException {
		storeFormIntoTable(_citationTable, false);

		if (getApplyFormatToAllTablesInSection()) {
			applyFormatToOtherSectionTables();
		}
	}

	/**
	 * Stores with noChecks true. It skips type, hidden-item promotion, visible rows and columns,
	 * title and text wrap, and still applies row numbering, the total, subtotal, border, title,
	 * heading, subheading and cell styles.
	 */
	public void commitToAllTables(CitationTable table) throws CitationReportException {
		storeFormIntoTable(table, true);
	}

	/**
	 * Requires the form's table to belong to a section, since getSection is dereferenced directly.
	 */
	private void applyFormatToOtherSectionTables() throws CitationReportException {
		CitationSection section = _citationTable.getSection();

		// Walks indices from last to first. Elements that are not CitationTable instances are
		// skipped, and so is the form's own table, found by identity.
		for (int i = (section.getVisualElementCount() - 1); i >= 0; i--) {
			CitationVisualElement element = section.getVisualElement(i);
			if (element != _citationTable) {
				if (element instanceof CitationTable) {
					commitToAllTables((CitationTable)element);
				}
			}
		}
	}

	/**
	 * Blank or whitespace text counts as valid, because the store step then leaves the table's
	 * rows unchanged. Example: "0" fails the minimum of 1, while "1" passes.
	 */
	public boolean areRowsValid() {
		boolean areValid = true ;
		if (!CommonUtils.isEmptyOrWhiteSpace(getVisibleRows()) == true) {
			int rows = Integer.parseInt(getVisibleRows());	
			if (rows < SYSTEM_MIN_ALLOWED_ROWS || rows > SYSTEM_MAX_ALLOWED_ROWS) {
				areValid = false ;    			
			}
		}
		return areValid;
	}

	/**
	 * Same rule as areRowsValid, applied to the visible-columns text and the column bounds.
	 * Unparseable text throws instead of returning false.
	 */
	public boolean areColumnsValid() {
		boolean areValid = true ;

		if (!CommonUtils.isEmptyOrWhiteSpace(getVisibleColumns()) == true) {
			int cols = Integer.parseInt(getVisibleColumns());
			if (cols < SYSTEM_MIN_ALLOWED_COLS || cols > SYSTEM_MAX_ALLOWED_COLS) {
				areValid = false ;    			
			}
		}
		return areValid;
	}

	/**
	 * Always true for non-OLAP tables. For OLAP tables it counts shown data items that are
	 * measures and shown items that are categories. One item can add to both counts.
	 */
	public boolean isValidOrEmptyOLAP() {
		boolean areValid = true ;
		if (_citationTable.isOLAP() == true) {
			int measuresCount = 0; 
			int classificationsCount = 0;

			boolean shown = isDataItemShown();
			DataItemBean[] dataBeanItems = _citationTable.getResultSetDataItems();

			// If no data item is shown, or the table reports no result set items, both counts stay
			// 0 and the table is treated as valid.
			if (dataBeanItems != null && dataBeanItems.length > 0 && shown) {
				for (int i=0; i < dataBeanItems.length; i++){
					if (getShow(i)) {
						if (dataBeanItems[i].isMeasure()) {
							measuresCount ++;
						}
						if (dataBeanItems[i].isCategory()) {
							classificationsCount ++;
						}
					}
				}
			}
			// Invalid only when exactly one kind is missing. Examples: 2 measures and 0 categories
			// is invalid, 0 and 0 is valid, 1 and 3 is valid.
			if ((measuresCount < 1 || classificationsCount < 1) && !(measuresCount <= 0 && classificationsCount <= 0)) {
				areValid = false;
			}
		}
		return areValid;
	}

	/**
	 * A table without a section allows crosstab. Otherwise the section's own rule decides.
	 */
	public boolean isCrosstabAllowed() {        
		CitationSection section = _citationTable.getSection();
		if (section == null || section.isCrossTabAllowed()) { 
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * A list is refused only when the table sits in a section that reports OLAP. A missing section
	 * allows it.
	 */
	public boolean isListAllowed() {        
		CitationSection section = _citationTable.getSection();
		if (section == null || !section.isOLAP()) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Builds a debug dump with the title, the type and one show flag for each available data item.
	 * The show flags come from getShow by index.
	 */
	public String toString() {

		StringBuffer stringBuffer = new StringBuffer(500).append(getClass().getName()).append(" Content dump:");

		stringBuffer.append("\n\t")
		.append("Title").append("\t\t= ").append(this.getTitle()).append("\n\t")
		.append("show type").append("\t= ").append(getType()).append("\n\t");

		List availableDataItems = getAvailableDataItems();

		if (availableDataItems != null) {
			for (int i=0; i < availableDataItems.size(); i++) {
				stringBuffer.append("\t\titem[").append(i).append("]=").append(this.getShow(i)).append("\n");
			}        
		}

		return stringBuffer.toString();
	}

	// **** Private methods and other handling code ****

	private void storeFormIntoTable(CitationTable table, boolean noChecks) throws CitationReportException {

		CitationStyle style = new CitationStyle();
		boolean modified;
		if (!noChecks) {
			table.setType(getType());
			// as on the aggregation's OK, only a crosstab takes the unused items as hidden: it sums
			// them away, while a list table's hidden items group its rows
			if (table.isCrosstab()) {
				// Runs only on the checked path, after the type from the form has been set on the
				// table.
				table.promoteUnusedItemsToHidden();
			}
		}

		// Runs before the styles on both paths, so sibling tables also get row-number handling
		// when formats are applied to all tables.
		processRowNumber(table);

		// set the total style from form
		modified = false;

		// When the table has no total style, a fresh style is edited instead. It is stored only if
		// a field changed, so empty form values never create an empty style on the table.
		CitationStyle totalStyle = nonNullStyle(table.getTotalStyle(false));

		// Example: the table has "Arial" and the form has "" gives a change, and setToDefault("")
		// clears the font to null. The table has null and the form has "" gives no change.
		if (needsToChange(totalStyle.getFontName(), getTotalsFontName())) {
			if (setToDefault(getTotalsFontName())) {
				totalStyle.setFontName(null);
			}
			else {
				totalStyle.setFontName(getTotalsFontName());
			}
			modified = true;
		}

		if (needsToChange(totalStyle.getPointSize(), getTotalsFontSize())) {
			if (setToDefault(getTotalsFontSize())) {
				totalStyle.setPointSize(null);
			}
			else {
				totalStyle.setPointSize(getTotalsFontSize());
			}
			modified = true;
		}

		// Font style, weight, decoration and alignment skip the setToDefault mapping. An emptied
		// field is stored as "" rather than null, unlike font name, size and colors.
		if (needsToChange(totalStyle.getStyle(), getTotalsFontStyle())) {
			totalStyle.setStyle(getTotalsFontStyle());
			modified = true;
		}

		if (needsToChange(totalStyle.getWeight(), getTotalsFontWeight())) {
			totalStyle.setWeight(getTotalsFontWeight());
			modified = true;
		}

		if (needsToChange(totalStyle.getDecoration(), getTotalsTextDecoration())) {
			totalStyle.setDecoration(getTotalsTextDecoration());
			modified = true;
		}

		if (needsToChange(totalStyle.getAlignment(), getTotalsTextAlign())) {
			totalStyle.setAlignment(getTotalsTextAlign());
			modified = true;
		}

		if (needsToChange(totalStyle.getFgColor(), getTotalsTextColor())) {
			if (setToDefault(getTotalsTextColor())) {
				totalStyle.setFgColor(null);
			}
			else {
				totalStyle.setFgColor(getTotalsTextColor());
			}
			modified = true;
		}

		if (needsToChange(totalStyle.getBgColor(), getTotalsBackgroundFillColor())) {
			if (setToDefault(getTotalsBackgroundFillColor())) {
				totalStyle.setBgColor(null);
			}
			else {
				totalStyle.setBgColor(getTotalsBackgroundFillColor());
			}
			modified = true;
		}

		// The style goes back to the table only when at least one field differed. That keeps a
		// table untouched when the form simply echoes its values.
		if (modified) {
			table.setTotalStyle(totalStyle);
			totalStyle = null;
		}

		// set the subtotal style from form
		modified = false;

		// Subtotals repeat the totals logic field for field, reading the table's subtotal style.
		// Null is replaced by a new style that is stored only when modified.
		CitationStyle subTotalStyle = nonNullStyle(table.getSubTotalStyle(false));

		if (needsToChange(subTotalStyle.getFontName(), getSubtotalsFontName())) {
			if (setToDefault(getSubtotalsFontName())) {
				subTotalStyle.setFontName(null);
			}
			else {
				subTotalStyle.setFontName(getSubtotalsFontName());
			}
			modified = true;
		}

		if (needsToChange(subTotalStyle.getPointSize(), getSubtotalsFontSize())) {
			if (setToDefault(getSubtotalsFontSize())) {
				subTotalStyle.setPointSize(null);
			}
			else {
				subTotalStyle.setPointSize(getSubtotalsFontSize());
			}
			modified = true;
		}

		if (needsToChange(subTotalStyle.getStyle(), getSubtotalsFontStyle())) {
			subTotalStyle.setStyle(getSubtotalsFontStyle());
			modified = true;
		}

		if (needsToChange(subTotalStyle.getWeight(), getSubtotalsFontWeight())) {
			subTotalStyle.setWeight(getSubtotalsFontWeight());
			modified = true;
		}

		if (needsToChange(subTotalStyle.getDecoration(), getSubtotalsTextDecoration())) {
			subTotalStyle.setDecoration(getSubtotalsTextDecoration());
			modified = true;
		}

		if (needsToChange(subTotalStyle.getAlignment(), getSubtotalsTextAlign())) {
			subTotalStyle.setAlignment(getSubtotalsTextAlign());
			modified = true;
		}

		if (needsToChange(subTotalStyle.getFgColor(), getSubtotalsTextColor())) {
			if (setToDefault(getSubtotalsTextColor())) {
				subTotalStyle.setFgColor(null);
			}
			else {
				subTotalStyle.setFgColor(getSubtotalsTextColor());
			}
			modified = true;
		}

		if (needsToChange(subTotalStyle.getBgColor(), getSubtotalsBackgroundFillColor())) {
			if (setToDefault(getSubtotalsBackgroundFillColor())) {
				subTotalStyle.setBgColor(null);
			}
			else {
				subTotalStyle.setBgColor(getSubtotalsBackgroundFillColor());
			}
			modified = true;
		}

		if (modified) {
			table.setSubTotalStyle(subTotalStyle);
			subTotalStyle = null;
		}

		if (!noChecks) {

			// SHOW_ALL_ROWS stores CitationTable.ABSOLUTE_MAX_VISIBLE_ROWS. initialize reads that
			// value back as "all", because only counts below that maximum are shown as limited.
			if (getVisibleRowsSetting().equals(BuilderTablePropertiesDialogFormBean.SHOW_ALL_ROWS)) {
				table.setVisibleRows(CitationTable.ABSOLUTE_MAX_VISIBLE_ROWS);
			}
			else if (getVisibleRowsSetting().equals(BuilderTablePropertiesDialogFormBean.SHOW_LIMITED_ROWS)) {

				String visibleRows = getVisibleRows();

				// A blank count under the limited choice leaves the table's visible rows unchanged
				// instead of failing in parseInt.
				if (!CommonUtils.isEmptyOrWhiteSpace(visibleRows)) {
					table.setVisibleRows(Integer.parseInt(visibleRows));
				}    			
			}

			// Columns follow the row logic, using the column constants and the visible-columns
			// text.
			if (getVisibleColumnsSetting().equals(BuilderTablePropertiesDialogFormBean.SHOW_ALL_COLUMNS)) {
				table.setVisibleColumns(CitationTable.ABSOLUTE_MAX_VISIBLE_COLUMNS);
			}
			else if (getVisibleColumnsSetting().equals(BuilderTablePropertiesDialogFormBean.SHOW_LIMITED_COLUMNS)) {

				String visibleColumns = getVisibleColumns();

				if (!CommonUtils.isEmptyOrWhiteSpace(visibleColumns)) {
					table.setVisibleColumns(Integer.parseInt(visibleColumns));
				}    			
			}

		}

		if (!noChecks && getTitle() != null) {
			table.updateTitle(getTitle());
		}

		// Compared case-insensitively with the table's own border color, fetched with false.
		// Applies on both paths, so sibling tables also get the form's border color.
		if (needsToChange(table.getBorderColor(false), getBorderColor())) {
			if (setToDefault(getBorderColor())) {
				// Reset border color if set to 'default'.
				// We'll also set the grid line color.
				table.setBorderAndGridLineColors(null);
			}
			else {
				table.setBorderAndGridLineColors(getBorderColor());
			}
		}

		// Set the title style from form. 
		modified = false;

		// The title style is handled like the total style, but it has no background color field.
		CitationStyle titleStyle = nonNullStyle(table.getTitleStyle(false));

		if (needsToChange(titleStyle.getFontName(), getTitleFontName())) {
			if (setToDefault(getTitleFontName())) {
				titleStyle.setFontName(null);
			}
			else {
				titleStyle.setFontName(getTitleFontName());
			}
			modified = true;
		}

		if (needsToChange(titleStyle.getPointSize(), getTitleFontSize())) {
			if (setToDefault(getTitleFontSize())) {
				titleStyle.setPointSize(null);
			}
			else {
				titleStyle.setPointSize(getTitleFontSize());
			}
			modified = true;
		}

		if (needsToChange(titleStyle.getStyle(), getTitleFontStyle())) {
			titleStyle.setStyle(getTitleFontStyle());
			modified = true;
		}

		if (needsToChange(titleStyle.getWeight(), getTitleFontWeight())) {
			titleStyle.setWeight(getTitleFontWeight());
			modified = true;
		}

		if (needsToChange(titleStyle.getDecoration(), getTitleTextDecoration())) {
			titleStyle.setDecoration(getTitleTextDecoration());
			modified = true;
		}

		if (needsToChange(titleStyle.getAlignment(), getTitleTextAlign())) {
			titleStyle.setAlignment(getTitleTextAlign());
			modified = true;
		}

		if (needsToChange(titleStyle.getFgColor(), getTitleTextColor())) {
			if (setToDefault(getTitleTextColor())) {
				titleStyle.setFgColor(null);
			}
			else {
				titleStyle.setFgColor(getTitleTextColor());
			}
			modified = true;
		}

		if (modified) {
			table.setTitleStyle(titleStyle);
			titleStyle = null;
		}

		// set the column heading style and the row heading style
		// from Header area of form
		modified = false;

		// The form's heading values are compared only against the column heading style, so a
		// difference in the row heading style alone does not trigger a write.
		CitationStyle headingStyle = nonNullStyle(table.getColumnHeadingStyle(false));        

		if (needsToChange(headingStyle.getFontName(), getHeadingFontName())) {
			if (setToDefault(getHeadingFontName())) {
				headingStyle.setFontName(null);
			}
			else {
				headingStyle.setFontName(getHeadingFontName());
			}
			modified = true;
		}

		if (needsToChange(headingStyle.getPointSize(), getHeadingFontSize())) {
			if (setToDefault(getHeadingFontSize())) {
				headingStyle.setPointSize(null);
			}
			else {
				headingStyle.setPointSize(getHeadingFontSize());
			}
			modified = true;
		}

		if (needsToChange(headingStyle.getStyle(), getHeadingFontStyle())) {
			headingStyle.setStyle(getHeadingFontStyle());
			modified = true;
		}

		if (needsToChange(headingStyle.getWeight(), getHeadingFontWeight())) {
			headingStyle.setWeight(getHeadingFontWeight());
			modified = true;
		}

		if (needsToChange(headingStyle.getDecoration(), getHeadingTextDecoration())) {
			headingStyle.setDecoration(getHeadingTextDecoration());
			modified = true;
		}

		if (needsToChange(headingStyle.getAlignment(), getHeadingTextAlign())) {
			headingStyle.setAlignment(getHeadingTextAlign());
			modified = true;
		}

		if (needsToChange(headingStyle.getFgColor(), getHeadingTextColor())) {
			if (setToDefault(getHeadingTextColor())) {
				headingStyle.setFgColor(null);
			}
			else {
				headingStyle.setFgColor(getHeadingTextColor());
			}
			modified = true;
		}

		if (needsToChange(headingStyle.getBgColor(), getHeadingBackgroundFillColor())) {
			if (setToDefault(getHeadingBackgroundFillColor())) {
				headingStyle.setBgColor(null);
			}
			else {
				headingStyle.setBgColor(getHeadingBackgroundFillColor());
			}
			modified = true;
		}

		if (modified) {
			table.setColumnHeadingStyle(headingStyle);
			// The row heading receives the same style with alignment set to null. This runs only
			// after the column heading was stored with the form's alignment.
			headingStyle.setAlignment(null);
			table.setRowHeadingStyle(headingStyle);
			headingStyle = null;
		}

		// set the sub-heading from Header area of form
		modified = false;

		// The subheading is compared against the column subheading style, then stored into column
		// and row subheadings with alignment cleared for the row, as with headings.
		CitationStyle subheadingStyle = nonNullStyle(table.getColumnSubHeadingStyle(false));        

		if (needsToChange(subheadingStyle.getFontName(), getSubheadingFontName())) {
			if (setToDefault(getSubheadingFontName())) {
				subheadingStyle.setFontName(null);
			}
			else {
				subheadingStyle.setFontName(getSubheadingFontName());
			}
			modified = true;
		}

		if (needsToChange(subheadingStyle.getPointSize(), getSubheadingFontSize())) {
			if (setToDefault(getSubheadingFontSize())) {
				subheadingStyle.setPointSize(null);
			}
			else {
				subheadingStyle.setPointSize(getSubheadingFontSize());
			}
			modified = true;
		}

		if (needsToChange(subheadingStyle.getStyle(), getSubheadingFontStyle())) {
			subheadingStyle.setStyle(getSubheadingFontStyle());
			modified = true;
		}

		if (needsToChange(subheadingStyle.getWeight(), getSubheadingFontWeight())) {
			subheadingStyle.setWeight(getSubheadingFontWeight());
			modified = true;
		}

		if (needsToChange(subheadingStyle.getDecoration(), getSubheadingTextDecoration())) {
			subheadingStyle.setDecoration(getSubheadingTextDecoration());
			modified = true;
		}

		if (needsToChange(subheadingStyle.getAlignment(), getSubheadingTextAlign())) {
			subheadingStyle.setAlignment(getSubheadingTextAlign());
			modified = true;
		}

		if (needsToChange(subheadingStyle.getFgColor(), getSubheadingTextColor())) {
			if (setToDefault(getSubheadingTextColor())) {
				subheadingStyle.setFgColor(null);
			}
			else {
				subheadingStyle.setFgColor(getSubheadingTextColor());
			}
			modified = true;
		}

		if (needsToChange(subheadingStyle.getBgColor(), getSubheadingBackgroundFillColor())) {
			if (setToDefault(getSubheadingBackgroundFillColor())) {
				subheadingStyle.setBgColor(null);
			}
			else {
				subheadingStyle.setBgColor(getSubheadingBackgroundFillColor());
			}
			modified = true;
		}

		if (modified) {
			table.setColumnSubHeadingStyle(subheadingStyle);
			subheadingStyle.setAlignment(null);
			table.setRowSubHeadingStyle(subheadingStyle);
			subheadingStyle = null;
		}

		// set the cell style from Cell area of form
		modified = false;
		// The cell style follows the same compare-and-store steps. Font, size and colors map empty
		// or "default" to null, and the other fields are stored as given.
		CitationStyle cellStyle = nonNullStyle(table.getCellStyle(false));

		if (needsToChange(cellStyle.getFontName(), getCellsFontName())) {
			if (setToDefault(getCellsFontName())) {
				cellStyle.setFontName(null);
			}
			else {
				cellStyle.setFontName(getCellsFontName());
			}
			modified = true;
		}

		if (needsToChange(cellStyle.getPointSize(), getCellsFontSize())) {
			if (setToDefault(getCellsFontSize())) {
				cellStyle.setPointSize(null);
			}
			else {
				cellStyle.setPointSize(getCellsFontSize());
			}
			modified = true;
		}

		if (needsToChange(cellStyle.getStyle(), getCellsFontStyle())) {
			cellStyle.setStyle(getCellsFontStyle());
			modified = true;
		}

		if (needsToChange(cellStyle.getWeight(), getCellsFontWeight())) {
			cellStyle.setWeight(getCellsFontWeight());
			modified = true;
		}

		if (needsToChange(cellStyle.getDecoration(), getCellsTextDecoration())) {
			cellStyle.setDecoration(getCellsTextDecoration());
			modified = true;
		}

		if (needsToChange(cellStyle.getAlignment(), getCellsTextAlign())) {
			cellStyle.setAlignment(getCellsTextAlign());
			modified = true;
		}

		if (needsToChange(cellStyle.getFgColor(), getCellsTextColor())) {
			if (setToDefault(getCellsTextColor())) {
				cellStyle.setFgColor(null);
			}
			else {
				cellStyle.setFgColor(getCellsTextColor());
			}
			modified = true;
		}

		if (needsToChange(cellStyle.getBgColor(), getCellsBackgroundFillColor())) {
			if (setToDefault(getCellsBackgroundFillColor())) {
				cellStyle.setBgColor(null);
			}
			else {
				cellStyle.setBgColor(getCellsBackgroundFillColor());
			}
			modified = true;
		}

		if (modified) {
			table.setCellStyle(cellStyle);
			cellStyle = null;
		}

		// Text wrap is written only for the form's own table. Each style is read again from the
		// table, so the wrap change builds on the style just stored above rather than on a stale
		// copy.
		if (!noChecks) {

			// Set the row heading text wrapping.
			CitationStyle rowHeadingStyle = nonNullStyle(table.getRowHeadingStyle(false)); 

			// Row headings and row subheadings use the row wrap flag. Column headings and column
			// subheadings use the column wrap flag, and cells use the cell flag.
			if (checkAndSetTextWrap(rowHeadingStyle, getRowTextWrap())) {
				table.setRowHeadingStyle(rowHeadingStyle);
				rowHeadingStyle = null;
			}

			// Set the column heading and column subheading text wrapping.
			CitationStyle columnHeadingStyle = nonNullStyle(table.getColumnHeadingStyle(false)); 

			if (checkAndSetTextWrap(columnHeadingStyle, getColumnTextWrap())) {
				table.setColumnHeadingStyle(columnHeadingStyle);
				columnHeadingStyle = null;
			}

			// Set the cell text wrapping.
			CitationStyle cellWrapStyle = nonNullStyle(table.getCellStyle(false));

			if (checkAndSetTextWrap(cellWrapStyle, getCellTextWrap())) {
				table.setCellStyle(cellWrapStyle);
				cellWrapStyle = null;
			}

			CitationStyle columnSubHeadingStyle = nonNullStyle(table.getColumnSubHeadingStyle(false));

			if (checkAndSetTextWrap(columnSubHeadingStyle, getColumnTextWrap())) {
				table.setColumnSubHeadingStyle(columnSubHeadingStyle);
				columnSubHeadingStyle = null;
			}

			CitationStyle rowSubHeadingStyle = nonNullStyle(table.getRowSubHeadingStyle(false));

			if (checkAndSetTextWrap(rowSubHeadingStyle, getRowTextWrap())) {
				table.setRowSubHeadingStyle(rowSubHeadingStyle);
				rowSubHeadingStyle = null;
			}
		}

	}

	/**
	 * Decides row numbering from whether the form's table and the target table are crosstabs.
	 * During commit both are the same table, so it reduces to: listing takes the checkbox,
	 * crosstab is forced off.
	 */
	private void processRowNumber(CitationTable table) {

		// Handle Row Number
		boolean cTableListing = !_citationTable.isCrosstab();
		// With a listing form table and a crosstab sibling, row numbers are turned off on the
		// sibling.
		boolean tableListing = !table.isCrosstab();

		// both already listings - this is the usual case, just set the flag
		if (cTableListing == true && tableListing == true) {
			table.setRowNumbers(isAddRowNumbers());
		}
		else if (cTableListing || !tableListing) { // a crosstab is involved: row numbers are turned off, unless only the form's table is a crosstab
			table.setRowNumbers(false);
		}
	}

	/**
	 * Lets callers edit a style without a null check. A fresh style is attached to the table only
	 * if a caller stores it.
	 */
	private CitationStyle nonNullStyle (CitationStyle cStyle) {
		return (cStyle == null ? new CitationStyle() : cStyle);
	}

	/**
	 * Returns true only when the style's text-wrap actually changed, comparing without regard to
	 * case. Example: current "NORMAL" with setting true gives no change, and current null with
	 * setting false sets "nowrap".
	 */
	private boolean checkAndSetTextWrap(CitationStyle cStyle, boolean setting) {

		String textWrap = setting ? "normal" : "nowrap";

		if (needsToChange(cStyle.getTextWrap(), textWrap)) {
			cStyle.setTextWrap(textWrap);
			return true;
		}

		return false;
	}

	/**
	 * Must run before any color setter in initialize, because each setter substitutes "Automatic"
	 * with these values. Each style is fetched with argument true and dereferenced directly.
	 * Heading and subheading colors come from the row variants.
	 */
	private void initializeAutomaticColors(CitationTable citationTable) {
		setBorderAutomaticColor(citationTable.getBorderColor(true));
		setTitleTextAutomaticColor(citationTable.getTitleStyle(true).getFgColor());
		setHeadingBackgroundFillAutomaticColor(citationTable.getRowHeadingStyle(true).getBgColor());
		setHeadingTextAutomaticColor(citationTable.getRowHeadingStyle(true).getFgColor());
		setSubheadingBackgroundFillAutomaticColor(citationTable.getRowSubHeadingStyle(true).getBgColor());
		setSubheadingTextAutomaticColor(citationTable.getRowSubHeadingStyle(true).getFgColor());
		setCellsBackgroundFillAutomaticColor(citationTable.getCellStyle(true).getBgColor());
		setCellsTextAutomaticColor(citationTable.getCellStyle(true).getFgColor());
		setTotalsBackgroundFillAutomaticColor(citationTable.getTotalStyle(true).getBgColor());
		setTotalsTextAutomaticColor(citationTable.getTotalStyle(true).getFgColor());
		setSubtotalsBackgroundFillAutomaticColor(citationTable.getSubTotalStyle(true).getBgColor());
		setSubtotalsTextAutomaticColor(citationTable.getSubTotalStyle(true).getFgColor());        
	}

	/* Fairly large method that takes all style info and initializes the fields in the form. */
	public void initialize(CitationTable citationTable, HttpServletRequest request) throws CitationReportException {

		// The table is stored first, then the fields are cleared. Automatic colors are captured
		// before any style value is copied, so a stored "Automatic" resolves against this table's
		// colors.
		_citationTable = citationTable;

		resetFormBeanValues();
		
		TableTotalSettings tableTotals = null;
		initializeAutomaticColors(citationTable);

		tableTotals = _citationTable.getTotal();                

		if (tableTotals != null) {
			CitationStyle totalStyle = tableTotals.getTotalStyle();

			if (totalStyle != null) {
				// Font names are checked through FontPickerTag.checkActualFontName with the
				// request before being stored. Sizes, styles, weights, decorations and alignments
				// are copied raw, and a null stays null.
				setTotalsFontName(FontPickerTag.checkActualFontName(totalStyle.getFontName(), "client", request));
				setTotalsFontSize(totalStyle.getPointSize());
				setTotalsFontStyle(totalStyle.getStyle());
				setTotalsFontWeight(totalStyle.getWeight());
				setTotalsTextDecoration(totalStyle.getDecoration());
				setTotalsTextAlign(totalStyle.getAlignment());
				// Color setters accept a null color and store it as given.
				setTotalsTextColor(totalStyle.getFgColor());
				setTotalsBackgroundFillColor(totalStyle.getBgColor());
				// The totals font default comes from the table's total style fetched with true,
				// not from TableTotalSettings.
				setTotalsFontFamilyDefault(_citationTable.getTotalStyle(true).getFontName());
			}

			CitationStyle subtotalStyle = tableTotals.getSubTotalStyle();

			if (subtotalStyle != null) {
				setSubtotalsFontName(FontPickerTag.checkActualFontName(subtotalStyle.getFontName(), "client", request));
				setSubtotalsFontSize(subtotalStyle.getPointSize());
				setSubtotalsFontStyle(subtotalStyle.getStyle());
				setSubtotalsFontWeight(subtotalStyle.getWeight());
				setSubtotalsTextDecoration(subtotalStyle.getDecoration());
				setSubtotalsTextAlign(subtotalStyle.getAlignment());
				setSubtotalsTextColor(subtotalStyle.getFgColor());
				setSubtotalsBackgroundFillColor(subtotalStyle.getBgColor());
				setSubtotalsFontFamilyDefault(_citationTable.getSubTotalStyle(true).getFontName());
			}
		} 

		// Set up Type
		setType(_citationTable.getType());
		
		/*
		 * Default text wrapping behavior set up on column heading, row headings and cell text.  
		 * Default settings: crosstab: wrapping on all elements
		 * 					 list: wrapping on column headings and cell text, row headings can overflow 
		 */ 
		if ("CROSSTAB_TYPE".equals(_citationTable.getType())) {

			// Wrap flags depend on the type alone. A type other than the two named here keeps the
			// false values from resetFormBeanValues, and stored text-wrap settings only reach the
			// wrapping strings.
			setColumnTextWrap(true);
			setRowTextWrap(true);
			setCellTextWrap(true);

		} else if ("LIST_TYPE".equals(_citationTable.getType())) {
			setColumnTextWrap(true);
			setRowTextWrap(false);
			setCellTextWrap(true);
		}

		setTitle(_citationTable.getTitle());

		// Set up Title properties
		CitationStyle titleStyle = _citationTable.getTitleStyle(false);

		// Without an explicit title style, the title fields stay "" and the title font default
		// stays null.
		if (titleStyle != null) {
			setTitleFontName(FontPickerTag.checkActualFontName(titleStyle.getFontName(), "client", request));
			setTitleFontSize(titleStyle.getPointSize());
			setTitleFontStyle(titleStyle.getStyle());
			setTitleFontWeight(titleStyle.getWeight());
			setTitleTextDecoration(titleStyle.getDecoration());
			setTitleTextAlign(titleStyle.getAlignment());
			setTitleTextColor(titleStyle.getFgColor());
			setTitleFontFamilyDefault(_citationTable.getTitleStyle(true).getFontName());
		}

		// Set up rows
		int visibleRows = _citationTable.getVisibleRows();

		// Example: a stored count of 25 below the absolute maximum shows "limited" with "25". A
		// negative count or the maximum itself shows "all", with the default count placed in the
		// text field.
		if (visibleRows >= 0 && visibleRows < CitationTable.ABSOLUTE_MAX_VISIBLE_ROWS) {
			setVisibleRowsSetting(BuilderTablePropertiesDialogFormBean.SHOW_LIMITED_ROWS);
			setVisibleRows(Integer.toString(visibleRows));
		}
		else {
			setVisibleRowsSetting(BuilderTablePropertiesDialogFormBean.SHOW_ALL_ROWS);
			setVisibleRows(Integer.toString(CitationTable.DEFAULT_MAX_VISIBLE_ROWS));
		}

		// Set up row numbers
		boolean addRowNumbers = false;
		// Only LIST_TYPE tables can show row numbers as on. getTable is dereferenced without a
		// null check.
		if ("LIST_TYPE".equals(getType()) && _citationTable.getTable().getRowNumber() != null) {
			addRowNumbers = true;
		}
		setAddRowNumbers(addRowNumbers);

		// Set up max visible columns
		int visibleColumns = _citationTable.getVisibleColumns();

		// Columns follow the row decision, using the column maximum and default.
		if (visibleColumns >= 0 && visibleColumns < CitationTable.ABSOLUTE_MAX_VISIBLE_COLUMNS) {
			setVisibleColumnsSetting(BuilderTablePropertiesDialogFormBean.SHOW_LIMITED_COLUMNS);
			setVisibleColumns(Integer.toString(visibleColumns));
		}
		else {
			setVisibleColumnsSetting(BuilderTablePropertiesDialogFormBean.SHOW_ALL_COLUMNS);
			setVisibleColumns(Integer.toString(CitationTable.DEFAULT_MAX_VISIBLE_COLUMNS));
		}

		// Set up border properties
		String borderColor = _citationTable.getBorderColor(false);
		// Goes through the setter, so a stored value of "automatic" becomes the captured border
		// automatic color.
		setBorderColor(borderColor);

		// Set up header font properties
		CitationStyle columnHeadingStyle = _citationTable.getColumnHeadingStyle(false);

		if (columnHeadingStyle != null) {
			setHeadingFontName(FontPickerTag.checkActualFontName(columnHeadingStyle.getFontName(), "client", request));
			setHeadingFontSize(columnHeadingStyle.getPointSize());
			setHeadingFontStyle(columnHeadingStyle.getStyle());
			setHeadingFontWeight(columnHeadingStyle.getWeight());
			setHeadingTextDecoration(columnHeadingStyle.getDecoration());
			setHeadingTextAlign(columnHeadingStyle.getAlignment());
			setHeadingTextColor(columnHeadingStyle.getFgColor());
			setHeadingBackgroundFillColor(columnHeadingStyle.getBgColor());
			setHeadingFontFamilyDefault(_citationTable.getColumnHeadingStyle(true).getFontName());

			// The row wrapping string is read only when a column heading style exists. A table
			// with only a row heading style leaves it "".
			CitationStyle rowHeadingStyle = _citationTable.getRowHeadingStyle(false);
			if (rowHeadingStyle != null && rowHeadingStyle.getTextWrap() != null) {
				if (rowHeadingStyle.getTextWrap().equalsIgnoreCase("normal")) {
					setRowWrapping("normal");
				}
				else {
					setRowWrapping("nowrap");
				}                
			}
		}

		// Set up subheader font properties and wrapping.
		CitationStyle columnSubHeadingStyle = _citationTable.getColumnSubHeadingStyle(false);

		if (columnSubHeadingStyle != null) {
			setSubheadingFontName(FontPickerTag.checkActualFontName(columnSubHeadingStyle.getFontName(), "client", request));
			setSubheadingFontSize(columnSubHeadingStyle.getPointSize());
			setSubheadingFontStyle(columnSubHeadingStyle.getStyle());
			setSubheadingFontWeight(columnSubHeadingStyle.getWeight());
			setSubheadingTextDecoration(columnSubHeadingStyle.getDecoration());
			setSubheadingTextAlign(columnSubHeadingStyle.getAlignment());
			setSubheadingTextColor(columnSubHeadingStyle.getFgColor());
			setSubheadingBackgroundFillColor(columnSubHeadingStyle.getBgColor());
			setSubheadingFontFamilyDefault(_citationTable.getColumnSubHeadingStyle(true).getFontName());
		}

		// Set up column heading text wrapping
		columnHeadingStyle =  _citationTable.getColumnHeadingStyle(false);

		// The column heading style is read again here because the earlier read was scoped to the
		// font block. Any stored value other than "normal" shows as "nowrap".
		if (columnHeadingStyle != null && columnHeadingStyle.getTextWrap() != null) {
			if (columnHeadingStyle.getTextWrap().equalsIgnoreCase("normal")) {
				setColumnWrapping("normal");
			}
			else {
				setColumnWrapping("nowrap");
			}
		}

		// Set up cell font and text wrapping properties
		CitationStyle cellStyle = _citationTable.getCellStyle(false);

		if (cellStyle != null) {
			setCellsFontName(FontPickerTag.checkActualFontName(cellStyle.getFontName(), "client", request));
			setCellsFontSize(cellStyle.getPointSize());
			setCellsFontStyle(cellStyle.getStyle());
			setCellsFontWeight(cellStyle.getWeight());
			setCellsTextDecoration(cellStyle.getDecoration());
			setCellsTextAlign(cellStyle.getAlignment());
			setCellsTextColor(cellStyle.getFgColor());
			setCellsBackgroundFillColor(cellStyle.getBgColor());
			setCellsFontFamilyDefault(_citationTable.getCellStyle(true).getFontName());

			// Cell wrapping is read only when an explicit cell style exists. Otherwise the string
			// stays "".
			if (cellStyle.getTextWrap() != null) {
				if (cellStyle.getTextWrap().equalsIgnoreCase("normal")) {
					setCellWrapping("normal");
				}
				else {
					setCellWrapping("nowrap");
				}
			}            
		}

	}

	/**
	 * Clears the per-table form values. It does not touch the type, the row-number flag, the font
	 * family defaults, the automatic colors or the stored table, so those keep their earlier
	 * values until initialize sets them.
	 */
	public void resetFormBeanValues() {

		_applyFormatToAllTablesInSection = false;
		_allowRowTextWrap = false;
		_allowColTextWrap = false;
		_allowCellTextWrap = false;
		_title = "";
		_borderColor = "";
		_titleFontName = "";
		_titleFontSize = "";
		_titleFontWeight = "";
		_titleFontStyle = "";
		_titleTextDecoration = "";
		_titleTextAlign = "";
		_titleTextColor = "";
		_visibleRows = "";
		_visibleColumns = "";
		_fixedWidth = "";
		_fixedWidthUnit = "";
		_visibleRowsSetting = BuilderTablePropertiesDialogFormBean.SHOW_LIMITED_ROWS;
		_visibleColumnsSetting = BuilderTablePropertiesDialogFormBean.SHOW_LIMITED_COLUMNS;
		_columnWrapping = "";
		_rowWrapping = "";
		_cellWrapping = "";
		_headingBackgroundFillColor = "";
		_headingFontName = "";
		_headingFontSize = "";
		_headingFontWeight = "";
		_headingFontStyle = "";
		_headingTextDecoration = "";
		_headingTextAlign = "";
		_headingTextColor = "";
		_subheadingBackgroundFillColor = "";
		_subheadingFontName = "";
		_subheadingFontSize = "";
		_subheadingFontWeight = "";
		_subheadingFontStyle = "";
		_subheadingTextDecoration = "";
		_subheadingTextAlign = "";
		_subheadingTextColor = "";
		_cellsBackgroundFillColor = "";
		_cellsFontName = "";
		_cellsFontSize = "";
		_cellsFontWeight = "";
		_cellsFontStyle = "";
		_cellsTextDecoration = "";
		_cellsTextAlign = "";
		_cellsTextColor = "";
		_totalsBackgroundFillColor = "";
		_totalsFontName = "";
		_totalsFontSize = "";
		_totalsFontWeight = "";
		_totalsFontStyle = "";
		_totalsTextDecoration = "";
		_totalsTextAlign = "";
		_totalsTextColor = "";
		_subtotalsBackgroundFillColor = "";
		_subtotalsFontName = "";
		_subtotalsFontSize = "";
		_subtotalsFontWeight = "";
		_subtotalsFontStyle = "";
		_subtotalsTextDecoration = "";
		_subtotalsTextAlign = "";
		_subtotalsTextColor = "";
	}

	/**
	 * Comparison ignores case, and a null new value never counts as a change. Examples: current
	 * "Bold" with new "bold" gives false, current null with new "" gives false, current null with
	 * new "bold" gives true.
	 */
	protected boolean needsToChange(String currentValue, String newValue) {
		boolean modified = false;

		if (currentValue != null) {
			if (newValue != null && !currentValue.equalsIgnoreCase(newValue)) {
				modified = true;
			}
		}
		else {
			if (newValue != null && !CommonUtils.isEmpty(newValue)) {
				modified = true;
			}            
		}

		return modified;
	}

	/**
	 * True for null, empty, or "default" in any case. Callers that get true store null, which
	 * clears the explicit value on the style or table.
	 */
	protected boolean setToDefault(String value) {
		boolean revertToDefault = false;

		if (value == null || CommonUtils.isEmpty(value) || value.equalsIgnoreCase("default")) {
			revertToDefault = true;
		}

		return revertToDefault;
	}

	/**
	 * Needs a table that belongs to a section, since getSection is dereferenced directly.
	 */
	public int getNumberOfTablesInSection() {
		return _citationTable.getSection().getNumberOfTables();
	}

	/**
	 * @return true if the table contains table total information that is not applicable
	 * for a LIST - false otherwise
	 */
	public boolean hasNonapplicablePOTs() {
		return _citationTable.hasNonapplicablePOTs4List();
	}

	/**
	 * @return true if the table was initially a listing - false if it was a crosstab
	 */
	public boolean isInitiallyListing() {
		// Compares the current type field. A submitted form can change that field through setType
		// after initialize.
		return (getType().equals("LIST_TYPE"));
	}
	
	/**
	 * @return true if there are any report filters on the table - false otherwise
	 */
	public boolean hasFilters() {
		return _citationTable.hasFilters();
	}
}
