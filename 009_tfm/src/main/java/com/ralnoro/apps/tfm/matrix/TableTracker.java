/*
 * Collects the ids of changed cells and later writes each one's current value from the operand
 * into a table for the bucket. track adds ids to a sorted set without duplicates.
 * persistAllChanges, which close also runs, opens one connection and passes every tracked id that
 * is not in the ignore list to persistChange, then empties the set. Each write deletes any row for
 * the id and inserts a fresh one.
 */
package com.ralnoro.apps.tfm.matrix;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.util.MU;
import com.ralnoro.apps.tfm.util.ServletTimer;
import com.ralnoro.apps.tfm.util.TimedOperation;
import com.ralnoro.text.Message;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;

import org.apache.log4j.Category;

/**
 *
 * TableTracker tracks changed cells and persists their values to a table.
 *
 */

public class TableTracker 
{
	private transient TFMContext context;
	private transient Operand oprnd;
	private transient String bucket;
	private transient Dimensions dm;
	/**
	 * Must stay sorted for the binarySearch in track, and track only adds an id that the search
	 * did not find, so each id appears at most once.
	 */
	private transient long[] changedIds;
	/**
	 * Empty until setIgnores, which sorts it, as persistAllChanges searches it.
	 */
	private transient long[] ignores;
	private transient boolean[] changedArray;

	public static final String RB_KEY = "TableTracker.";

	static Category cat = Category.getInstance( "TableTracker" );

	public TableTracker() {}

	public TableTracker( TFMContext context, String bucket, Dimensions dm, Operand oprnd )
	{
		this.context = context;
		this.oprnd = oprnd;
		this.dm = dm;
		this.bucket = bucket;
		// Both start empty so track and persistAllChanges work before any cell has changed or
		// any id is to be ignored.
		changedIds = new long[0];
		ignores = new long[0];
	}
	
	/**
	 * Drops the tracked ids without writing them; the ignore list is kept.
	 */
	public void clear()
	{
		changedIds = new long[0];
	}
	
	/**
	 * Writes any pending changes; no connection is held between calls, so nothing else needs
	 * releasing here.
	 */
	public void close()
	{
		persistAllChanges();
	}

	Connection getConnection() throws SQLException
	{
		return context.access().bucket().getConnection();
	}
	void idvMsg( long id, double d )
	{
		if ( cat.isInfoEnabled() )
		{
			Message message = new Message( RB.getResources(), "TableTracker.persist1.txt", String.valueOf( d ), dm.idToString( id ) );
			String s = message.toString();
			cat.info( s );
	  
		}
	}

    void numrecsMsg( int numRecords )
	{
		if ( cat.isInfoEnabled() )
		{
			Message message = new Message( RB.getResources(), "TableTracker.numrecs.txt", String.valueOf( numRecords ) );
			String s = message.toString();
			cat.info( s );
	  
		}
	}

	public void persistAllChanges()
	{
		int n = changedIds.length;
		// With nothing tracked, no connection is opened.
		if (n!=0)
		{
			try
			{
				Connection conn = getConnection(); 
				try
				{
	
				TimedOperation timop = ServletTimer.start( new StringBuffer( "Persist " ).append(n).append(" change(s)").toString() );
	
				for ( int i=0; i<n; i++ )
				{
					long id = changedIds[i];
	
					// A negative result means the id is not ignored; this relies on ignores being
					// sorted, which the constructor and setIgnores ensure.
					if ( Arrays.binarySearch( ignores, id ) < 0 )
					{
						// The value is read now, not when the id was tracked, so the latest value
						// of each cell is the one written.
						double val = oprnd.getValue( id );
						persistChange( conn, id, val );
					}
				}
				timop.stop();
				// Reached only if every write succeeded; if one throws, the loop stops, the
				// exception is printed below and all ids stay tracked for a later attempt.
				clear();
				}
				finally { conn.close(); }
			} catch (SQLException e) { e.printStackTrace(); }
		}
	}

	public void persistChange( long id, double value )
	{
		try
		{
			Connection conn = getConnection(); 
			persistChange( conn, id, value );
			conn.close();
		} catch (SQLException e) { e.printStackTrace(); }
	}

	/**
	 * Replaces the row for this id by deleting any existing row and then inserting a new one. Any
	 * other database error than a failed delete is printed and thrown on to the caller.
	 */
	public void persistChange( Connection conn, long id, double value ) throws SQLException
	{
		idvMsg( id, value );
		PreparedStatement ps1 = null;
		PreparedStatement ps2 = null;
		try
		{
			dm.getDimNames();
			dm.denormalize( id );
			String whereClause = " WHERE ID=?";
			ps1 = MU.prepConn( conn, new StringBuffer( "DELETE FROM " ).append( this.tableName( bucket ) ).append( whereClause ).toString() );
			
			// IDs are bound as doubles for SAS tables
			boolean SAS = true;
			int numRecords = 0;
			if ( SAS )
        { ps1.setDouble( 1, id ); }
			else {  ps1.setLong( 1, id ); }
			try {
				numRecords = ps1.executeUpdate();
				this.numrecsMsg( numRecords );
			} catch (SQLException e) { 
        Message message = new Message( RB.getResources(), "TableTracker.delwarn.txt", String.valueOf( e ) );
			  String s = message.toString();
			  cat.info( s );
      }
      
			String sqlStr = 
				new StringBuffer( "INSERT INTO " ).append( this.tableName( bucket ) ).append( " (ID,VALUE,MODIFIED) VALUES (?,?,?)" ).toString();
			ps2 = MU.prepConn( conn, sqlStr );
			if ( SAS )
      { ps2.setDouble( 1, id ); }
			else { ps2.setLong( 1, id ); }
			ps2.setDouble( 2, value );
			// MODIFIED is written as 1 for every row.
			ps2.setDouble( 3, 1 );
			numRecords = ps2.executeUpdate();
			this.numrecsMsg( numRecords );
		}
		catch (SQLException e) { e.printStackTrace(); throw e; }
		finally
		{
			try { if ( ps1 != null ) ps1.close(); } catch (SQLException e) { e.printStackTrace(); }
			try { if ( ps2 != null ) ps2.close(); } catch (SQLException e) { e.printStackTrace(); }
		}
	}

	/**
	 * Sorts the passed array itself, since ignores refers to that same array; a null argument
	 * throws in the sort.
	 */
	void setIgnores( long[] igs )
	{
		ignores = igs;
		Arrays.sort( ignores );
	}

	String tableName( String s )
	{
		return context.access().bucket().tableName( s );
	}

	public void track( long id )
	{
		// binarySearch returns a negative number when id is absent, so tracking 7 twice adds it
		// once; e.g. {3,7} after track(5) and track(7) holds 3, 5 and 7.
		int idx = Arrays.binarySearch( changedIds, id );
		if ( idx < 0 )
		{
			changedIds = MU.insertIntoSortedArray( changedIds, id );
		}
	}
}
