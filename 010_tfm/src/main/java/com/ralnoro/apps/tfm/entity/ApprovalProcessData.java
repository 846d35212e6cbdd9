/*
 * Holds one approval-process row: record id, level, organisation, description, administrator and
 * an approved flag, keyed by the record id as an Integer.
 */
package com.ralnoro.apps.tfm.entity;

public class ApprovalProcessData extends Data {

  public int recordid;
  public int level;
  public String orgname;
  public String desc;
  public String budadmin;
  /**
   * Stored in the database as an integer, with nonzero meaning true; see ApprovalProcessHome.
   */
  public boolean approved;

  public ApprovalProcessData(int recordid, int level, String orgname,
                             String desc, String budadmin, boolean approved) {
    this.recordid = recordid;
    this.level = level;
    this.orgname = orgname;
    this.desc = desc;
    this.budadmin = budadmin;
    this.approved = approved;
    // The key is built once here from recordid.
    setPrimaryKey(new Integer(recordid));
  }

  public String getAdministrator() {
    return budadmin;
  }

  public String getDescription() {
    return desc;
  }

  public int getID() {
    return recordid;
  }

  public int getLevel() {
    return level;
  }

  public String getOrganization() {
    return orgname;
  }

  public boolean isApproved() {
    return approved;
  }

  public void setAdministrator(String value) {
    // Null becomes an empty string, as in setDescription and setOrganization; of the setters, only
    // this one also marks the record modified.
    budadmin = (value != null ? value : "");
    setModified(true);
  }

  public void setApproved(boolean value) {
    approved = value;
  }

  public void setDescription(String value) {
    desc = (value != null ? value : "");
  }

  public void setID(int value) {
    recordid = value;
  }

  public void setLevel(int value) {
    level = value;
  }

  public void setOrganization(String value) {
    orgname = (value != null ? value : "");
  }

  public String toString() {
    return new StringBuffer("ApprovalProcessData (recordid=").
        append(recordid).append(",level=").
        append(level).append(",orgname='").
        append(orgname).append("'").append(",desc='").
        append(desc).append("'").append(",budadmin='").
        append(budadmin).append("'").append(",approved=").
        append(approved).append(")").toString();
  }
}
