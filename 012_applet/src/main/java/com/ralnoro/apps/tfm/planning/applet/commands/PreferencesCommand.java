package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.applet.DataForm;
import com.ralnoro.apps.tfm.planning.applet.dialogs.PreferencesDialog;

import java.awt.Dialog;
import java.awt.Frame;

public class PreferencesCommand extends FormCommand {
  public static final String RB_KEY = "PreferencesCommand.";

  public PreferencesCommand() {
    setText(RB.getStringResource(RB_KEY,"text.txt"));
  }

  /**
   * Clones the command.
   *
   * @return A cloned command.
   */
  public Object clone() {
    PreferencesCommand clone = new PreferencesCommand();
    clone(clone);
    return clone;
  }

  /**
   * Preferences are written back to the form only on OK, so Cancel leaves the form unchanged.
   */
  public void execute(Object o) {
    DataForm dataForm = getDataForm();

    // Ensure that the View is set
    if (getViewer() == null) {
      // The viewer falls back to the form view before getDialog is called.
      setViewer(getFormView());
    }

    // Load preferences into the PreferencesDialog
    PreferencesDialog prefDialog = (PreferencesDialog)getDialog();
    prefDialog.loadPreferences(dataForm);
    prefDialog.pack();
    prefDialog.setVisible(true);
    // Did the user select the OK_OPTION, or did they Cancel?
    String selectedOption = prefDialog.getSelectedOption();
    if ("OK_OPTION".equals(selectedOption)) {
      // The user selected OK, save the preferences
      prefDialog.savePreferences(dataForm);
    }
  }

  protected Dialog newDialog(Frame f) {
    return new PreferencesDialog(f);
  }
}
