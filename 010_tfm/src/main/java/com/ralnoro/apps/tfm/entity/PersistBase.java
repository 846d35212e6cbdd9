package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Save state but leave the TFM context in memory.
 */
public class PersistBase {
  static Category cat = Category.getInstance("Persist");

  private static boolean		currentlySaving	= false;
          private transient		TFMContext	context;
	        private transient		List		homeList;

  // Finalizable companion object, collected together with this object.
  private transient		Object          threadReaper    = new ThreadReaper();



  public PersistBase(TFMContext aContext) {
    context = aContext;
  }

  public PersistBase(TFMContext aContext,Home aHome) {
    context  = aContext;
    homeList = new ArrayList();
    homeList.add(aHome);
  }

  public PersistBase(TFMContext aContext,List aHomeList) {
    context  = aContext;
    homeList = aHomeList;
  }

  protected void finalize() throws Throwable {
  }

  /**
   * Returns without saving while the static flag shows a save in progress; the flag is shared by
   * every instance of every subclass.
   */
  public void    save() {
    synchronized(PersistBase.class) {
      if(currentlySaving) {
        return;
      }
      currentlySaving = true;
    }
    try {
      // The lock is the runtime class, so instances of different subclasses do not share it.
      synchronized(getClass()) {
	cat.info("save");

	/*
	 * Offload the actual work to a TFM entity class.
	 */
	context.entity().save();
      }
    } finally {
      synchronized(PersistBase.class) {
        currentlySaving = false;
      }
    }
  }

}
