/*
 * Loads, at construction, the elements whose parent matches a process id, using the ELEMENT entity
 * home, and exposes the resulting list. The context field is transient, so a deserialized instance
 * keeps its elements but no longer has a context for reloading.
 */
package com.ralnoro.apps.tfm.planning;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.entity.ElementHome;

import java.io.Serializable;
import java.util.List;

public class ElementList implements Serializable {

  public static final String RB_KEY = "ElementList.";

  private transient TFMContext tfmContext;
  public List elements;

  // constructor
  //

  public ElementList(TFMContext tfmc, int procid)
  {
    tfmContext = tfmc;
    load(procid);
  }

  /**
   * Cached Class object for ElementHome, filled on the first load.
   */
  static Class elementHomeClass;
  static Class classForName(String className) {
    try{return Class.forName(className);}
    catch(ClassNotFoundException forName){
      throw new NoClassDefFoundError(forName.getMessage());
    }
  }

  public List getElements() {
    return elements;
  }

  // methods
  //

  public void load(int procid) {
    ElementHome elementHome = (ElementHome) tfmContext.entity().getHome((elementHomeClass != null) ? elementHomeClass :
        (elementHomeClass = classForName("com.ralnoro.apps.tfm.entity.ElementHome")), "ELEMENT");

    // Replaces the list reference wholesale; the earlier list is not merged.
    elements = elementHome.findMatchingParent(procid);
  }

}
