/*
 * Keeps an in-memory collection of role records, each holding five string columns, and maps them
 * to and from the uroles table. Rows become RolesData through create(ResultSet), and the same
 * five-column order is used by getNames, createStorage and prepare. In-place updates and invariant
 * lookups bind the MNEMONIC column on its own. The access object in the context supplies both the
 * connection and the table name. This home allows creation when a record is missing, in-place
 * update and modification.
 */
package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.util.MU;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
* Roles.
*/
@SuppressWarnings({ "rawtypes", "unchecked" })
public class RolesHome extends Home {
    // The context is passed to Home, and each connection and table name is later looked up through
    // it.
    public RolesHome(TFMContext tfmc) { super(tfmc); }

    @Override public boolean allowCreationIfMissing() { return true; }

    @Override public boolean allowInPlaceUpdate() { return true; }

    @Override public boolean allowModification() { return true; }

    // create and add a new Entity (ie Data) to the collection

    public synchronized Data create(String rtype, String rvalue,
         String mnemonic, String descr, String category) {
        // The home is set on the entity before add, so the entity already refers back to this
        // collection when it joins it.
        Data d = new RolesData(rtype, rvalue,
            mnemonic, descr, category);
        d.setHome(this);
        add(d); return d;
    }

    // create and add a Data entity from a ResultSet

    @Override public Data create(ResultSet rs) throws SQLException {
        // Columns are read by position, so the query must return them in the same order as
        // getNames: RTYPE, RVALUE, MNEMONIC, DESCR, CATEGORY.
        String rtype = MU.getString(rs, 1);
        String rvalue = MU.getString(rs, 2);
        String mnemonic = MU.getString(rs, 3);
        String descr = MU.getString(rs, 4);
        String category = MU.getString(rs, 5);
        return create(rtype, rvalue, mnemonic, descr, category);
    }

    @Override public void createStorage(String table) throws SQLException {
        Connection conn = getConnection();
        // RTYPE holds a single character and RVALUE up to eight. Values longer than the widths set
        // here will not fit the stored columns.
        MU.execute(conn, new StringBuffer("CREATE TABLE ")
            .append(tableName(table)).append
            ("(RTYPE VARCHAR(1), RVALUE VARCHAR(8), MNEMONIC VARCHAR(25),")
            .append(" DESCR VARCHAR(40), CATEGORY VARCHAR(25))").toString());
        conn.close();
    }

    // Scans the whole collection under the same lock as create. The prefix test is case-sensitive:
    // "BVADMIN" matches but "bvAdmin" does not. A new list is returned each time, and it is empty
    // if nothing matches.
    public synchronized List findBVRoles() {
        ArrayList al = new ArrayList();
        Iterator iter = iterator();
        RolesData d;
        while (iter.hasNext()) {
            d = (RolesData)iter.next();
            if (d.mnemonic.startsWith("BV"))  al.add(d);
        }
        return al;
    }

    @Override public Connection getConnection() throws SQLException {
        return getContext().access().uroles().getConnection();
    }

    @Override public String[] getInvariantNames() {
        // Only MNEMONIC identifies a role for invariant lookups, which is why prepareInvariants
        // binds that one value.
        String[] names = { "MNEMONIC" };
        return names;
    }

    @Override public String[] getNames() {
        String[] sv = { "RTYPE", "RVALUE", "MNEMONIC", "DESCR", "CATEGORY" };
        return sv;
    }

    // No single key column is named, because the RolesData constructor sets its own key.
    @Override public String getPrimaryKeyName() {return null;}

    @Override public void prepare(PreparedStatement ps, Data d)
        throws SQLException {
        RolesData rd = (RolesData)d;
        // Parameter indexes follow the getNames order, so a statement listing all five columns
        // gets each value in its own slot.
        ps.setString(1, rd.rtype);
        ps.setString(2, rd.rvalue);
        ps.setString(3, rd.mnemonic);
        ps.setString(4, rd.descr);
        ps.setString(5, rd.category);
    }

    @Override public void prepareInPlaceUpdate(PreparedStatement ps, Data d)
       throws SQLException {
       RolesData rd = (RolesData)d;
       // Positions 1 to 4 hold the four changeable columns. If MNEMONIC were moved out of slot 5,
       // the values would bind to the wrong placeholders.
       ps.setString(1, rd.rtype);
       ps.setString(2, rd.rvalue);
       ps.setString(3, rd.descr);
       ps.setString(4, rd.category);
       // Note: Key fields go last for an in-place update
       ps.setString(5, rd.mnemonic);
    }

    @Override public void prepareInvariants(PreparedStatement ps, Data d)
        throws SQLException {
        RolesData rd = (RolesData)d;
        ps.setString(1, rd.mnemonic);
    }

    @Override public String tableName(String name) {
        return getContext().access().uroles().tableName(name);
    }
}
