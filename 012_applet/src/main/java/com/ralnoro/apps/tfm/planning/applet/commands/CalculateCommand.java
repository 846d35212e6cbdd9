/*
 * Recalculates the data form on demand by calling refresh. It is executable only while the form's
 * automatic calculation is off. While attached to a form it listens for "autoCalculateEnabled"
 * changes and re-fires them as "executable", so a CommandAction can enable or disable itself.
 */
package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.applet.DataForm;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Recalculates the data form by refreshing it.
 * 
 */

public class CalculateCommand extends FormCommand implements PropertyChangeListener
{
	public static final String RB_KEY = "CalculateCommand.";
	
	public CalculateCommand()
	{
		super();
		setText(RB.getStringResource(RB_KEY, "text.txt"));
	}

	public Object clone()
	{
		CalculateCommand cmd = new CalculateCommand();
		super.clone(cmd);
		
		return cmd;
	}
	
	public void execute(Object arg)
	{
		DataForm form = getDataForm();
		
		if (form != null)
		{
			form.refresh();
		}
	}

	/**
	 * With no form the command is never executable.
	 */
	public boolean isExecutable()
	{
		DataForm form = getDataForm();
		if (form != null)
			return !form.isAutoCalculateEnabled();
		return false;
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		String propName = evt.getPropertyName();
		if (propName != null && propName.equals("autoCalculateEnabled"))
			firePropertyChange("executable", !getDataForm().isAutoCalculateEnabled());
	}

	/**
	 * Moving the listener from the old form to the new one keeps exactly one registration; setting
	 * the same form again changes nothing. The form is read back from getDataForm, so the listener
	 * is attached to whatever the superclass stored.
	 */
	public void setDataForm(DataForm form) {
		DataForm oldForm = getDataForm();
		if (form != oldForm)
		{
			if (oldForm != null)
				oldForm.removePropertyChangeListener(this);
			super.setDataForm(form);
			form = getDataForm();
			if (form != null)
				form.addPropertyChangeListener(this);
		}
	}
}
