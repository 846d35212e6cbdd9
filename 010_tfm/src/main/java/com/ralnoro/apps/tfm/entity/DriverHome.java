/*
 * Maps rows of a driver table into DriverData records held by this home, taking the connection and
 * table names from the context's access control. Records come in through create(ResultSet).
 * Because prepare throws, driver rows cannot be written back through this home. DriversHome.load
 * looks these records up with findByPrimaryKey on an Integer driver id.
 */
package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.util.MU;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DriverHome extends Home {

    public DriverHome(TFMContext tfmc) {
        super(tfmc);
    }

    /**
     * Synchronized so that concurrent callers cannot interleave. The record is bound to this home
     * with setHome before add registers it.
     */
    public synchronized Data create(int recordid, String name, String status, String drvtype, String dim, String member, int structid, String descrip) {
        Data d = new DriverData(recordid, name, status, drvtype, dim, member, structid, descrip);
        d.setHome(this);
        add(d);
        return d;
    }

    /**
     * Columns are read by position 1 to 8, in the same order as getNames, so the query's select
     * list must keep that order. RECORDID and STRUCTID use getInt, which turns SQL NULL into 0.
     */
    public Data create(ResultSet rs) throws SQLException {
        int recordid = rs.getInt(1);
        String name = MU.getString(rs, 2);
        String status = MU.getString(rs, 3);
        String drvtype = MU.getString(rs, 4);
        String dim = MU.getString(rs, 5);
        String member = MU.getString(rs, 6);
        int structid = rs.getInt(7);
        String descrip = MU.getString(rs, 8);
        return create(recordid, name, status, drvtype, dim, member, structid, descrip);
    }

    /* (non-Javadoc)
         * @see com.ralnoro.apps.tfm.entity.Home#getConnection()
         */
    public Connection getConnection() throws SQLException {
        return getContext().access().control().getConnection();
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.tfm.entity.Home#getNames()
     */
    public String[] getNames() {
        String names[] = { "RECORDID", "NAME", "STATUS", "DRVTYPE", "DIM", "MEMBER", "STRUCTID", "DESCRIP" };
        return names;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.tfm.entity.Home#getPrimaryKeyName()
     */
    public String getPrimaryKeyName() {
        // Two column names joined by a comma, forming a composite key.
        final String k = "RECORDID,STRUCTID";
        return k;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.tfm.entity.Home#prepare(java.sql.PreparedStatement, com.ralnoro.apps.tfm.entity.Data)
     */
    public void prepare(PreparedStatement ps, Data d) throws SQLException {
        // Any attempt to write a driver through this home fails with an unchecked exception.
        throw new RuntimeException("Driver prepare not implemented");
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
