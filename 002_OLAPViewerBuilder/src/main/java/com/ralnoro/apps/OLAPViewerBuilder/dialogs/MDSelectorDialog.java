/*
 * Lets the user choose measures or statistics of a multidimensional table as plain strings in a
 * two-list selector. The constructor fixes the type, which also picks the title, and the optional
 * preselected values. initialize builds the selector and fills it from table.getMeasures or
 * table.getStatistics, putting preselected values in the second list. getSelectedItems returns the
 * second list's items, or the preselection if cancel was pressed.
 */
package com.ralnoro.apps.OLAPViewerBuilder.dialogs;

import com.ralnoro.awt.Panel;
import com.ralnoro.collection.StringCollection;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableInterface;
import com.ralnoro.sasserver.mdtable.RB;
import com.ralnoro.table.TableException;
import com.ralnoro.util.Enumerable;
import com.ralnoro.util.Util;
import com.ralnoro.visuals.AutoSizingGridLayout;
import com.ralnoro.visuals.DualSelector;

import java.awt.Frame;

public class MDSelectorDialog extends GenericDialog
{
	/**
	 * Prefix passed with the resource name to RB.getStringResource in getTitle.
	 */
	public static final String RB_KEY = "MDSelectorDialog.";
	public static final int MEASURES = 2;
	public static final int STATISTICS = 3;

	// The Measures (StringCollection) or
	// Statistics (StringCollection) component that this Dialog manages.
	protected DualSelector dualSelector;

	// The table we are getting the selected Values from
	protected MultidimensionalTableInterface table;

	// the type of items we are getting, MEASURES or STATISTICS
	protected int type;

	// preselected items
	protected String[] selectedValues;

	/**
	 * The switch needs no default because getTitle already rejected other types in the
	 * constructor.
	 */
	public void initialize()
	{
		super.initialize();

		Panel container = getMainPanel();
		container.setLayout(new AutoSizingGridLayout(1,1,0,0,true,true,true));
		container.setInsets(10,10,10,10);
		dualSelector = new DualSelector();
		dualSelector.initialize();
		container.add(dualSelector);

		switch(type)
		{
		case MEASURES :
			getMeasures();
			break;
		case STATISTICS :
			getStatistics();
		}
	}

	/**
	 * For example, with measures {A, B, C} and selectedValues {B}, the first list gets A and C and
	 * the second gets B. With a null or empty result, or a TableException, it returns before
	 * attaching any model.
	 */
	private void getMeasures()
	{
		if (table != null)
		{
			try
			{
				String[] selectedItems;
				selectedItems = table.getMeasures();
				if (selectedItems == null || selectedItems.length == 0)
					return;
				StringCollection smList = new StringCollection();
				StringCollection selectedList = new StringCollection();
				int size = selectedItems.length;
				for(int i=0; i<size; i++)
					if (containsValue(selectedItems[i],selectedValues))
						selectedList.add(selectedItems[i]);
					else
						smList.add(selectedItems[i]);
				dualSelector.attachModel(smList);
				dualSelector.setList2ModelInterface(selectedList);
			}
			catch(TableException te)
			{
			}
		}
	}

	/**
	 * A null or empty set never contains anything; values are compared with Util.equal.
	 */
	private boolean containsValue(String val, String[] set)
	{
		if (set==null||set.length==0)
			return false;
		for(int i=0;i<set.length;i++)
			if (Util.equal(val,set[i]))
				return true;
		return false;
	}

	/**
	 * Same split as getMeasures, applied to the table's statistics.
	 */
	private void getStatistics()
	{
		if (table != null)
		{
			try
			{
				String[] selectedItems;
				selectedItems = table.getStatistics();
				if (selectedItems == null || selectedItems.length == 0)
					return;
				StringCollection smList = new StringCollection();
				StringCollection selectedList = new StringCollection();
				int size = selectedItems.length;
				for(int i=0; i<size; i++)
					if (containsValue(selectedItems[i],selectedValues))
						selectedList.add(selectedItems[i]);
					else
						smList.add(selectedItems[i]);
				dualSelector.attachModel(smList);
				dualSelector.setList2ModelInterface(selectedList);
			}
			catch(TableException te)
			{
			}
		}
	}

	public MDSelectorDialog(Frame owner, int type, MultidimensionalTableInterface table)
	{
		super(owner,getTitle(type));
		this.type = type;
		this.table = table;
	}

	public MDSelectorDialog(Frame owner, int type, MultidimensionalTableInterface table, String [] selectedValues)
	{
		this(owner,type,table);
		// Set after this(...) and before initialize, which reads it.
		this.selectedValues = selectedValues;
	}

	/**
	 * After cancel it returns a new collection of the preselected values, or null if none were
	 * given. Otherwise it copies the second list's items, which must be Enumerable for the cast.
	 */
	public StringCollection getSelectedItems()
	{
		if (buttonCancelled)
		{
			if (selectedValues == null)
				return null;
			return new StringCollection(selectedValues);
		}

		StringCollection ret_value = new StringCollection();
		ret_value.addItems(((Enumerable)getDualSelector().getList2Items()).getItems());
		return ret_value;
	}

	/**
	 * Set by cancel; this class never clears it.
	 */
	private boolean buttonCancelled;

	public void cancel()
	{
		super.cancel();
		buttonCancelled = true;
	}

	public DualSelector getDualSelector()
	{
		return dualSelector;
	}

	/**
	 * For example, STATISTICS (3) looks up "statisticsLabel.txt" under RB_KEY, and 0 throws
	 * IllegalArgumentException.
	 */
	private static String getTitle(int type)
	{
		String ret_value;
		switch(type)
		{
		case MEASURES:
		case STATISTICS:
			ret_value = RB.getStringResource(RB_KEY,
				type==MEASURES?
				"measuresLabel.txt"
			:
				"statisticsLabel.txt");
			break;
		default:
			throw new IllegalArgumentException("invalid type: "+type);
		}
		return ret_value;
	}
}
