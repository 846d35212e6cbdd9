package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.util.MU;

import java.sql.Date;
import java.sql.Timestamp;

/**
A set of data objects representing a planning form.

@see Data
@see FormHome
*/
public class FormData extends Data {
  //
  // Fields named after the database columns.

  public int recordid;
  public String name;
  public String descrip;
  public int status;
  public Date begin;
  public Date end;
  public String org;
  public int bucketid;
  public int parentid;
  public int defineid;
  public Timestamp datetime;
  public String userid;
  public String atype;

/**Create a data object for the specified form.*/
  public FormData( int recordid, String name, String descrip, int status, Date begin, Date end, String org, int bucketid, int parentid, int defineid, Timestamp datetime, String userid, String atype) {
    // Values are stored as given, so null strings stay null here; only the setters map null to "".
    this.recordid = recordid;
    this.name = name;
    this.descrip = descrip;
    this.status = status;
    this.begin = begin;
    this.end = end;
    this.org = org;
    this.bucketid = bucketid;
    this.parentid = parentid;
    this.defineid = defineid;
    this.datetime = datetime;
    this.userid = userid;
    this.atype = atype;
    // The Integer key is taken from recordid once, here. FormHome matches server rows to cached
    // forms by this key. setID changes recordid but not the key.
    setPrimaryKey( new Integer( recordid));
  }

  /**Get the planning application type.*/
  public String getAType() {
    return atype;
  }

  /**Get the begin date of this planning form.*/
  public Date getBeginDate() {
    return begin;
  }

  /**Get the bucket ID associated with this planning form.*/
  public int getBucketID() {
    return bucketid;
  }

  /**Get the date and time associated with this planning form.*/
  public Timestamp getDateTime() {
    return datetime;
  }

  /**Get the definition ID associated with this planning form.*/
  public int getDefinitionID() {
    return defineid;
  }

  /**Get the description of this planning form.*/
  public String getDescription() {
    return descrip;
  }

  /**Get the end date of this planning form.*/
  public Date getEndDate() {
    return end;
  }

  /**Get the unique ID of this planning form.*/
  public int getID() {
    return recordid;
  }

  /**Get the last modified by information.*/
  public String getLastModifiedBy() {
    return userid;
  }

  /**Get the name of this planning form.*/
  public String getName() {
    return name;
  }

  /**Get the organization id.*/
  public String getOrganizationID() {
    return org;
  }

  /**Get the process id with which this planning form is associated.*/
  public int getProcessID() {
    return parentid;
  }

  /**Get the status of this planning form.*/
  public int getStatus() {
    return status;
  }

  /**Set the application type.*/
  public void setAType( String atype) {
    setModified( true);
    this.atype = atype;
  }

  /**Set the begin date of this planning form.*/
  public void setBeginDate( Date d) {
    setModified( true);
    begin = d;
  }

  /**Set the bucket ID associated with this form.*/
  public void setBucketID( int i) {
    setModified( true);
    bucketid = i;
  }

  /**Set the date and time associated with this planning form.*/
  public void setDateTime( Timestamp d) {
    setModified( true);
    datetime = d;
  }

  /**Set the definition ID associated with this planning form.*/
  public void setDefinitionID( int i) {
    setModified( true);
    defineid = i;
  }

  /**Set the description of this planning form.*/
  public void setDescription( String str) {
    setModified( true);
    // A null description is stored as "", so it is never null after this setter, though the
    // constructor may leave it null.
    descrip = ( str != null ? str : "");
  }

  /**Set the end date of this planning form.*/
  public void setEndDate( Date d) {
    end = d;
    setModified( true);
  }

  /**Set the unique ID of this planning form.*/
  public void setID( int i) {
    setModified( true);
    recordid = i;
  }

  /**Set the last modified by information.*/
  public void setLastModifiedBy( String str) {
    setModified( true);
    // Recording who changed the form also stamps datetime with the current time. FormHome compares
    // datetime with server rows to decide which copy is newer.
    setDateTime( MU.currTimestamp());
    userid = ( str != null ? str : "");
  }

  /**Set the name of this planning form.*/
  public void setName( String str) {
    setModified( true);
    name = ( str != null ? str : "");
  }

  /**Set the organization id.*/
  public void setOrganizationID( String str) {
    org = ( str != null ? str : "");
    setModified( true);
  }

  /**Set the process ID with which this planning form is associated.*/
  public void setProcessID( int i) {
    setModified( true);
    parentid = i;
  }

  /**Set the status field of this planning form.*/
  public void setStatus( int s) {
    setModified( true);
    // A status change also restamps datetime with the current time, so the change counts as newer
    // than older server rows.
    setDateTime( MU.currTimestamp());
    status = s;
  }

  /**Return a string that describes this object.*/
  public String toString() {
    // Fields that are null print as "null".
    StringBuffer sb = new StringBuffer( "Form (");
    sb.append( "recordid=").append( recordid);
    sb.append( ",name=").append( name);
    sb.append( ",descrip=").append( descrip);
    sb.append( ",status=").append( status);
    sb.append( ",begin=").append( begin);
    sb.append( ",end=").append( end);
    sb.append( ",org=").append( org);
    sb.append( ",bucketid=").append( bucketid);
    sb.append( ",parentid=").append( parentid);
    sb.append( ",defineid=").append( defineid);
    sb.append( ",datetime=").append( datetime);
    sb.append( ",userid=").append( userid);
    sb.append( ",atype=").append( atype);
    sb.append( ')');
    return sb.toString();
  }
}
