/*
 * Holds one dimension name and value pair; having no natural key, each row takes the next
 * read-order number as its primary key.
 */
package com.ralnoro.apps.tfm.entity;

public class CardData extends Data {
	public String dimname;
	public String dimval;
	public CardData( String dimname, String dimval ) {
		this.dimname = dimname;this.dimval = dimval;
		setReadOrderPrimaryKey();
	}
	public String toString() {
		StringBuffer sb = new StringBuffer( "CardData (dimname=" );
		sb.append( dimname ).append( ",dimval=" ).append( dimval ).append( ")" );
		return sb.toString();
	}
}
