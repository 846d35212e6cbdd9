package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no rows read directly. load merges a driver table with its detail table (same name plus
 * "D") into DriversData records.
 */
public class DriversHome extends Home {

    public DriversHome(TFMContext tfmc) {
        super(tfmc);
    }

    public synchronized Data create(int recordid, String name, String status, String drvtype, String dim, String member, int structid, String descrip, String version, String text) {
        Data d = new DriversData(recordid, name, status, drvtype, dim, member, structid, descrip, version, text);
        d.setHome(this);
        add(d);
        return d;
    }

    public Data create(ResultSet rs) throws SQLException {
        return null;
    }

    /**
     * Find Drivers for a Given Structure
     * @return list of drivers
     * @param structid structure id
     */
    public synchronized List findDriversForStructure(int structid) {
        // Linear scan over every loaded record. Returns a new list, which is empty when nothing
        // matches. Synchronized so the scan does not overlap a create.
        ArrayList<DriversData> al = new ArrayList<DriversData>();
        Iterator iter = iterator();
        while (iter.hasNext()) {
            DriversData d = (DriversData) iter.next();
            if (d.structid == structid) {
                al.add(d);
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
        return null;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.tfm.entity.Home#getPrimaryKeyName()
     */
    public String getPrimaryKeyName() {
        return null;
    }
    /**
     * Both classes are resolved lazily on the first load and cached afterwards.
     */
    static Class driverHomeClass, driverDHomeClass;

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            // Rethrown as an unchecked error so load need not declare a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private transient DriverHome driverHome;

    private transient DriverDHome driverDHome;

    /* (non-Javadoc)
     * @see com.ralnoro.apps.tfm.entity.Home#load(java.lang.String)
     */
    public void load(String table) {
        // The detail table name is the driver table name plus "D", so "DRIVER" gives "DRIVERD".
        driverHome = (DriverHome) getContext().entity().getHome((driverHomeClass != null ? driverHomeClass : (driverHomeClass = loadClass("com.ralnoro.apps.tfm.entity.DriverHome"))), table);
        driverDHome = (DriverDHome) getContext().entity().getHome((driverDHomeClass != null ? driverDHomeClass : (driverDHomeClass = loadClass("com.ralnoro.apps.tfm.entity.DriverDHome"))), new StringBuffer(String.valueOf(table)).append("D")
                .toString());
        // loadFailed dereferences both homes, so it can only be called after both getHome calls
        // have run.
        if (loadFailed()) {
            return;
        }
        DriverData d = null;
        String text = null;
        String version = null;
        // The detail lines are walked in driverid order, and each change of driverid looks up the
        // driver row of that id. A driver without detail lines is not created, and detail lines
        // without a driver row are skipped.
        Iterator<DriverDData> dditer = driverDHome.iterator();
        while (dditer.hasNext()) {
            DriverDData dd = dditer.next();
            // The first detail line opens the first driver, or the first after lines without a
            // driver row. Version always comes from the first line of each group.
            if (d == null) {
                d = (DriverData) driverHome.findByPrimaryKey(new Integer(dd.driverid));
                text = "";
                version = dd.version;
            } else {
                // A new driverid closes the current driver, which is stored before the next one
                // starts.
                if (d.recordid != dd.driverid) {
                    // end record, create new one
                    create(d.recordid, d.name, d.status, d.drvtype, d.dim, d.member, d.structid, d.descrip, version, text);
                    // reset information
                    d = (DriverData) driverHome.findByPrimaryKey(new Integer(dd.driverid));
                    text = "";
                    version = dd.version;
                }
            }
            // Lines are joined with no separator, so "ab" and "cd" become "abcd".
            text = new StringBuffer(String.valueOf(text)).append(dd.text).toString();
        }
        // The last group is still pending after the loop. With no detail rows, text stays null and
        // nothing is created.
        if ((d != null) && (text != null) && (text.length() > 0)) {
            // Create last one
            create(d.recordid, d.name, d.status, d.drvtype, d.dim, d.member, d.structid, d.descrip, version, text);
        }
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.tfm.entity.Home#loadFailed()
     */
    public boolean loadFailed() {
        // True if either underlying home failed to load.
        return (driverHome.loadFailed() || driverDHome.loadFailed());
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.tfm.entity.Home#prepare(java.sql.PreparedStatement, com.ralnoro.apps.tfm.entity.Data)
     */
    public void prepare(PreparedStatement ps, Data d) {
        // do nothing
    }

    /**
     * Make a table name through the access control
     * @param name component
     * @return table name
     */
    public String tableName(String name) {
        return getContext().access().control().tableName(name);
    }

    /**
     * Orders by recordid ascending, then by structid ascending.
     */
    class SortDriverByRecordidStructid implements SortCallback {
        public int compare(Object o1, Object o2) {
            DriverData d1 = (DriverData) o1;
            DriverData d2 = (DriverData) o2;
            Comparable key1 = new Integer(d1.recordid);
            Comparable key2 = new Integer(d2.recordid);
            int compare = key1.compareTo(key2);
            if (compare != 0) {
                return compare;
            }
            key1 = new Integer(d1.structid);
            key2 = new Integer(d2.structid);
            return key1.compareTo(key2);
        }
    }

    /**
     * Orders by driverid ascending, then by linenum descending.
     */
    class SortDriverDByDriveridDescLinenum implements SortCallback {
        public int compare(Object o1, Object o2) {
            DriverDData d1 = (DriverDData) o1;
            DriverDData d2 = (DriverDData) o2;
            Comparable key1 = new Integer(d1.driverid);
            Comparable key2 = new Integer(d2.driverid);
            int compare = key1.compareTo(key2);
            if (compare != 0) {
                return compare;
            }
            key1 = new Integer(d1.linenum);
            key2 = new Integer(d2.linenum);
            // The operands are swapped, which reverses the line order: linenum 3 sorts before 2.
            return key2.compareTo(key1);
        }
    }
}
