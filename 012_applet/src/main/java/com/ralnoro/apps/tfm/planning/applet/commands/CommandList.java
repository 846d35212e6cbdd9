package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.applet.DataForm;
import com.ralnoro.apps.tfm.planning.applet.FormInfoInterface;
import com.ralnoro.apps.tfm.planning.applet.FormView;
import com.ralnoro.util.Command;
import com.ralnoro.util.CommandsInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A command that holds a list of commands and passes the form, view and
 * viewer on to them.
 */
public class CommandList extends FormCommand implements CommandsInterface {
	/**
	 * Sub-commands in insertion order; getCommands returns them in the same order.
	 */
	protected List commandList = new ArrayList();

	/**
	 * Adds a command to the list.
	 * 
	 * @param cmd
	 *            the command to add
	 */
	public void addCommand(Command cmd) {
		commandList.add(cmd);
	}

	/**
	 * Clones the command list
	 * 
	 * @exception CloneNotSupportedException
	 *                when a command in the list does not support clone.
	 */
	public Object clone() throws CloneNotSupportedException {
		CommandList clone = new CommandList();

		// Copies this list's form view, data form and text onto the new list.
		super.clone(clone);

		Iterator cmdIterator = commandList.iterator();
		while (cmdIterator.hasNext()) {
			Command tmpCmd = (Command) cmdIterator.next();

			// Each sub-command is cloned, so the copy shares no command objects with this list. A
			// CloneNotSupportedException from any one of them stops the whole clone.
			clone.addCommand((Command) tmpCmd.clone());
		}

		return clone;
	}

	/**
	 * This method should not be called; it does nothing.
	 * 
	 * @param arg
	 *            one or more objects. This argument is ignored by command
	 *            objects.
	 */
	public void execute(Object arg) {
	}

	public Command[] getCommands() {
		// The array is sized exactly, so toArray fills and returns it. An empty list gives a
		// zero-length array.
		Command[] cmdArray = new Command[commandList.size()];
		return (Command[]) commandList.toArray(cmdArray);
	}

	/**
	 * setDataForm places a reference to the data form on all commands
	 * 
	 * @param form
	 *            the data form to set
	 **/
	public void setDataForm(DataForm form) {
		// The list keeps the form itself as well, so its own isExecutable follows the form even
		// when it holds no commands.
		super.setDataForm(form);
		Iterator cmdIterator = commandList.iterator();
		while (cmdIterator.hasNext()) {
			Object tmpCmd = cmdIterator.next();

			// Only sub-commands implementing FormInfoInterface receive the form. Others are
			// skipped without error.
			if (tmpCmd instanceof FormInfoInterface)
				((FormInfoInterface) tmpCmd).setDataForm(form);
		}
	}

	/**
	 * setFormView places a reference to the form view on all commands
	 * 
	 * @param view
	 *            the form view to set
	 **/
	public void setFormView(FormView view) {
		super.setFormView(view);
		Iterator cmdIterator = commandList.iterator();
		while (cmdIterator.hasNext()) {
			Object tmpCmd = cmdIterator.next();

			if (tmpCmd instanceof FormInfoInterface)
				((FormInfoInterface) tmpCmd).setFormView(view);
		}
	}
	
	/**
	 * Set the viewer this command should use.
	 * 
	 * @param viewer
	 *            the viewer, which is normally a TableViewer.
	 */
	public void setViewer(Object viewer) {
		super.setViewer(viewer);
		
		Iterator cmdIterator = commandList.iterator(); 
		while(cmdIterator.hasNext()) {
			Object tmpCmd = cmdIterator.next();
		
			// The viewer reaches only AbstractCommand sub-commands.
			if (tmpCmd instanceof AbstractCommand)
				((AbstractCommand)tmpCmd).setViewer(viewer);
		}
	}
}
