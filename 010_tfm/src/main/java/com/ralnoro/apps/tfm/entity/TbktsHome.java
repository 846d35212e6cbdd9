/*
 * Manages bucket mappings stored in three VARCHAR columns, using the bucket access object for the
 * connection and table name. Entities are built from rows or explicit values and bound back in
 * FORMBKT, USERNM, TEMPBKT order. FORMBKT is reported as the primary-key column, and TEMPBKT alone
 * identifies a row for invariant lookups. The home allows creation when a record is missing and
 * allows modification.
 */
package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.util.MU;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
* Tbkts.
*/
@SuppressWarnings({ "rawtypes", "unchecked" })
public class TbktsHome extends Home {
    public TbktsHome(TFMContext tfmc) { super(tfmc); }

    @Override public boolean allowCreationIfMissing() { return true; }

    @Override public boolean allowModification() { return true; }

    public synchronized Data create(String formbkt,
                                    String usernm,
                                    String tempbkt) {
        // TbktsData keys itself on formbkt, and the home is set before add.
        Data d = new TbktsData(formbkt, usernm, tempbkt);
        d.setHome(this);
        add(d); return d;
    }

    // create a Data entity from a ResultSet

    @Override public Data create(ResultSet rs) throws SQLException {
        // The three columns are read by position in getNames order.
        String formbkt = MU.getString(rs, 1);
        String usernm = MU.getString(rs, 2);
        String tempbkt = MU.getString(rs, 3);
        return create(formbkt, usernm, tempbkt);
    }

    @Override public void createStorage(String table) throws SQLException {
        Connection conn = getConnection();
        // FORMBKT and TEMPBKT hold up to 32 characters and USERNM up to 16. Longer values will not
        // fit these columns.
        MU.execute(conn, new StringBuffer("CREATE TABLE ")
            .append(tableName(table))
            .append(" (FORMBKT VARCHAR(32),USERNM VARCHAR(16),")
            .append("TEMPBKT VARCHAR(32))").toString());
        conn.close();
    }

    @Override public Connection getConnection() throws SQLException {
        return getContext().access().bucket().getConnection();
    }

    @Override public String[] getInvariantNames() {
        // Only TEMPBKT is bound for invariant lookups, at index 1 in prepareInvariants.
        String[] names = { "TEMPBKT" };
        return names;
    }

    @Override public String[] getNames() {
        String[] names = { "FORMBKT", "USERNM", "TEMPBKT" };
        return names;
    }

    @Override public String getPrimaryKeyName() { return "FORMBKT"; }

    @Override public void prepare(PreparedStatement ps, Data d)
        throws SQLException {
        TbktsData td = (TbktsData)d;
        String formbkt = td.formbkt;
        String usernm = td.usernm;
        String tempbkt = td.tempbkt;
        // Indexes 1 to 3 follow getNames, so each value lands in its own column when all three are
        // listed in that order.
        ps.setString(1, formbkt);
        ps.setString(2, usernm);
        ps.setString(3, tempbkt);
    }

    @Override public void prepareInvariants(PreparedStatement ps, Data d)
        throws SQLException {
        TbktsData td = (TbktsData)d;
        ps.setString(1, td.tempbkt);
    }

    @Override public String tableName(String name) {
        return getContext().access().bucket().tableName(name);
    }
}
