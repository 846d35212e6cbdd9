/*
 * Bundles one approval-process record with the lists of its approvers and forms into a single Data
 * object whose primary key is the process record's key.
 */
package com.ralnoro.apps.tfm.entity;

public class ApprovalData extends Data {

  ApprovalProcessData approvalProcess;
  java.util.List approvers;
  java.util.List forms;

  public ApprovalData(ApprovalProcessData procs, java.util.List approvers,
                      java.util.List forms) {
    approvalProcess = procs;
    this.approvers = approvers;
    this.forms = forms;
    // The key is copied from the process record, so procs must be non-null when this constructor
    // runs.
    setPrimaryKey(approvalProcess.getPrimaryKey());
  }

  public void addApprover(ApproverData ad) {
    // Adds to the same list object handed to the constructor, so the caller's list sees the new
    // approver too.
    approvers.add(ad);
  }

  public ApprovalProcessData getApprovalProcess() {
    return approvalProcess;
  }

  public java.util.List getApprovers() {
    return approvers;
  }

  public java.util.List getForms() {
    return forms;
  }

  public void setForms(java.util.List forms) {
    this.forms = forms;
  }

  public String toString() {
    return new StringBuffer("ApprovalData (procs=").
        append(approvalProcess).append("approvers=").
        append(approvers).append("forms=").
        append(forms).append(")").toString();
  }
}
