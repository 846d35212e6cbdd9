/*
 * Clears the shared "StatusBar" text. A failure is only printed, and status 4 is set either way.
 */
package com.ralnoro.apps.treader;

import com.ralnoro.atk.AtkFactory;
import com.ralnoro.atk.command.AtkCmd;
import com.ralnoro.atk.visual.AtkJStatusBar;

public class ClearStatusBarCmd extends AtkCmd {
  public ClearStatusBarCmd() {
  }
  public void run() {
    try {
      AtkFactory factory = AtkFactory.getInstance();
      AtkJStatusBar statusBar = (AtkJStatusBar)factory.getObject("StatusBar");
      statusBar.setText(null);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    setStatus(4);
  }
}
