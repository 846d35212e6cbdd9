/*
 * Holds one cycle record: its begin and end dates, a timestamp, name, description, status and
 * record id, with the record id as the primary key.
 */
package com.ralnoro.apps.tfm.entity;

import java.sql.Date;
import java.sql.Timestamp;

public class CycleData extends Data {
	public Date      begin;
	public Timestamp datetime;
	public String    descrip;
	public Date      end;
	public String    name;
	public int       recordid;
	public String    status;
	public CycleData( Date begin, Timestamp datetime, String descrip, Date end, String name, int recordid, String status ) {
		this.begin = begin;this.datetime = datetime;this.descrip = descrip;this.end = end;this.name = name;this.recordid = recordid;this.status = status;
		// Keying by recordid means compareTo sorts cycles by record id, and two rows with the same
		// recordid compare equal.
		setPrimaryKey( new Integer( recordid ) );
	}
	public String toString() {
		StringBuffer sb = new StringBuffer( "Cycle (begin=" );
		sb.append( begin ).append( "datetime=" ).append( datetime ).append( "descrip=" ).append( descrip ).append( "end=" ).append( end ).append( "name=" ).append( name ).append( "recordid=" ).append( recordid ).append( "status=" ).append( status ).append( ")" );
		return sb.toString();
	}
}
