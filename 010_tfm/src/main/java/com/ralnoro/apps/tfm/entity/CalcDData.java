/*
 * Holds one text entry with an id and a sequence, keyed by both together so that one id can carry
 * many sequences.
 */
package com.ralnoro.apps.tfm.entity;

public class CalcDData extends Data {

  public int id;
  public String text;
  public int sequence;

  public CalcDData(int id, String text, int sequence) {
    this.id = id;
    this.text = text;
    this.sequence = sequence;
    setPrimaryKey(new CompositeKey(new Integer(id), new Integer(sequence)));
  }

  public String toString() {
    return new StringBuffer("CalcDData (id=").
        append(id).append("text=").
        append(text).append("sequence=").
        append(sequence).append(")").toString();
  }
}
