package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.applet.DataForm;

import java.net.URL;

public class RejectFormCommand extends ForwardCommand {
  public static final String RB_KEY = "RejectFormCommand.";
  
  public RejectFormCommand() {
    setText(RB.getStringResource(RB_KEY,"text.txt"));
  }

  /**
   * Clones a command.
   *
   * @return A cloned command.
   */
  public Object clone() {
    RejectFormCommand clone = new RejectFormCommand();
    // The cast selects the ForwardCommand overload of clone.
    clone((ForwardCommand)clone);
    return clone;
  }

  /**
   * Execute the command.
   *
   * @param o This parameter is passed on to the superclass.
   */
  public void execute(Object o) {
    DataForm form = getDataForm();
    if (form != null) {
      // The form's approval path, fetched with false, is resolved against the code base before
      // forwarding. Without a form, nothing happens.
      String path = form.getFormApprovalPath(false);
      URL url = getCodeBaseURL(path);
      setDocument(url);
      super.execute(o);
    }
  }
}
