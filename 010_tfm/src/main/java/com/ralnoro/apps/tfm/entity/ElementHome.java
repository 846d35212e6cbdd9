/*
 * Keeps ElementData records read from an element table and answers lookups over them in memory.
 * Rows arrive through create(ResultSet), which reads eight columns by position in the order
 * getNames gives. It passes them to the synchronized create, which binds each record to this home.
 * findMatchingParent scans every held record for a parent id. Connections and table names come
 * from the context's access control, and prepare throws, so elements can only be read here.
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

public class ElementHome extends Home {

    public ElementHome(TFMContext tfmc) {
        super(tfmc);
    }

    /**
     * Synchronized on this home, like findMatchingParent, so a create and a scan on the same home
     * cannot run at once. setHome binds the record before add registers it.
     */
    public synchronized Data create(int recordid, int structid, int parentid, String name, String analysis, String start, String finish, String readwrit) {
        Data d = new ElementData(recordid, structid, parentid, name, analysis, start, finish, readwrit);
        d.setHome(this);
        add(d);
        return d;

    }

    /* (non-Javadoc)
         * @see com.ralnoro.apps.tfm.entity.Home#create(java.sql.ResultSet)
         */
    public Data create(ResultSet rs) throws SQLException {
        // The integer columns use getInt, so an SQL NULL becomes 0. A row with a NULL parent
        // therefore matches findMatchingParent(0).
        int recordid = rs.getInt(1);
        int structid = rs.getInt(2);
        int parentid = rs.getInt(3);
        String name = MU.getString(rs, 4);
        String analysis = MU.getString(rs, 5);
        String start = MU.getString(rs, 6);
        String finish = MU.getString(rs, 7);
        String readwrit = MU.getString(rs, 8);
        return create(recordid, structid, parentid, name, analysis, start, finish, readwrit);
    }

    /**
     * Find Elements With a Given parentid
     * @return list of elements with the given parentid
     * @param parentid parent id
     */
    public synchronized List findMatchingParent(int parentid) {
        ArrayList<ElementData> al = new ArrayList<ElementData>();
        Iterator iter = iterator();
        while (iter.hasNext()) {
            ElementData ed = (ElementData) iter.next();
            if (parentid == ed.parentid) {
                al.add(ed);
            }
        }
        return al;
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
        String sv[] = { "RECORDID", "STRUCTID", "PARENTID", "NAME", "ANALYSIS", "START", "FINISH", "READWRIT" };
        return sv;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.tfm.entity.Home#getPrimaryKeyName()
     */
    public String getPrimaryKeyName() {
        return "READWRIT";
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.tfm.entity.Home#prepare(java.sql.PreparedStatement, com.ralnoro.apps.tfm.entity.Data)
     */
    public void prepare(PreparedStatement ps, Data d) throws SQLException {
        // Every write attempt fails with an unchecked exception.
        throw new RuntimeException("Elemenet write not yet allowed");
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
