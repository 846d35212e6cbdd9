/*
 * Holds one process row with public fields for its dates, names, status and numeric links. The
 * integer recordid becomes the primary key.
 */
package com.ralnoro.apps.tfm.entity;

import java.sql.Date;
import java.sql.Timestamp;

public class ProcessData extends Data {
  public Date           begin;
  public String         bucklvl;
  public Timestamp      datetime;
  public String         descrip;
  public Date           end;
  public String         name;
  public int            parentid;
  /**
   * Keyed by recordid.
   */
  public int            recordid;
  public String         status;
  public int            structid;

  public ProcessData(Date aBegin,String aBucklvl,Timestamp aDatetime,String aDescrip,Date aEnd,
                     String aName,int aParentid,int aRecordid,String aStatus,int aStructid) {
    begin    = aBegin;
    bucklvl  = aBucklvl;
    datetime = aDatetime;
    descrip  = aDescrip;
    end      = aEnd;
    name     = aName;
    parentid = aParentid;
    recordid = aRecordid;
    status   = aStatus;
    structid = aStructid;
    // The int is boxed, so lookups by primary key must use an Integer, not a String.
    setPrimaryKey(new Integer(aRecordid));
  }

  /**
   * Free-text fields are wrapped in single quotes so that empty or padded values stay visible;
   * dates, numbers and the bucket level are not.
   */
  public String toString() {
    return  new StringBuffer("ProcessData (begin=").append(begin)
            .append(",bucklvl=").append(bucklvl)
            .append(",datetime=").append(datetime)
            .append(",descrip='").append(descrip).append("'")
            .append(",end=").append(end)
            .append(",name='").append(name).append("'")
            .append(",parentid=").append(parentid)
            .append(",recordid=").append(recordid)
            .append(",status='").append(status).append("'")
            .append(",structid=").append(structid)
            .append(")").toString();
  }
}
