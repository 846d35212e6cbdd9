package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.applet.DataForm;
import com.ralnoro.apps.tfm.planning.applet.FormView;
import com.ralnoro.security.SecuritySupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This class saves the data in the view to the datastore.
 */
public class SaveFormCommand extends FormCommand implements PropertyChangeListener {
  public static final String RB_KEY = "SaveFormCommand.";

  /**
   * Creates the <CODE>SaveFormCommand</CODE>.
   */
  public SaveFormCommand() {
    setText(RB.getStringResource(RB_KEY,"text.txt"));
  }

  /**
   * Clones a command.
   *
   * @return A cloned command.
   */
  public Object clone() {
    SaveFormCommand clone = new SaveFormCommand();
    clone((FormCommand)clone);
    return clone;
  }

  /**
   * Execute the command and save the data.
   * @param o unvalidated.
   */
  public void execute(Object o) {
    // The save runs without confirmation. Without a form, the view is not locked and nothing is
    // saved.
    DataForm form = getDataForm();
    if (form != null) {
      FormView formView = getFormView();
      if (formView != null) {
        // The view stays locked until unlockRun runs after the save.
        formView.lockView();
      }
      // Create Runnable objects for save and unlock View tasks
      Runnable saveRun = new Runnable() {
        public void run() { saveForm(); } };
      // Unlock the view afterwards
      Runnable unlockRun = new Runnable() {
        public void run() { unlockView(); } };

      // Combine the saveRun and the unlockRun...
      Runnable saveTask = new CompositeUITask(saveRun,unlockRun);
      // If no thread can be created, the save and unlock run inline on the calling thread, in the
      // same order.
      Thread saveThread = SecuritySupport.securitySupport.createThread(saveTask);
      if (saveThread != null) {
        saveThread.start();
      } else {
        saveRun.run();
        unlockRun.run();
      }
    }
  }

  /**
   * This command can execute when the data form is modified.
   * 
   * @return If the data form is modified.
   */
  public boolean isExecutable() {
    boolean executable = super.isExecutable();
    if (executable) {
      // The form is dereferenced without a null check whenever the superclass reports this command
      // executable.
      executable = getDataForm().isModified();
    }
    return executable;
  }

  /**
   * This method is called when a property changes.
   *
   * @param evt The PropertyChangeEvent.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    String propName = evt.getPropertyName();
    if ((propName != null) && propName.equals("modified")) {
      // Listeners are told that executability changed whenever the form's modified state changes,
      // which enables or disables saving.
      firePropertyChange("executable",getDataForm().isModified());
    }
  }
  
  /**
   * Save the DataForm
   */
  public void saveForm() {
    DataForm form = getDataForm();
    if (form != null) {
      form.save();
    }
  }

  /**
   * Sets the DataForm.
   *
   * @param dataForm The new DataForm.
   */
  public void setDataForm(DataForm dataForm) {
    DataForm oldValue = getDataForm();
    // The listener moves from the old form to the new one. Setting the same form does nothing,
    // which avoids registering twice.
    if (dataForm != oldValue) {
      if (oldValue != null) {
        oldValue.removePropertyChangeListener(this);
      }

      super.setDataForm(dataForm);

      DataForm f = getDataForm();
      if (f != null) {
        f.addPropertyChangeListener(this);
      }
    }
  }
  
  /**
   * Unlock the FormView
   */
  public void unlockView() {
    FormView formView = getFormView();
    if (formView != null) {
      formView.unlockView();
    }
  }
}
