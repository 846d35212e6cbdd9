/*
 * Builds CalcDData objects from control-database rows of id, text and sequence read by position,
 * binding each to this home and adding it to its collection.
 */
package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;

import java.sql.Connection;
import java.sql.ResultSet;

public class CalcDHome extends Home {

  public CalcDHome(TFMContext tfmc) {
    super(tfmc);
  }

  public synchronized Data create(int id, String text, int sequence) {
    Data d = new CalcDData(id, text, sequence);
    d.setHome(this);
    add(d);
    return d;
  }

  public Data create(ResultSet rs) throws java.sql.SQLException {
    int id = rs.getInt(1);
    String text = com.ralnoro.apps.tfm.util.MU.getString(rs, 2);
    int sequence = rs.getInt(3);
    return create(id, text, sequence);
  }

  public Connection getConnection() throws java.sql.SQLException {
    return getContext().access().control().getConnection();
  }

  public String[] getNames() {
    String names[] = {
        "ID", "TEXT", "SEQUENCE"};
    return names;
  }

  public String getPrimaryKeyName() {
    // The string carries both key columns and a DESC direction on SEQUENCE rather than one column
    // name, so it only fits where SQL accepts a column list with sort directions.
    return "ID,SEQUENCE DESC";
  }

  public void prepare(java.sql.PreparedStatement ps, Data d) throws
      java.sql.SQLException {
    throw new RuntimeException("Calc prepare not implemented");
  }

  public String tableName(String name) {
    return getContext().access().control().tableName(name);
  }
}
