/*
 * Loads process rows into ProcessData records and answers in-memory queries over them, by record
 * ID or by parent and status. Rows are read by column position through the control access object.
 * The column list is loaded once from process.names.sql. Writing is refused: prepare always
 * throws, so this home is used only for reading.
 */
package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.util.MU;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProcessHome extends Home {
  /**
   * Cached result of the first getNames call; transient, so it is not serialized.
   */
  private transient String     []svn;

  public ProcessHome(TFMContext tfmc) {
    super(tfmc);
  }

  public synchronized Data    create(Date aBegin,String aBucklvl,Timestamp aDatetime,String aDescrip,
                                     Date aEnd,String aName,
                                     int aParentid,int aRecordid,String aStatus,int aStructid) {
    Data d = new ProcessData(aBegin,aBucklvl,aDatetime,aDescrip,
                              aEnd,aName,aParentid,aRecordid,aStatus,aStructid);
    d.setHome(this);
    add(d);
    return d;
  }

  /**
   * Dates and the timestamp come straight from JDBC and can be null; the int columns use getInt,
   * which gives 0 for SQL NULL, so a null parentid reads as 0.
   */
  public Data create(ResultSet rs) throws SQLException {
    Date aBegin     = rs.getDate(1);//ordinal column 1
    String aBucklvl = MU.getString(rs,2);//ordinal column 2
    Timestamp aDatetime = rs.getTimestamp(3);//ordinal column 3
    String aDescrip = MU.getString(rs,4);//ordinal column 4
    Date aEnd       = rs.getDate(5);//ordinal column 5
    String aName    = MU.getString(rs,6);//ordinal column 6
    int aParentid   = rs.getInt(7);//ordinal column 7
    int aRecordid   = rs.getInt(8);//ordinal column 8
    String aStatus  = MU.getString(rs,9);//ordinal column 9
    int aStructid   = rs.getInt(10);//ordinal column 10
    return create(aBegin,aBucklvl,aDatetime,aDescrip,aEnd,aName,
                  aParentid,aRecordid,aStatus,aStructid);
  }

  /**
   * A linear scan that returns the first record with the given ID, or null.
   */
  public synchronized ProcessData findProcess(int aRecordid) {
    Iterator iter = iterator();
    while(iter.hasNext()) {
      ProcessData wd = (ProcessData)iter.next();
      if(wd.recordid == aRecordid) {
        return wd;
      }
    }
    return null;
  }

  /**
   * Collects every record whose parentid equals aParent and whose status is in someStatuses, using
   * equals; for example, with parent 7 and statuses ["RUN","WAIT"], a record with parent 7 and
   * status "DONE" is skipped. The list is new on each call and is empty when nothing matches.
   */
  public synchronized List        findProcesses(int aParent,List someStatuses) {
    ArrayList al = new ArrayList();
    Iterator iter = iterator();
    while(iter.hasNext()) {
      ProcessData pd = (ProcessData)iter.next();
      if(aParent == pd.parentid && someStatuses.contains(pd.status)) {
        al.add(pd);
      }
    }
    return al;
  }

  /**
   * Use the TFMContext.access().control() global connection object to the database
   */
  public Connection getConnection() throws SQLException {
    return getContext().access().control().getConnection();
  }

  /**
   * The first call reads process.names.sql; later calls return the same cached array.
   */
  public String[] getNames() {
    if(svn == null) {
      svn = namesFromFile("process.names.sql");
    }
    return svn;
  }

  public String getPrimaryKeyName() { return "NAME"; }

  /**
   * Always throws, whatever data is passed in.
   */
  public void    prepare(PreparedStatement ps,Data d) {
    throw new RuntimeException("Do not persist Processes");
  }

  public String  tableName(String aName) {
    return getContext().access().control().tableName(aName);
  }
}
