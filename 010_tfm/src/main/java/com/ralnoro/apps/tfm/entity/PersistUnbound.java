package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;

import java.util.List;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * When unbound, we save state.
 */
public class PersistUnbound extends PersistBase implements HttpSessionBindingListener {
  public PersistUnbound(TFMContext aContext) {
    super(aContext);
  }

  public PersistUnbound(TFMContext aContext,Home aHome) {
    super(aContext,aHome);
  }

  public PersistUnbound(TFMContext aContext,List aHomeList) {
    super(aContext,aHomeList);
  }

  public void valueBound(HttpSessionBindingEvent evt) {
    //While The object is bound, we do nothing.
  }

  /**
   * Called when this object has been unbound from a session; saves state.
   */
  public void valueUnbound(HttpSessionBindingEvent evt) {
    // Saves when the session drops this object, e.g. on removal or invalidation; does nothing if a
    // save is already running.
    save();
  }

}
