/*
 * Turns ten-column definition rows into DefineData objects registered with this home. Column names
 * load lazily from a names file, and connections and table names come from the context's control
 * access. The home is read-only: prepare always throws, so no definition can be written back.
 */
package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.util.MU;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

// Cubes and Custom Datasets
public class DefineHome extends Home {
	private transient String [] svn;
	public DefineHome( TFMContext c ) {
		super( c );
	}
	// read alternate create (just sends over a result set)
	public Data create( ResultSet rs ) throws SQLException {
		// Columns are read by position: datetime, recordid, name, status, descrip, begin, end,
		// structid, fdlpath, datemod. Timestamp, date and string columns go through MU helpers,
		// while the two int columns use getInt, which yields 0 for SQL NULL.
		java.sql.Timestamp datetime = MU.getTimestamp( rs, 1 );
		int recordid = rs.getInt( 2 );
		java.lang.String name = MU.getString( rs, 3 );
		java.lang.String status = MU.getString( rs, 4 );
		java.lang.String descrip = MU.getString( rs, 5 );
		java.sql.Date begin = MU.getDate( rs, 6 );
		java.sql.Date ended = MU.getDate( rs, 7 );
		int structid = rs.getInt( 8 );
		java.lang.String fdlpath = MU.getString( rs, 9 );
		java.sql.Timestamp datemod = MU.getTimestamp( rs, 10 );
		return create( datetime, recordid, name, status, descrip, begin, ended, structid, fdlpath, datemod );
	}
	public synchronized Data create( java.sql.Timestamp datetime, int recordid, java.lang.String name, java.lang.String status, java.lang.String descrip, java.sql.Date begin, java.sql.Date ended, int structid, java.lang.String fdlpath, java.sql.Timestamp datemod ) {
		Data d = new DefineData( datetime, recordid, name, status, descrip, begin, ended, structid, fdlpath, datemod );
		d.setHome( this );
		add( d );
		return d;
	}

	public Connection getConnection() throws SQLException {
		return getContext().access().control().getConnection();
	}
	// show names from table load file
	public String[] getNames() {
		// Filled once on the first call and then cached in the transient svn.
		if( svn == null )
			svn = namesFromFile( "define.names.sql" );
		return svn;
	}
	// use recordid
	public String getPrimaryKeyName() {
		return "RECORDID";
	}
	// we never insert into the metadata table
	public void prepare( PreparedStatement ps, Data d ) {
		throw new RuntimeException( "Do not persist Define" );
	}
	public String tableName( String name ) {
		return getContext().access().control().tableName( name );
	}
}
