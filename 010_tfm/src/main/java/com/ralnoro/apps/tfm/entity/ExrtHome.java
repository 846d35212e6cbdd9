package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.util.MU;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Exchange-rate home that allows edits and may create its table when the table is missing. Rows
 * are identified by ABBREV.
 */
public class ExrtHome extends Home {

    public ExrtHome(TFMContext tfmc) {
        super(tfmc);
    }

    /** 
     * Return true if we allow creation of table if not present
     */
    public boolean allowCreationIfMissing() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.tfm.entity.Home#allowModification()
     */
    public boolean allowModification() {
        return true;
    }

    /**
     * Synchronized so that building a record and adding it to this home happen as one step.
     */
    public synchronized Data create(String name, double rate, String abbrev) {
        Data d = new ExrtData(name, rate, abbrev);
        d.setHome(this);
        add(d);
        return d;
    }

    /* (non-Javadoc)
         * @see com.ralnoro.apps.tfm.entity.Home#create(java.sql.ResultSet)
         */
    public Data create(ResultSet rs) throws SQLException {
        // Column positions 1 to 3 are NAME, RATE and ABBREV, matching getNames.
        String name = MU.getString(rs, 1);
        double rate = rs.getDouble(2);
        String abbrev = MU.getString(rs, 3);
        return create(name, rate, abbrev);
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.tfm.entity.Home#createStorage(java.lang.String)
     */
    public void createStorage(String table) throws SQLException {
        // Connect to database
        Connection conn = getConnection();
        // Create table name 
        String tn = tableName(table).trim();
        // Create first part of sql
        String prefix = "CREATE TABLE ";
        // Create last part of SQL
        String suffix = "NAME VARCHAR(64),RATE NUMERIC,ABBREV VARCHAR(8))";
        // Concatenate them
        String sql = prefix;
        // A name ending in ")" already carries an open column list. Its last ")" becomes "," and
        // the columns are appended: "T (ID INT)" gives "CREATE TABLE T (ID INT,NAME
        // VARCHAR(64),RATE NUMERIC,ABBREV VARCHAR(8))".
        if (tn.endsWith(")")) {
            sql = new StringBuffer(String.valueOf(sql)).append(tn.substring(0, tn.length() - 1)).append(",").append(suffix).toString();
        }
        else {
            // Otherwise the name is followed by " (", and the suffix supplies the closing ")".
            sql = new StringBuffer(String.valueOf(sql)).append(tn).append(" (").append(suffix).toString();
        }
        // Execute SQL
        MU.execute(conn, sql);
        // Close connection
        conn.close();
    }

    /* (non-Javadoc)
         * @see com.ralnoro.apps.tfm.entity.Home#getConnection()
         */
    public Connection getConnection() throws SQLException {
        return getContext().access().control().getConnection();
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.tfm.entity.Home#getInvariantNames()
     */
    public String[] getInvariantNames() {
        // ABBREV alone identifies a row. prepareInvariants binds it as parameter 1.
        String names[] = { "ABBREV" };
        return names;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.tfm.entity.Home#getNames()
     */
    public String[] getNames() {
        String names[] = { "NAME", "RATE", "ABBREV" };
        return names;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.tfm.entity.Home#getPrimaryKeyName()
     */
    public String getPrimaryKeyName() {
        final String k = "ABBREV";
        return k;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.tfm.entity.Home#prepare(java.sql.PreparedStatement, com.ralnoro.apps.tfm.entity.Data)
     */
    public void prepare(PreparedStatement ps, Data d) throws SQLException {
        // Parameter order NAME, RATE, ABBREV must match getNames.
        ExrtData ed = (ExrtData) d;
        ps.setString(1, ed.name);
        ps.setDouble(2, ed.rate);
        ps.setString(3, ed.abbrev);
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.tfm.entity.Home#prepareInvariants(java.sql.PreparedStatement, com.ralnoro.apps.tfm.entity.Data)
     */
    public void prepareInvariants(PreparedStatement ps, Data d) throws SQLException {
        ExrtData ed = (ExrtData) d;
        ps.setString(1, ed.abbrev);
    }

    /**
     * Make a table name through the access control
     * @param name component
     * @return table name
     */
    public String tableName(String name) {
        return getContext().access().control().tableName(name);
    }

}
