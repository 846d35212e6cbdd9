/*
 * Backs a Struts dialog form that edits a table's row and column totals. initialize binds a
 * CitationTable, loads the checkbox and OLAP option values from its TableTotalSettings, then works
 * out which checkboxes are enabled and which error key applies. Struts fills the form from the
 * request after reset clears the checkbox flags. commit then rebuilds a TableTotalSettings from
 * the form and stores it on the table; wouldAdjustPOTsForOlapTotals runs the same check beforehand
 * without storing anything. The bound table is shared state that every table-dependent method
 * reads, so initialize must run before any of them.
 */
package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.rom2.table.TableTotalSettings;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class BuilderTableTotalsDialogFormBean extends BuilderPropertiesDialogFormBean {

	static final long serialVersionUID = 0L;

	/**
	 * Form-side string codes for the top-left option; only TOPLEFT_YES maps to true in
	 * totalSettings.
	 */
	static final String TOPLEFT_YES = "1";
	static final String TOPLEFT_NO = "2";
	
	/**
	 * Form-side codes for the OLAP value choice; only CUBE_VALUES maps to true, and VISUAL_TOTALS
	 * is written back when the stored setting is false.
	 */
	static final String CUBE_VALUES = "1";
	static final String VISUAL_TOTALS = "2";

	/** model object for this form */
	private CitationTable _citationTable = null;

	/**
	 * Holds "LIST_TYPE" unless a subclass or the same package calls setType; nothing else in this
	 * class reads it.
	 */
	private String _type = "LIST_TYPE";

	private String _topLeft = TOPLEFT_NO;
	
	private String _cubeValues = CUBE_VALUES;
	
	/**
	 * Defaults to true, but reset and resetFormBeanValues both set it to false before any request
	 * or initialize.
	 */
	private boolean _expand = true;
	
	/** flags for totals checkbox settings for table taken from table object  **/
	private boolean _rowTotalsChecked = false;

	private boolean _rowSubtotalsChecked = false;

	private boolean _columnTotalsChecked = false;

	private boolean _columnSubtotalsChecked = false;

	/** flags for whether each totals checkbox is disabled **/
	private boolean _rowTotalsDisabled = true;

	/**
	 * All disabled flags start true; only initializeCheckBoxStatus clears them.
	 */
	private boolean _rowSubtotalsDisabled = true;

	private boolean _columnTotalsDisabled = true;

	private boolean _columnSubtotalsDisabled = true;

	private String _errorMessage = "";

	/**
	 * Reads the bound table, so it throws NullPointerException until initialize has set
	 * _citationTable, as do the other table getters.
	 */
	public boolean isListing() {
		return (!_citationTable.isCrosstab());
	}

	public boolean isCrosstab() {
		return _citationTable.isCrosstab();
	}

	public boolean isRolap() {
		return _citationTable.isROLAP();
	}

	public boolean isOlap() {
		return _citationTable.isOLAP();
	}

	protected void setType(String type) {
		_type = type;
	}

	public String getType() {
		return _type;
	}

	public void setRowTotalsChecked(boolean checked) {
		_rowTotalsChecked = checked;
	}

	public void setRowSubtotalsChecked(boolean checked) {
		_rowSubtotalsChecked = checked;
	}

	public void setColumnTotalsChecked(boolean checked) {
		_columnTotalsChecked = checked;
	}

	public void setColumnSubtotalsChecked(boolean checked) {
		_columnSubtotalsChecked = checked;
	}
	
	public boolean isRowTotalsChecked() {
		return _rowTotalsChecked;
	}

	public boolean isRowSubtotalsChecked() {
		return _rowSubtotalsChecked;
	}

	public boolean isColumnTotalsChecked() {
		return _columnTotalsChecked;
	}

	public boolean isColumnSubtotalsChecked() {
		return _columnSubtotalsChecked;
	}

	public boolean getRowTotalsDisabled() {
		return _rowTotalsDisabled;
	}

	public boolean getRowSubtotalsDisabled() {
		return _rowSubtotalsDisabled;
	}

	public boolean getColumnTotalsDisabled() {
		return _columnTotalsDisabled;
	}

	public boolean getColumnSubtotalsDisabled() {
		return _columnSubtotalsDisabled;
	}

	public void setTopLeft(String topLeft) {
		_topLeft = topLeft;
	}
	
	public String getTopLeft() {
		return _topLeft;
	}
	
	public void setCubeValues(String cubeValues) {
		_cubeValues = cubeValues;
	}
	
	public String getCubeValues() {
		return _cubeValues;
	}
	
	public void setExpanded(boolean expand) {
		_expand = expand;
	}
	
	public boolean isExpanded() {
		return _expand;
	}
	
	public String getErrorMessage() {
		return this._errorMessage;
	}

	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request) {

		// Browsers leave unchecked checkboxes out of the request, so these flags are cleared
		// before population; a box the user unticks therefore reads false.
		this._rowTotalsChecked = false;
		this._rowSubtotalsChecked = false;
		this._columnTotalsChecked = false;
		this._columnSubtotalsChecked = false;
		this._expand = false;
	}

	/**
	 * Clears the checkbox, disabled and error state of the form.
	 */
	public void resetFormBeanValues() {
		this._rowTotalsChecked = false;
		this._rowSubtotalsChecked = false;
		this._columnTotalsChecked = false;
		this._columnSubtotalsChecked = false;
		this._expand = false;
		
		this._rowTotalsDisabled = true;
		this._rowSubtotalsDisabled = true;
		this._columnTotalsDisabled = true;
		this._columnSubtotalsDisabled = true;
		
		this._errorMessage = "";
	}

	/**
	 * Works out which totals checkboxes are enabled from the table's visible measures.
	 * A disabled-by-rule checkbox stays enabled while it is checked, so the user can clear it.
	 */
	private void initializeCheckBoxStatus(CitationTable report) {

		// Only visible result-set items count, so hidden measures neither enable totals nor clear
		// the error.
		DataItemBean[] diBeans =
			(DataItemBean[]) report.getVisibleResultSetDataItems().toArray(new DataItemBean[0]);

		boolean canSum = false;
		int measureCount = 0;

		if (diBeans != null && diBeans.length > 0) {
			for (int i = 0; i < diBeans.length; i++) {

				DataItemBean dataItem = diBeans[i];

				if (dataItem.isMeasure()) {
					measureCount++;
					if (dataItem.isSummarizable()) {
						canSum = true;
					}
				}
			}
		}
		
		/**
		 * Crosstab checkboxes are all enabled when the table has measures;
		 * without measures an error message is set.
		 */
		if (report.isCrosstab()) {

			if (measureCount == 0) {
				
				// A crosstab with no measures disables every box except one already checked, which
				// stays enabled so the user can untick it.
				_rowTotalsDisabled = !_rowTotalsChecked;
				_rowSubtotalsDisabled = !_rowSubtotalsChecked;
				_columnSubtotalsDisabled = !_columnSubtotalsChecked;
				_columnTotalsDisabled = !_columnTotalsChecked;
				
				_errorMessage = "error.builder.table.no.measures.totals.txt";
			} else {
				_rowTotalsDisabled = false;
				_rowSubtotalsDisabled = false;
				_columnSubtotalsDisabled = false;
				_columnTotalsDisabled = false;
			}
		} else {
			// In a listing the row and subtotal boxes stay disabled unless already checked; only
			// column totals can be enabled by the measures.
			_rowTotalsDisabled = !_rowTotalsChecked;
			_rowSubtotalsDisabled = !_rowSubtotalsChecked;
			_columnSubtotalsDisabled = !_columnSubtotalsChecked;
			
			if (measureCount == 0) {
				
				_columnTotalsDisabled = !_columnTotalsChecked;
				_errorMessage = "error.builder.table.no.measures.totals.txt";
			} else if (!canSum) {
				_columnTotalsDisabled = !_columnTotalsChecked;
				_errorMessage = "error.builder.table.totals.txt";
			} else {
				_columnTotalsDisabled = false;
			}
		}
	}

	public void commit() throws CitationReportException {

		// The settings are stored before the POT adjustment, which runs on the table after its
		// totals have changed.
		this._citationTable.setTotal(totalSettings());
		this._citationTable.adjustPOTsForOlapTotals();
	}

	public boolean wouldAdjustPOTsForOlapTotals() 
		throws CitationReportException {
		// Builds the settings from the current form values without storing them, so a caller can
		// test the effect before commit.
		return this._citationTable.wouldAdjustPOTsForOlapTotals(totalSettings());
	}
	
	private TableTotalSettings totalSettings() {
		
		TableTotalSettings ts = new TableTotalSettings();

		if (this._citationTable.isCrosstab()) {

			// crosstab row and column totals are swapped relative to the form
			ts.setRowTotals(isColumnTotalsChecked());
			// Each form flag goes to the opposite axis, mirroring the swap in initialize so values
			// round-trip unchanged.
			ts.setRowSubtotals(isColumnSubtotalsChecked());
			ts.setColumnTotals(isRowTotalsChecked());
			ts.setColumnSubtotals(isRowSubtotalsChecked());
			
			// Top-left, cube values and coalescing are set only for OLAP crosstabs; otherwise this
			// method leaves them unset.
			if(this._citationTable.isOLAP()) {
				
				ts.setTopLeft(TOPLEFT_YES.equals(getTopLeft()));
				ts.setCubeValues(CUBE_VALUES.equals(getCubeValues()));
				
				// Expanded on the form means not coalesced, the inverse that initialize reads
				// back.
				ts.setCoalesced(! isExpanded());
			}
		} else {
			//totals on
			ts.setRowTotals(isRowTotalsChecked());
			ts.setRowSubtotals(isRowSubtotalsChecked());
			ts.setColumnTotals(isColumnTotalsChecked());
			ts.setColumnSubtotals(isColumnSubtotalsChecked());
			
		}
		
		return ts;
	}
	
	/**
	 * Loads the form values from the table's total settings.
	 */
	public void initialize(CitationTable citationTable) {

		this._citationTable = citationTable;

		// Clears state left over from a previously bound table; top-left and cube-value choices
		// are not cleared by this call.
		resetFormBeanValues();
		
		TableTotalSettings ts = citationTable.getTotal();
		
		// With no stored settings every checkbox stays cleared from the reset above.
		if (ts != null) {

			if (this._citationTable.isCrosstab()) {
				this._rowTotalsChecked = ts.isColumnTotals();
				this._rowSubtotalsChecked = ts.isColumnSubtotals();
				this._columnTotalsChecked = ts.isRowTotals();
				this._columnSubtotalsChecked = ts.isRowSubtotals();
				
				if(this._citationTable.isOLAP()) {
					
					this._topLeft = ts.isTopLeft() ? TOPLEFT_YES : TOPLEFT_NO;
					this._cubeValues = ts.isCubeValues() ? CUBE_VALUES : VISUAL_TOTALS;
					
					// Example: a stored coalesced value of true loads as _expand false, and commit
					// writes back !false, so true again.
					this._expand = !ts.isCoalesced();
				}
			} else {
				this._rowTotalsChecked = ts.isRowTotals();
				this._rowSubtotalsChecked = ts.isRowSubtotals();
				this._columnTotalsChecked = ts.isColumnTotals();
				this._columnSubtotalsChecked = ts.isColumnSubtotals();
			}
		}

		/**
		 * Now figure out which checkboxes are enabled and which error message applies
		 */
		initializeCheckBoxStatus(citationTable);
	}
}
