// Stand-in for the share server's JDBC driver, the one the planning system's settings reach with a
// jdbc:sharenet: url (see the planning system's Accessor): the server can't be had, so its tables live in the
// database the rest of the url names (jdbc:sharenet:h2:mem:tfm is jdbc:h2:mem:tfm, through the driver
// of that url found on the class path). Like the server, it keeps a date and time in a numeric column as
// the seconds since 1960-01-01 00:00 local time: a Timestamp set on a numeric column is stored as that
// number, and getTimestamp of a numeric column reads the number back as a Timestamp. All else passes through.
package com.ralnoro.services.local;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Properties;
import java.util.ServiceLoader;

public class ShareNetDriver implements Driver {
    private static final String PREFIX = "jdbc:sharenet:";
    private static final LocalDateTime ORIGIN = LocalDateTime.of(1960, 1, 1, 0, 0);

    static {
        try {
            DriverManager.registerDriver(new ShareNetDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String inner = "jdbc:" + url.substring(PREFIX.length());
        for (Driver d : ServiceLoader.load(Driver.class, ShareNetDriver.class.getClassLoader())) {
            if (!(d instanceof ShareNetDriver) && d.acceptsURL(inner)) {
                return wrap(d.connect(inner, info), Connection.class);
            }
        }
        throw new SQLException("No driver for " + inner);
    }
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }
    public int getMajorVersion() {
        return 1;
    }
    public int getMinorVersion() {
        return 0;
    }
    public boolean jdbcCompliant() {
        return false;
    }
    public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    /** The statements and result sets the connection hands out are wrapped too. */
    private static <T> T wrap(Object target, Class<T> type) {
        return type.cast(Proxy.newProxyInstance(ShareNetDriver.class.getClassLoader(), new Class<?>[] { type },
            (proxy, m, a) -> invoke(target, m, a)));
    }

    private static Object invoke(Object target, Method m, Object[] a) throws Throwable {
        if (target instanceof PreparedStatement && m.getName().equals("setTimestamp") && a[1] != null
                && numeric(((PreparedStatement) target).getParameterMetaData().getParameterType((Integer) a[0]))) {
            ((PreparedStatement) target).setDouble((Integer) a[0], Duration.between(ORIGIN, ((Timestamp) a[1]).toLocalDateTime()).toMillis() / 1000.0);
            return null;
        }
        if (target instanceof ResultSet && m.getName().equals("getTimestamp") && a.length == 1) {
            ResultSet rs = (ResultSet) target;
            int column = a[0] instanceof Integer ? (Integer) a[0] : rs.findColumn((String) a[0]);
            if (numeric(rs.getMetaData().getColumnType(column))) {
                double seconds = rs.getDouble(column);
                return rs.wasNull() ? null : Timestamp.valueOf(ORIGIN.plus(Duration.ofMillis(Math.round(seconds * 1000))));
            }
        }
        Object result;
        try {
            result = m.invoke(target, a);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        Class<?> type = m.getReturnType();
        boolean wrapped = type == java.sql.Statement.class || type == PreparedStatement.class || type == java.sql.CallableStatement.class || type == ResultSet.class;
        return result != null && wrapped ? wrap(result, type) : result;
    }

    private static boolean numeric(int sqlType) {
        return sqlType == Types.DOUBLE || sqlType == Types.FLOAT || sqlType == Types.REAL || sqlType == Types.NUMERIC || sqlType == Types.DECIMAL;
    }
}
