/*
 * Derives an id table for a bucket table whose rows lack ids, and rebuilds the bucket with that id
 * joined in. inspect reads the distinct values of each non-reserved column, persistDimensions
 * saves those name-value pairs, persistIds writes one row per combination of values with a running
 * id, and insertId joins the bucket to the id table on every non-reserved column. Each public
 * method opens its own connection from the context's bucket and closes it before returning.
 * inspect and persistDimensions map table names through tableName, while the other methods use
 * names as given.
 */
package com.ralnoro.apps.tfm.matrix;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.entity.CardData;
import com.ralnoro.apps.tfm.entity.CardHome;
import com.ralnoro.apps.tfm.util.MU;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
    * This class creates an id column on a Bucket table. An id 
    *   column has one row per observation
    *   containing the observation id.
    * The algorithm requires bucket schema names and
    *   a bucket with a small subset of the variable space.
    */
public class CreateId {

    TFMContext context;

    public CreateId( TFMContext context) {
        this.context = context;
    }

    /**
     * Reserved columns are matched case-insensitively after trimming, so " Value" is excluded too;
     * they take no part in dimensions or join conditions.
     */
    private boolean exclude( String name) {
        String[] excv = { "value", "id", "userid", "form", "timestmp",
                                  "modified"};
        String tn = name.trim();
        for( int i = 0; i < excv.length; i++) {
            if( tn.equalsIgnoreCase( excv[i])) {
                return true;
            }
        }
        return false;
    }

    Connection getConnection() throws SQLException {
        return context.access().bucket().getConnection();
    }

/**
    * Create a new table from a table that lacks an id
    *   by adding the id column.
    */
    public void insertId( String bucketTable, String idTable, String
                                                            newTable) throws
                                                            SQLException {
        Connection conn = getConnection();
        PreparedStatement ps = null;
        try {
        // The target is dropped first so the create can reuse the name.
        String str = new StringBuffer( "drop table ").append( newTable).toString();
        MU.execute( conn, str);

        str = new StringBuffer( "create table ").append( newTable).append( " as select ").toString();
        String wstr = new StringBuffer( " from ").append( bucketTable).append( " as a,").append( idTable).append( " as b where ").toString();
        boolean firstW = true;
        ps = MU.prepConn( conn, new StringBuffer( "select * from ")
            .append( bucketTable).toString());
        ResultSet rs = ps.executeQuery();
        ResultSetMetaData md = rs.getMetaData();
        int ncols = md.getColumnCount();
        boolean[] useColumn = new boolean[ncols];
        String[] colName = new String[ncols];
        for( int i = 1; i <= ncols; i++) {
            String vn = md.getColumnName( i).trim();
            colName[i - 1] = vn;
            useColumn[i - 1] = !exclude( vn);
            if( !vn.equalsIgnoreCase( "id")) {
                str += ( "a." + vn + ",");
            }
            if( useColumn[i - 1]) {
                // The first join condition gets no "and"; firstW is cleared after it, so each
                // later condition is prefixed with one.
                if( !firstW) {
                    wstr += " and ";
                    firstW = false;
                }
                wstr += ( " a." + vn + "=" + "b." + vn);
                firstW = false;
            }
        }
        str += "b.id" + wstr;
        MU.execute( conn, str);
        } finally {
            // Nested finally blocks close the connection even if closing the statement throws.
            try {
                if( ps != null) {
                    ps.close();
                }
            } finally {
                conn.close();
            }
        }
    }

/**
    * Shows the dimension names and positions 
    */
    public String[][] inspect( String table) throws SQLException {
        Connection conn = getConnection();
        ArrayList outer = new ArrayList();
        Hashtable ht = new Hashtable();
        String[][] dimvals = null;

        try {
        ResultSet rs = MU.executeQuery( conn, new StringBuffer( "select * from ").append( tableName( table)).toString());
        ResultSetMetaData md = rs.getMetaData();
        int ncols = md.getColumnCount();
        boolean[] useColumn = new boolean[ncols];
        String[] colName = new String[ncols];
        for( int i = 1; i <= ncols; i++) {
            String vn = md.getColumnName( i).trim();
            colName[i - 1] = vn;
            useColumn[i - 1] = !exclude( vn);
            if( useColumn[i - 1]) {
                outer.add( vn);
                ht.put( vn, new ArrayList());
            }
        }

        // Collects each used column's distinct values in first-seen order; a used column holding
        // SQL null throws NullPointerException here, since every value is trimmed.
        while( rs.next()) {
            for( int i = 1; i <= ncols; i++) {
                if( useColumn[i - 1]) {
                    String varName = colName[i - 1];
                    ArrayList inner = (ArrayList)ht.get( varName);
                    String varValue = rs.getString( i).trim();
                    if( !inner.contains( varValue)) {
                        inner.add( varValue);
                    }
                }
            }
        }
        // Flattens to [name, value] pairs grouped by column in table order, so region {N,S} and
        // product {p} give [region,N], [region,S], [product,p].
        ArrayList alo = new ArrayList();
        for( int i = 1; i <= ncols; i++) {
            if( useColumn[i - 1]) {
                String varName = colName[i - 1];
                ArrayList inner = (ArrayList)ht.get( varName);
                Iterator iterator = inner.iterator();
                while( iterator.hasNext()) {
                    String varValue = (String)iterator.next();
                    ArrayList ali = new ArrayList();
                    ali.add( varName);
                    ali.add( varValue);
                    alo.add( ali);
                }
            }
        }
        System.out.println( alo);
        return Dimensions.twoD( alo);
        } finally {
            conn.close();
        }
    }

    public String[][] loadDimensions( int processID) {
        // Pads to at least four digits: 7 gives CARD0007, while 12345 gives CARD12345.
        DecimalFormat df = new DecimalFormat( "0000");
        String processSuffix = df.format( processID);
        String cardTable = new StringBuffer( "CARD").append( processSuffix).toString();
        return loadDimensions( cardTable);
    }

/**
    * Loads the dimension names and values from a card table
    */
    public String[][] loadDimensions( String cardTable) {
        // Each card row becomes one [dimname, dimval] pair, in the home's iteration order.
        CardHome cardHome = (CardHome)context.entity().getHome(
                                         CardHome.class, cardTable);
        Iterator iter = cardHome.iterator();
        ArrayList outer = new ArrayList();
        while( iter.hasNext()) {
            CardData d = (CardData)iter.next();
            ArrayList inner = new ArrayList();
            inner.add( d.dimname);
            inner.add( d.dimval);
            outer.add( inner);
        }
        return Dimensions.twoD( outer);
    }

/**
    * Save Dimensions to a table
    */
    public void persistDimensions( String table, String[][] dimensions) throws
                                                                           SQLException {
        Connection conn = getConnection();
        PreparedStatement ps = null;
        try {
        // The table is rebuilt from scratch on each call, then filled with one insert per pair,
        // taking dimensions[i][0] as the name and dimensions[i][1] as the value.
        MU.dropConn( conn, tableName( table));
        String str = new StringBuffer( "create table ").append( tableName( table))
            .append( " (dimname varchar(16),dimval varchar(16))").toString();
        MU.execute( conn, str);

        ps = MU.prepConn( conn, new StringBuffer( "insert into ")
            .append( tableName( table)).append( " values (?,?)").toString());
        for( int i = 0; i < dimensions.length; i++) {
            ps.setString( 1, dimensions[i][0]);
            ps.setString( 2, dimensions[i][1]);
            ps.execute();
        }
        } finally {
            try {
                if( ps != null) {
                    ps.close();
                }
            } finally {
                conn.close();
            }
        }
    }

/**
    * Save propagated ids to a table
    */
    public void persistIds( String table, String[][] dimensions) throws
                                                                    SQLException {
        Connection conn = getConnection();
        PreparedStatement ps = null;
        try {
        String str = new StringBuffer( "drop table ").append( table).toString();
        MU.execute( conn, str);

        str = new StringBuffer( "create table ").append( table).append( " (").toString();
        // The table gets one varchar(16) column per dimension name, in dimNames order, plus a
        // trailing integer id; the insert has one placeholder per column, so for two dimensions it
        // reads insert into T values (?,?,?).
        String[] dimNames = Dimensions.dimNames( dimensions);
        for( int i = 0; i < dimNames.length; i++) {
            str += ( dimNames[i] + " varchar(16),");
        }
        str += "id integer)";
        System.out.println( str);
        MU.execute( conn, str);

        str = new StringBuffer( "insert into ").append( table).append( " values (").toString();
        for( int i = 0; i < dimNames.length; i++) {
            str += "?,";
        }
        str += "?)";
        System.out.println( str);

        ps = MU.prepConn( conn, str);
        String[][] dimValues = Dimensions.dimValues( dimensions);
        // A one-element array, so increments made deep in the recursion carry on into the next
        // branch, giving ids 0, 1, 2 and so on.
        long[] count = new long[1];
        recursivelyPersist( dimNames, dimValues, ps, 0, count);
        } finally {
            try {
                if( ps != null) {
                    ps.close();
                }
            } finally {
                conn.close();
            }
        }
    }

    /**
     * Walks the Cartesian product depth-first: level index binds parameter index+1 to each value
     * of dv[index], and the last level also binds the running id and inserts. With A {x,y} and B
     * {p,q,r} the rows are (x,p,0),(x,q,1),(x,r,2),(y,p,3),(y,q,4),(y,r,5). A dimension with no
     * values yields no rows at all, and an empty dv fails on dv[0].
     */
    private void recursivelyPersist( String[] dn, String[][] dv,
                                        PreparedStatement ps, int index, long[] count) throws
                                                                                                                                                                                                      SQLException {
        for( int i = 0; i < dv[index].length; i++) {
            String val = dv[index][i];
            ps.setString( index + 1, val);
            // Parameters bound at shallower levels stay set on the statement, so only this level's
            // value changes between inserts.
            if( index < dv.length - 1) {
                recursivelyPersist( dn, dv, ps, index + 1, count);
            } else {
                ps.setLong( index + 2, count[0]);
                ps.executeUpdate();
                count[0]++;
            }
        }
    }

/**
    * Rename a table by copying it to the new name and dropping the old one
    */
    public void rename( String oldTable, String newTable) throws SQLException {
        Connection conn = getConnection();
        try {
        // The old table is dropped only after the copy statement has run.
        String str = new StringBuffer( "drop table ").append( newTable).toString();
        MU.execute( conn, str);
        str = new StringBuffer( "create table ").append( newTable).append( " as select * from ").append( oldTable).toString();
        MU.execute( conn, str);
        str = new StringBuffer( "drop table ").append( oldTable).toString();
        MU.execute( conn, str);
        } finally {
            conn.close();
        }
    }

    /**
     * Delegates to the bucket access layer; used by inspect and persistDimensions.
     */
    String tableName( String name) {
        return context.access().bucket().tableName( name);
    }
}
