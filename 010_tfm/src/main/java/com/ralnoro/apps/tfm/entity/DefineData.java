/*
 * Holds one definition record: timestamps, record id, name, status, description, date range,
 * structure id and a path; the record id becomes the primary key.
 */
package com.ralnoro.apps.tfm.entity;

import java.sql.Date;
import java.sql.Timestamp;

public class DefineData extends Data {
	public Timestamp datetime;
	public int       recordid;
	public String    name;
	public String    status;
	public String    descrip;
	public Date      begin;
	public Date      end;
	public int       structid;
	public String    fdlpath;
	public Timestamp datemod;
	/**
	 * setPrimaryKey and getPrimaryKey use Data's own field, so this public field stays null unless
	 * it is set directly.
	 */
	public Object    primaryKey;
	public DefineData( Timestamp datetime, int recordid, String name, String status, String descrip, Date begin, Date end, int structid, String fdlpath, Timestamp datemod ) {
		this.datetime = datetime;this.recordid = recordid;this.name = name;this.status = status;this.descrip = descrip;this.begin = begin;this.end = end;this.structid = structid;this.fdlpath = fdlpath;this.datemod = datemod;
		// Keyed by recordid, so compareTo orders definitions by record id.
		setPrimaryKey( new Integer( recordid ) );
	}
	public String toString() {
		StringBuffer sb = new StringBuffer( "DefineData (" );
		sb.append( ",datetime" ).append( datetime ).append( ",recordid" ).append( recordid ).append( ",name" ).append( name ).append( ",status" ).append( status ).append( ",descrip" ).append( descrip ).append( ",begin" ).append( begin ).append( ",end" ).append( end ).append( ",structid" ).append( structid ).append( ",fdlpath" ).append( fdlpath ).append( ",datemod" ).append( datemod ).append( ")" );
		return sb.toString();
	}
}
