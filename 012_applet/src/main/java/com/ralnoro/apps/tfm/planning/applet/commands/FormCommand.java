package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.applet.DataForm;
import com.ralnoro.apps.tfm.planning.applet.FormInfoInterface;
import com.ralnoro.apps.tfm.planning.applet.FormView;

/**
 * FormCommand provides support for storing a form and view in a command.
 */
public abstract class FormCommand extends AbstractCommand implements
		FormInfoInterface {
	/**
	 * Set through setDataForm, which CommandManager and CommandList call on their commands.
	 */
	protected DataForm dataForm;
	protected FormView formView;

	/**
	 * Clones a FormCommand to a new instance.
	 * 
	 * @param cmd
	 *            the New command instance
	 */
	protected void clone(FormCommand cmd) {
		// Subclasses call this from clone() on a new instance. It copies references only, so the
		// form and view are shared. The viewer is not copied here.
		cmd.setFormView(this.getFormView());
		cmd.setDataForm(this.getDataForm());

		// Copied last, so it overrides the default label that the subclass constructor set.
		cmd.setText(this.getText());
	}

	/**
	 * Retrieve the form associated with this command.
	 * 
	 * @return the form.
	 */
	public DataForm getDataForm() {
		return dataForm;
	}

	/**
	 * Retrieve the formView associated with this command.
	 * 
	 * @return the view.
	 */
	public FormView getFormView() {
		return formView;
	}

	/**
	 * This method determines whether the form command should mark itself as
	 * executable. By default, the command is executable as long as the form is
	 * not null.
	 * 
	 * @return true is the form is not null; false otherwise.
	 */
	public boolean isExecutable() {
		// Commands stay disabled until setDataForm has supplied a non-null form.
		if (dataForm == null)
			return false;

		return true;
	}

	/**
	 * This method associates a data form with the command.
	 * 
	 * @param form
	 *            the form to associate with the command
	 */
	public void setDataForm(DataForm form) {
		dataForm = form;
	}

	/**
	 * This method associates a form view with the command.
	 * 
	 * @param view
	 *            the view to associate with the command
	 */
	public void setFormView(FormView view) {
		formView = view;
	}

}
