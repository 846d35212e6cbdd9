/*
 * Holds an id with a dimen and a nodeid string, keyed by the id as an Integer.
 */
package com.ralnoro.apps.tfm.entity;

public class CalcData extends Data {

  public int id;
  public String dimen;
  public String nodeid;

  public CalcData(int id, String dimen, String nodeid) {
    this.id = id;
    this.dimen = dimen;
    this.nodeid = nodeid;
    setPrimaryKey(new Integer(id));
  }

  public String toString() {
    return new StringBuffer("CalcData (id=").
        append(id).append(",dimen='").
        append(dimen).append("'").append(",nodeid='").
        append(nodeid).append("'").append(")").toString();
  }
}
