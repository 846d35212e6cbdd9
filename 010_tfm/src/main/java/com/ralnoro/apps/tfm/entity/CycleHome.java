/*
 * Builds read-only CycleData rows from a seven-column result set, registers each with this home,
 * and lets callers pick cycles by status. Column names come lazily from a names file, connections
 * and table names from the context's control access, and prepare refuses any write.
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CycleHome extends Home {
	/**
	 * Cached column names, filled on the first getNames call; being transient, it is null after
	 * deserialization and is read from the file again on the next call.
	 */
	private transient String [] svn;
	public CycleHome( TFMContext c ) {
		super( c );
	}
	// create data
	public synchronized Data create( java.sql.Date begin, java.sql.Timestamp datetime, java.lang.String descrip, java.sql.Date end, java.lang.String name, int recordid, java.lang.String status ) {
		Data d = new CycleData( begin, datetime, descrip, end, name, recordid, status );
		d.setHome( this );
		add( d );
		return d;
	}
	// read alternate create (just sends over a result set)
	public Data create( ResultSet rs ) throws SQLException {
		// Columns are read by position: begin, datetime, descrip, end, name, recordid, status, the
		// same order the constructor takes.
		java.sql.Date begin = rs.getDate( 1 );
		java.sql.Timestamp datetime = rs.getTimestamp( 2 );
		java.lang.String descrip = MU.getString( rs, 3 );
		java.sql.Date end = rs.getDate( 4 );
		java.lang.String name = MU.getString( rs, 5 );
		int recordid = rs.getInt( 6 );
		java.lang.String status = MU.getString( rs, 7 );
		return create( begin, datetime, descrip, end, name, recordid, status );
	}
	// collect the cycles whose status is in the given list
	public synchronized List findCycles( List statusList ) {
		ArrayList al = new ArrayList();
		CycleData d;
		// Walks this home's rows and keeps those whose status equals any entry in statusList by
		// equals; a null status matches only if the list holds null, and an empty list yields an
		// empty result.
		for( Iterator iter = iterator() ; iter.hasNext() ; ) {
			d = (CycleData)iter.next();
			if( statusList.contains( d.status ) )
				al.add( d );
		}
		return al;
	}
	public Connection getConnection() throws SQLException {
		return getContext().access().control().getConnection();
	}
	// show names from table load file
	public String[] getNames() {
		if( svn == null )
			svn = namesFromFile( "cycle.names.sql" );
		return svn;
	}
	// use recordid 
	public String getPrimaryKeyName() {
		return "RECORDID";
	}
	// not required for read-only
	public void prepare( PreparedStatement ps, Data d ) throws SQLException {
		throw new RuntimeException( "Cycle write not yet allowed" );
	}
	public String tableName( String name ) {
		return getContext().access().control().tableName( name );
	}
}
