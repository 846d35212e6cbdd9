package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.applet.DataForm;
import com.ralnoro.apps.tfm.planning.applet.FormView;
import com.ralnoro.security.SecuritySupport;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class RevertFormCommand extends FormCommand implements PropertyChangeListener {
  public static final String RB_KEY = "RevertFormCommand.";

  public RevertFormCommand() {
    setText(RB.getStringResource(RB_KEY,"text.txt"));
  }

  /**
   * Clones a command.
   *
   * @return A cloned command.
   */
  public Object clone() {
    RevertFormCommand clone = new RevertFormCommand();
    clone((FormCommand)clone);
    return clone;
  }

  /**
   * Execute the revert.
   *
   * @param o This parameter is unvalidated and unused.
   */
  public void execute(Object o) {
    // Use the FormView, or its root pane if it has one, as the dialog's parent
    Component parentComp = getFormView();
    // The dialog is parented to the root pane when there is one, otherwise to the FormView. A null
    // parent makes JOptionPane use a default frame.
    if( parentComp != null ) {
        JRootPane rootPane = SwingUtilities.getRootPane( parentComp );
        if( rootPane != null ) {
            parentComp = rootPane;
        }
    }
    // Show a warning for the revert
    String msg = RB.getStringResource(RB_KEY,"revertWarning.txt");
    String title = RB.getStringResource(RB_KEY,"warningDialogTitle.txt");
    int selectedOption = JOptionPane.showConfirmDialog(
      parentComp,msg,title,JOptionPane.OK_CANCEL_OPTION,JOptionPane.WARNING_MESSAGE
    );

    // Closing the dialog returns CLOSED_OPTION, which is also treated as cancel.
    if (selectedOption != JOptionPane.OK_OPTION) {
      // They've selected "cancel", so don't revert
      return;
    }

    DataForm form = getDataForm();
    if (form != null) {
      FormView formView = getFormView();
      if (formView != null) {
        // The view stays locked until unlockRun runs after the revert.
        formView.lockView();
      }
      // Create Runnable objects for revert and unlock tasks
      Runnable revertRun = new Runnable() {
        public void run() { revertForm(); } };
      // Unlock the view afterwards
      Runnable unlockRun = new Runnable() {
        public void run() { unlockView(); } };

      // Combine the revertRun and the unlockRun...
      Runnable revertTask = new CompositeUITask(revertRun,unlockRun);
      Thread saveThread = SecuritySupport.securitySupport.createThread(revertTask);
      // If no thread can be created, the revert and unlock run inline on the calling thread, in
      // the same order.
      if (saveThread != null) {
        saveThread.start();
      } else {
        revertRun.run();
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
      // Listeners are told that executability changed whenever the form's modified state changes.
      firePropertyChange("executable",getDataForm().isModified());
    }
  }
  
  /**
   * Revert the DataForm
   */
  public void revertForm() {
    DataForm form = getDataForm();
    if (form != null) {
      form.revert();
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
