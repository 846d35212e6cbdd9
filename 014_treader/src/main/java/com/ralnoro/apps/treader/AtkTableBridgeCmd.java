package com.ralnoro.apps.treader;

import com.ralnoro.atk.command.AtkDataCmd;
import com.ralnoro.atk.model.AtkData;
import com.ralnoro.atk.model.AtkDataKey;

import java.sql.ResultSet;

/**
 * Execution command for the atk panel bridge.
 */
public class AtkTableBridgeCmd extends AtkDataCmd {

  // Invoke the AtkPanel mapping that obtains column information (ie: capabilities into class)
  // as well as creates the BridgeTable object to support the AtkPanel model implementation.
  public void run() {
    try {
      Table table = new Table();
      // Results are written to the object returned by clone(), not to getAtkData() itself.
      AtkData results = (AtkData)getAtkData().clone();
      ResultSet resultSet = (ResultSet)results.getValue(AtkDataKey.getKey("Resultset")); 
      // Without a result set, no results and no status are set.
      if (resultSet != null) {
        try {
          // Only the metadata is copied, so the table has columns but no rows.
          TableArchiver.copyMetaDataInto(table, resultSet.getMetaData());
          // Get the AtkPanel AtkTable interface using the new class implementation.
          // Class AtkTableBridge is an implemntation of the AtkTable interface.
          AtkTableBridge bridge = new AtkTableBridge(table);
     
          // Replace the unspecified value with the new bridging class value.
          results.setValue(AtkDataKey.TABLE, bridge);

          // Preserve the Resultset in the data buffer for AtkPanel implementation
          results.setValue(AtkDataKey.getKey("Resultset"), resultSet);
          setResults(results);
          // Status 4 is set only after the results are stored. Any failure sets 16 together with
          // the exception.
          setStatus(4);
        } // try
        
        catch (Exception e) {
          setStatus(16, e);
        }
      } // end if
      
    } // try
    
    catch (Exception e) {
      setStatus(16, e);
    }  
  }  // public void run
  
}
