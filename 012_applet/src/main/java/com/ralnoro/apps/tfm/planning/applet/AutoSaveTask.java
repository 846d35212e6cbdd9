package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.text.Message;

import java.util.Date;
import java.util.TimerTask;

/**
 * AutoSaveTask is an instance of {@link TimerTask} that calls
 * the save() method of the {@link DataForm} supplied in the constructor.
 * 
 * The AutoSaveAdapter listens for changes to autoSaveInterval and
 * schedules new AutoSaveTask instances based on the value
 * of autoSaveInterval.
 * 
 * @see TimerTask
 * @see AutoSaveAdapter
 */
public class AutoSaveTask extends TimerTask
{
  // Reference to DataForm
  private DataForm dataForm;
  
  public static final String RB_KEY = "AutoSaveTask.";
  
  public AutoSaveTask(DataForm dataForm)
  {
    this.dataForm = dataForm;
  }
  
  /**
   * Executes the save() method of the supplied DataForm
   */
  public void run()
  {
    // A missing DataForm is reported through ErrorHandler rather than thrown, since an uncaught
    // exception in run() ends the Timer thread and every task on it.
    if (dataForm == null)
    {
      String msg = RB.getStringResource(RB_KEY, "noDataForm.txt");
      Message message = new Message(msg, new Date());
      ErrorHandler.getHandler().handleError("ERROR", this, message);
    }
    else
      dataForm.save();
  }

}
