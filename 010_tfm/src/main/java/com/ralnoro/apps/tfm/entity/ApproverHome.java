/*
 * Maps approver rows to ApproverData objects, which create(...) binds to this home and adds to its
 * collection. Lookups scan that collection. Writes bind fields to statement parameters as a full
 * row, as an in-place update keyed by record id and approver name, or as that key alone. Column
 * names are read once from a names file.
 */
package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;

import java.sql.Connection;
import java.sql.ResultSet;

public class ApproverHome extends Home {

  private transient String svn[];

  public ApproverHome(TFMContext tfmc) {
    super(tfmc);
  }

  public boolean allowInPlaceUpdate() {
    return true;
  }

  public boolean allowModification() {
    return true;
  }

  public synchronized Data create(int recordid, String approver, int seq,
                                  String type) {
    Data d = new ApproverData(recordid, approver, seq, type);
    d.setHome(this);
    add(d);
    return d;
  }

  public Data create(ResultSet rs) throws java.sql.SQLException {
    // Columns are read by position: record id, approver, sequence, type.
    int recordid = rs.getInt(1);
    String approver = com.ralnoro.apps.tfm.util.MU.getString(rs, 2);
    int seq = rs.getInt(3);
    String type = com.ralnoro.apps.tfm.util.MU.getString(rs, 4);
    return create(recordid, approver, seq, type);
  }

  public synchronized ApproverData findApprover(int recordid, String approver) {
    java.util.ArrayList recvs = new java.util.ArrayList();
    java.util.Iterator iter = iterator();
    ApproverData ad;
    while (iter.hasNext()) {
      ad = (ApproverData) iter.next();
      // Sequence is not compared, so when one name appears under a record with several sequences
      // the first one met by the iterator is returned.
      if (ad.getID() == recordid && ad.getName().equals(approver)) {
        return ad;
      }
    }
    return null;
  }

  public synchronized int findCountOfApprovers() {
    // Counts by walking the iterator, giving the number of objects currently held, zero when
    // empty.
    java.util.Iterator iter = iterator();
    int count = 0;
    while (iter.hasNext()) {
      count++;
      ApproverData data = (ApproverData) iter.next();
    }
    return count;
  }

  public Connection getConnection() throws java.sql.SQLException {
    return getContext().access().control().getConnection();
  }

  public String[] getInvariantNames() {
    String names[] = {
        "RECORDID", "APPROVER"};
    return names;
  }

  public String[] getNames() {
    if (svn == null) {
      svn = namesFromFile("approver.names.sql");
    }
    return svn;
  }

  public String getPrimaryKeyName() {
    return "RECORDID";
  }

  public void prepare(java.sql.PreparedStatement ps, Data d) throws
      java.sql.SQLException {
    ApproverData ad = (ApproverData) d;
    ps.setInt(1, ad.recordid);
    ps.setString(2, ad.approver);
    ps.setInt(3, ad.seq);
    ps.setString(4, ad.type);
  }

  public void prepareInPlaceUpdate(java.sql.PreparedStatement ps, Data d) throws
      java.sql.SQLException {
    ApproverData ad = (ApproverData) d;
    // The changeable sequence and type come first, then the record id and name that select the
    // row, matching getInvariantNames.
    ps.setInt(1, ad.seq);
    ps.setString(2, ad.type);
    ps.setInt(3, ad.recordid);
    ps.setString(4, ad.approver);
  }

  public void prepareInvariants(java.sql.PreparedStatement ps, Data d) throws
      java.sql.SQLException {
    ApproverData ad = (ApproverData) d;
    ps.setInt(1, ad.getID());
    ps.setString(2, ad.getName());
  }

  public String tableName(String name) {
    return getContext().access().control().tableName(name);
  }

  public Data[] toArray(java.util.ArrayList list) {
    ApproverData adv[] = new ApproverData[list.size()];
    list.toArray(adv);
    return adv;
  }
}
