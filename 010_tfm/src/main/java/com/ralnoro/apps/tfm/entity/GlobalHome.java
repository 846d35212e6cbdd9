package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.util.MU;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
Handles the retrieval of global data.

@see GlobalData
*/
public class GlobalHome extends Home {

/**Create a home for persisting data objects.*/
  public GlobalHome( TFMContext tfmc) {
    super( tfmc);
  }

/**Create a data object, add it to the collection, and return
the newly created object.*/
  public synchronized Data create( String varname, String value) {
    Data d = new GlobalData( varname, value);
    d.setHome( this);
    add( d);
    return d;
  }

/**Create a data object, add it to the collection, and return
the newly created object.*/
  public Data create( ResultSet rs) throws SQLException {
    // The columns are read in the order VARNAME, VALUE, as listed by getNames.
    String varname = MU.getString( rs, 1);
    String value = MU.getString( rs, 2);
    return create( varname, value);
  }

/**Get a connection to the database.*/
  public Connection getConnection() throws SQLException {
    return getContext().access().control().getConnection();
  }

/**Return the column names corresponding to the object's fields
that are persistent.*/
  public String[] getNames() {
    // A new array is returned on each call, so callers may change it.
    String[] sv = { "VARNAME", "VALUE"};
    return sv;
  }

/**Get the name of the primary key.*/
  public String getPrimaryKeyName() {
    return "VARNAME";
  }

/**Global data is never persisted; always throws.*/
  public void prepare( PreparedStatement ps, Data d) {
    // Any attempt to write a global fails here, when the statement is prepared, so this home is
    // read-only.
    throw new RuntimeException( "Do not persist GLOBALS");
  }

/**Convert the specified table name generic name to one matching the TFM
tables.*/
  public String tableName( String name) {
    return getContext().access().control().tableName( name);
  }
}
