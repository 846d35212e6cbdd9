/*
 * Holds a bucket's record id and name, keyed by the record id as an Integer.
 */
package com.ralnoro.apps.tfm.entity;

public class BucketData extends Data {

  public int recordid;
  public String name;

  public BucketData(int recordid, String name) {
    this.recordid = recordid;
    this.name = name;
    setPrimaryKey(new Integer(recordid));
  }

  public String toString() {
    return new StringBuffer("BucketData (recordid=").
        append(recordid).append(",name=").
        append(name).append(")").toString();
  }
}
