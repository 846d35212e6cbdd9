package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.text.Message;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Timer;
import java.util.TimerTask;

/**
 * AutoSaveAdapter listens for changes to the autoSaveInterval value, and
 * schedules an AutoSaveTask on the supplied Timer.
 * 
 * @see AutoSaveTask
 */
public class AutoSaveAdapter implements PropertyChangeListener
{
  protected Timer timer;
  protected DataForm dataForm;
  /**
   * The only task this adapter cancels when the interval changes.
   */
  protected TimerTask currentTask;
  public static final String RB_KEY = "AutoSaveAdapter.";
  
  /**
   * Constructor 
   * @param initialTask An initial TimerTask, which may be null
   * @param timer A Timer for scheduling timer tasks
   * @param dataForm The DataForm
   */
  public AutoSaveAdapter(TimerTask initialTask, Timer timer, DataForm dataForm)
  {
    this.currentTask = initialTask;
    this.timer = timer;
    this.dataForm = dataForm;
  }
  
  /**
   * Handles property changes, which in this class is only changes to the autoSaveInterval value.
   */
  public void propertyChange(PropertyChangeEvent event)
  {
    String propName = event.getPropertyName();
    if (propName != null && propName.equals("autoSaveInterval"))
    {
      // Cancel the current task, if any
      if (currentTask != null) 
        currentTask.cancel();
      
      // Create a new AutoSaveTask
      currentTask = new AutoSaveTask(dataForm);
      
      // Schedule this task on the Timer
      long period = dataForm.getAutoSaveInterval();
      // A zero or negative interval leaves the previous task cancelled and schedules nothing,
      // which turns auto save off.
      scheduleTask(currentTask, period);
    }
  }
  
  /**
   * Helper method for scheduling a task; a task is not scheduled unless the period is greater than zero
   * @param task The task to be scheduled
   * @param period The period in seconds
   */
  public void scheduleTask(TimerTask task, long period)
  {
    if (period > 0)
    {
      // First log a console message for scheduling the task
      String msg = RB.getStringResource(RB_KEY, "autoSaveInterval.txt");
      Message message = new Message(msg, new Long(period));
      ErrorHandler.getHandler().info(this, message);
      
      // Schedule the task on the timer instance
      
      // Schedule the task time must be at least 20 seconds in the future
      long delay = period;
      // The first run waits at least 20 seconds. For example, a period of 5 runs first after 20 s
      // and then every 5 s; a period of 60 runs first after 60 s.
      if (delay < 20) 
        delay = 20;
      // Timer takes milliseconds, so seconds are multiplied by 1000.
      timer.schedule(task, delay*1000, period*1000);
    }
  }
}
