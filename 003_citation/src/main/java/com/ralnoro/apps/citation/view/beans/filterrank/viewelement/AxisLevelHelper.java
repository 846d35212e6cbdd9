/*
 * Holds the data gathered for one axis level: the level abstraction, its unique name, depth and
 * data item, plus a list of entries that each pair a label/value bean with a tuple element. The
 * entry list is created on first access through getLevelEntries, and lookupEntryByValue searches
 * it by value.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.struts.util.LabelValueBean;

class AxisLevelHelper
{
	public FilterAxisInfo.AxisLevel axisLevelAbstraction;

	public String levelUniqueName;

	/**
	 * Set to -1 in the constructor, which stands for a depth not yet assigned.
	 */
	public int levelDepth;

	public DataItem dataItem;

	/**
	 * Stays null until getLevelEntries is first called; lookupEntryByValue treats null as an empty
	 * level.
	 */
	private List _levelEntries;

	//////////////////////////////////////////////////////////////////////////////
	/********************************** C'tor(s) **********************************/
	//////////////////////////////////////////////////////////////////////////////

	/**
	 * I am the constructor.
	 *
	 */
	AxisLevelHelper()
	{
		super();

		levelDepth = -1;
		axisLevelAbstraction = null;
		levelUniqueName = null;
		dataItem = null;
		_levelEntries = null;
	}

	//////////////////////////////////////////////////////////////////////////////
	/********************************** Instance accessors **********************************/
	//////////////////////////////////////////////////////////////////////////////

	public List getLevelEntries()
	{
		// The first call creates the list so callers can add entries straight to it; later calls
		// return that same list.
		if (_levelEntries == null)
		{
			_levelEntries = new ArrayList();
		}

		return _levelEntries;
	}

	//////////////////////////////////////////////////////////////////////////////
	/********************************** Public instance methods **********************************/
	//////////////////////////////////////////////////////////////////////////////

	public LabelValueBean lookupEntryByValue(String value)
	{
		LabelValueBean result;
		LabelValueBean oneLabelValue;
		AxisLevelHelperEntry helperEntry;

		result = null;

		// Reads the field rather than calling getLevelEntries, so a lookup never creates the list
		// as a side effect.
		if (_levelEntries == null)
		{
			return result;
		}

		for (Iterator iterator = _levelEntries.iterator(); iterator.hasNext(); )
		{
			helperEntry = (AxisLevelHelperEntry) iterator.next();

			oneLabelValue = helperEntry.getLabelValue();

			// Entries with no label/value bean are skipped; value is the receiver of equals, so it
			// is dereferenced once an entry with a bean is reached.
			if ((oneLabelValue != null) && value.equals(oneLabelValue.getValue()))
			{
				result = oneLabelValue;
				// The first matching entry wins, so a later entry with the same value is never
				// returned.
				break;
			}
		}

		return result;
	}

	/*
	**
	** Inner classes
	**
	*/
	//////////////////////////////////////////////////////////////////////////////
	/******************* Inner class to remap a tuple element entry **********************/
	//////////////////////////////////////////////////////////////////////////////

	public static class AxisLevelHelperEntry
	{
		/**
		 * Both fields start null and are set only through the setters below.
		 */
		private LabelValueBean _labelValue;

		private TupleElementInterface _tupleElement;

		//////////////////////////////////////////////////////////////////////////////
		/********************************** C'tor(s) **********************************/
		//////////////////////////////////////////////////////////////////////////////

		/**
		 * I am the constructor.
		 *
		 */
		public AxisLevelHelperEntry()
		{
			super();

			_labelValue = null;
			_tupleElement = null;
		}

		//////////////////////////////////////////////////////////////////////////////
		/********************************** Instance accessors **********************************/
		//////////////////////////////////////////////////////////////////////////////

		public LabelValueBean getLabelValue()
		{
			return _labelValue;
		}

		public void setLabelValue(LabelValueBean labelValue)
		{
			_labelValue = labelValue;
		}

		public TupleElementInterface getTupleElement()
		{
			return _tupleElement;
		}

		public void setTupleElement(TupleElementInterface tupleElement)
		{
			_tupleElement = tupleElement;
		}
	}
}
