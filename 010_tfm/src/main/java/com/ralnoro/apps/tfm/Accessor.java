package com.ralnoro.apps.tfm;

import com.ralnoro.text.Message;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * One configured data source. It keeps the connection settings and opens a new JDBC connection on
 * each request.
 */
public class Accessor {
    static Category cat = Category.getInstance("tfm.Accessor");

    // Resource bundle key prefix for this class's messages.
    public static final String RB_KEY = "Accessor.";

    // Connection parameters for this accessor:

    private transient String          driver   = null;
    private transient String          url      = null;
    private transient String          prefix   = null;
    private transient String          user     = null;
    private transient String          password = null;
    private transient String          suffix   = null;
    private transient boolean         isSas    = false;
    private transient TFMContext      context  = null;
    private transient String          key      = null;

    /**
     * Get configuration properties and set-up this DataSource.
     * A test connection is opened; failures are logged as fatal.
     *
     * @param context the <code>TFMContext</code> for this application.
     * @param key the data source key used to look up the
     *        <code>data.<i>key</i>.*</code> properties.
     */

    public Accessor(TFMContext context, String key) {
        Connection conn = null;

        this.key     = key;
        this.context = context;

        driver   = gp("driver");
        url      = gp("url");
        user     = gp("user");
        password = gp("password");
        suffix   = gp("suffix");
        prefix   = gp("prefix");

        // A missing data.<key>.url property throws NullPointerException here, before any
        // connection is tried. isSas is true only for the jdbc:sharenet: scheme.
        isSas = url.startsWith("jdbc:sharenet:");

        try {
            // Loading the driver class lets it register with DriverManager before the first
            // getConnection call.
            Class.forName(driver);

            // This connection is only a probe and is closed after the metadata call.
            conn = DriverManager.getConnection(url, user, password);
            conn.getMetaData();

            if (cat.isInfoEnabled()) {
                String msg = RB.getStringResource(RB_KEY, "connectionSuccessful.txt");
                Message infoMsg = new Message(msg, key, driver, url);
                cat.info(infoMsg.toString());
            }
            conn.close();
            conn = null;
        } catch (ClassNotFoundException cnfe) {
            String msg = RB.getStringResource(RB_KEY, "error.driverNotFound.txt");
            Message errMsg = new Message(msg, driver, key);
            cat.fatal(errMsg.toString(), cnfe);
        } catch (SQLException sqle) {
            String msg = RB.getStringResource(RB_KEY, "error.sqlException.txt");
            Message errMsg = new Message(msg, key, driver, url);
            cat.fatal(errMsg.toString(), sqle);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException ignored) {
                    // The probe connection is discarded.
                }
            }
        }
    } // end Accessor()

    /**
     * Returns a new database connection for this data source.
     *
     * @return database Connection.
     *
     * @exception SQLException
     */

    public  Connection getConnection() throws SQLException {
        // Every call opens a new connection, and the caller must close it.
        return DriverManager.getConnection(url, user, password);
    }

    /**
     * Returns the JDBC driver for this data source.
     *
     * @return driver <code>String</code>.
     */

    String getDriver() {
        return driver;
    }

    /**
     * Returns the table name prefix for this data source.
     *
     * @return prefix <code>String</code>.
     */

    String getPrefix() {
        return prefix;
    }

    /**
     * Returns the JDBC URL for this data source.
     *
     * @return url <code>String</code>.
     */

    String getURL() {
        return url;
    }

    /**
     * Application defaults accessor.
     * @param keyTail the final elements of this key.
     */

    String gp(String keyTail) {
        // Example: key "user" and keyTail "url" give "data.user.url".
        String fullKey = new StringBuffer("data.").append(key).append(".").
                         append(keyTail).toString();
        String value = context.getProperty(fullKey);
        return value;
    }

    /**
     * sameDBMS() is used to determine whether two Accessors refer to
     * the same DBMS (same driver and URL).
     *
     * @param other
     */

    public boolean sameDBMS(Accessor other) {
        // other must be non-null. Driver and URL are compared as exact strings, so URLs that
        // differ only in case or spacing count as different.
        return getDriver().equals(other.getDriver()) &&
               getURL().equals(other.getURL());
    }

    /**
     * Returns full table referenc to the specified <i>table</i>
     * for this Accessor; this is either the raw or a modified
     * table name as controlled by the suffix or prefix keys in
     * the specified context configuration file.
     *
     * @param name table to modify
     * @return modified table name
     */

    public String tableName(String name) {
        // The trimmed prefix is added only when the name does not already start with the prefix.
        // Example: prefix "T_" and name "ORD" give "T_ORD", and "T_ORD" stays as it is.
        if ((prefix != null) &&
            (prefix.trim().length() > 0) &&
            !name.startsWith(prefix.trim()))
            name = new StringBuffer(prefix.trim()).append(name).toString();

        // The suffix is appended every time. Example: suffix "_V" turns "T_ORD" into "T_ORD_V",
        // and passing that result in again gives "T_ORD_V_V".
        if ((suffix != null) && (suffix.trim().length() > 0)) {
            name = new StringBuffer(String.valueOf(name)).append(suffix.trim()).toString();
        }

        return name;
    } // end tableName()

} // end Accessor.java
