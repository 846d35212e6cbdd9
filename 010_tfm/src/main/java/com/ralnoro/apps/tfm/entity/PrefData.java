/*
 * A single user preference held as a name and value pair, keyed by its name.
 */
package com.ralnoro.apps.tfm.entity;

public class PrefData extends Data {
  String prefname;
  String prefval;

  public PrefData(String aName,String aValue) {
    prefname = aName;
    prefval  = aValue;
    // The name is the primary key.
    setPrimaryKey(aName);
  }

  public String getName() { return prefname; }
  public String getValue(){ return prefval; }
  /**
   * Both setters mark the record as modified before they store the new value.
   */
  public void   setName(String aValue) { setModified(true); prefname = aValue; }
  public void   setValue(String aValue){ setModified(true); prefval = aValue; }

  public String toString() {
    return  new StringBuffer("PrefData (name=").append(prefname)
            .append(",val=").append(prefval)
            .append(")").toString();
  }
}
