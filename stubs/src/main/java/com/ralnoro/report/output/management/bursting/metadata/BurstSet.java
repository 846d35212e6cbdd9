// Stand-in for the maker's platform class com.ralnoro.report.output.management.bursting.metadata.BurstSet:
// a recipient list (burst set) over its source table, a CSV file of the distribution library (see
// metadata.remote.PhysicalTable): one row a recipient, its by-group value columns, EMAIL and
// CHANNEL. retrieveResultSet gives the rows as an updatable result set that writes its changes
// back to the file when it is closed.
package com.ralnoro.report.output.management.bursting.metadata;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.PhysicalTable;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BurstSet implements com.ralnoro.report.output.management.bursting.metadata.BurstSetInterface {
    private PhysicalTable _source;
    private Column[] _bygroupColumns = new Column[0];

    /** The result sets write their own changes when they are closed. */
    public void close() {
    }

    public void deleteBurstSetSource() {
        if (!_source.getFile().delete()) {
            throw new IllegalStateException("Cannot delete the recipient list " + _source);
        }
    }

    public PhysicalTable getBurstSetSource() {
        return _source;
    }

    public Column[] getBygroupColumns() {
        return _bygroupColumns;
    }

    /** Nothing to connect to: the rows are read by retrieveResultSet. */
    public void open(Object a0) {
    }

    public void open(com.ralnoro.services.session.SessionContextInterface a0) {
    }

    /**
     * The rows as an updatable, scrollable result set (string values, by column name or number):
     * deleteRow leaves the cursor on the row after, insertRow puts the new row at the cursor (after
     * the last row when the cursor is past it); close writes the rows back when they changed.
     */
    public java.sql.ResultSet retrieveResultSet() {
        final List<String[]> rows = _source.readRows();
        final String[] header = rows.isEmpty() ? new String[0] : rows.remove(0);
        final String read = text(header, rows);
        final int[] cursor = {0};
        final String[][] pending = {null};
        return (ResultSet) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ResultSet.class}, (proxy, m, a) -> {
            switch (m.getName()) {
            case "next":
                if (cursor[0] <= rows.size()) {
                    cursor[0]++;
                }
                return cursor[0] <= rows.size();
            case "previous":
                cursor[0] = Math.max(0, cursor[0] - 1);
                return cursor[0] > 0;
            case "beforeFirst":
                cursor[0] = 0;
                return null;
            case "last":
                cursor[0] = rows.size();
                return !rows.isEmpty();
            case "getRow":
                return cursor[0];
            case "getString":
                return current(rows, cursor[0])[column(header, a[0])];
            case "updateString":
                String[] row = pending[0] != null ? pending[0] : current(rows, cursor[0]);
                row[column(header, a[0])] = a[1] == null ? "" : ((String) a[1]).replace(",", " ").trim();
                return null;
            case "updateRow":
            case "moveToCurrentRow":
                return null;
            case "deleteRow":
                current(rows, cursor[0]);
                rows.remove(cursor[0] - 1);
                return null;
            case "moveToInsertRow":
                pending[0] = new String[header.length];
                Arrays.fill(pending[0], "");
                return null;
            case "insertRow":
                rows.add(Math.max(0, Math.min(cursor[0] - 1, rows.size())), pending[0]);
                cursor[0] = Math.max(1, Math.min(cursor[0], rows.size()));
                pending[0] = null;
                return null;
            case "close":
                if (!text(header, rows).equals(read)) {
                    List<String[]> all = new ArrayList<String[]>(rows);
                    all.add(0, header);
                    _source.writeRows(all);
                }
                return null;
            case "hashCode":
                return System.identityHashCode(proxy);
            case "equals":
                return proxy == a[0];
            case "toString":
                return "rows of " + _source;
            default:
                throw new SQLFeatureNotSupportedException(m.getName() + " is not supported by the rows of " + _source);
            }
        });
    }

    private static String[] current(List<String[]> rows, int cursor) throws SQLException {
        if (cursor < 1 || cursor > rows.size()) {
            throw new SQLException("Invalid cursor position " + cursor);
        }
        return rows.get(cursor - 1);
    }

    private static int column(String[] header, Object nameOrNumber) throws SQLException {
        int i = nameOrNumber instanceof Integer ? (Integer) nameOrNumber - 1 : Arrays.asList(header).indexOf(nameOrNumber);
        if (i < 0 || i >= header.length) {
            throw new SQLException("No column " + nameOrNumber);
        }
        return i;
    }

    public void setBurstSetSource(PhysicalTable a0) {
        _source = a0;
    }

    public void setBygroupColumns(Column[] a0) {
        _bygroupColumns = a0 == null ? new Column[0] : a0;
    }

    private static String text(String[] header, List<String[]> rows) {
        StringBuilder b = new StringBuilder(Arrays.toString(header));
        for (String[] row : rows) {
            b.append('\n').append(Arrays.toString(row));
        }
        return b.toString();
    }

    public String toString() {
        return String.valueOf(_source);
    }
}
