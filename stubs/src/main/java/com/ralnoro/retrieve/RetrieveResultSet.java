// Stand-in for the maker's package reader type com.ralnoro.retrieve.RetrieveResultSet: the rows of a data set
// entry as a JDBC result set. of(...) makes one over in-memory rows (a javax.sql.rowset CachedRowSet).
package com.ralnoro.retrieve;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

public interface RetrieveResultSet extends ResultSet {
    /** Rows of Double (numeric columns) or String cells; null cells are missing values. */
    static RetrieveResultSet of(String[] names, boolean[] numeric, List<Object[]> rows) throws SQLException {
        final CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
        RowSetMetaDataImpl md = new RowSetMetaDataImpl();
        md.setColumnCount(names.length);
        for (int i = 0; i < names.length; i++) {
            md.setColumnName(i + 1, names[i]);
            md.setColumnLabel(i + 1, names[i]);
            md.setColumnType(i + 1, numeric[i] ? Types.DOUBLE : Types.VARCHAR);
            md.setColumnTypeName(i + 1, numeric[i] ? "DOUBLE" : "VARCHAR");
            md.setNullable(i + 1, java.sql.ResultSetMetaData.columnNullable);
        }
        crs.setMetaData(md);
        for (Object[] row : rows) {
            // a row is inserted after the current one: go to the last so that the rows keep their order
            crs.last();
            crs.moveToInsertRow();
            for (int i = 0; i < names.length; i++) {
                Object v = (i < row.length) ? row[i] : null;
                if (v == null) {
                    crs.updateNull(i + 1);
                } else if (numeric[i]) {
                    crs.updateDouble(i + 1, ((Number) v).doubleValue());
                } else {
                    crs.updateString(i + 1, v.toString());
                }
            }
            crs.insertRow();
            crs.moveToCurrentRow();
        }
        crs.setShowDeleted(false);
        crs.beforeFirst();
        return (RetrieveResultSet) Proxy.newProxyInstance(RetrieveResultSet.class.getClassLoader(),
                new Class<?>[] {RetrieveResultSet.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            if (method.getName().equals("equals")) {
                                return proxy == args[0];
                            }
                            if (method.getName().equals("hashCode")) {
                                return System.identityHashCode(proxy);
                            }
                            return "RetrieveResultSet" + crs.toString();
                        }
                        try {
                            return method.invoke(crs, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
    }
}
