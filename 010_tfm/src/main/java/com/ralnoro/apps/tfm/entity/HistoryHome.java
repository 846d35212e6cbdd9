package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.util.MU;
import com.ralnoro.text.Message;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
Handles the retrieval and persistent storage of history data.

@see HistoryData
*/
public class HistoryHome extends Home {

/**The resource bundle prefix key for string resources used by this class.*/
  public static final String RB_KEY = "HistoryHome.";

/**Category instance for logging of warnings and errors.*/
  static Category cat = Category.getInstance( "entity.HistoryHome");

/**Create a home for persisting data objects.*/
  public HistoryHome( TFMContext tfmc) {
    super( tfmc);
    // This home always works on the HISTORY table.
    setTable( "HISTORY");
  }

/**Return true since modification to this table is allowed.*/
  public boolean allowModification() {
    return true;
  }

/**Create a data object, add it to the collection, and return
the newly created object.*/
  public synchronized Data create( String objtype, int objid, Timestamp datechg, String userid, String command, String reason) {
    Data d = new HistoryData( objtype, objid, datechg, userid, command, reason);
    d.setHome( this);
    add( d);
    return d;
  }

/**Create a data object, add it to the collection, and return
the newly created object.*/
  public synchronized Data create( ResultSet rs) throws SQLException {
    String objtype = MU.getString( rs, 1);
    int objid = rs.getInt( 2);
    Timestamp datechg = MU.getTimestamp( rs, 3);
    String userid = MU.getString( rs, 4);
    String command = MU.getString( rs, 5);
    String reason = MU.getString( rs, 6);
    return create( objtype, objid, datechg, userid, command, reason);
  }

/**Find all history records with a matching object type and id,
sorted by change date.*/
  public synchronized List findTypeIdSort( String type, int id, boolean sortDescending) {
    Connection conn = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      // defaultSelect must return columns in the order create(ResultSet) reads them.
      String sql = new StringBuffer( defaultSelect()).append(
        " WHERE OBJTYPE=? AND OBJID=? ").append(
        " ORDER BY DATECHG ").toString();
      if( sortDescending) {
        // "DESC" follows the trailing space after DATECHG. Without the flag, rows come back
        // ascending.
        sql = new StringBuffer( sql).append( "DESC").toString();
      }
      conn = getConnection();
      ps = MU.prepConn( conn, sql);
      ps.setString( 1, type);
      ps.setInt( 2, id);
      rs = ps.executeQuery();
      while( rs.next()) {
        // Each row is added to the home through create and then collected from the home below.
        create( rs);
      }
    } catch( SQLException e) {
      // On failure a warning is logged, and the list is still built from what the home holds.
      String msg = RB.getStringResource( RB_KEY, "error.findIDSort.txt");
      Message message = new Message( msg, type, new Integer( id));
      cat.warn( message.toString(), e);
    } finally {
      try { if( rs != null) rs.close(); } catch( SQLException e) {}
      try { if( ps != null) ps.close(); } catch( SQLException e) {}
      try { if( conn != null) conn.close(); } catch( SQLException e) {}
    }
    //
    // Copy the data objects into a list and clear the original and
    // modified maps in the home so they do not keep the objects.
    //
    ArrayList list = new ArrayList();
    Iterator iter = iterator();
    while( iter.hasNext()) {
      list.add( iter.next());
    }
    getOriginalMap().clear();
    getModifiedMap().clear();
    return list;
  }

/**Get a connection to the database.*/
  public Connection getConnection() throws SQLException {
    return getContext().access().control().getConnection();
  }

/**Return the names of the invariant columns.*/
  public String[] getInvariantNames() {
    // DATECHG alone identifies a row for updates, so two records with the same timestamp share
    // that value.
    String[] names = { "DATECHG"};
    return names;
  }

/**Return the column names corresponding to the object's fields
that are persistent.*/
  public String[] getNames() {
    String[] names = { "OBJTYPE", "OBJID", "DATECHG", "USERID", "COMMAND", "REASON"};
    return names;
  }

/**Get the name of the primary key.*/
  public String getPrimaryKeyName() {
    // History has no primary key column.
    return null;
  }

/**Prepare the statement with the column values for the specified data object.*/
  public void prepare( PreparedStatement ps, Data d) throws SQLException {
    HistoryData hd = ( HistoryData)d;
    // The parameter order follows getNames.
    ps.setString( 1, hd.objtype);
    ps.setInt( 2, hd.objid);
    ps.setTimestamp( 3, hd.datechg);
    ps.setString( 4, hd.userid);
    ps.setString( 5, hd.command);
    ps.setString( 6, hd.reason);
  }

/**Prepare the statement with the invariant columns for the specified
data object.*/
  public void prepareInvariants( PreparedStatement ps, Data d) throws SQLException {
    HistoryData hd = ( HistoryData)d;
    ps.setTimestamp( 1, hd.datechg);
  }

/**Save, then remove data objects from the original and modified maps.*/
  public synchronized void save() {
    super.save();
    // Clearing after saving keeps saved records from being held in memory or written again by the
    // next save.
    getOriginalMap().clear();
    getModifiedMap().clear();
  }

/**Convert the specified generic table name to a table name that
matches the TFM tables.*/
  public String tableName( String name) {
    return getContext().access().control().tableName( name);
  }
}
