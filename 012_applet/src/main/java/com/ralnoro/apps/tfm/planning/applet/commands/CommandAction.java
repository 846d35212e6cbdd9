/*
 * Adapts a Command to a Swing Action. The action's enabled state is taken from isExecutable when
 * built, and again on each "executable" property change when the command is a
 * PropertyChangeSource. actionPerformed runs the command with the event source as its argument,
 * and the "Name" value falls back to the command's text when none is set.
 */
package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.beans.PropertyChangeSource;
import com.ralnoro.lang.StringDataInterface;
import com.ralnoro.util.Command;
import com.ralnoro.util.SimpleCommand;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

/**
 * An adapter class that allows a <tt>com.ralnoro.util.Command</tt> to behave
 * as an <tt>javax.swing.Action</tt>.
 * 
 */

public class CommandAction extends AbstractAction implements PropertyChangeListener
{
	protected Command command;

	public CommandAction(Command command)
	{
		super();
		this.command = command;
		// The command must not be null, or this call throws NullPointerException.
		setEnabled(command.isExecutable());
		
		if (command instanceof PropertyChangeSource)
		{
			((PropertyChangeSource)command).addPropertyChangeListener(this);
		}
	}

	/**
	 * The command must be a SimpleCommand, or the cast throws ClassCastException.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		((SimpleCommand)command).execute(evt.getSource());
	}

	public Command getCommand()
	{
		return command;
	}
	
	public Object getValue(String key)
	{
		// An explicitly stored name takes precedence; only a missing "Name" falls back to the
		// text, which needs the command to be a StringDataInterface.
		if ("Name".equals(key) && super.getValue(key) == null)
			return ((StringDataInterface)command).getText();
		else
			return super.getValue(key);
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		evt.getSource();
		String propName = evt.getPropertyName();

		if (propName != null && propName.equals("executable"))
		{
			// The state is read from the command rather than the event, so it matches the command
			// at this moment.
			setEnabled(command.isExecutable());
		}
	}
	
	
}
