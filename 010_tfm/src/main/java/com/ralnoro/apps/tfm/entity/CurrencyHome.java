package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.util.MU;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

// Currencies
public class CurrencyHome extends Home {

	public CurrencyHome(TFMContext c) {
		super( c );
	}
	// only create a CURRENCY dataset if necessary
	public boolean allowCreationIfMissing() {
		return true;
	}
	// no modification
	public boolean allowModification() {
		return false;
	}
	// create data
	public synchronized Data create( double id ) {
		Data d = new CurrencyData( id );
		d.setHome( this );
		add( d );
		return d;
	}
	// read alternate create (just send over a result set)
	public Data create( ResultSet rs ) throws SQLException {
		double id = rs.getDouble( 1 ); // ID
		return create( id );
	}
	// create storage code
	public void createStorage( String table ) throws SQLException {
		Connection conn = getConnection();
		String tn = tableName( table ).trim();
		String prefix = "CREATE TABLE ";
		String suffix = "ID NUMERIC)";
		String sql    = prefix;
		if( tn.endsWith( ")" ) )
			sql = sql + tn.substring( 0, tn.length() - 1 ) + "," + suffix;
		else
			sql = sql + tn + " (" + suffix;
		MU.execute( conn, sql );
		conn.close();
	}
	public Connection getConnection() throws SQLException {
		return getContext().access().control().getConnection();
	}
	// no invariants
	public String[] getInvariantNames() {
		return null;
	}
	// show the id
	public String[] getNames() {
		String [] names = { "ID" };
		return names;
	}
	// no single pk
	public String getPrimaryKeyName() {
		return null;
	}
	// bind the id
	public void prepare( PreparedStatement ps, Data d ) throws SQLException {
		CurrencyData rd = (CurrencyData)d;
		// Binds only parameter 1, matching the single ID column in getNames.
		ps.setDouble( 1, rd.id );
	}
	// no invariants
	public void prepareInvariants( PreparedStatement ps, Data d ) throws SQLException {

	}
	public String tableName( String name ) {
		return getContext().access().control().tableName( name );
	}
}
