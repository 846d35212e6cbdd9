package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.util.MU;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class NotesPhysHome extends Home
   {
   public NotesPhysHome(TFMContext tfmc)
      {
      super(tfmc);
      }
   public boolean allowCreationIfMissing()
      {
      // Returns true, so Home may create storage when it is missing.
      return true;
      }
   public boolean allowInPlaceUpdate()
      {
      // provide optimized form of update
      // that affects only the singular row
      return true;
      }
   public synchronized Data create(int formid, long cellid, String type, String text, String userid, int sequence)
      {
      Data d = new NotesPhysData(formid,cellid,type,text,userid,sequence);
      d.setHome(this);
      add(d);
      return d;
      }
   public Data create(ResultSet rs) throws SQLException
      {
      int formid = rs.getInt(1);
      // CELLID is NUMERIC and read as a double, then truncated to long; values beyond 2^53 lose
      // precision.
      long cellid = (long) rs.getDouble(2);
      int sequence = rs.getInt(3);
      String type = MU.getString(rs,4);
      String text = MU.getString(rs,5);
      String userid = MU.getString(rs,6);
      return create(formid,cellid,type,text,userid,sequence);
      }
   /**
    * create the table for this home
    */
   public void createStorage(String table) throws SQLException
      {
      Connection conn = getConnection();
      // TEXT VARCHAR(200) matches the 200-char fragments; USERID holds at most 8 chars and TYPE
      // exactly one.
      MU.execute(conn,new StringBuffer().append("CREATE TABLE ").append(tableName(table)).append(" (").append("FORMID NUMERIC").append(",CELLID NUMERIC").append(",SEQUENCE NUMERIC").append(",TYPE VARCHAR(1)").append(",TEXT VARCHAR(200)").append(",USERID VARCHAR(8)").append(")").toString());
      conn.close();
      }
   /**
    * return the connection of the bucket access
   */
   public Connection getConnection() throws SQLException
      {
      return getContext().access().bucket().getConnection();
      }
   /**
    * return the names of the key columns
    */
   public String[] getInvariantNames()
      {
      String[] names =
         { "FORMID", "CELLID", "SEQUENCE"};
      return names;
      }
   /**
    * return the column names
    * 
    * @see com.ralnoro.apps.tfm.entity.Home#getNames()
    */
   public String[] getNames()
      {
      String[] names =
         { "FORMID", "CELLID", "SEQUENCE", "TYPE", "TEXT", "USERID"};
      return names;
      }
   /**
    * order by formid, cellid and sequence descending.
    */
   public String getPrimaryKeyName()
      {
      // Orders fragments of each form and cell by descending sequence.
      return "FORMID,CELLID,SEQUENCE DESC";
      }
   public void prepare(PreparedStatement ps, Data d) throws SQLException
      {
      // cast to specifics
      NotesPhysData nd = (NotesPhysData)d;
      // move specific fields to temps
      int formid = nd.formid;
      long cellid = nd.cellid;
      int sequence = nd.sequence;
      String type = nd.type;
      String text = nd.text;
      String userid = nd.userid;
      // Parameter order must match the getNames column order.
      ps.setInt(1,formid);
      ps.setDouble(2,cellid);
      ps.setInt(3,sequence);
      ps.setString(4,type);
      ps.setString(5,text);
      ps.setString(6,userid);
      }
   public void prepareInPlaceUpdate(PreparedStatement ps, Data d) throws SQLException
      {
      // cast to specifics
      NotesPhysData nd = (NotesPhysData)d;
      // move specific fields to temps
      int formid = nd.formid;
      long cellid = nd.cellid;
      int sequence = nd.sequence;
      String type = nd.type;
      String text = nd.text;
      String userid = nd.userid;
      // only non key fields
      ps.setString(1,type);
      ps.setString(2,text);
      ps.setString(3,userid);
      // only key fields
      ps.setInt(4,formid);
      ps.setDouble(5,cellid);
      ps.setInt(6,sequence);
      }
   public void prepareInvariants(PreparedStatement ps, Data d) throws SQLException
      {
      // cast to specifics
      NotesPhysData nd = (NotesPhysData)d;
      // only key fields
      ps.setInt(1,nd.formid);
      // Written as a double to match how create(ResultSet) reads CELLID.
      ps.setDouble(2,nd.cellid);
      ps.setInt(3,nd.sequence);
      }
   /**
    * get the qualified table name from the bucket access
    */
   public String tableName(String name)
      {
      return getContext().access().bucket().tableName(name);
      }
   }
