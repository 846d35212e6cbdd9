/*
 * Reads driver definition text lines from a five-column result set into DriverDData rows
 * registered with this home. Connections and table names come from the context's control access,
 * and prepare always throws, so nothing is written back.
 */
package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.util.MU;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

// Driver Calculation Definitions
public class DriverDHome extends Home {
	public DriverDHome( TFMContext c ) {
		super( c );
	}
	// create data
	public synchronized Data create( int driverid, java.lang.String text, java.lang.String version, int linenum ) {
		Data d = new DriverDData( driverid, text, version, linenum );
		d.setHome( this );
		add( d );
		return d;
	}
	// read alternate create (just sends a result set)
	public Data create( ResultSet rs ) throws SQLException {
		int driverid = rs.getInt( 1 ); // DRIVERID
		java.lang.String version = MU.getString( rs, 2 ); // VERSION
		int linenum = rs.getInt( 3 ); // LINENUM
		// NUMLINES is read to step past it and then dropped, so the row key uses only the driver
		// id and line number.
		rs.getInt( 4 ); // NUMLINES  (discarded)
		java.lang.String text = MU.getString( rs, 5 ); // TEXT
		return create( driverid, text, version, linenum );
	}
	public Connection getConnection() throws SQLException {
		return getContext().access().control().getConnection();
	}
	// show table
	public String[] getNames() {
		String [] names = { "DRIVERID", "VERSION", "LINENUM", "NUMLINES", "TEXT" };
		return names;
	}
	// not required for read-only
	public String getPrimaryKeyName() {
		// Names three columns, while the in-memory key built by DriverDData holds only DRIVERID
		// and LINENUM.
		return "DRIVERID,LINENUM,NUMLINES";
	}
	// not required for read-only
	public void prepare( PreparedStatement ps, Data d ) throws SQLException {
		throw new RuntimeException( "DriverD prepare not implemented" );
	}
	public String tableName( String name ) {
		return getContext().access().control().tableName( name );
	}
}
