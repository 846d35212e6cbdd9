/*
 * Serializable bundle of one form's calculate-all flag, its FormDef, and a map from each table
 * element's ID to its GridBucketDef, all set by the factory while it parses a file.
 */
package com.ralnoro.apps.tfm.planning.formdef;

import java.io.Serializable;
import java.util.Map;

public class FormDefinition implements Serializable {
  
  static final long serialVersionUID = -8516232338025634112L; 
  
  protected boolean calcAll;
  protected FormDef formDef;
  protected Map gridBucketDefMap;

  public boolean getCalculateAll() {
    return (calcAll);
  }

  public FormDef getFormDef() {
    return (formDef);
  }

  public Map getGridBucketDefMap() {
    return (gridBucketDefMap);
  }

  public void setCalculateAll(boolean ca) {
    calcAll = ca;
  }

  public void setFormDef(FormDef fd) {
    formDef = fd;
  }

  public void setGridBucketDefMap(Map map) {
    gridBucketDefMap = map;
  }

}
