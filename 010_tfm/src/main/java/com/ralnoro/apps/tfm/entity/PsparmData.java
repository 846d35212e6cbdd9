/*
 * A single parameter entry held as a key and value pair, keyed by the key.
 */
package com.ralnoro.apps.tfm.entity;

public class PsparmData extends Data {
  public String  key;
  public String  value;

  public PsparmData(String aKey,String aValue) {
    key   = aKey;
    value = aValue;
    // The key is the primary key.
    setPrimaryKey(aKey);
  }
  public String toString() {
    return  new StringBuffer("PsparmData (key=").append(key)
            .append(",value=").append(value)
            .append(")").toString();
  }

}
