/*
 * Holds one calculation formula: the node dimension and member it belongs to and the whole formula
 * text, keyed by its id.
 */
package com.ralnoro.apps.tfm.entity;

public class CalculationsData extends Data {
	public int id;
	public String dimen; // Node elements dimension
	public String nodeid; // Node elements member
	public String text;
	public CalculationsData( int id, String dimen, String nodeid, String text ) {
		this.id = id;this.dimen = dimen;this.nodeid = nodeid;this.text = text;
		// The boxed id becomes the primary key, so Data.compareTo orders these rows by id.
		setPrimaryKey( new Integer( id ) );
	}
	public String toString() {
		StringBuffer sb = new StringBuffer( "CalculationsData (id=");
		sb.append( id ).append( ",dimen='" ).append( dimen ).append( "'" );
		sb.append( ",nodeid='" ).append( nodeid ).append( "'" );
		sb.append( ",text=" ).append( text ).append( ")" );
		return sb.toString();
	}
}
