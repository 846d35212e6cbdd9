package com.ralnoro.apps.citation.model.rom2.table;

import com.ralnoro.apps.citation.model.rom2.CitationStyle;

/**
 * Settings for total and subtotals
 */
public class TableTotalSettings {
	/**
	 * All totals and subtotals start off; the flags are independent, so subtotals may be on
	 * without totals.
	 */
	private boolean _rowTotals = false;
	private boolean _rowSubtotals = false;
	private boolean _columnTotals = false;
	private boolean _columnSubtotals = false;
	/**
	 * Top left starts on, unlike the total flags.
	 */
	private boolean _topLeft = true;
	private boolean _cubeValues = false;
	/**
	 * Coalesce starts on.
	 */
	private boolean _coalesce = true;
	/**
	 * Both styles stay null until set, so their getters may return null.
	 */
	private CitationStyle _totalStyle = null;
	private CitationStyle _subTotalStyle = null;
	
	public TableTotalSettings() {
		super();
	}

	/**
	 * Sets the row totals
	 */
	public void setRowTotals(boolean flag) {
		_rowTotals = flag;
	}
	/**
	 * Returns true if row totals are present
	 */
	public boolean isRowTotals() {
		return _rowTotals;
	}
	/**
	 * Sets whether or not the user has selected row
	 * subtotals
	 */
	public void setRowSubtotals(boolean flag) {
		_rowSubtotals = flag;
	}
	/**
	 * Returns whether row subtotals  are present
	 */
	public boolean isRowSubtotals() {
		return _rowSubtotals;
	}
	/**
	 * Sets whether or not the user has selected column
	 * totals
	 */
	public void setColumnTotals(boolean flag) {
		_columnTotals = flag;
	}
	/**
	 * Returns whether column totals are present
	 */
	public boolean isColumnTotals() {
		return _columnTotals;
	}
	/**
	 * Sets whether or not the user has selected column
	 * subtotals
	 */
	public void setColumnSubtotals(boolean flag) {
		_columnSubtotals = flag;
	}
	/**
	 * Returns whether column subtotals are present
	 */
	public boolean isColumnSubtotals() {
		return _columnSubtotals;
	}
	/**
	 * Sets whether or not the user has selected top left
	 * cell to display total
	 */
	public void setTopLeft(boolean flag) {
		_topLeft = flag;
	}
	/**
	 * Returns whether top left cell entry is valid
	 */
	public boolean isTopLeft() {
		return _topLeft;
	}
	/**
	 * Sets whether or not the user has selected all cube values
	 * option
	 */
	public void setCubeValues(boolean flag) {
		_cubeValues = flag;
	}
	/**
	 * Returns whether cube values will be displayed
	 */
	public boolean isCubeValues() {
		return _cubeValues;
	}
	/**
	 * Sets whether or not the user has selected coalesce 
	 * for total and subtotal rows
	 */
	public void setCoalesced(boolean flag) {
		_coalesce = flag;
	}
	/**
	 * Returns whether coalesce is turned on
	 */
	public boolean isCoalesced() {
		return _coalesce;
	}
	/**
	 * Returns the total style
	 */
	public CitationStyle getTotalStyle() {
		return _totalStyle;
	}
	/**
	 * Returns the sub-total style from user
	 * style settings
	 */
	public CitationStyle getSubTotalStyle()  {
		return _subTotalStyle;		
	}
	/**
	 * Sets the total style
	 */
	public void setTotalStyle(CitationStyle style) {
		_totalStyle = style;
	}
	/**
	 * Sets the sub-total style from user
	 * style settings
	 */
	public void setSubTotalStyle(CitationStyle style)  {
		_subTotalStyle = style;		
	}
}
