/*
 * Loads structure records, with eighteen columns each, from the control source into StructData
 * entities. The query's column names are cached from struct.names.sql, and a WHERE fragment is
 * read from struct.subsetwhere.sql. These records are read but never written back: prepare throws,
 * so any attempt to persist them fails at the point of binding. The control access object supplies
 * the connection and the table name.
 */
package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.util.MU;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
* Structure.
*/
@SuppressWarnings({ "rawtypes", "unchecked" })
public class StructHome extends Home {
    public StructHome(TFMContext tfmc) { super(tfmc); }

    // Parameters follow the column positions that create(ResultSet) reads, and the home is set
    // before the entity is added.
    public synchronized Data create(String accttype,
        String calctype, String catfrml, String cdi, String date,
        String descr, String dispsign, String funcurr, int level,
        String mapto, int nmapped, String node_id, String retire,
        String shrtdesc, int sign, String start, String type,
        String userid) {
        Data d = new StructData(accttype, calctype, catfrml,
            cdi, date, descr, dispsign, funcurr, level, mapto, nmapped,
            node_id, retire, shrtdesc, sign, start, type, userid);
        d.setHome(this);
        add(d); return d;
    }

    // create a Data entity from a ResultSet

    @Override public Data create(ResultSet rs) throws SQLException {
        String accttype = MU.getString(rs, 1);
        String calctype = MU.getString(rs, 2);
        String catfrml = MU.getString(rs, 3);
        String cdi = MU.getString(rs, 4);
        String date = MU.getString(rs, 5);
        String descr = MU.getString(rs, 6);
        String dispsign = MU.getString(rs, 7);
        String funcurr = MU.getString(rs, 8);
        // getInt is used at positions 9, 11 and 15, and JDBC returns 0 for SQL NULL there. A null
        // level, nmapped or sign therefore cannot be told apart from a real 0.
        int level = rs.getInt(9);
        String mapto = MU.getString(rs, 10);
        int nmapped = rs.getInt(11);
        String node_id = MU.getString(rs, 12);
        String retire = MU.getString(rs, 13);
        String shrtdesc = MU.getString(rs, 14);
        int sign = rs.getInt(15);
        String start = MU.getString(rs, 16);
        String type = MU.getString(rs, 17);
        String userid = MU.getString(rs, 18);

        return create(accttype, calctype, catfrml, cdi,
            date, descr, dispsign, funcurr, level, mapto,
            nmapped, node_id, retire, shrtdesc, sign, start,
            type, userid);
    }

    @Override public Connection getConnection() throws SQLException {
        return getContext().access().control().getConnection();
    }

    // This is the lazily filled, non-serialized cache of column names read from struct.names.sql.
    private transient String[] svn;

    @Override public String[] getNames() {
        if (svn == null) {
            svn = namesFromFile("struct.names.sql");
        }
        return svn;
    }

    // No key column is named, because StructData keys itself by read order.
    @Override public String getPrimaryKeyName() {return null;}

    @Override public void prepare(PreparedStatement ps, Data d) {
        // Throwing here stops any persist path from writing structure rows, whichever caller
        // reaches it.
        throw new RuntimeException("Do not persist Structure");
    }

    @Override public String subsetWhere() {
        // The file contents are prefixed with a space so the fragment stays separated from
        // whatever text comes before it.
        return new StringBuffer(" ").append
            (fileAsString("struct.subsetwhere.sql")).toString();
    }

    @Override public String tableName(String name) {
        return getContext().access().control().tableName(name);
    }
}
