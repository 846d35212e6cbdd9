/*
 * Holds one currency id as a double; rows are keyed by read order, not by the id.
 */
package com.ralnoro.apps.tfm.entity;

public class CurrencyData extends Data {
	public double id;
	public CurrencyData( double id ) {
		this.id = id;
		setReadOrderPrimaryKey();
	}
	public String toString() {
		StringBuffer sb = new StringBuffer( "CurrencyData (id=" );
		sb.append( id ).append( ")" );
		return sb.toString();
	}
}
