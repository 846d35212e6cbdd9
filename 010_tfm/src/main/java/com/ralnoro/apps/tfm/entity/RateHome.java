/*
 * Stores bucket and abbreviation pairs as RateData records through the control access object. It
 * reads and binds two positional columns and can create the table, merging into a column list
 * already present in the table name.
 */
package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.util.MU;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class RateHome extends Home {

  public RateHome(TFMContext tfmc) {
    super(tfmc);
  }

  public boolean allowCreationIfMissing() {return true;}
  public boolean allowModification() {return true;}

  /**
   * Synchronized so that building the record, attaching it to this home and adding it happen
   * together.
   */
  public synchronized Data    create(String aBucket,String aAbbrev) {
    Data d = new RateData(aBucket,aAbbrev);
    d.setHome(this);
    add(d);
    return d;
  }

  public Data    create(ResultSet rs) throws SQLException {
    String bucket = MU.getString(rs,1);//ordinal column 1
    String abbrev = MU.getString(rs,2);//ordinal column 2
    return create(bucket,abbrev);
  }

  /**
   * Create the rate table.
   * If the table name ends with ")", the column list is merged into it.
   * @param aName - The table name.
   */
  public void    createStorage(String aName) throws SQLException {
    // For example, "RATES" gives "CREATE TABLE RATES (BUCKET VARCHAR(8),ABBREV VARCHAR(8))";
    // "RATES (ID INT)" gives "CREATE TABLE RATES (ID INT,BUCKET VARCHAR(8),ABBREV VARCHAR(8))".
    Connection conn = getConnection();
    String     tn   = tableName(aName).trim();
    String     stmt = "CREATE TABLE ";
    String     stmt2= "BUCKET VARCHAR(8),"
                    + "ABBREV VARCHAR(8)"
                    + ")";
    if(tn.endsWith(")"))
      stmt += tn.substring(0,tn.length()-1) + "," + stmt2;
    else
      stmt += tn + " (" + stmt2;
    MU.execute(conn,stmt);
    conn.close();
  }

  /**
   * Use the TFMContext.access().control() global connection object to the database
   */
  public Connection getConnection() throws SQLException {
    return getContext().access().control().getConnection();
  }

  public String[] getInvariantNames() { String[] names = {"BUCKET",}; return names; }
  public String[] getNames() { String[] names = {"BUCKET","ABBREV",}; return names; }
  public String   getPrimaryKeyName() { return "BUCKET"; }

  /**
   * The bucket goes first, matching getNames and the column order read by create.
   */
  public void    prepare(PreparedStatement ps,Data d) throws SQLException {
    RateData wd = (RateData)d;
    ps.setString(1,wd.bucket);//PK
    ps.setString(2,wd.abbrev);
  }

  /**
   * Binds only the bucket, the single invariant column.
   */
  public void    prepareInvariants(PreparedStatement ps,Data d) throws SQLException {
    RateData wd = (RateData)d;
    ps.setString(1,wd.bucket);//PK
  }

  public String  tableName(String aName) {
    return getContext().access().control().tableName(aName);
  }
}
