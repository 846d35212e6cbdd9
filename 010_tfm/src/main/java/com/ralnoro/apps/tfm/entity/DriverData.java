/*
 * Holds one driver definition: record id, name, status, type, dimension, member, structure id and
 * description; the boxed record id is the primary key.
 */
package com.ralnoro.apps.tfm.entity;

public class DriverData extends Data {
	public int recordid;
	public String name;
	public String status;
	public String drvtype;
	public String dim;
	public String member;
	public int structid;
	public String descrip;
	public DriverData( int recordid, String name, String status, String drvtype, String dim, String member, int structid, String descrip ) {
		this.recordid = recordid;
		this.name = name;
		this.status = status;
		this.drvtype = drvtype;
		this.dim = dim;
		this.member = member;
		this.structid = structid;
		this.descrip = descrip;
		setPrimaryKey( new Integer( recordid ) );
	}
	/**
	 * String fields are quoted and the two ids are not; structid is appended last, after descrip,
	 * not in constructor order.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer( "DriverData (recordid=" );
		sb.append( recordid ).append( ",name='" ).append( name ).append( "'" );
		sb.append( ",status='" ).append( status ).append( "'" );
		sb.append( ",drvtype='" ).append( drvtype ).append( "'" );
		sb.append( ",dim='" ).append( dim ).append( "'" );
		sb.append( ",member='" ).append( member ).append( "'" );
		sb.append( ",descrip='" ).append( descrip ).append( "'" );
		sb.append( ",structid=" ).append( structid ).append( ")" );
		return sb.toString();
	}
}
