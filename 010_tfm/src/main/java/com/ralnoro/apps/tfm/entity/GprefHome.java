package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;

import java.sql.Connection;
import java.sql.SQLException;

/**
Handles the retrieval of global preference data.

@see PrefData
*/
public class GprefHome extends PrefHome {

/**Create a home for persisting data objects.*/
  public GprefHome( TFMContext tfmc) {
    super( tfmc);
  }

/**Get a connection to the database.*/
  public Connection getConnection() throws SQLException {
    // Connections and table names come from gprefs() rather than control(). Everything else is
    // inherited from PrefHome.
    return getContext().access().gprefs().getConnection();
  }

/**Convert the specified generic table name to a table name matching
the TFM tables.*/
  public String tableName( String name) {
    return getContext().access().gprefs().tableName( name);
  }
}
