package com.ralnoro.apps.treader;

import com.ralnoro.atk.command.AtkViewCmd;
import com.ralnoro.atk.model.AtkData;
import com.ralnoro.atk.model.AtkDataKey;
import com.ralnoro.atk.model.AtkDataObject;
import com.ralnoro.atk.model.AtkDataType;
import com.ralnoro.atk.model.AtkTableModel;
import com.ralnoro.retrieve.Entry;
import com.ralnoro.retrieve.TransportInterface;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

/**
 * Reads every row of a dataset entry into an AtkTableModel, which is returned under
 * AtkDataKey.TABLE.
 */
public class ViewDatasetCmd extends AtkViewCmd {

	public ViewDatasetCmd() {
	}

	public void run() {

		AtkData data = null;
		
		//Verify that the source is a data table, read its rows into an
		//AtkTableModel and set that as the results
		
		try{
			Object source = getSource();
			// A source that is not a data set entry fails with "No dataset found". A
			// source that is not AtkData throws and fails in the outer catch.
			AtkData dataset = ( (AtkData)source).getType().equals(AtkDataType.getType(GetEntriesCmd.DATASET)) ? (AtkData)source : null;

			if (dataset == null){
				setStatus(16, "No dataset found");
				return;
			}
			
			AtkData results = new AtkDataObject("table", AtkDataType.getType("Data.Table"));
			AtkTableModel table = new AtkTableModel();//Create the AtkTableModel
			data = (AtkData)source;
			Entry entry = (Entry)data.getValue(AtkDataKey.getKey("Entry"));
			ResultSet fresh = null;
			
			try{
				ResultSet rs;

				//Retrieve through the transport if the entry holds no data yet
				if (entry.getRetrieved() == null){
					TransportInterface transport = (TransportInterface)data.getValue(AtkDataKey.getKey("Transport"));
					 fresh = rs = (ResultSet)transport.retrieveResultSet(entry);   
				}
				else{
					rs = (ResultSet)entry.getRetrieved();
				}
				
				ResultSetMetaData metadata = rs.getMetaData();
				
				int column = metadata.getColumnCount();
				for (int i = 0;  i < column; i++){
					String columnName = metadata.getColumnName(i + 1);
					table.setColumn(null, columnName, columnName, false, i);
				}
				
				int i = 0;
				while (rs.next()){

					for (int c=0; c < column; c++){
						table.setCell(rs.getString(c + 1), i, c);
					}
					// The row index advances only after every column of the row has been set.
					++i;
				}
				
				// The table is attached only after all rows are read. Any failure while reading
				// returns status 16 with no results.
				results.setValue(AtkDataKey.TABLE, table);//Stick the AtkTableModel object on the results
			}				
			catch (Exception ex){
				setStatus(16, ex);
				return;
			}
			finally{
				if (fresh != null){
					try{ fresh.close(); } catch (Exception closeEx){ }
				}
			}
			
			setResults(results);
			setStatus(4);
		}
		catch (Exception ex){
			setStatus(16, ex);
		}
	}
}
