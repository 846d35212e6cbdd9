/*
 * Maps user preference rows with the columns PREFNAME and PREFVAL to PrefData records. It reads
 * them through the context's uprefs access object and can create the table. Positional binding
 * differs by operation: prepare binds name then value, while the in-place update binds value then
 * name.
 */
package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.util.MU;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PrefHome extends Home {

  public PrefHome(TFMContext tfmc) {
    super(tfmc);
  }

  public boolean allowCreationIfMissing() {return true;}
  public boolean allowInPlaceUpdate() {return true;}
  public boolean allowModification() {return true;}

  /**
   * Synchronized so that building the record, attaching it to this home and adding it happen
   * together.
   */
  public synchronized Data    create(String aName,String aValue) {
    Data d = new PrefData(aName,aValue);
    d.setHome(this);
    add(d);
    return d;
  }

  /**
   * Column 1 must be the name and column 2 the value, matching getNames.
   */
  public Data    create(ResultSet rs) throws SQLException {
    String     prefname = MU.getString(rs,1);//ordinal column 1
    String     prefval  = MU.getString(rs,2);//ordinal column 2
    return create(prefname,prefval);
  }

  /**
   * Create a table for user preferences.
   * If the table name ends with ")", the column list is merged into it.
   * @param aName - The table name.
   */
  public void    createStorage(String aName) throws SQLException {
    // For example, if tableName returns "PREFS", the statement is "CREATE TABLE PREFS (PREFNAME
    // VARCHAR(25), PREFVAL VARCHAR(50))"; if it returns "PREFS (ID INT)", the closing parenthesis
    // is dropped and the statement becomes "CREATE TABLE PREFS (ID INT,PREFNAME VARCHAR(25),
    // PREFVAL VARCHAR(50))".
    Connection conn = getConnection();
    String     tn   = tableName(aName).trim();
    String     stmt = "CREATE TABLE ";
    String     stmt2= "PREFNAME VARCHAR(25), "
                    + "PREFVAL VARCHAR(50)"
                    + ")";
    // The name was trimmed above, so a trailing space after ")" does not stop the merge.
    if(tn.endsWith(")"))
      stmt += tn.substring(0,tn.length()-1) + "," + stmt2;
    else
      stmt += tn + " (" + stmt2;
    MU.execute(conn,stmt);
    conn.close();
  }

  /**
   * Use the TFMContext.access().uprefs() global connection object to the database
   */
  public Connection getConnection() throws SQLException {
    return getContext().access().uprefs().getConnection();
  }

  public String[] getInvariantNames() { String[] names = {"PREFNAME",}; return names; }
  public String[] getNames() { String[] names = {"PREFNAME","PREFVAL",}; return names; }
  public String   getPrimaryKeyName() { return "PREFNAME"; }

  public void    prepare(PreparedStatement ps,Data d) throws SQLException {
    PrefData pd = (PrefData)d;
    ps.setString(1,pd.getName());
    ps.setString(2,pd.getValue());
  }

  /**
   * The order is the reverse of prepare: the new value goes to parameter 1 and the name, which is
   * the key, goes to parameter 2.
   */
  public void    prepareInPlaceUpdate(PreparedStatement ps,Data d) throws SQLException {
    PrefData pd = (PrefData)d;
    ps.setString(1,pd.getValue());
    ps.setString(2,pd.getName());
  }

  /**
   * Binds only the name, the single invariant column.
   */
  public void    prepareInvariants(PreparedStatement ps,Data d) throws SQLException {
    PrefData pd = (PrefData)d;
    ps.setString(1,pd.getName());
  }

  public String  tableName(String aName) {
    return getContext().access().uprefs().tableName(aName);
  }
}
