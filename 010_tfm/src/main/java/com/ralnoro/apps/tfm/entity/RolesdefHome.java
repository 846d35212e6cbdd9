/*
 * Builds RolesdefData entities from rows of the rolesdef source. Seven columns are read by
 * position, and their names come from the rolesdef.names.sql file, which is read once and cached.
 * The rolesdef access object supplies the connection and table name, and the SQL directory comes
 * from a context property. dumpit prints each loaded entity, one line per entity.
 */
package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.util.MU;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

/**
* Rolesdef.
*/
@SuppressWarnings({ "rawtypes", "unchecked" })
public class RolesdefHome extends Home {
    public RolesdefHome(TFMContext tfmc) { super(tfmc); }

    public synchronized Data create(String type, String desc,
        String d_desc, String r_type, String values, String mnemonic,
        String category) {
        // Setting the home before add lets the new entity find its collection as soon as it is
        // stored.
        Data d = new RolesdefData(type, desc, d_desc,
            r_type, values, mnemonic, category);
        d.setHome(this);
        add(d); return d;
    }

    // create and add a Data entity from a ResultSet

    @Override public Data create(ResultSet rs) throws SQLException {
        // Positions 1 to 7 must match the constructor's order: type, desc, d_desc, r_type, values,
        // mnemonic, category.
        String type = MU.getString(rs, 1);
        String desc = MU.getString(rs, 2);
        String d_desc = MU.getString(rs, 3);
        String r_type = MU.getString(rs, 4);
        String values = MU.getString(rs, 5);
        String mnemonic = MU.getString(rs, 6);
        String category = MU.getString(rs, 7);
        return create(type, desc, d_desc, r_type, values, mnemonic, category);
    }

    // Writes one toString line per entity to standard output, in iterator order.
    public void dumpit() {
        Iterator iter = iterator();
        RolesdefData d;
        while (iter.hasNext()) {
            d = (RolesdefData)iter.next();
            System.out.println(d.toString());
        }
    }

    @Override public Connection getConnection() throws SQLException {
        return getContext().access().rolesdef().getConnection();
    }

    // This is a transient lazy cache of column names. It is loaded on the first getNames call and
    // is not serialized.
    private transient String[] svn;

    @Override public String[] getNames() {
        if (svn == null) {
            svn = namesFromFile("rolesdef.names.sql");
        }
        return svn;
    }

    // No key column is named, because RolesdefData sets its key from read order.
    @Override public String getPrimaryKeyName() {return null;}

    @Override public void prepare(PreparedStatement ps, Data d)
        throws SQLException {
    }

    // The directory always comes from the data.user.sql property.
    @Override public String subDirectory() {
        return getContext().getProperty("data.user.sql");
    }

    @Override public String tableName(String name) {
        return getContext().access().rolesdef().tableName(name);
    }
}
