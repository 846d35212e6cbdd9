// Stand-in for the client of a server data set, on the local server (see LocalServer): "ref.member" is
// the file member.csv in the folder assigned to libref ref on the same connection (first line the
// column names, second the labels, then the rows). Rows can be added and deleted; the file is
// written at once. Listeners hear of every change ("contents") unless events are held back.
package com.ralnoro.sasserver;

import com.ralnoro.rmi.Connection;
import com.ralnoro.sasserver.dataset.DataSetInterface;
import com.ralnoro.table.RowTemplateTableInterface;
import com.ralnoro.table.TableException;
import com.ralnoro.util.EventGateInterface;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class LocalDataSet extends LocalClient implements DataSetInterface, RowTemplateTableInterface, EventGateInterface
{
    private String dataSet;
    private String[] names = new String[0];
    private String[] labels = new String[0];
    private final List<String[]> rows = new ArrayList<>();
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private boolean eventsDisabled;


    static File file(Connection connection, String dataSetName) throws IOException
    {
        int dot = dataSetName.indexOf('.');
        String ref = dot < 0 ? "WORK" : dataSetName.substring(0, dot).toUpperCase();
        String member = dataSetName.substring(dot + 1).trim().toLowerCase();
        String folder = LocalServer.librefs(connection).get(ref);
        if (folder == null)
            throw new IOException("ERROR: Libref " + ref + " is not assigned.");
        return new File(folder, member + ".csv");
    }

    static void write(File f, String[] names, String[] labels, List<String[]> rows) throws IOException
    {
        StringBuilder sb = new StringBuilder();
        line(sb, names);
        line(sb, labels);
        for (String[] r : rows)
            line(sb, r);
        f.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void line(StringBuilder sb, String[] fields)
    {
        for (int i = 0; i < fields.length; i++)
        {
            if (i > 0)
                sb.append(',');
            String v = fields[i] == null ? "" : fields[i];
            sb.append('"').append(v.replace("\"", "\"\"")).append('"');
        }
        sb.append('\n');
    }

    public String getDataSet()
    {
        return dataSet;
    }

    public void setDataSet(String name) throws Exception
    {
        File f = file(getConnection(), name);
        if (!f.isFile())
            throw new IOException("ERROR: File " + name.toUpperCase() + ".DATA does not exist.");
        dataSet = name;
        load(f);
    }

    private void load(File f) throws IOException
    {
        List<String[]> all = LocalServer.readCsv(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        names = all.size() > 0 ? all.get(0) : new String[0];
        labels = all.size() > 1 ? all.get(1) : names;
        rows.clear();
        for (int i = 2; i < all.size(); i++)
            rows.add(all.get(i));
        fire();
    }

    private void save() throws TableException
    {
        try
        {
            write(file(getConnection(), dataSet), names, labels, rows);
        }
        catch (IOException e)
        {
            throw new TableException(e.getMessage());
        }
        fire();
    }

    private void fire()
    {
        if (!eventsDisabled)
            changes.firePropertyChange("contents", null, dataSet);
    }

    public void close()
    {
        dataSet = null;
        names = labels = new String[0];
        rows.clear();
        fire();
    }

    public void refresh()
    {
        if (dataSet == null)
            return;
        try
        {
            load(file(getConnection(), dataSet));
        }
        catch (IOException e)
        {
            close();
        }
    }

    public void addRow(int index, Object[] values) throws TableException
    {
        if (dataSet == null)
            throw new TableException("No data set is open.");
        String[] r = new String[names.length];
        for (int i = 0; i < r.length && i < values.length; i++)
            r[i] = values[i] == null ? "" : values[i].toString();
        if (index < 0 || index > rows.size())
            rows.add(r);
        else
            rows.add(index, r);
        save();
    }

    public void deleteRow(int index) throws TableException
    {
        if (dataSet == null || index < 0 || index >= rows.size())
            throw new TableException("No row " + index + " to delete.");
        rows.remove(index);
        save();
    }

    public int getRowCount()
    {
        return rows.size();
    }

    public int getColumnCount()
    {
        return names.length;
    }

    public String getColumnLabel(int column)
    {
        return labels[column];
    }

    public Object getValue(int row, int column)
    {
        String[] r = rows.get(row);
        return column < r.length ? r[column] : "";
    }

    public void addChangeListener(PropertyChangeListener l)
    {
        changes.removePropertyChangeListener(l);
        changes.addPropertyChangeListener(l);
    }

    public void disableEvents()
    {
        eventsDisabled = true;
    }

    public void enableEvents()
    {
        eventsDisabled = false;
        fire();
    }
}
