/*
 * Saves state on a fixed schedule by adding a SaveTask to the context's shared Timer when it is
 * constructed. Each of the three constructors runs the base constructor first and then calls
 * setup. The period comes from the database.save.auto.interval property in milliseconds, and a
 * value of zero or below turns the schedule off.
 */
package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.text.Message;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Category;

/**
 * Save state at a regular interval.
 */
public class PersistInterval extends PersistBase {
  public static final  String RB_KEY            = "PersistInterval.";
  static               Category           cat = Category.getInstance("Persist");
  /**
   * 5 * 60 * 1000 = 300000 milliseconds.
   */
  static final         long              DEFAULT_INTERVAL = 5 * 60 * 1000;//5 minutes

  public PersistInterval(TFMContext aContext) {
    super(aContext);
    setup(aContext);
  }

  public PersistInterval(TFMContext aContext,Home aHome) {
    super(aContext,aHome);
    setup(aContext);
  }

  public PersistInterval(TFMContext aContext,List aHomeList) {
    super(aContext,aHomeList);
    setup(aContext);
  }

  /**
   * An unset property keeps the default; a value that is not a long, such as "5m", also falls back
   * to 300000.
   */
  protected void setup(TFMContext context) {
    long          interval = DEFAULT_INTERVAL;
    String        param    = context.getProperty("database.save.auto.interval");

    if(param != null) {
      try {
        interval = Long.valueOf(param).longValue();
      }
      catch(Exception ex) {
        interval = DEFAULT_INTERVAL;
      }
    }
    // For example, a property value of "0" or "-1" returns here, so nothing is scheduled and
    // nothing is logged.
    if(interval <= 0) {
      return;
    }

    TimerTask     tt       = new SaveTask(this);//Refer to outer context
    Timer         timer    = context.getTimer();

    // The first save runs one full interval after setup, and later saves repeat every interval on
    // the timer's thread.
    timer.schedule(tt, interval, interval);
    String msg = RB.getStringResource(RB_KEY,"databaseSaveInterval.txt");
    cat.info(Message.format(msg,Long.toString(interval)));
  }

}
