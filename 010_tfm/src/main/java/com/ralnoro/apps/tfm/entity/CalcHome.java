package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.util.MU;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

// Calculation Descriptions
public class CalcHome extends Home {
	public CalcHome(TFMContext c) {
		super( c );
	}
	// create data
	public synchronized Data create( int id, String dimen, java.lang.String nodeid ) {
		// The home is set before add so the record can report back to this home when it is later
		// marked added, modified or removed.
		Data d = new CalcData( id, dimen, nodeid );
		d.setHome( this );
		add( d );
		return d;
	}
	// read alternate create (just send over a result set)
	public Data create( ResultSet rs ) throws SQLException {
		// Columns are read by position, so getNames must keep the order ID, DIMEN, NODEID.
		int id = rs.getInt( 1 ); // ID
		java.lang.String dimen = MU.getString( rs, 2 ); // DIMEN
		java.lang.String nodeid = MU.getString( rs, 3 ); // NODEID
		return create( id, dimen, nodeid );
	}
	public Connection getConnection() throws SQLException {
		return getContext().access().control().getConnection();
	}
	// show all columns
	public String[] getNames() {
		String [] names = { "ID", "DIMEN", "NODEID" };
		return names;
	}
	// keyed by id
	public String getPrimaryKeyName() {
		return "ID";
	}
	// not required for read-only
	public void prepare( PreparedStatement ps, Data d ) throws SQLException {
		throw new RuntimeException( "Calc prepare not implemented" );
	}
	public String tableName( String name ) {
		return getContext().access().control().tableName( name );
	}
}
