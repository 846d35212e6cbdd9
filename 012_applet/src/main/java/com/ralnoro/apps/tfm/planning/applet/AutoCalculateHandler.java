package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.apps.tfm.planning.GridBucketTableAdapter;
import com.ralnoro.collection.ContentsChangedEvent;
import com.ralnoro.collection.ContentsChangedListener;
import com.ralnoro.collection.ContentsChangedSource;
import com.ralnoro.table.TableInterface;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The AutoCalculateHandler listens to ContentsChangedEvents for the models of registered
 * DataTables and calls refresh() on all registered models in the DataForm when the contents
 * of a model change.  The DataForm's isAutoCalculateEnabled() method is called to determine
 * if a refresh will be performed.
 */

public class AutoCalculateHandler implements ContentsChangedListener, PropertyChangeListener
{
	/**
	 * Maps each DataTable to the model this handler is listening to, so that model can be
	 * unregistered when the table's model is replaced.
	 */
	protected Map      modelMap;
	protected DataForm dataForm;
	/**
	 * Set while models are being refreshed, because a refresh() can raise contentsChanged again on
	 * this same handler.
	 */
	protected boolean  refresh;

	/**
	 * Constructor for registering for events on the supplied DataForm
	 */

	public AutoCalculateHandler(DataForm dataForm)
	{
		this.dataForm = dataForm;

		modelMap = new HashMap();

		List dataTableList = dataForm.getDataTableList();
		Iterator iter = dataTableList.iterator();
		while (iter.hasNext())
		{
			DataTable dataTable = (DataTable) iter.next();

			TableInterface model = dataTable.getModel();
			if ((model != null) && (model instanceof ContentsChangedSource))
			{
				((ContentsChangedSource) model).addContentsChangedListener(this);
				modelMap.put(dataTable, model);
			}
			// Every table is watched for model replacement, including tables whose current model
			// is not a ContentsChangedSource.
			dataTable.addPropertyChangeListener(this);
		}
	}

/**
 * Executes when the contents of a registered model change; calls refresh on
 * all registered models when auto calculate is enabled.
 */

	public void contentsChanged(ContentsChangedEvent evt)
	{
		// Don't do anything if auto calculate is not enabled
		if (!dataForm.isAutoCalculateEnabled())
			return;

		// Prevent recursive events
		if (refresh)
			return;

		// Call refresh() methods of each data table model
		try
		{
			refresh = true;

			Object source = evt.getSource();

			Iterator iter = modelMap.values().iterator();
			while (iter.hasNext())
			{
				Object table = iter.next();
				// Only GridBucketTableAdapter models are refreshed; other registered models are
				// listened to but never refreshed here.
				if (table instanceof GridBucketTableAdapter)
					((GridBucketTableAdapter) table).refresh();
			}
		}
		finally
		{
			// Cleared in finally so an exception from a refresh cannot leave later content changes
			// ignored.
			refresh = false;
		}
	}

/**
 * Handles model property changes, where a new model on a data table causes this
 * listener to register for changes on the new model.
 */

	public void propertyChange(PropertyChangeEvent evt)
	{
		String propName = evt.getPropertyName();
		Object source = evt.getSource();

		if (propName != null && propName.equals("model") &&
			source != null && source instanceof DataTable)
		{
			// The listener on the previous model is removed before the new model is registered.
			TableInterface model = (TableInterface) modelMap.remove(source);
			if (model != null && model instanceof ContentsChangedSource)
				((ContentsChangedSource) model).removeContentsChangedListener(this);
			
			model = ((DataTable) source).getModel();
			if (model != null && model instanceof ContentsChangedSource)
			{
				((ContentsChangedSource) model).addContentsChangedListener(this);
				modelMap.put(source, model);
			}
		}
	}
}
