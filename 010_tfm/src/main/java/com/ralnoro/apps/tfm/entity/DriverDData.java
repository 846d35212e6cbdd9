/*
 * Holds one text line of a driver definition with its version. The driver id and line number form
 * a CompositeKey, so lines sort by driver and then by line.
 */
package com.ralnoro.apps.tfm.entity;

public class DriverDData extends Data {
	public int driverid;
	public String text;
	public String version;
	public int linenum;
	public DriverDData( int driverid, String text, String version, int linenum ) {
		this.driverid = driverid;this.text = text;this.version = version;this.linenum = linenum;
		setPrimaryKey( new CompositeKey( new Integer( driverid ), new Integer( linenum ) ) );
	}
	public String toString() {
		StringBuffer sb = new StringBuffer( "DriverDData (driverid=" );
		sb.append( driverid ).append( ",text=" ).append( text ).append( ",version=" ).append( version ).append( ",linenum=" ).append( linenum ).append( ")" );
		return sb.toString();
	}
}
