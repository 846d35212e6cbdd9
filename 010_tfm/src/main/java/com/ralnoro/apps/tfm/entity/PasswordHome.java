/*
 * Keeps user account records in memory as PasswordData objects and converts them to and from the
 * rows of a user table. A row becomes a record through create(ResultSet), which reads eleven
 * columns by position and then registers the record with this home. Going the other way, prepare
 * and prepareInPlaceUpdate bind the same eleven fields in the same order, and prepareInvariants
 * binds only the user ID. The column list comes from a names file read once, and both connections
 * and table names come from the context's user access object.
 */
package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.util.MU;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;

public class PasswordHome extends Home {
  /**
   * Column names loaded on the first getNames call and reused afterwards; transient, so it is not
   * serialized.
   */
  private transient String     []svn;

  public PasswordHome(TFMContext tfmc) {
    super(tfmc);
  }

  public boolean allowInPlaceUpdate() {return true;}
  public boolean allowModification() {return true;}

  /**
   * Column positions 1 to 11 must follow the order used by prepare, which is c_datet, email,
   * fullname, group, l_datet, org_desc, org_name, password, p_datet, telno and userid; timestamp
   * and string values are read through MU.
   */
  public Data    create(ResultSet rs) throws SQLException {
    Timestamp c_datet = MU.getTimestamp(rs,1);
    String    email   = MU.getString(rs,2);
    String    fullname= MU.getString(rs,3);
    String    group   = MU.getString(rs,4);
    Timestamp l_datet = MU.getTimestamp(rs,5);
    String    org_desc= MU.getString(rs,6);
    String    org_name= MU.getString(rs,7);
    String    password= MU.getString(rs,8);
    Timestamp p_datet = MU.getTimestamp(rs,9);
    String    telno   = MU.getString(rs,10);
    String    userid  = MU.getString(rs,11);
    return create(c_datet,email,fullname,group,l_datet,org_desc,org_name,password,p_datet,telno,userid);
  }

  /**
   * Synchronized so that building a record, attaching it to this home and adding it to the
   * collection happen as one step with respect to the other synchronized methods.
   */
  public synchronized Data    create(Timestamp aC_datet,String aEmail,String aFullname,String aGroup,Timestamp aL_datet,
                                   String aOrg_desc,String aOrg_name,String aPassword,Timestamp aP_datet,
                                   String aTelno,String aUserid) {
    Data d = new PasswordData(aC_datet,aEmail,aFullname,aGroup,aL_datet,aOrg_desc,
                              aOrg_name,aPassword,aP_datet,aTelno,aUserid);
    d.setHome(this);
    add(d);
    return d;
  }

  /**
   * Returns the first user whose e-mail matches, ignoring case.
   */
  public synchronized PasswordData findUserByEmail(String aEmail) {
    // Scans the records in iteration order and stops at the first whose email equals aEmail
    // ignoring case, so two records with the same address return only the first; returns null when
    // none match.
    Iterator iter = iterator();
    while(iter.hasNext()) {
      PasswordData pd = (PasswordData)iter.next();
      if(pd.email.equalsIgnoreCase(aEmail)) {
        return pd;
      }
    }
    return null;
  }

  /**
   * Assumes that user ID is unique
   */
  public synchronized PasswordData findUserByUserid(String aUserid) {
    // Compares user IDs case-sensitively with equals, so "Admin" does not find "admin"; returns
    // null when no record matches.
    Iterator iter = iterator();
    while(iter.hasNext()) {
      PasswordData pd = (PasswordData)iter.next();
      if(pd.userid.equals(aUserid)) {
        return pd;
      }
    }
    return null;
  }

  /**
   * Use the TFMContext.access().user() global connection object to the database
   */
  public Connection getConnection() throws SQLException {
    return getContext().access().user().getConnection();
  }

  /**
   * Immutable parts of the data set.
   */
  public String[] getInvariantNames() {
    // A new array is built on every call, so callers may change it without affecting later calls.
    String[] names = {"USERID",};
    return names;
  }

  public String[] getNames() {
    // The first call reads password.names.sql; later calls return the same cached array.
    if(svn == null) {
      svn = namesFromFile("password.names.sql");
    }
    return svn;
  }

  public String getPrimaryKeyName() {
    return "USERID";
  }

  /**
   * Parameter 11 is the user ID, so a statement built from getNames must list the same eleven
   * columns in this order.
   */
  public void    prepare(PreparedStatement ps,Data d) throws SQLException {
    PasswordData pd = (PasswordData)d;
    MU.setTimestamp(ps,1,pd.c_datet);
    ps.setString(2,pd.email);
    ps.setString(3,pd.fullname);
    ps.setString(4,pd.group);
    MU.setTimestamp(ps,5,pd.l_datet);
    ps.setString(6,pd.org_desc);
    ps.setString(7,pd.org_name);
    ps.setString(8,pd.password);
    MU.setTimestamp(ps,9,pd.p_datet);
    ps.setString(10,pd.telno);
    ps.setString(11,pd.userid);
  }

  /**
   * Binds exactly the same positions as prepare, with the user ID last, where it can serve as the
   * primary key in the update's condition.
   */
  public void    prepareInPlaceUpdate(PreparedStatement ps,Data d) throws SQLException {
    PasswordData pd = (PasswordData)d;
    MU.setTimestamp(ps,1,pd.c_datet);
    ps.setString(2,pd.email);
    ps.setString(3,pd.fullname);
    ps.setString(4,pd.group);
    MU.setTimestamp(ps,5,pd.l_datet);
    ps.setString(6,pd.org_desc);
    ps.setString(7,pd.org_name);
    ps.setString(8,pd.password);
    MU.setTimestamp(ps,9,pd.p_datet);
    ps.setString(10,pd.telno);
    ps.setString(11,pd.userid);//PK
  }

  /**
   * Only the user ID is bound, at position 1, matching the single name returned by
   * getInvariantNames.
   */
  public void    prepareInvariants(PreparedStatement ps,Data d) throws SQLException {
    PasswordData pd = (PasswordData)d;
    ps.setString(1,pd.userid);//PK
  }

  public String  subDirectory() {
    // Every table of this home uses the directory from the data.user.sql property.
    return getContext().getProperty("data.user.sql");
  }

  /**
   * Table names are resolved by the same access object that supplies the connection.
   */
  public String  tableName(String aName) {
    return getContext().access().user().tableName(aName);
  }
}
