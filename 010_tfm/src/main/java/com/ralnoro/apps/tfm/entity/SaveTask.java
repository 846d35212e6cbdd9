package com.ralnoro.apps.tfm.entity;

import java.util.TimerTask;

/**
 * Timer task that saves the given PersistInterval.
 * @see PersistInterval
 */
final class SaveTask extends TimerTask {
  private final PersistInterval   persist;
  SaveTask(PersistInterval persist) {
    this.persist = persist;
  }
  /**
   * Runs on the timer thread; each tick calls save on the held instance.
   */
  public void run() { persist.save(); }
}
