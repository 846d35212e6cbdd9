/*
 * Keeps one planning grid in the applet, loading it from the request processor and wrapping it in
 * a `GridBucketTableAdapter` as the table model. The grid is picked by a grid ID plus explicit
 * dimension qualifiers; changing either sets `needRefresh`, and `loadData` rebuilds the model only
 * while that flag is set. Display settings (auto-calculation, label counts, locale, currency,
 * theme, navigation) are copied from the owning `DataForm` in `setDataForm`, then kept in step
 * through `propertyChange`. Each setter pushes the value into the live model, if one exists, and
 * fires its own property change. Right-click commands come from a cached name list that
 * `subsetCommandList` can prune.
 */
package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.apps.tfm.entity.ExrtData;
import com.ralnoro.apps.tfm.planning.GridBucket;
import com.ralnoro.apps.tfm.planning.GridBucketTableAdapter;
import com.ralnoro.apps.tfm.planning.applet.commands.CommandManager;
import com.ralnoro.apps.tfm.planning.remote.RequestProcessorInterface;
import com.ralnoro.table.TableInterface;
import com.ralnoro.util.Command;
import com.ralnoro.util.ContextCommandsInterface;
import com.ralnoro.util.Util;

import java.beans.PropertyChangeEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DataTable extends DataGeneric implements ContextCommandsInterface
{
	// -------------------------------------------------------------------------------- constants
	public static final String 							  RB_KEY 							= "DataTable.";
	/**
	 * Values for `navDirection`, which starts as `DOWN`.
	 */
	public static final int								  DOWN 								= 0;
	public static final int								  UP 								= 1;
	public static final int								  RIGHT 							= 2;
	public static final int								  LEFT 								= 3;

	// -------------------------------------------------------------------------------- instance vars
	protected TableInterface								  model;
	protected GridBucket 			   						  gridBucket;
	/**
	 * Maps a dimension name to a node ID; each entry becomes a qualifier pair in `loadGridBucket`,
	 * and the values also form the fallback display name.
	 */
	protected Map 											  explicitDimMap 					= new HashMap ();
	protected boolean					 					  delayLoad 						= false;
	/**
	 * Starts true so the first `loadData` always builds a model.
	 */
	protected boolean										  needRefresh						= true;
	protected String										  gridID;
	protected String										  defaultFormatName;
	protected boolean										  modified;
	/**
	 * Both are built lazily and then cached; `subsetCommandList` edits the name list in place and
	 * clears the array so it is rebuilt.
	 */
	protected List											  cmdNameList;
	protected Command[]										  cmdArray;
	protected int											  hScrollValue;
	protected int											  vScrollValue;
	protected int											  navDirection						= DOWN;
	protected boolean										  autoCalc							= true;
	protected int											  rowLabelsDisplayed				= 0;
	protected int											  colLabelsDisplayed				= 0;
	protected boolean										  noteIndicatorDisp;
	protected String										  themeName;
	protected ExrtData  									  displayCurrency;
	protected Locale										  preferredLocale;

	/**
	 * Unlike `setExplicitDimension`, this always marks a refresh, even if the value is unchanged,
	 * and never triggers a load itself.
	 */
	public void addExplicitDimension (
		String												   dimName,
		String												   nodeID)
	{
		explicitDimMap.put (dimName, nodeID);
		needRefresh							 				   = true;
	}

	public int getColumnLabelsDisplayed ()
	{
		return (colLabelsDisplayed);
	}

	/**
	 * The choice between the full and the read-only list is made once, on first call, from the
	 * form's editability at that moment. With no form yet, the read-only list is used.
	 */
	protected List getCommandNameList ()
	{
		if (cmdNameList == null)
		{
			cmdNameList 									   = new ArrayList ();
			DataForm form 									   = getDataForm ();
			if ( (form != null) && form.isFormEditable ())
			{
				cmdNameList.add ("cut");
				cmdNameList.add ("copy");
				cmdNameList.add ("paste");
				cmdNameList.add ("separator");
				cmdNameList.add ("clear");
				cmdNameList.add ("increment");
				cmdNameList.add ("calculate");
				cmdNameList.add ("separator");
				cmdNameList.add ("spread");
				cmdNameList.add ("weightedspread");
				cmdNameList.add ("patternspread");
				cmdNameList.add ("separator");
				cmdNameList.add ("browseformula");
				cmdNameList.add ("editnote");
				cmdNameList.add ("formnote");
				cmdNameList.add ("separator");
				cmdNameList.add ("print");
				cmdNameList.add ("csv");
				cmdNameList.add ("excel");
			}
			else
			{
				cmdNameList.add ("copy");
				cmdNameList.add ("separator");
				cmdNameList.add ("browseformula");
				cmdNameList.add ("editnote");
				cmdNameList.add ("formnote");
				cmdNameList.add ("separator");
				cmdNameList.add ("print");
				cmdNameList.add ("csv");
				cmdNameList.add ("excel");
			}
		}
		return (cmdNameList);
	}
	
	/**
	 * The context and coordinates are ignored. The array is built once from the name list, and
	 * later calls return that same array until `subsetCommandList` clears it. Names the manager
	 * cannot resolve are silently dropped.
	 */
	public Command[] getContextCommands (
		Object												   context,
		int			 										   x,
		int			 										   y)
	{
		if (cmdArray == null)
		{
			List cmdNameList 								   = getCommandNameList ();
			if (cmdNameList != null)
			{
				List cmdList 								   = new ArrayList ();
				ListIterator cmdIterator 					   = cmdNameList.listIterator ();
				while (cmdIterator.hasNext ())
				{
					String cmdName 							   = (String)cmdIterator.next ();
					Command cmd 							   = null;
					if (cmdName.equals ("separator"))
					{
						// Separators come from the shared command, while every other entry is a
						// clone, so this table gets command objects of its own.
						cmd									   = CommandManager.getManager().getCommand(cmdName);
					}
					else
					{
						cmd									   = CommandManager.getManager().getClonedCommand(cmdName);
					}
					if (cmd != null)
					{
						cmdList.add (cmd);
					}
				}
				cmdArray 									   = new Command[cmdList.size()];
				cmdArray 									   = (Command[])cmdList.toArray (cmdArray);
			}
			else
			{
				cmdArray 									   = new Command[0];
			}
		}
		return (cmdArray);
	}

	public String getDefaultFormat ()
	{
		return (defaultFormatName);
	}

	public ExrtData	getDisplayCurrency ()
	{
		return (displayCurrency);
	}

	/**
	 * A blank title falls back to the explicit node IDs ordered by dimension name, plus the grid's
	 * row and column dimension names. For example, with Period→"Q1" and Region→"East" and grid
	 * dimensions Account and Month, the result is "Q1:East [Account:Month]".
	 */
	public String getDisplayName ()
	{
		String title 										   = getTitle ();
		if ( (title == null) || (title.trim().length () == 0))
		{
			Map dimMap 										   = getExplicitDimensions();
			List dimList 									   = new ArrayList (dimMap.keySet());
			Collections.sort (dimList);
			StringBuffer displayBuf 						   = new StringBuffer ();
			Iterator iterator 								   = dimList.iterator();
			while (iterator.hasNext())
			{
				Object key 									   = iterator.next();
				Object value 								   = dimMap.get(key);
				if (value != null)
				{
					displayBuf.append(value);
					// The colon is decided by whether another key follows, not whether another
					// value is appended.
					if (iterator.hasNext())
					{
						displayBuf.append(':');
					}
				}
			}
			// With no grid loaded yet, the bracketed row/column part is left out.
			if (gridBucket == null)
			{
				return (displayBuf.toString ());
			}
			displayBuf.append (" [");
			displayBuf.append (gridBucket.getRowDimensionName ());
			displayBuf.append (':');
			displayBuf.append (gridBucket.getColumnDimensionName ());
			displayBuf.append (']');
			return (displayBuf.toString ());
		}
		return (title);
	}

	public Map getExplicitDimensions ()
	{
		return (explicitDimMap);
	}

	public GridBucket getGridBucket ()
	{
		return (gridBucket);
	}

	public String getGridID ()
	{
		return (gridID);
	}

	public int getHorizontalScroll ()
	{
		return (hScrollValue);
	}

	public TableInterface getModel ()
	{
		return (model);
	}

	public int getNavigationDirection ()
	{
		return (navDirection);
	}

	public Locale getPreferredLocale ()
	{
		return (preferredLocale);
	}

	public int getRowLabelsDisplayed ()
	{
		return (rowLabelsDisplayed);
	}

	public String getThemeName ()
	{
		return (themeName);
	}

	public int getVerticalScroll ()
	{
		return (vScrollValue);
	}

	public boolean	isAutoCalculateEnabled ()
	{
		return (autoCalc);
	}

	public boolean isLoadDelayed ()
	{
		return (delayLoad);
	}

	public boolean isModified ()
	{
		return (modified);
	}

	public boolean isNoteIndicatorDisplayed ()
	{
		return (noteIndicatorDisp);
	}

	/**
	 * Order matters here. The old model is detached first so its events stop reaching this table.
	 * Then the new adapter is built from the current settings, configured, and listened to.
	 * Finally the flag is cleared and listeners are told about the new model.
	 */
	public void loadData ()
	{
		if (!needRefresh)
		{
			return; //--------- nothing to do
		}
		if (model != null)
		{
			((GridBucketTableAdapter)model).removePropertyChangeListener (this);
		}
		gridBucket 											   = loadGridBucket ();
		ExrtData defaultExRt								   = getDataForm ().getDefaultCurrency ();
		ExrtData displayExRt								   = getDisplayCurrency ();
		Locale prefLocale 									   = getPreferredLocale ();
		// The adapter is built with whatever `loadGridBucket` returned, including null after a
		// failed request.
		model												   = new GridBucketTableAdapter (gridBucket, autoCalc, rowLabelsDisplayed, colLabelsDisplayed, defaultExRt, displayExRt, prefLocale);
		boolean editable 									   = getDataForm ().isFormEditable ();
		((GridBucketTableAdapter)model).setCellsModifiable (editable);
		((GridBucketTableAdapter)model).setDefaultFormatName (getDefaultFormat ());
		((GridBucketTableAdapter)model).addPropertyChangeListener (this);
		needRefresh 										   = false;
		// An old value of null makes sure the event fires even when listeners held the previous
		// model.
		firePropertyChange ("model", null, model);
	}

	/**
	 * Turns each map entry into a two-element {dimension name, node ID} array, in the map's
	 * iteration order, and asks the request processor for the grid. A `RemoteException` is
	 * reported as an ERROR. Any null result, including the one left by that exception, is also
	 * reported as a WARN. In both cases null is returned and nothing is thrown.
	 */
	protected GridBucket loadGridBucket ()
	{
		RequestProcessorInterface rp						   = getDataForm ().getRequestProcessor ();
		List qualifierList 									   = new ArrayList (explicitDimMap.size());
		Set entrySet 										   = explicitDimMap.entrySet ();
		Iterator entryIterator 								   = entrySet.iterator ();
		while (entryIterator.hasNext ())
		{
			Map.Entry  entry 								   = (Map.Entry )entryIterator.next();
			String dimName 									   = (String)entry.getKey ();
			String nodeValue 								   = (String)entry.getValue ();
			String[] entryArray 							   = new String[] {dimName, nodeValue};
			qualifierList.add (entryArray);
		}
		GridBucket gridBucket								   = null;
		try
		{
			gridBucket 										   = rp.getGridBucket (getGridID(), qualifierList);
		}
		catch (RemoteException re)
		{
			String msg 										   = RB.getStringResource (RB_KEY, "loadGridBucket.ex.txt");
			ErrorHandler.getHandler ().handleError ("ERROR", this, re, msg);
		}
		if (gridBucket == null)
		{
			String msg 										   = RB.getStringResource (RB_KEY, "loadGridBucketFailed.txt");
			ErrorHandler.getHandler ().handleError ("WARN", this, msg);
		}
		return (gridBucket);
	}

	/**
	 * Events with no property name are ignored. Form events copy the named setting through its
	 * setter, which also updates the model and re-fires the change. A "modified" event from the
	 * current model refreshes the local flag and passes it on to this table's listeners.
	 */
	public void propertyChange (
		PropertyChangeEvent									   evt)
	{
		String propName 									   = evt.getPropertyName ();
		if (propName != null)
		{
			Object evtSource 								   = evt.getSource ();
			DataForm dataForm 								   = getDataForm ();
			if (evtSource == dataForm)
			{
				if (propName.equals ("autoCalculateEnabled"))
				{
					setAutoCalculateEnabled (dataForm.isAutoCalculateEnabled());
				}
				else if (propName.equals ("rowLabelsDisplayed"))
				{
					setRowLabelsDisplayed (dataForm.getRowLabelsDisplayed());
				}
				else if (propName.equals ("columnLabelsDisplayed"))
				{
					setColumnLabelsDisplayed (dataForm.getColumnLabelsDisplayed());
				}
				else if (propName.equals ("navigationDirection"))
				{
					setNavigationDirection (dataForm.getNavigationDirection ());
				}
				else if (propName.equals ("noteIndicatorDisplayed"))
				{
					setNoteIndicatorDisplayed (dataForm.isNoteIndicatorDisplayed ());
				}
				else if (propName.equals ("userThemeName"))
				{
					setThemeName (dataForm.getUserThemeName ());
				}
				else if (propName.equals ("preferredLocale"))
				{
					setPreferredLocale (dataForm.getPreferredLocale ());
				}
			}
			else if ( (evtSource == getModel ()) && propName.equals ("modified") && (model != null) && (model instanceof GridBucketTableAdapter))
			{
				modified 									   = ((GridBucketTableAdapter)model).isModified ();
				firePropertyChange ("modified", modified);
			}
		}
	}

	/**
	 * Asks the current adapter to refresh itself in place; it neither reloads the grid nor looks
	 * at `needRefresh`.
	 */
	public void refresh ()
	{
		if ( (model != null) && (model instanceof GridBucketTableAdapter))
		{
			((GridBucketTableAdapter)model).refresh ();
		}
	}

	/**
	 * Like the other display setters, this does nothing when the value is unchanged, which avoids
	 * firing events that have no real change.
	 */
	public void setAutoCalculateEnabled (
		boolean												   ac)
	{
		if (ac != this.autoCalc)
		{
			this.autoCalc 									   = ac;
			if ( (model != null) && (model instanceof GridBucketTableAdapter))
			{
				((GridBucketTableAdapter)model).setAutoCalculateEnabled (autoCalc);
			}
			firePropertyChange ("autoCalculateEnabled", this.autoCalc);
		}
	}

	public void setColumnLabelsDisplayed (
		int			 										   labels)
	{
		if (this.colLabelsDisplayed != labels)
		{
			int oldValue 									   = colLabelsDisplayed;
			this.colLabelsDisplayed 						   = labels;
			if ( (model != null) && (model instanceof GridBucketTableAdapter))
			{
				((GridBucketTableAdapter)model).setColumnLabelsDisplayed (this.colLabelsDisplayed);
			}
			firePropertyChange ("columnLabelsDisplayed", oldValue, this.colLabelsDisplayed);
		}
	}

	/**
	 * After the parent stores the form, each display setting is copied through its setter, so the
	 * model and listeners receive every value that differs from the current one.
	 */
	public void setDataForm (
		DataForm											   df)
	{
		super.setDataForm (df);
		DataForm dataForm 									   = getDataForm ();
		setAutoCalculateEnabled (dataForm.isAutoCalculateEnabled ());
		setRowLabelsDisplayed (dataForm.getRowLabelsDisplayed ());
		setColumnLabelsDisplayed (dataForm.getColumnLabelsDisplayed ());
		setNavigationDirection (dataForm.getNavigationDirection ());
		setNoteIndicatorDisplayed (dataForm.isNoteIndicatorDisplayed ());
		setThemeName (dataForm.getUserThemeName ());
		setPreferredLocale (dataForm.getPreferredLocale ());
	}

	public void setDefaultFormat (
		String												   format)
	{
		defaultFormatName 									   = format;
	}

	public void setDisplayCurrency (
		ExrtData 										 	   currency)
	{
		// The comparison is by reference, so an equal but distinct object still counts as a change
		// and fires an event.
		if (currency != displayCurrency)
		{
			ExrtData oldValue 								   = displayCurrency;
			displayCurrency 								   = currency;
			if ( (model != null) && (model instanceof GridBucketTableAdapter))
			{
				((GridBucketTableAdapter)model).setDisplayCurrency (currency);
			}
			firePropertyChange ("displayCurrency", oldValue, displayCurrency);
		}
	}
	
	/**
	 * A refresh is marked only when the dimension is new or its node ID differs. Even then,
	 * `updateModel` loads only if loading is not delayed, and `loadData` returns early unless a
	 * refresh is pending.
	 */
	public void setExplicitDimension (
		String												   dimName,
		String												   nodeID)
	{
		boolean newDim 										   = true;
		if (explicitDimMap.containsKey (dimName) && explicitDimMap.get(dimName).equals(nodeID))
		{
			newDim 											   = false;
		}
		explicitDimMap.put (dimName, nodeID);
		if (newDim)
		{
			needRefresh 									   = true;
		}
		updateModel ();
	}

	public void setGridID (
		String												   id)
	{
		gridID 												   = id;
		needRefresh 										   = true;
	}

	public void setHorizontalScroll (
		int			 										   value)
	{
		if (value != hScrollValue)
		{
			int oldValue 									   = hScrollValue;
			hScrollValue 									   = value;
			firePropertyChange ("horizontalScroll", oldValue, hScrollValue);
		}
	}

	public void setLoadDelayed (
		boolean												   delay)
	{
		delayLoad 											   = delay;
	}

	/**
	 * Only the model is told. The local `modified` field changes when the model reports "modified"
	 * back through `propertyChange`; with no model, the call has no effect.
	 */
	public void setModified (
		boolean												   m)
	{
		if ( (model != null) && (model instanceof GridBucketTableAdapter))
		{
			((GridBucketTableAdapter)model).setModified (m);
		}
	}

	public void setNavigationDirection (
		int			 										   dir)
	{
		if (this.navDirection != dir)
		{
			int oldValue 									   = navDirection;
			this.navDirection 								   = dir;
			firePropertyChange ("navigationDirection", oldValue, this.navDirection);
		}
	}

	public void setNoteIndicatorDisplayed (
		boolean												   disp)
	{
		if (noteIndicatorDisp != disp)
		{
			this.noteIndicatorDisp 							   = disp;
			firePropertyChange ("noteIndicatorDisplayed", noteIndicatorDisp);
		}
	}
	
	public void setPreferredLocale (
		Locale												   locale)
	{
		if (locale != preferredLocale)
		{
			Locale oldValue 								   = preferredLocale;
			preferredLocale 								   = locale;
			if ( (model != null) && (model instanceof GridBucketTableAdapter))
			{
				((GridBucketTableAdapter)model).setPreferredLocale (preferredLocale);
			}
			firePropertyChange ("preferredLocale", oldValue, preferredLocale);
		}
	}

	public void setRowLabelsDisplayed (
		int			 										   labels)
	{
		if (this.rowLabelsDisplayed != labels)
		{
			int oldValue 									   = rowLabelsDisplayed;
			this.rowLabelsDisplayed 						   = labels;
			if ( (model != null) && (model instanceof GridBucketTableAdapter))
			{
				((GridBucketTableAdapter)model).setRowLabelsDisplayed (this.rowLabelsDisplayed);
			}
			firePropertyChange ("rowLabelsDisplayed", oldValue, this.rowLabelsDisplayed);
		}
	}

	public void setThemeName (
		String												   name)
	{
		if (Util.unequal (name, themeName))
		{
			String oldValue 								   = themeName;
			themeName 										   = name;
			firePropertyChange ("themeName", oldValue, this.themeName);
		}
	}

	public void setVerticalScroll (
		int			 										   value)
	{
		if (value != vScrollValue)
		{
			int oldValue 									   = vScrollValue;
			vScrollValue 									   = value;
			firePropertyChange ("verticalScroll", oldValue, vScrollValue);
		}
	}
	
	/**
	 * Removes commands not in the set, plus any separator that follows a kept separator, starts
	 * the list, or is the list's final entry. For example, the read-only list with {copy, print}
	 * keeps copy, the first separator, and print; the second separator is dropped because the last
	 * kept entry was a separator. The cached name list itself is changed, so repeated calls narrow
	 * it further.
	 */
	public void subsetCommandList (
		Set 												   cmdSet)
	{
		boolean prevCmdSeparator 							   = true;
		List cmdList 										   = getCommandNameList ();
		ListIterator cmdIterator 							   = cmdList.listIterator ();
		while (cmdIterator.hasNext())
		{
			String cmd 										   = (String)cmdIterator.next();
			boolean separatorCmd 							   = cmd.equals ("separator");
			// `prevCmdSeparator` starts true, which drops any leading separator.
			if ((separatorCmd && (prevCmdSeparator || !cmdIterator.hasNext())) || (!separatorCmd && !cmdSet.contains(cmd)))
			{
				cmdIterator.remove();
			}
			else
			{
				// remember whether the last kept entry was a separator
				prevCmdSeparator 							   = separatorCmd;
			}
		}
		// Clearing the cached array makes the next `getContextCommands` rebuild from the pruned
		// names.
		cmdArray 											   = null;
	}

	/**
	 * Delayed tables skip loading here; a later `loadData` call still picks up any pending
	 * refresh.
	 */
	public void updateModel ()
	{
		if (!delayLoad)
		{
			loadData ();
		}
	}
}
