package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

// Calculation Formulas
public class CalculationsHome extends Home {
	private transient CalcHome calcHome;
	private transient CalcDHome calcDHome;
	public CalculationsHome( TFMContext c ) {
		super( c );
	}
	// create data
	public synchronized Data create( int id, java.lang.String dimen, java.lang.String nodeid, java.lang.String text ) {
		Data d = new CalculationsData( id, dimen, nodeid, text );
		d.setHome( this );
		add( d );
		return d;
	}
	// read alternate create (just sends a null)
	public Data create( ResultSet rs ) throws SQLException {
		// Records of this home come from load, which merges two other tables, never from a single
		// result set row.
		return null;
	}
	public Connection getConnection() throws SQLException {
		return getContext().access().control().getConnection();
	}
	// no create
	public String[] getNames() {
		return null;
	}
	// no create
	public String getPrimaryKeyName() {
		return null;
	}
	// suck in the data
	public void load( String table ) {	
	
		// Form the metadata table name at the root
		String calctable = table.substring( 0, 2 ) + "_" + table.substring( 3 );
		// Form the metadata table name
		calctable = calctable.substring( 0, 2 ) + "Z" + calctable.substring( 3 ) + "P";
		// Form the code table name
		String calcdtable = table.substring( 0, 2 ) + "Z" + table.substring( 3 ) + "Q";
		calcHome = (CalcHome)getContext().entity().getHome( CalcHome.class, calctable );
		calcDHome = (CalcDHome)getContext().entity().getHome( CalcDHome.class, calcdtable );
		
		// If either source table failed to load, this home is left without records.
		if( loadFailed() )
			return;
			
		// have to merge the two tables
		
		Iterator textIterator = calcDHome.iterator();
		CalcData metaData = null;
		String text = null;
		
		// The text rows are walked in id order, and each change of id looks up the metadata row of
		// that id. Metadata without text rows is not created, and text rows without metadata are
		// skipped. Text rows with one id are joined in iteration order.
		while( textIterator.hasNext() ) {
			CalcDData textData = (CalcDData)textIterator.next();
			if( metaData == null ) {
				// first calc, or the first after text rows without metadata
				metaData = (CalcData)calcHome.findByPrimaryKey( new Integer( textData.id ) );
				text = "";
			} else {
				if( metaData.id != textData.id ) {
					// new calc
					create( metaData.id, metaData.dimen, metaData.nodeid, text );
					metaData = (CalcData)calcHome.findByPrimaryKey( new Integer( textData.id ) );
					text = "";
				}
			}
			// reform the formula as one large string
			text = text + textData.text;
		}
		
		// The last formula is still pending after the loop. Text stays null when there are no text
		// rows, and then nothing is created.
		if( metaData != null && text != null && text.length() > 0 )
			create( metaData.id, metaData.dimen, metaData.nodeid, text );	
				
	}
	public boolean loadFailed() {
		return ( calcHome.loadFailed() || calcDHome.loadFailed() );
	}
	// read-only
	public void prepare( PreparedStatement ps, Data d ) {

	}
	public String tableName( String name ) {
		return getContext().access().control().tableName( name );
	}
 	
  	/**
  	 * Orders calc metadata by ascending id.
  	 */
  	class SortCalcById implements SortCallback {
  		public int compare( Object d1, Object d2 ) {
  			CalcData dd1 = (CalcData)d1;
  			CalcData dd2 = (CalcData)d2;
  			Comparable dd1Keys;
  			Comparable dd2Keys;
  			int compare;
  			dd1Keys = new Integer( dd1.id );
  			dd2Keys = new Integer( dd2.id );
  			compare = dd1Keys.compareTo( dd2Keys );
  			return compare;
  		}
  	}
  	
  	
  	/**
  	 * Orders by ascending id, then by descending sequence, because the second comparison swaps its
  	 * operands. Example: for id 5, sequence 2 sorts before sequence 1.
  	 */
  	class SortCalcDByIdDescSequence implements SortCallback {
  		public int compare( Object d1, Object d2 ) {
  			CalcDData dd1 = (CalcDData)d1;
  			CalcDData dd2 = (CalcDData)d2;
  			Comparable dd1Keys;
  			Comparable dd2Keys;
  			int compare;
  			dd1Keys = new Integer( dd1.id );
  			dd2Keys = new Integer( dd2.id );
  			compare = dd1Keys.compareTo( dd2Keys );
  			if( compare != 0 )
  				return compare;
  			dd1Keys = new Integer( dd1.sequence );
  			dd2Keys = new Integer( dd2.sequence );
  			compare = dd2Keys.compareTo( dd1Keys );
  			return compare;
  		}
  	}
}
