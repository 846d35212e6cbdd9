package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import org.apache.struts.util.LabelValueBean;

/**
 * This class is used for the OLAP filtering scenario, it describes the axis that should be used
 * to bring values to the filter dialog.  It also maintains the current selections for the 
 * list boxes used to select category levels.
 * 
 * The axis ID should be the natural axis ID value. A value of -1 implies that the
 * information is invalid.
 */
public class FilterAxisInfo
{
	/**
	 * Marker value built from the AxisLevel class name, held apart from the ordinary entry values.
	 */
	public static final String TOTAL_ENTRY_VALUE =
		AxisLevel.class.getName() + ".TOTAL_ENTRY_VALUE";

	public static final String LEVEL_UNIQUE_NAME_MEASURES =
		AxisLevel.class.getName() + ".LEVEL_UNIQUE_NAME_MEASURES";

	/**
	 * A level counts as the measures level only if its unique name was set to exactly this marker;
	 * a null unique name gives false, and a null axisLevel throws a NullPointerException.
	 */
	public static final boolean isMeasureLevel(AxisLevel axisLevel)
	{
		return LEVEL_UNIQUE_NAME_MEASURES.equals(axisLevel.getLevelUniqueName());
	}

	/**
	 * Construct a FilterAxisInfo instance with an invalid state.
	 */
	public FilterAxisInfo()
	{
	}

	/**
	 * Stays -1, meaning invalid, until an axis is set.
	 */
	private int _axisId = -1;

	public int getAxisId() {
		return _axisId;
	}
	public void setAxisId(int axisId) {
		this._axisId = axisId;
	}

	private AxisLevel[] _axisLevels = null;

	public void setAxisLevels(AxisLevel[] axisLevels) {
		this._axisLevels = axisLevels;
	}
	public AxisLevel[] getAxisLevels() {
		// Callers never receive null: a missing array is replaced by an empty one, and setting
		// null again only resets to empty on the next get.
		if (_axisLevels == null)
			_axisLevels = new AxisLevel[0];
		return _axisLevels;
	}

	public static class AxisLevel
	{
		public AxisLevel()
		{
		}

		private String _levelUniqueName = null;
		private String _label = null;
		private String _selectedEntryValue = null;
		private LabelValueBean[] _entries = null;

		public void setLabel(String label) {
			_label = label;
		}
		public String getLabel() {
			return _label;
		}
		public void setSelectedEntryValue(String selectedEntryValue) {
			_selectedEntryValue = selectedEntryValue;
		}
		public String getSelectedEntryValue() {
			return _selectedEntryValue;
		}
		public void setLevelUniqueName(String levelUniqueName) {
			_levelUniqueName = levelUniqueName;
		}
		public String getLevelUniqueName() {
			return _levelUniqueName;
		}
		public void setEntries(LabelValueBean[] entries) {
			_entries = entries;
		}
		public LabelValueBean[] getEntries() {
			// Same rule as the axis levels: null becomes an empty array, never returned as null.
			if (_entries == null)
				_entries = new LabelValueBean[0];
			return _entries;
		}
	}

}
