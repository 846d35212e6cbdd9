/*
 * Builds read-only CardData rows from a two-column result set, DIMNAME then DIMVAL, and registers
 * each with this home; connections and table names come from the context's control access, and
 * prepare refuses every write.
 */
package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.util.MU;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

// Module Cards
public class CardHome extends Home {
	public CardHome( TFMContext c ) {
		super( c );
	}
	// create data
	public synchronized Data create( java.lang.String dimname, java.lang.String dimval ) {
		Data d = new CardData( dimname, dimval );
		d.setHome( this );
		add( d );
		return d;
	}
	// read alternate create (just send over a result set)
	public Data create( ResultSet rs ) throws SQLException {
		// Columns are read by position, so the select must list DIMNAME first and DIMVAL second,
		// as getNames does.
		java.lang.String dimname = MU.getString( rs, 1 ); // DIMNAME
		java.lang.String dimval = MU.getString( rs, 2 ); // DIMVAL
		return create( dimname, dimval );
	}

	public Connection getConnection() throws SQLException {
		return getContext().access().control().getConnection();
	}
	// show both
	public String[] getNames() {
		String [] names = { "DIMNAME", "DIMVAL" };
		return names;
	}
	// no single pk
	public String getPrimaryKeyName() {
		// Null because rows are keyed by read order, not by any column.
		return null;
	}
	// not required for read-only
	public void prepare( PreparedStatement ps, Data d ) throws SQLException {
		throw new RuntimeException( "Element write not yet allowed" );
	}
	public String tableName( String name ) {
		return getContext().access().control().tableName( name );
	}
}
