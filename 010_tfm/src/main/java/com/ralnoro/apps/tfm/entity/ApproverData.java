/*
 * Holds one approver entry of an approval record: the record id, approver name, sequence and a
 * type of USER ("U") or NODE_ID ("N"), keyed by record id, sequence and name together.
 */
package com.ralnoro.apps.tfm.entity;

public class ApproverData extends Data {

  public int recordid;
  public String approver;
  public int seq;
  public String type;
  public static final String USER = "U";
  public static final String NODE_ID = "N";

  public ApproverData(int recordid, String approver, int seq, String type) {
    this.recordid = recordid;
    this.approver = approver;
    this.seq = seq;
    this.type = type;
    setPrimaryKey(new ApproverKey(recordid, seq, approver));
  }

  public int getID() {
    return recordid;
  }

  public String getName() {
    return approver;
  }

  public int getSequence() {
    return seq;
  }

  public String getType() {
    return type;
  }

  public void setID(int value) {
    recordid = value;
  }

  public void setName(String value) {
    approver = (value != null ? value : "");
  }

  public void setSequence(int value) {
    seq = value;
    setModified(true);
  }

  public void setType(String value) {
    // The comparison ignores case and keeps the given spelling, so "u" stays "u", while any other
    // value, such as "X", becomes "N".
    type = (value.equalsIgnoreCase(USER) ? value : NODE_ID);
  }

  public String toString() {
    return new StringBuffer("ApproverData (recordid=").
        append(recordid).append(",approver=").
        append(approver).append(",seq='").
        append(seq).append("'").append(",type='").
        append(type).append("'").append(")").toString();
  }
}
