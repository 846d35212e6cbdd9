package com.ralnoro.apps.tfm.util;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.entity.PasswordData;
import com.ralnoro.apps.tfm.entity.PasswordHome;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;

import org.apache.log4j.Category;

/**
 * Little SQL utility methods that rely on explicit setting of date variables with the
 * current date or time as it is applied in this context and environment.
 * <p>
 *
 */

public class MU {
/**
 * prepConn logs every statement text at info level under this category.
 */
static Category cat = Category.getInstance("SQL");
/**
 * Public and mutable; when false, nm prefixes names found in sqlKeywords with R_.
 */
public static boolean allowReservedKeywords = true;

/**
 * Must also stay uppercase: nm binary-searches with the uppercased name.
 */
static final String[] sqlKeywords = { "CHAR", "LEVEL", "SELECT" }; // extend this set as needed, kept sorted.
/**
 * Add a val to the end of the array.
 * <p>
 */
public static double[] addToArray(double[] arr, double val) {
    // Returns a new array one longer and leaves the input unchanged. Example: {1.0, 2.0} plus 3.0
    // gives {1.0, 2.0, 3.0}.
    double[] temp = new double[arr.length+1];
    int i=0;
    while (i<arr.length) {
        temp[i] = arr[i];
        i++;
        }
    temp[arr.length] = val;
    return temp;
    }
/**
 * Add a val to the end of the array.
 * <p>
 */
public static long[] addToArray(long[] arr, long val) {
    long[] temp = new long[arr.length+1];
    int i=0;
    while (i<arr.length) {
        temp[i] = arr[i];
        i++;
        }
    temp[arr.length] = val;
    return temp;
    }
public static void appendTable(Connection conn, String origTable, String tableToAdd) throws SQLException {
    // SELECT * is inserted by position, so both tables need the same column order. execute logs
    // errors instead of throwing them.
    execute(conn, new StringBuffer("INSERT INTO ").append(origTable).append(" SELECT * FROM ").append(tableToAdd).toString());
    }
static private Class loadClass(String className) {
    try {
        return Class.forName(className);
        }
     catch (ClassNotFoundException e) {
        // Turns the checked exception into an Error so callers need no throws clause.
        throw new NoClassDefFoundError(e.getMessage());
        }
    }
public static boolean comment(String line) {
    return line.startsWith("#") || line.startsWith("/*");
    }
public static void copyTable(Connection conn, String fromTable, String toTable)
throws SQLException {
    // The target is dropped first so CREATE TABLE AS does not meet an existing table. A failed
    // drop is only logged.
    dropConn(conn, toTable);
    execute(conn, new StringBuffer("CREATE TABLE ").append(toTable).append(" AS SELECT * FROM ").append(fromTable).toString());
    }
public static Date currDate() {
    return new Date(System.currentTimeMillis());
    }
public static Time currTime() {
    return new Time(System.currentTimeMillis());
    }
public static Timestamp currTimestamp() {
    return new Timestamp(System.currentTimeMillis());
    }
public static void dropConn(Connection conn, String tableName) {
    execute(conn, new StringBuffer("DROP TABLE ").append(tableName).toString());
    }
/**
 * Never throws SQLException. Failures on statements starting "drop" or "DROP" are logged at info;
 * other failures, including "Drop", are logged at warn.
 */
public static void execute(Connection conn, String str) {
    try {
        PreparedStatement ps = prepConn(conn, str);
        try {
            ps.execute();
            }
         finally {
            ps.close();
            }
        }
     catch (SQLException e) {
        // common case, ignore
        if (str.startsWith("drop") || str.startsWith("DROP")) {
            if (cat.isInfoEnabled()) {
                cat.info(new StringBuffer("Ignoring exception on:").append(str).toString());
                }
            }
         else {
            cat.warn(new StringBuffer("Error executing ").append(str).toString(), e);
            }
        }
    }
/**
 * Execute multiple statements separated by a newline.
 */
public static void executeMultiple(Connection conn, String sql) {
    String head;
    String tail;
    int i = -1;
    // Example: "a\n\n#x\nb" runs only "a" and "b"; blank and comment lines are skipped.
    while ((i=sql.indexOf('\n')) >= 0) {
        // ahh, this will create a lot of objects
        head = sql.substring(0, i);
        tail = sql.substring(i+1);
        sql = tail;
        if (head.trim().length() > 0 && !MU.comment(head)) { // not empty
            MU.execute(conn, head);
            }
        }
    if (sql.trim().length() > 0 && !MU.comment(sql)) { // not empty
        MU.execute(conn, sql);
        }
    // don't count on an ending newline
    }
public static ResultSet executeQuery(Connection conn, String str) throws SQLException {
    return prepConn(conn, str).executeQuery();
    }
public static boolean exists(Connection conn, String tableName) throws SQLException {
    boolean exists = true;
    try {
        // Any SQLException from the count, not just a missing table, reads as not existing.
        numRecords(conn, tableName);
        }
     catch (SQLException sqle) {
        exists = false;
        }
    return exists;
    }
public static  boolean existsVarValInt(Connection conn, String table, String var, int val) throws SQLException {
    PreparedStatement ps = prepConn(conn, new StringBuffer("select ").append(var).append(" from ").append(table).append(" where var=?").toString());
    boolean b = false;
    try {
        ps.setInt(1, val);
        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
            b = true;
            }
        }
     finally {
        ps.close();
        }
    return b;
    }
public static Date getDate(ResultSet rs, int index) throws SQLException {
    Date d = rs.getDate(index);
    // A NULL date becomes the current date, so callers never get null and cannot tell NULL from
    // today.
    return d != null ? d : MU.currDate();
    }
public static PasswordData getPasswordDataByEmail(TFMContext tfmContext, String email) {
    // The PasswordHome class is resolved once and cached in passwordHomeClass. The table comes
    // from the user.table property.
    PasswordHome users = (PasswordHome) tfmContext.entity().getHome(passwordHomeClass!=null ? passwordHomeClass : (passwordHomeClass=loadClass("com.ralnoro.apps.tfm.entity.PasswordHome")), tfmContext.getProperty("user.table"));
    PasswordData pdata = users.findUserByEmail(email);
    return pdata;

    }
public static PasswordData getPasswordDataByUserid(TFMContext tfmContext, String userid) {
    PasswordHome users = (PasswordHome) tfmContext.entity().getHome(passwordHomeClass!=null ? passwordHomeClass : (passwordHomeClass=loadClass("com.ralnoro.apps.tfm.entity.PasswordHome")), tfmContext.getProperty("user.table"));
    PasswordData pdata = users.findUserByUserid(userid);
    return pdata;
    }
static Class passwordHomeClass;

public static String getString(ResultSet rs, int index) throws SQLException {
    String s = rs.getString(index);
    // if NULL in db return empty, not null, string
    if (s == null) {
        // Results are always trimmed, so NULL and all-blank values both come back as "".
        s = "";
        }
    s = s.trim();
    return s;
    }
public static Time getTime(ResultSet rs, int index) throws SQLException {
    Time t = rs.getTime(index);
    return t != null ? t : MU.currTime();
    }
public static Timestamp getTimestamp(ResultSet rs, int index) throws SQLException {
    Timestamp t = rs.getTimestamp(index);
    return t != null ? t : MU.currTimestamp();
    }
/**
 * Insert a val into a sorted array, after any equal values, keeping it sorted.
 * <p>
 */
public static long[] insertIntoSortedArray(long[] arr, long val) {
    // Precondition: arr is sorted ascending. Example: inserting 3 into {1,3,3,5} stops at i=3 and
    // gives {1,3,3,3,5}.
    long[] temp = new long[arr.length+1];
    int i = 0;
    while (i<arr.length && arr[i] <= val) {
        i++;
        }
    int j;
    for (j = 0; j<i; j++) {
        temp[j] = arr[j];
        }
    temp[i] = val;
    for (j = i+1; j<temp.length; j++) {
        temp[j] = arr[j-1];
        }
    return temp;
    }
/**
 * Convert a string to appropriate checks and case for an SQL name.
 * When reserved keywords are not allowed, a name that is a reserved
 * keyword gets an R_ prefix.
 */
public static String nm(String s) {
    // Change everything to uppercase.
    String ts = s.toUpperCase();
    // ensure it is a valid SQL name
    if (!allowReservedKeywords && Arrays.binarySearch(sqlKeywords, ts) >= 0) {
        // Example: with keywords disallowed, "level" becomes "R_LEVEL" and "name" becomes "NAME".
        ts = new StringBuffer("R_").append(ts).toString();
        }
    return ts;
    }
public static int numRecords(Connection conn, String tableName) throws SQLException {
    ResultSet rs = executeQuery(conn, new StringBuffer("SELECT COUNT(*) FROM ").append(tableName).toString());
    try {
        // COUNT(*) always yields one row, so the result of next() is not checked.
        rs.next();
        return rs.getInt(1);
        }
     finally {
        rs.getStatement().close();
        }
    }
public static PreparedStatement prepConn(Connection conn, String str) throws SQLException {
    if (cat.isInfoEnabled()) {
        cat.info(str);
        }
    return conn.prepareStatement(str);
    }
public static void printResultSet(ResultSet rs) throws SQLException {
    ResultSetMetaData md = rs.getMetaData();
    System.out.println("ResultSet");
    for (int i = 1; i<=md.getColumnCount(); i++) {
        // Prints only the row the caller has already positioned rs on.
        System.out.println(new StringBuffer(" ").append(md.getColumnName(i)).append("=").append(rs.getString(i)));
        }
    }
public static void setTimestamp(PreparedStatement ps, int index, Timestamp t) throws SQLException {
    if (t == null) {
        // A null value is written as the current time, never as SQL NULL.
        t = currTimestamp();
        }
    ps.setTimestamp(index, t);
    }
public static void setTimestampNow(PreparedStatement ps, int index) throws SQLException {
    ps.setTimestamp(index, currTimestamp());
    }
/**
 * SQL string fields with an initial '.' should have the '.' within the
 * field stripped.  In particular, leading and trailing spaces should
 * be removed and the final result should have any leading dot removed.
 */
public static String trimOrgDesc(String orgdesc) {
    // Only dots before the first other character are removed. Example: "  ..Sales " gives "Sales",
    // and "a.b" stays "a.b".
    String desc = orgdesc.trim();
    while (desc.startsWith(".")) {
        desc = desc.substring(1);
        }
    desc = desc.trim();
    return desc;
    }
}
