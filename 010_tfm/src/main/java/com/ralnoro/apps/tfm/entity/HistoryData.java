package com.ralnoro.apps.tfm.entity;

import java.sql.Timestamp;

/**
A set of data objects representing the history of objects.

@see Data
@see HistoryHome
*/
public class HistoryData extends Data {
  //
  // Fields named after the database columns.

  public String objtype;
  public int objid;
  public Timestamp datechg;
  public String userid;
  public String command;
  public String reason;

  /**
   * Create a record of one command applied to the object identified by objtype and objid.
   */
  public HistoryData( String objtype, int objid, Timestamp datechg, String userid, String command, String reason) {
    this.objtype = objtype;
    this.objid = objid;
    this.datechg = datechg;
    this.userid = userid;
    this.command = command;
    this.reason = reason;
    // HistoryHome reports no primary key column, so the key is set by setReadOrderPrimaryKey
    // rather than from a field.
    setReadOrderPrimaryKey();
  }

/**Return a string that describes this object.*/
  public String toString() {
    StringBuffer sb = new StringBuffer( "HistoryData (");
    sb.append( "objtype=").append( objtype);
    sb.append( ",objid=").append( objid);
    sb.append( ",datechg=").append( datechg);
    sb.append( ",userid=").append( userid);
    sb.append( ",command=").append( command);
    sb.append( ",reason=").append( reason);
    sb.append( ')');
    return sb.toString();
  }

}
