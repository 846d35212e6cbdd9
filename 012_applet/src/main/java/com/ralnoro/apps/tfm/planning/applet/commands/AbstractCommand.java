/*
 * Extends the base command with bound-property support, a dialog the command owns, and the viewer
 * and result that subclasses work with. The PropertyChangeSupport is created on first use by any
 * listener, fire or query method. getDialog builds the dialog once through initDialog, which finds
 * a parent Frame from the viewer's window and calls the subclass hook newDialog. Each dialog built
 * is stored in the static dialogMap, so refreshDialog can rebuild one dialog and resetDialogs can
 * dispose every registered dialog. getGridView and getGridModel derive grid access from the viewer
 * and return null when it is not a grid.
 */
package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.GridBucketTableAdapter;
import com.ralnoro.apps.tfm.planning.applet.GridView;
import com.ralnoro.awt.util.Util;
import com.ralnoro.beans.PropertyChangeSource;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * An abstract command class that adds PropertyChangeSource capability to the
 * basic <tt>com.ralnoro.util.AbstractCommand</tt>.
 * 
 */

public abstract class AbstractCommand extends com.ralnoro.util.AbstractCommand
	implements PropertyChangeSource
{
	/**
	 * Shared by all command instances, keyed by command with its dialog as the value; initDialog
	 * adds entries and refreshDialog and resetDialogs remove them.
	 */
	protected static Map dialogMap = new HashMap();

	/**
	 * Stays null until a listener, fire or hasListeners call creates it with this command as the
	 * event source.
	 */
	protected PropertyChangeSupport propChangeSupport;
	protected Dialog dialog;
	protected Object result;
	protected Object viewer;
	/**
	 * Holds a Frame only when initDialog found no Frame ancestor for the viewer; it is disposed
	 * together with the dialog it owns.
	 */
	private Frame hiddenOwner;

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		if (propChangeSupport == null)
			propChangeSupport = new PropertyChangeSupport(this);
		
		propChangeSupport.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propName, PropertyChangeListener listener)
	{
		if (propChangeSupport == null)
			propChangeSupport = new PropertyChangeSupport(this);
		
		propChangeSupport.addPropertyChangeListener(propName, listener);
	}

	public void firePropertyChange(PropertyChangeEvent evt)
	{
		if (propChangeSupport == null)
			propChangeSupport = new PropertyChangeSupport(this);
		
		propChangeSupport.firePropertyChange(evt);
	}

	public void firePropertyChange(String propName, int oldValue, int newValue)
	{
		if (propChangeSupport == null)
			propChangeSupport = new PropertyChangeSupport(this);
		
		this.propChangeSupport.firePropertyChange(propName, oldValue, newValue);
	}

	public void firePropertyChange(String propName, Object oldValue, Object newValue)
	{
		if (propChangeSupport == null)
			propChangeSupport = new PropertyChangeSupport(this);

		propChangeSupport.firePropertyChange(propName, oldValue, newValue);
	}

	public void firePropertyChange(String propName, boolean newValue)
	{
		if (propChangeSupport == null)
			propChangeSupport = new PropertyChangeSupport(this);
		
		// Passing !newValue as the old value keeps old and new always different, so the event is
		// never dropped as a no-change; for example, newValue true sends false to true.
		propChangeSupport.firePropertyChange(propName, !newValue, newValue);
	}

	/**
	 * If newDialog returns null, dialog stays null and the next call runs initDialog again.
	 */
	public Dialog getDialog()
	{
		if (dialog == null)
			dialog = initDialog();
		
		return dialog;
	}

	public static Map getDialogMap()
	{
		return dialogMap;
	}
	
	/**
	 * Returns null when the viewer is not a GridView or when its model is not a
	 * GridBucketTableAdapter.
	 */
	protected GridBucketTableAdapter getGridModel()
	{
		GridView gridView = getGridView();
		
		if (gridView != null)
		{
			Object model = gridView.getModel();
			if (model instanceof GridBucketTableAdapter)
			{
				return (GridBucketTableAdapter)model;
			}
		}
		return null;
	}
	
	protected GridView getGridView()
	{
		Object viewer = getViewer();
		
		if (viewer instanceof GridView)
		{
			return (GridView)viewer;
		}
		return null;
	}

	public Object getResult()
	{
		return result;
	}

	public Object getViewer()
	{
		return viewer;
	}

	/**
	 * Determines whether there are listeners for a given property.
	 * @return true if this command has any listeners listening to changes in this property, false otherwise.
	 */
	public boolean hasListeners(String propName)
	{
		// Even a query creates the support object; a fresh one reports no listeners.
		if (propChangeSupport == null)
			propChangeSupport = new PropertyChangeSupport(this);
		
		return propChangeSupport.hasListeners(propName);
	}

	protected Dialog initDialog()
	{
		Frame parent = null;
		
		// The viewer must be a Component or null here, or the cast throws ClassCastException.
		Component view = (Component)getViewer();
		if (view != null)
		{
			Window w = SwingUtilities.getWindowAncestor(view);
			if (w instanceof Frame)
				parent = (Frame)w;
		}
		if (parent == null)
			parent = hiddenOwner = new Frame();
		
		Dialog newDialog = newDialog(parent);
		// With no dialog built, the invisible owner Frame is disposed so it is not left open.
		if (newDialog == null && hiddenOwner != null)
		{
			hiddenOwner.dispose();
			hiddenOwner = null;
		}
		
		if (newDialog != null)
		{
			// Registering the dialog lets resetDialogs dispose it later even if this command is
			// never asked again.
			dialogMap.put(this, newDialog);
			newDialog.pack();
			if (view != null)
			{
				// Centering over the root pane places the dialog relative to the whole window
				// content rather than the single viewer component.
				Component comp = SwingUtilities.getRootPane(view);
				if (comp != null)
					view = comp;
			}
			
			// A null view centers the dialog on the screen.
			if (newDialog instanceof javax.swing.JDialog)
				((javax.swing.JDialog)newDialog).setLocationRelativeTo(view);
			else
			{
				if (view == null)
					Util.center(newDialog);
				else
					Util.centerOver(newDialog, view);
			}
		}
		
		return newDialog;
	}

	/**
	 * Subclasses override this hook to build their dialog; the default null means the command has
	 * no dialog.
	 */
	protected Dialog newDialog(Frame parent)
	{
		return null;
	}

	/**
	 * Disposes the current dialog and any hidden owner and unregisters it, then builds a fresh one
	 * through getDialog.
	 */
	public Dialog refreshDialog()
	{
		if (dialog != null)
		{
			dialogMap.remove(this);
			dialog.dispose();
			dialog = null;
			if (hiddenOwner != null)
			{
				hiddenOwner.dispose();
				hiddenOwner = null;
			}
		}
		return getDialog();
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		if (propChangeSupport == null)
			propChangeSupport = new PropertyChangeSupport(this);
		
		propChangeSupport.removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(String propName, PropertyChangeListener listener)
	{
		if (propChangeSupport == null)
			propChangeSupport = new PropertyChangeSupport(this);
		
		propChangeSupport.removePropertyChangeListener(propName, listener);
	}
	
	/**
	 * Clearing each command's cached dialog makes its next getDialog build a new one; entries are
	 * removed through the iterator, which avoids a ConcurrentModificationException while the map
	 * is walked.
	 */
	public static void resetDialogs()
	{
		java.util.Iterator iter = dialogMap.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			Dialog dialog = (Dialog)entry.getValue();
			AbstractCommand cmd = (AbstractCommand)entry.getKey();
			
			dialog.dispose();
			cmd.dialog = null;
			if (cmd.hiddenOwner != null)
			{
				cmd.hiddenOwner.dispose();
				cmd.hiddenOwner = null;
			}
			iter.remove();
		}
	}

	protected void setResult(Object r)
	{
		result = r;
	}

	public void setViewer(Object view)
	{
		viewer = view;
	}
}
