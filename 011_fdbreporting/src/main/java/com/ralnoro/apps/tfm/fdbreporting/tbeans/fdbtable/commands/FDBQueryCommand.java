package com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.commands;

import com.ralnoro.collection.AssociationList;
import com.ralnoro.collection.OrderedCollection;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.servlet.beans.mddbtable.commands.MDQueryCommand;
import com.ralnoro.servlet.beans.mddbtable.commands.RB;
import com.ralnoro.table.TableException;
import com.ralnoro.util.Strings;

import java.io.IOException;

/**
 * The FDBQueryCommand applies the selected data source, dimensions, measures
 * and statistics to the multidimensional model.
 * 
 */
public class FDBQueryCommand extends MDQueryCommand {

	private static final String MDDB        = "DATABASE";
	private static final String EIS         = "EISENTRY";

	/**
	 * Keyed by the upper-cased measure name. performAction rebuilds it on each call, so it holds
	 * only the statistics of the latest call on this command.
	 */
	private AssociationList     statsPerMeasure = null;

	/**
	 * Retrieves the statistics for a particular measure as an array of String
	 * objects.
	 */
	private String[] getStatsForMeasure(String measure) {
		String[] statArray = null;
		// measure must be non-null because it is upper-cased. A measure with no stored entry gets
		// an empty array, so this method never returns null.
		if (statsPerMeasure != null && statsPerMeasure.containsKey(measure.toUpperCase())) {
			OrderedCollection stats =
				(OrderedCollection) statsPerMeasure.get(measure.toUpperCase());
			if (stats != null) {
				int cnt = stats.count();
				statArray = new String[cnt];
				for (int i = 0; i < cnt; i++) {
					statArray[i] = (String) stats.get(i);
				}
			}
			else {
				statArray = new String[0];
			}
		}
		else {
			statArray = new String[0];
		}
		return statArray;
	}

	/**
	 * Sets the data source, the row and column dimensions, the selected
	 * measures and the statistics per measure on the model.
	 * 
	 * @throws java.io.IOException
	 */
	public void performAction(Object event) throws IOException {
		String initType = null;
		String metabase = null;
		String database = null;

		if (_imddb == null) {
			throw new IOException(RB.getStringResource("MDQueryCommand.","modelIsNull.txt",getLocale()));
		}

		initType = getDataSourceType();

		if (initType != null) {
			if (initType.equals(MDDB)) {
				String metabaseDatabase = getDataSource();

				if (metabaseDatabase == null) {
					throw new IOException(RB.getStringResource("MDQueryCommand.","metabaseDatabase.txt",getLocale()));
				}

				// The DATABASE source is "metabase,database", split at the first comma: "M,D.X"
				// gives "M" and "D.X". Without a comma neither value is set.
				int pos = metabaseDatabase.indexOf(",");
				if (pos > -1) {
					metabase = metabaseDatabase.substring(0, pos);
					database = metabaseDatabase.substring(pos + 1);
				}
			}
			else if (initType.equals(EIS)) {
				String eisApp = getDataSource();
				// A null or empty EIS application name leaves the current application unchanged.
				if (eisApp != null && eisApp.length() > 0 ) {
					try {
						((MultidimensionalTableV3Interface)_imddb).setApplication(eisApp);
					} catch (TableException te) {
						throw new IOException(te.getMessage());
					}
				}
			}
			else {
				throw new IOException(RB.getStringResource("MDQueryCommand.","invalidDataSourceType.txt",getLocale()));
			}
		}

		// get the row and column dimensions
		String[] rows = getRowDimensions();
		String[] cols = getColumnDimensions();

		// get the selected measures. This array also includes the statistics separated by :
		String[] measures = getStatisticsPerMeasure();

		String[] stats = null;
		
		String[][] statArray = null;
		// parse the statistics out of the measures array 
		if (measures != null) {
			statArray = new String[measures.length][];
			for (int i = 0; i < measures.length; i++) {
				stats = null;
				// An entry such as "SALES:SUM,MEAN" gives measure "SALES" and statistics
				// {"SUM","MEAN"}. Entries without ':' keep their name and get a null slot.
				int sepIndex = measures[i].indexOf((int) ':');
				if (sepIndex > -1) {
					String mStats = measures[i].substring(sepIndex + 1);
					// Overwriting in place means setSelectedMeasures below receives bare measure
					// names with the statistics suffix removed.
					measures[i] = measures[i].substring(0,sepIndex);
					
				
					int[] positions = Strings.positions(mStats, 0, -1, ',');
					
					if (positions.length > 0) {
						// n commas give n+1 pieces, and empty pieces are kept: "SUM,,MEAN" gives
						// "SUM", "", "MEAN".
						stats = new String[positions.length + 1];
						int startPos = 0;
						int endPos = positions[0];
						for (int j = 0; j < stats.length; j++) {
							if (j < stats.length - 1) {
								stats[j] = mStats.substring(startPos, endPos);
								startPos = endPos + 1;
								// Stops endPos from reading past the last comma; the final piece
								// is taken to the end of the string.
								if(j +1 < positions.length) {
									endPos = positions[j + 1];
								}
							}
							else {
								stats[j] = mStats.substring(startPos);
							}
						}
					}
					else {
						stats = new String[1];
						stats[0] = mStats;	
					}
				}
				statArray[i] = stats;
			}
		}
		
	    // add the measure stats to the statsPerMeasure list.
		statsPerMeasure = null;
		
		if (measures!= null && statArray != null) {
			for (int i=0; i< measures.length ; i++) {
				if (statArray[i] != null) {
					for (int j=0; j < statArray[i].length ; j++ ) {
						if (statArray[i][j] != null) {
							// The same statistic given twice is stored twice.
							setStatsForMeasure(measures[i], statArray[i][j]);
						}
					}
				}
			}
		}

		try {
			if (_imddb != null) {
				// set the new metabase and path name
				if (metabase != null) {
					_imddb.setMetabase(metabase);
				}
				if (database != null) {
					_imddb.setDatabase(database);
				}
				// set the row and column dimensions
				_imddb.setColumnAxis(cols);
				_imddb.setRowAxis(rows);
				
				_imddb.setSelectedMeasures(measures);
				
				// check for supported statistics
				((MultidimensionalTableV3Interface)_imddb).isStatisticsPerMeasureSupported();
				if (measures != null) {
					for (int i=0; i < measures.length ; i++) {
						// Measures with no stored statistics are sent an empty array.
						String[] measureStats = getStatsForMeasure(measures[i]);
						if (measureStats!= null && measures[i] != null) {
							((MultidimensionalTableV3Interface)_imddb).setSelectedStatistics(measures[i], measureStats);
						}
					}
				}
				
			}

		} catch (TableException te) {
			throw new IOException(te.getMessage());
		}

	}
	
	/**
	 * Stores the statistics for a particular measure in an association list, whose key is the uppercase
	 * representation of the measure name. The stats for a particular measure are stored in an
	 * OrderedCollection.
	 */
	private void setStatsForMeasure(String measure, String stat) {
		if (statsPerMeasure == null) {
			statsPerMeasure = new AssociationList();
		}
		OrderedCollection stats = null;
		if (statsPerMeasure.containsKey(measure.toUpperCase())) {
			stats = (OrderedCollection) statsPerMeasure.get(measure.toUpperCase());	
		}	
		
		if (stats == null) {
			stats = new OrderedCollection();
			statsPerMeasure.set(measure.toUpperCase(), stats);
		}
		
		stats.add(stat);		
	}

}
