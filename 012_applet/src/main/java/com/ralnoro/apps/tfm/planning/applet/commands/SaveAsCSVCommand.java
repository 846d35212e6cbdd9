package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.GridBucketTableAdapter;
import com.ralnoro.apps.tfm.planning.applet.ErrorHandler;
import com.ralnoro.apps.tfm.planning.applet.dialogs.SaveCSVSetupDialog;
import com.ralnoro.table.TableWriter;
import com.ralnoro.text.Message;

import java.awt.Dialog;
import java.awt.Frame;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

public class SaveAsCSVCommand extends AbstractCommand {
  public static final String RB_KEY = "SaveAsCSVCommand.";

  public SaveAsCSVCommand() {
    setText(RB.getStringResource(RB_KEY,"text.txt"));
  }

  /**
   * Clones the command.
   *
   * @return A cloned command.
   */
  public Object clone() {
    // Only the viewer is copied to the clone.
    SaveAsCSVCommand clone = new SaveAsCSVCommand();
    // Copy the viewer to the clone
    clone.setViewer(getViewer());
    return clone;
  }

  /**
   * Show the SaveCSVSetupDialog.
   *
   * @param ignored Ignored
   */
  public void execute(Object ignored) {
    SaveCSVSetupDialog saveAsDialog = (SaveCSVSetupDialog)getDialog();

    // Show the dialog to the user
    saveAsDialog.pack();
    saveAsDialog.setVisible(true);
    // Continue if user selected OK
    if ("OK_OPTION".equals(saveAsDialog.getSelectedOption())) {

      // Get the filename from the SaveCSVSetupDialog
      String fileName = saveAsDialog.getFileName();

      // Get the GridBucketTableAdapter of the current grid
      GridBucketTableAdapter gbta = getGridModel();

      // Write out the GridBucketTableAdapter in CSV format
      // FileWriter overwrites any existing file and uses the platform default encoding.
      try (FileWriter writer = new FileWriter(fileName)) {
        TableWriter tableWriter = new TableWriter(writer);

        // Use another TableWriter method here for different formatting
        tableWriter.writeCSV(gbta);

        writer.flush();
        writer.close();
      } catch (IOException jioe) {
        // The IO error is reported and shown to the user, who must not take the file as saved.
        Message msg = new Message(RB.getStringResource(RB_KEY,"write.ex.txt"), jioe.getMessage());
        ErrorHandler.getHandler().error(this,jioe,msg);
        JOptionPane.showConfirmDialog(saveAsDialog.getOwner(), msg.toString(), RB.getStringResource(RB_KEY,"errorDialogTitle.txt"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
      }
    }
  } // execute

  protected Dialog newDialog(Frame f) {
    return new SaveCSVSetupDialog(f);
  }
}
