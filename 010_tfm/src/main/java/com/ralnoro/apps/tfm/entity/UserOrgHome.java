/*
 * Manages user-to-organisation pairs from the control source. Rows are read and bound in USERID,
 * ORG_NAME order, and both columns together identify a row for invariant lookups. createStorage
 * builds the R_CNTRL.USERORG table by copying those two columns from the table that the given name
 * resolves to. The home allows creation when a record is missing and allows modification.
 */
package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.util.MU;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** UserOrg.
*/
@SuppressWarnings({ "rawtypes", "unchecked" })
public class UserOrgHome extends Home {
    public UserOrgHome(TFMContext tfmc) { super(tfmc); }

    @Override public boolean allowCreationIfMissing() { return true; }

    @Override public boolean allowModification() { return true; }

    public synchronized Data create(String userid, String org_name) {
        Data d  = new UserOrgData(userid, org_name);
        d.setHome(this);
        add(d); return d;
    }

    // create a Data entity from a ResultSet

    @Override public Data create(ResultSet rs) throws SQLException {
        // Position 1 is USERID and position 2 is ORG_NAME, matching getNames.
        String userid = MU.getString(rs, 1);
        String  org_name = MU.getString(rs, 2);
        return create(userid, org_name);
    }

    @Override public void createStorage(String table) throws SQLException {
        Connection conn = getConnection();
        // The resolved name is trimmed before it is appended, so surrounding whitespace from
        // tableName does not reach the SQL. The new table is filled by a SELECT from that source.
        String sql = new StringBuffer("CREATE TABLE R_CNTRL.USERORG AS ")
            .append("SELECT USERID,ORG_NAME FROM ")
            .append(tableName(table).trim()).toString();
        MU.execute(conn, sql);
        conn.close();
    }

    @Override public Connection getConnection() throws SQLException {
        return getContext().access().control().getConnection();
    }

    @Override public String[] getInvariantNames() {
        // Both columns are needed to single out a row, because one user can be linked to several
        // organisations.
        String[] names = { "USERID", "ORG_NAME" };
        return names;
    }

    @Override public String[] getNames() {
        String[] names = { "USERID", "ORG_NAME" };
        return names;
    }

    @Override public String getPrimaryKeyName() {return "USERID";}

    @Override public void prepare(PreparedStatement ps, Data d)
        throws SQLException {
        UserOrgData uod = (UserOrgData)d;
        ps.setString(1, uod.userid); // primary key
        ps.setString(2, uod.org_name);
    }

    @Override public void prepareInvariants(PreparedStatement ps, Data d)
        throws SQLException {
        UserOrgData uod = (UserOrgData)d;
        // The order is the same as getInvariantNames: USERID at 1, ORG_NAME at 2.
        ps.setString(1, uod.userid);
        ps.setString(2, uod.org_name);
    }

    public String tableName(String name) {
        return getContext().access().control().tableName(name);
    }
}
