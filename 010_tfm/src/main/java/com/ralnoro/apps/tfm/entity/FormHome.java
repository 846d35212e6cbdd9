package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.planning.Status;
import com.ralnoro.apps.tfm.util.MU;
import com.ralnoro.text.Message;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
Handles the retrieval and persistent storage of form data.

@see FormData
*/
public class FormHome extends Home {

  /**
   * Newest datetime seen among created forms. It starts null and is the lower bound for the next
   * loadServerChanges query; while it is null, that query reads every row.
   */
  private Timestamp latestTime;
  /**
   * Column names, read once from form.names.sql and then reused. Because the field is transient,
   * it is null again after deserialization and is reloaded on first use.
   */
  private transient String svn[];

/**Create a home for persisting data objects.*/
  public FormHome( TFMContext tfmc) {
    super( tfmc);
  }

/**Return true since in-place updating is allowed for this table.*/
  public boolean allowInPlaceUpdate() {
    return true;
  }

/**Return true since modification to this table is allowed.*/
  public boolean allowModification() {
    return true;
  }

/**Create a data object, add it to the collection, and return
the newly created object.*/
  public synchronized Data create( int recordid, String name, String descrip, int status, Date begin, Date end, String org, int bucketid, int parentid, int defineid, Timestamp datetime, String userid, String atype) {
    Data d = new FormData( recordid, name, descrip, status, begin, end, org, bucketid, parentid, defineid, datetime, userid, atype);
    d.setHome( this);
    add( d);
    FormData fd = ( FormData)d;
    Timestamp time = fd.getDateTime();
    if( time != null) {
      // Only a strictly later, non-null timestamp moves latestTime forward. Null timestamps are
      // ignored.
      if( latestTime == null || time.after( latestTime)) {
        latestTime = fd.getDateTime();
      }
    }
    return d;
  }

/**Create a data object, add it to the collection, and return
the newly created object.*/
  public Data create( ResultSet rs) throws SQLException {
    // Columns 1 to 13 must stay in the order of getNames and prepare.
    int recordid = rs.getInt( 1);
    String name = MU.getString( rs, 2);
    String descrip = MU.getString( rs, 3);
    // STATUS is a string in the table and an int in memory. prepare converts it back with the
    // other Status.statusDB.
    int status = Status.statusDB( MU.getString( rs, 4));
    Date begin = rs.getDate( 5);
    Date end = rs.getDate( 6);
    String org = MU.getString( rs, 7);
    int bucketid = rs.getInt( 8);
    int parentid = rs.getInt( 9);
    int defineid = rs.getInt( 10);
    Timestamp datetime = rs.getTimestamp( 11);
    String userid = MU.getString( rs, 12);
    String atype = MU.getString( rs, 13);
    return create( recordid, name, descrip, status, begin, end, org, bucketid, parentid, defineid, datetime, userid, atype);
  }

/**Find forms with a matching process, status, and org.
Always returns an empty list.*/
  public synchronized List findFormMatchingParentStatusOrg( int process, List statusList, List orgList) {
    ArrayList al = new ArrayList();
    return al;
  }

/**Find forms with a matching process, status, org, and form type.
Always returns an empty list.*/
  public synchronized List findFormMatchingParentStatusOrgByType( int process, List statusList, List orgList, String formtype) {
    ArrayList al = new ArrayList();
    return al;
  }

/**Get a connection to the database.*/
  public Connection getConnection() throws SQLException {
    return getContext().access().control().getConnection();
  }

/**Return a SAS date/time value (seconds since 1960) for the specified
Timestamp value in local time.*/
  protected double getDateTime( Timestamp time) {
    // The Timestamp's UTC millis are shifted by the zone's raw and DST offsets, giving local
    // wall-clock time. For example, epoch 0 in a zone at UTC+1 with no DST gives 3600 s +
    // 315619200 = 315622800.
    TimeZone timeZone = TimeZone.getDefault();
    Calendar cal = Calendar.getInstance( timeZone);
    cal.setTime( time);
    long date = time.getTime() +
      timeZone.getRawOffset() + cal.get( Calendar.DST_OFFSET);
    // 315619200 = 3653 days × 86400 s. That is 1960-01-01 to 1970-01-01, ten years including three
    // leap years.
    return date/1000.0 + 315619200.0;
  }

/**Return the names of the invariant columns.*/
  public String[] getInvariantNames() {
    String[] names = { "RECORDID"};
    return names;
  }

/**Return the column names corresponding to the object's fields
that are persistent.*/
  public String[] getNames() {
    if( svn == null) {
      svn = namesFromFile( "form.names.sql");
    }
    return svn;
  }

/**Get the name of the primary key.*/
  public String getPrimaryKeyName() {
    return "RECORDID";
  }

/**Load changes since the latest time.*/
  private Map loadServerChanges() {
    Map dataMap = new TreeMap();
    try {
      // DATETIME is compared with a numeric SAS date/time literal, not a Timestamp parameter.
      StringBuffer sb = new StringBuffer( "SELECT RECORDID, STATUS, DATETIME, USERID FROM ").append( tableName( getTable()));
      if( latestTime != null)
        sb.append( " WHERE DATETIME > ").append( getDateTime( latestTime));
      String sql = sb.toString();
      // The current time is taken before the query runs and becomes latestTime once the rows are
      // read. The next call then only asks for rows changed after this point.
      Timestamp queryTime = MU.currTimestamp();
      Connection conn = getConnection();
      ResultSet rs = null;
      try {
        rs = MU.executeQuery( conn, sql);
        while( rs.next()) {
          int recordid = rs.getInt( 1);
          int status = Status.statusDB( MU.getString( rs, 2));
          Timestamp datetime = rs.getTimestamp( 3);
          String userid = MU.getString( rs, 4);
          // This is a partial form holding only the key, status, datetime and userid. It is never
          // given a home or added, so it serves only for comparison.
          FormData data = new FormData( recordid, null, null, status, null, null, null, 0, 0, 0, datetime, userid, null);
          dataMap.put( data.getPrimaryKey(), data);
        }
      } finally {
        try {
          if( rs != null)
            rs.close();
        } finally {
          conn.close();
        }
      }
      latestTime = queryTime;
      return dataMap;
    } catch( SQLException e) {
      Message m = new Message( RB.getResources(), "Home.cannotload.txt", tableName( getTable()));
      cat.error( m.toString(), e);
    }
    return dataMap;
  }

/**Prepare the statement with the column values for the specified data object.*/
  public void prepare( PreparedStatement ps, Data d) throws SQLException {
    FormData fd = ( FormData)d;
    // Parameters 1 to 13 follow the same column order as create(ResultSet).
    ps.setInt( 1, fd.getID());
    ps.setString( 2, fd.getName());
    ps.setString( 3, fd.getDescription());
    ps.setString( 4, Status.statusDB( fd.getStatus()));
    ps.setDate( 5, fd.getBeginDate());
    ps.setDate( 6, fd.getEndDate());
    ps.setString( 7, fd.getOrganizationID());
    ps.setInt( 8, fd.getBucketID());
    ps.setInt( 9, fd.getProcessID());
    ps.setInt( 10, fd.getDefinitionID());
    ps.setTimestamp( 11, fd.getDateTime());
    ps.setString( 12, fd.getLastModifiedBy());
    ps.setString( 13, fd.getAType());
  }

/**Prepare the specified SQL prepared statement that will be used
to perform in-place updating of data values for the given data object.*/
  public void prepareInPlaceUpdate( PreparedStatement ps, Data d) throws SQLException {
    FormData fd = ( FormData)d;
    // The twelve non-key columns come first. RECORDID is bound last, as parameter 13.
    ps.setString( 1, fd.getName());
    ps.setString( 2, fd.getDescription());
    ps.setString( 3, Status.statusDB( fd.getStatus()));
    ps.setDate( 4, fd.getBeginDate());
    ps.setDate( 5, fd.getEndDate());
    ps.setString( 6, fd.getOrganizationID());
    ps.setInt( 7, fd.getBucketID());
    ps.setInt( 8, fd.getProcessID());
    ps.setInt( 9, fd.getDefinitionID());
    ps.setTimestamp( 10, fd.getDateTime());
    ps.setString( 11, fd.getLastModifiedBy());
    ps.setString( 12, fd.getAType());
    ps.setInt( 13, fd.getID());
  }

/**Prepare the statement with the invariant columns for the specified
data object.*/
  public void prepareInvariants( PreparedStatement ps, Data d) throws SQLException {
    FormData td = ( FormData)d;
    // RECORDID is the only invariant column, matching getInvariantNames.
    ps.setInt( 1, td.recordid);
  }

/**Refresh the cached form data with the server data that was modified
at a later time.*/
  private void refreshFormData( Map serverDataMap) {
    Map cacheDataMap = getOriginalMap();
    Iterator serverDataIter = serverDataMap.values().iterator();
    while( serverDataIter.hasNext()) {
      FormData serverData = (FormData)serverDataIter.next();
      FormData cacheData = (FormData)cacheDataMap.get( serverData.getPrimaryKey());
      if( cacheData != null) {
        Timestamp serverTime = serverData.getDateTime();
        Timestamp cacheTime = cacheData.getDateTime();
        // Only strictly newer server rows overwrite the cache. When the times are equal, the
        // cached values are kept.
        if( serverTime != null && ( cacheTime == null || serverTime.after( cacheTime))) {
          int oldStatus = cacheData.getStatus();
          // Fields are set directly, not through setters, so the form is not marked modified and
          // datetime is not restamped to now.
          cacheData.status = serverData.getStatus();
          cacheData.datetime = serverData.getDateTime();
          cacheData.userid = serverData.getLastModifiedBy();
          cat.info( new StringBuffer( "Update cached form status, old value = ").append( Status.statusString( oldStatus)).append( "; new value = ").append( Status.statusString( cacheData.status)).toString());
        }
      }
    }
  }

/**Synchronize the cached form status with the table status.
@return The status of the form in the table.*/
  public int refreshStatus( FormData form) {
    // If no row matches or the query fails, the cached status is returned unchanged.
    // A status set in the cache (opening, submit, review) is written by the save timer only later:
    // written now, so the table does not hand back the status it replaced.
    if( form.isModified())
      save();
    int status = form.getStatus();
    cat.info( "Check server form status.");
    try {
      String tableName = getTable();
      int formID = form.getID();
      String sql = new StringBuffer( "SELECT STATUS, DATETIME, USERID FROM ").append( tableName( tableName)).append( " WHERE RECORDID =").append( formID).toString();
      Connection conn = getConnection();
      ResultSet rs = null;
      try {
        rs = MU.executeQuery( conn, sql);
        if( rs.next()) {
          status = Status.statusDB( MU.getString( rs, 1));
          Timestamp datetime = rs.getTimestamp( 2);
          String userid = MU.getString( rs, 3);
          // The cache is updated when the status differs, even if the server time is not later, or
          // when the server row is newer.
          if( status != form.getStatus() || datetime != null && ( form.getDateTime() == null || datetime.after( form.getDateTime()))) {
            cat.info( new StringBuffer( "Update cached form status, old value = ").append( Status.statusString( form.status)).append( "; new value = ").append( Status.statusString( status)).toString());
            form.status = status;
            form.datetime = datetime;
            form.userid = userid;
          }
        }
      } finally {
        try {
          if( rs != null)
            rs.close();
        } finally {
          conn.close();
        }
      }
    } catch( SQLException e) {
      Message m = new Message( RB.getResources(), "Home.cannotload.txt", tableName( getTable()));
      cat.error( m.toString(), e);
    }
    return status;
  }

/**Refresh the cache with server changes, then store any added and
modified objects in the storage medium.*/
  public void storeDeltas() throws SQLException {
    // Server changes are merged into the cache before super.storeDeltas writes the local changes.
    Map serverData = loadServerChanges();
    refreshFormData( serverData);
    super.storeDeltas();
  }

/**Convert the specified table name generic name to one matching the TFM
tables.*/
  public String tableName( String name) {
    return getContext().access().control().tableName( name);
  }
}
