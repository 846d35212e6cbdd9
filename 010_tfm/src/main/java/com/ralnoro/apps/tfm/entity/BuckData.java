/*
 * Holds one bucket row of an id, a value, a temporary value and a modified column, keyed by the id
 * as a Long.
 */
package com.ralnoro.apps.tfm.entity;

public class BuckData extends Data {

  public long id;
  public double value;
  public double tempval;
  /**
   * This hides the change flag inherited from Data; BuckHome reaches that flag through a cast to
   * Data.
   */
  public boolean modified;

  public BuckData(long id, double value, double tempval, boolean modified) {
    this.id = id;
    this.value = value;
    this.tempval = tempval;
    this.modified = modified;
    setPrimaryKey(new Long(id));
  }

  public String toString() {
    return new StringBuffer("BuckData (id=").
        append(id).append(",value=").
        append(value).append(",tempval=").
        append(tempval).append(",modified=").
        append(modified).append(")").toString();
  }
}
