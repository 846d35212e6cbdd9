/*
 * Stores parameter key and value pairs as PsparmData records in a two-column table, using the
 * bucket access object for connections and table names. Rows are read and bound by position:
 * column 1 is the key and column 2 the value.
 */
package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.util.MU;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PsparmHome extends Home {

  public PsparmHome(TFMContext tfmc) {
    super(tfmc);
  }

  /**
   * Modification is allowed, but unlike the other homes no in-place update is declared, so there
   * is no prepareInPlaceUpdate here.
   */
  public boolean allowCreationIfMissing() {return true;}
  public boolean allowModification() {return true;}

  public synchronized Data    create(String aKey,String aValue) {
    Data d = new PsparmData(aKey,aValue);
    d.setHome(this);
    add(d);
    return d;
  }

  public Data    create(ResultSet rs) throws SQLException {
    String     key = MU.getString(rs,1);//ordinal column 1
    String     value = MU.getString(rs,2);//ordinal column 2
    return create(key,value);
  }

  /**
   * For example, a table name of "PARMS" gives "CREATE TABLE PARMS (PARMKEY VARCHAR(8),PARMVAL
   * VARCHAR(200))"; here the name is neither trimmed nor merged when it ends with ")".
   */
  public void    createStorage(String aName) throws SQLException {
    Connection conn = getConnection();
    MU.execute(conn,"CREATE TABLE "
          +tableName(aName)
          +" ("
          +"PARMKEY VARCHAR(8),"
          +"PARMVAL VARCHAR(200)"
          +")");
    conn.close();
  }

  /**
   * Use the TFMContext.access().bucket() global connection object to the database
   */
  public Connection getConnection() throws SQLException {
    return getContext().access().bucket().getConnection();
  }

  public String[] getInvariantNames() { String[] names = {"PARMKEY",}; return names; }
  public String[] getNames() { String []names = {"PARMKEY","PARMVAL",}; return names; }
  public String   getPrimaryKeyName() { return "PARMKEY"; }

  /**
   * The order key then value must match getNames and the column order read by create.
   */
  public void    prepare(PreparedStatement ps,Data d) throws SQLException {
    PsparmData pd = (PsparmData)d;
    ps.setString(1,pd.key);
    ps.setString(2,pd.value);
  }

  public void    prepareInvariants(PreparedStatement ps,Data d) throws SQLException {
    PsparmData pd = (PsparmData)d;
    ps.setString(1,pd.key);//PK
  }

  public String  tableName(String aName) {
    return getContext().access().bucket().tableName(aName);
  }

}
