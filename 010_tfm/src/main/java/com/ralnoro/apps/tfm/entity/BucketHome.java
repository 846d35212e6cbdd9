/*
 * Turns control-database rows of record id and name, read by position, into BucketData objects
 * bound to this home and added to its collection, with RECORDID as the key column.
 */
package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;

import java.sql.Connection;
import java.sql.ResultSet;

public class BucketHome extends Home {

  public BucketHome(TFMContext tfmc) {
    super(tfmc);
  }

  public synchronized Data create(int recordid, String name) {
    Data d = new BucketData(recordid, name);
    d.setHome(this);
    add(d);
    return d;
  }

  public Data create(ResultSet rs) throws java.sql.SQLException {
    int recordid = rs.getInt(1);
    String name = com.ralnoro.apps.tfm.util.MU.getString(rs, 2);
    return create(recordid, name);
  }

  public Connection getConnection() throws java.sql.SQLException {
    return getContext().access().control().getConnection();
  }

  public String[] getNames() {
    // The order matches the positions create(ResultSet) reads.
    String sv[] = {
        "RECORDID", "NAME"};
    return sv;
  }

  public String getPrimaryKeyName() {
    return "RECORDID";
  }

  public void prepare(java.sql.PreparedStatement ps, Data d) throws
      java.sql.SQLException {
    throw new RuntimeException("Elemenet write not yet allowed");
  }

  public String tableName(String name) {
    return getContext().access().control().tableName(name);
  }
}
