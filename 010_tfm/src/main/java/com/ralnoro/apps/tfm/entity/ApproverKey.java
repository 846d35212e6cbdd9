/*
 * Builds the composite key in the order record id, sequence, approver name.
 */
package com.ralnoro.apps.tfm.entity;

public class ApproverKey extends CompositeKey {

  public ApproverKey(int recordid, int sequence, String approver) {
    super(new Integer(recordid), new Integer(sequence), approver);
  }
}
