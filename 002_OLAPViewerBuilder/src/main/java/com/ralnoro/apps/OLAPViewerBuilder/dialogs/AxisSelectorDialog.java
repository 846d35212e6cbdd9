/*
 * Lets the user choose which dimensions of a multidimensional table go on the column or row axis,
 * using a two-list selector. The constructor stores the table, the axis type and two lists of
 * dimension names, and initialize builds the selector and fills it. Measure dimensions and
 * excluded names are left out, names already selected start in the second list, and the rest go in
 * the first. After the dialog is shown, getSelectedMDDBNodes reads the second list, or it rebuilds
 * the starting selection if the dialog was cancelled. setVisible clears the buttonCancelled flag
 * and cancel sets it.
 */
package com.ralnoro.apps.OLAPViewerBuilder.dialogs;

import com.ralnoro.awt.Panel;
import com.ralnoro.collection.OrderedCollection;
import com.ralnoro.collection.StaticOrderedCollectionInterface;
import com.ralnoro.mdtable.DimensionInterface;
import com.ralnoro.mdtable.NodeInterface;
import com.ralnoro.mdtable.StaticMultidimensionalCubeInterface;
import com.ralnoro.sasserver.mdtable.Dimension;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableInterface;
import com.ralnoro.sasserver.mdtable.RB;
import com.ralnoro.table.TableException;
import com.ralnoro.util.Util;
import com.ralnoro.visuals.AutoSizingGridLayout;
import com.ralnoro.visuals.DualSelector;

import java.awt.Frame;

public class AxisSelectorDialog extends GenericDialog
{
	/**
	 * Prefix passed with the resource name to RB.getStringResource in getTitle.
	 */
	public static final String RB_KEY = "AxisSelectorDialog.";
	/**
	 * COLUMN_AXIS and ROW_AXIS are the only types getTitle accepts, so the constructor throws
	 * IllegalArgumentException for any other value.
	 */
	public static final int COLUMN_AXIS = 0;
	public static final int ROW_AXIS = 1;

	// The dimension selector component that this Dialog manages.
	protected transient DualSelector dualSelector;

	// The table we are getting the dimensions from
	protected transient MultidimensionalTableInterface table;

	// the type of items we are getting, ROW_AXIS or COLUMN_AXIS
	protected transient int type;

	// names of dimensions which should be excluded
	private transient String [] excludedDimensions;
	// names of dimensions which are selected
	private transient String [] selectedDimensions;

	/**
	 * Reads the table and name lists set by the constructor, so it must run after construction;
	 * getAxis needs dualSelector, so the selector is created first.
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

		getAxis();
	}

	private void getAxis()
	{
		// With a null table no model is attached, and the selector stays as created.
		if (table != null)
		{
			OrderedCollection mdList = new OrderedCollection();
			OrderedCollection selectedList = new OrderedCollection();
			try
			{
				DimensionInterface[] dims;

				// The cast requires the table to also implement
				// StaticMultidimensionalCubeInterface; otherwise a ClassCastException escapes.
				dims = ((StaticMultidimensionalCubeInterface)table).getDimensions(0,-1);
				int size = dims.length;
				for(int i=0; i<size; i++)
				{
					// A dimension counts as a measure only if it is the sasserver Dimension class
					// and reports isMeasure; exclusion is checked before selection, so an excluded
					// name never reaches either list.
					if (!(dims[i] instanceof Dimension && ((Dimension)dims[i]).isMeasure()) &&
						!dimensionContained(dims[i],excludedDimensions))
					{
						if (dimensionContained(dims[i],selectedDimensions))
							selectedList.add(new DimensionElement(dims[i]));
						else
							mdList.add(new DimensionElement(dims[i]));
					}
				}
			}
			catch(TableException te)
			{
				// After a TableException, whatever was collected before the failure is still
				// attached below.
				te.printStackTrace();
			}
			dualSelector.attachModel(mdList);
			dualSelector.setList2ModelInterface(selectedList);
		}
	}

	/**
	 * Matches by the node's name with Util.equal; a null list, no match, or a TableException from
	 * getName all give false.
	 */
	private boolean dimensionContained(DimensionInterface dim, String[] list)
	{
		if (list==null)
			return false;

		try
		{
			String name = ((NodeInterface)dim).getName();
			for(int i=0;i<list.length;i++)
				if (Util.equal(name,list[i]))
					return true;
			return false;
		}
		catch(TableException te){te.printStackTrace();}
		return false;
	}

	/**
	 * getTitle runs inside the super call, so an invalid type throws before any field is set.
	 */
	public AxisSelectorDialog(Frame owner, int type, MultidimensionalTableInterface table, String [] excludedDimensions, String [] selectedDimensions)
	{
		super(owner,getTitle(type));
		this.type = type;
		this.table = table;
		this.excludedDimensions = excludedDimensions;
		this.selectedDimensions = selectedDimensions;
	}

	/**
	 * Rebuilds the starting selection from the table in table order, not in the order of the
	 * names; unlike getAxis it does not skip measures or excluded names. It returns null when no
	 * names were given or none match.
	 */
	private NodeInterface[] getSelectedDimensions()
	{
		if (selectedDimensions==null||selectedDimensions.length==0)
			return null;

		OrderedCollection selectedList = new OrderedCollection();
		try
		{
			DimensionInterface[] dims;

			dims = ((StaticMultidimensionalCubeInterface)table).getDimensions(0,-1);

			int size = dims.length;
			for(int i=0; i<size; i++)
				if (dimensionContained(dims[i],selectedDimensions))
					selectedList.add(new DimensionElement(dims[i]));
		}
		catch(TableException te)
		{
			te.printStackTrace();
		}

		if (selectedList.count()==0)
			return null;

		NodeInterface[] ret_value = new NodeInterface[selectedList.count()];
		int size = ret_value.length;
		for (int i=0;i<size;i++)
			ret_value[i]=((DimensionElement)selectedList.get(i)).dimension;

		return ret_value;
	}

	/**
	 * After cancel it returns the starting selection, so cancelling leaves the caller's choice as
	 * it was; otherwise it returns the second list, or null when that list is empty.
	 */
	public NodeInterface[] getSelectedMDDBNodes()
	{
		if (buttonCancelled)
			return getSelectedDimensions();

		StaticOrderedCollectionInterface list = dualSelector.getList2Items();
		if (list == null || list.count() == 0)
			return null;

		NodeInterface[] ret_value = new NodeInterface[list.count()];
		int size = ret_value.length;
		for(int i=0; i<size; i++)
			ret_value[i] = ((DimensionElement)list.get(i)).dimension;
		return ret_value;
	}

	/**
	 * Kept apart from GenericDialog._wasCancelled. It is cleared each time the dialog is shown, so
	 * a later showing reports its own selection.
	 */
	private transient boolean buttonCancelled = false;

	public void setVisible(boolean b)
	{
		// Cleared before the showing begins, so a cancel during this showing is the only thing
		// that can set it.
		if (b)
			buttonCancelled = false;
		super.setVisible(b);
	}

	public void cancel()
	{
		super.cancel();
		// super.cancel also sets GenericDialog._wasCancelled; this flag is the one
		// getSelectedMDDBNodes reads.
		buttonCancelled = true;
	}

	public DualSelector getDualSelector()
	{
		return dualSelector;
	}

	/**
	 * For example, ROW_AXIS (1) looks up "rowAxisLabel.txt" under RB_KEY, and 2 throws
	 * IllegalArgumentException.
	 */
	private static String getTitle(int type)
	{
		String ret_value;
		switch(type)
		{
		case COLUMN_AXIS:
		case ROW_AXIS:
			ret_value = RB.getStringResource(RB_KEY,
				type==COLUMN_AXIS ?
				"columnAxisLabel.txt" :
				"rowAxisLabel.txt");
			break;
		default:
			throw new IllegalArgumentException("invalid type: "+type);
		}

		return ret_value;
	}

	/**
	 * Wraps a dimension so the selector's lists show its label through toString; toString returns
	 * null if getLabel throws a TableException.
	 */
	class DimensionElement
	{
		DimensionInterface dimension;

		public DimensionElement(DimensionInterface dim)
		{
			dimension = dim;
		}

		public String toString()
		{
			try
			{
				return ((NodeInterface)dimension).getLabel();
			}
			catch(TableException te)
			{
			}
			return null;
		}
	}
}
