/*
 * Maps approval-process rows to ApprovalProcessData objects and back. Rows read by
 * create(ResultSet) go through create(...), which binds each object to this home and adds it to
 * the home's collection, and the find methods scan that collection. The prepare methods bind
 * fields to statement parameters in three orders: full row, in-place update with the key last, and
 * key only. Column names come from a names file read once and cached.
 */
package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;

import java.sql.Connection;
import java.sql.ResultSet;

public class ApprovalProcessHome extends Home {

  private transient String svn[];

  public ApprovalProcessHome(TFMContext tfmc) {
    super(tfmc);
  }

  public boolean allowInPlaceUpdate() {
    return true;
  }

  public boolean allowModification() {
    return true;
  }

  public synchronized Data create(int recordid, int level, String orgname,
                                  String desc, String budadmin,
                                  boolean approved) {
    Data d = new ApprovalProcessData(recordid, level, orgname, desc, budadmin,
                                     approved);
    d.setHome(this);
    add(d);
    return d;
  }

  public Data create(ResultSet rs) throws java.sql.SQLException {
    // Columns are read by position in the order record id, level, organisation, description,
    // administrator, approved; the approved column is an integer where any nonzero value is true.
    int recordid = rs.getInt(1);
    int level = rs.getInt(2);
    String orgname = com.ralnoro.apps.tfm.util.MU.getString(rs, 3);
    String desc = com.ralnoro.apps.tfm.util.MU.getString(rs, 4);
    String budadmin = com.ralnoro.apps.tfm.util.MU.getString(rs, 5);
    boolean approved = rs.getInt(6) != 0;
    return create(recordid, level, orgname, desc, budadmin, approved);
  }

  public synchronized ApprovalProcessData findApprovalProcessData(int
      recordid) {
    java.util.ArrayList recvs = new java.util.ArrayList();
    java.util.Iterator iter = iterator();
    ApprovalProcessData apd;
    // Linear scan returning the first object with the given id, or null when none matches.
    while (iter.hasNext()) {
      apd = (ApprovalProcessData) iter.next();
      if (apd.getID() == recordid) {
        return apd;
      }
    }
    return null;
  }

  public synchronized int findHighestRecordId() {
    // Starting at zero means an empty collection, or one holding only ids of zero or below, yields
    // 0; for ids 3, 7 and 5 the result is 7.
    int recordid = 0;
    java.util.Iterator iter = iterator();
    while (iter.hasNext()) {
      ApprovalProcessData apd = (ApprovalProcessData) iter.next();
      if (apd.getID() > recordid) {
        recordid = apd.getID();
      }
    }
    return recordid;
  }

  public Connection getConnection() throws java.sql.SQLException {
    return getContext().access().control().getConnection();
  }

  public String[] getInvariantNames() {
    String names[] = {
        "RECORDID"};
    return names;
  }

  public String[] getNames() {
    if (svn == null) {
      // Read once per instance; the field is transient, so a deserialized home reads the file
      // again on first use.
      svn = namesFromFile("approvalprocess.names.sql");
    }
    return svn;
  }

  public String getPrimaryKeyName() {
    return "RECORDID";
  }

  public void prepare(java.sql.PreparedStatement ps, Data d) throws
      java.sql.SQLException {
    ApprovalProcessData ad = (ApprovalProcessData) d;
    ps.setInt(1, ad.recordid);
    ps.setInt(2, ad.level);
    ps.setString(3, ad.orgname);
    ps.setString(4, ad.desc);
    ps.setString(5, ad.budadmin);
    ps.setInt(6, ad.approved ? 1 : 0);
  }

  public void prepareInPlaceUpdate(java.sql.PreparedStatement ps, Data d) throws
      java.sql.SQLException {
    ApprovalProcessData ad = (ApprovalProcessData) d;
    ps.setInt(1, ad.level);
    ps.setString(2, ad.orgname);
    ps.setString(3, ad.desc);
    ps.setString(4, ad.budadmin);
    ps.setInt(5, ad.approved ? 1 : 0);
    // The record id goes last because it picks the row being updated, while parameters 1 to 5
    // carry the new values.
    ps.setInt(6, ad.recordid);
  }

  public void prepareInvariants(java.sql.PreparedStatement ps, Data d) throws
      java.sql.SQLException {
    ApprovalProcessData apd = (ApprovalProcessData) d;
    ps.setInt(1, apd.getID());
  }

  public String tableName(String name) {
    return getContext().access().control().tableName(name);
  }

  public Data[] toArray(java.util.ArrayList list) {
    ApprovalProcessData adv[] = new ApprovalProcessData[list.size()];
    list.toArray(adv);
    return adv;
  }
}
