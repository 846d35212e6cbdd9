// Stand-in for the client of a server multidimensional table (an MDDB query), on the local server
// (com.ralnoro.sasserver.LocalServer). The cube is described by <DATABASE>.mddb (properties: data, dimensions,
// dimension.<D>.label, dimension.<D>.levels, level.<L>.label, measures, measure.<M>.label,
// statistics, default.rows/columns/measures/statistics) over a CSV file with a column per level and
// per measure. The table is computed here: rows and columns are the member combinations of the axis
// dimensions (each dimension's value is its levels' values joined by " / "), the columns repeated
// for each selected measure and statistic (SUM, MEAN, N, MIN, MAX); totals add a total row/column
// after each group of their dimension; subsets keep only the chosen members of a level; members come in
// ascending order, those of the levels set descending (setDescending) in descending order. A level may
// have member properties (level.<L>.properties: a CSV whose first column is the level's members and
// whose other columns are their properties). A cell's detail (getDetail) is the data rows of its
// members. With setExcludeEmpty the rows and column members whose cells are all empty are left out.
package com.ralnoro.sasserver.mdtable;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.mdtable.DimensionInterface;
import com.ralnoro.mdtable.MemberInterface;
import com.ralnoro.mdtable.StaticMultidimensionalCubeInterface;
import com.ralnoro.mdtable.StaticMultidimensionalTableInterface;
import com.ralnoro.mdtable.AxisInterface;
import com.ralnoro.mdtable.AxisLabelInterface;
import com.ralnoro.sasserver.LocalServer;
import com.ralnoro.table.TableException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

public class LocalCubeTable extends com.ralnoro.sasserver.LocalClient
        implements MultidimensionalTableV2Interface, StaticMultidimensionalCubeInterface, StaticMultidimensionalTableInterface
{
    static final String[] ALL_STATISTICS = { "SUM", "MEAN", "N", "MIN", "MAX" };

    private String metabase;
    private String database;
    private String[] application;
    private Properties cube;
    private String[] header;
    private List<String[]> data;
    private Dimension[] dimensions;
    private final Map<String, Total> totals = new HashMap<>();
    private Dictionary levels;
    private final Map<String, Set<String>> subsets = new HashMap<>();
    private final Map<Level, String[]> levelMembers = new HashMap<>();
    private String[] rows = new String[0], columns = new String[0], measures = new String[0], statistics = new String[0];
    private long commandsMask = 0x3f;
    private boolean excludeEmpty;
    private int sortColumn = -1;
    private boolean sortAscending = true;
    private Set<String> descending = new HashSet<>();
    private transient List<String[]> rowKeys, colKeys;
    private transient List<String[]> columnCells;
    // the folder of the description file the cube was opened from (null: the server folder)
    private java.io.File folder;


    // ---- opening ----

    public String getMetabase()
    {
        return metabase;
    }

    public void setMetabase(String metabase)
    {
        this.metabase = metabase;
    }

    public String getDatabase()
    {
        return database;
    }

    public void setDatabase(String database) throws TableException
    {
        open(metabase, database);
        rows = list("default.rows");
        columns = list("default.columns");
        measures = list("default.measures");
        statistics = list("default.statistics");
    }

    private void open(String metabase, String database) throws TableException
    {
        try
        {
            boolean listed = false;
            for (String[] m : LocalServer.readList("mddb.list"))
                listed |= m.length > 2 && m[1].equalsIgnoreCase(metabase) && m[2].equalsIgnoreCase(database);
            String text = LocalServer.read(database + ".mddb");
            if (!listed || text == null)
                throw new TableException("MDDB " + database + " was not found in metabase " + metabase + ".");
            Properties p = new Properties();
            p.load(new StringReader(text));
            String csv = LocalServer.read(p.getProperty("data"));
            if (csv == null)
                throw new TableException("The data of MDDB " + database + " (" + p.getProperty("data") + ") was not found.");
            folder = null;
            load(metabase, database, p, csv);
        }
        catch (IOException e)
        {
            throw new TableException(e.getMessage());
        }
    }

    /**
     * Opens the cube a description file gives (the properties of a .mddb, its data relative to the
     * file), outside the server folder: an OLAP information map's cube. Its default axes are set.
     */
    public void open(java.io.File mddb) throws TableException
    {
        try
        {
            Properties p = new Properties();
            try (java.io.Reader in = new java.io.InputStreamReader(new java.io.FileInputStream(mddb), java.nio.charset.StandardCharsets.UTF_8))
            {
                p.load(in);
            }
            java.io.File csv = new java.io.File(mddb.getParentFile(), p.getProperty("data", ""));
            if (!csv.isFile())
                throw new TableException("The data of the cube " + mddb + " (" + p.getProperty("data") + ") was not found.");
            String name = mddb.getName().replaceFirst("\\.mddb$", "");
            folder = mddb.getParentFile();
            load(name, name, p, new String(java.nio.file.Files.readAllBytes(csv.toPath()), java.nio.charset.StandardCharsets.UTF_8));
            rows = list("default.rows");
            columns = list("default.columns");
            measures = list("default.measures");
            statistics = list("default.statistics");
        }
        catch (IOException e)
        {
            throw new TableException(e.getMessage());
        }
    }

    private void load(String metabase, String database, Properties p, String csv) throws TableException
    {
        List<String[]> all = LocalServer.readCsv(csv);
        this.metabase = metabase;
        this.database = database;
        cube = p;
        header = all.get(0);
        data = all.subList(1, all.size());
        buildDimensions();
        totals.clear();
        subsets.clear();
        sortColumn = -1;
        changed();
    }

    public void setApplication(String location) throws TableException
    {
        try
        {
            application = null;
            for (String[] a : LocalServer.readList("eis.list"))
                if (a.length >= 10 && a[3].equals(location))
                    application = a;
        }
        catch (IOException e)
        {
            throw new TableException(e.getMessage());
        }
        if (application == null)
            throw new TableException("The EIS application " + location + " was not found.");
    }

    public void initializeTable() throws TableException
    {
        if (application == null)
            throw new TableException("No application is set.");
        open(application[4], application[5]);
        rows = split(application[6]);
        columns = split(application[7]);
        measures = split(application[8]);
        statistics = split(application[9]);
    }

    private static String[] split(String s)
    {
        return s == null || s.trim().length() == 0 ? new String[0] : s.trim().split("\\s+");
    }

    private String[] list(String key)
    {
        return split(cube.getProperty(key));
    }

    private void check() throws TableException
    {
        if (cube == null)
            throw new TableException("No MDDB is open.");
    }

    private void buildDimensions()
    {
        String[] names = list("dimensions");
        dimensions = new Dimension[names.length + 1];
        levels = new Dictionary();
        levelMembers.clear();
        for (int d = 0; d < names.length; d++)
        {
            dimensions[d] = new Dimension(names[d], cube.getProperty("dimension." + names[d] + ".label", names[d]), 0);
            for (String lv : list("dimension." + names[d] + ".levels"))
            {
                Level level = new Level(lv, cube.getProperty("level." + lv + ".label", lv), dimensions[d], null);
                int c = column(lv);
                Set<String> members = new TreeSet<>();
                for (String[] r : data)
                    members.add(r[c]);
                levelMembers.put(level, members.toArray(new String[0]));
                dimensions[d].levels.add(level);
                levels.set(lv, level);
            }
        }
        dimensions[names.length] = new Dimension("_MEASURES_", "Measures", Dimension.MEASURES);
    }

    private int column(String name)
    {
        for (int i = 0; i < header.length; i++)
            if (header[i].equalsIgnoreCase(name))
                return i;
        throw new IllegalStateException("The data has no column " + name);
    }

    private Dimension dimension(String name) throws TableException
    {
        for (Dimension d : dimensions)
            if (!d.isMeasure() && d.getName().equalsIgnoreCase(name))
                return d;
        throw new TableException("The MDDB has no dimension " + name + ".");
    }

    // ---- query ----

    public String[] getRowAxis() throws TableException
    {
        check();
        return rows.clone();
    }

    public void setRowAxis(String[] dims) throws TableException
    {
        rows = checked(dims);
        changed();
    }

    public String[] getColumnAxis() throws TableException
    {
        check();
        return columns.clone();
    }

    public void setColumnAxis(String[] dims) throws TableException
    {
        columns = checked(dims);
        changed();
    }

    private String[] checked(String[] dims) throws TableException
    {
        check();
        String[] out = new String[dims == null ? 0 : dims.length];
        for (int i = 0; i < out.length; i++)
            out[i] = dimension(dims[i]).getName();
        return out;
    }

    public String[] getSelectedMeasures() throws TableException
    {
        check();
        return measures.clone();
    }

    public void setSelectedMeasures(String[] m) throws TableException
    {
        measures = pick(m, getMeasures(), "measure");
        changed();
    }

    public String[] getSelectedStatistics() throws TableException
    {
        check();
        return statistics.clone();
    }

    public void setSelectedStatistics(String[] s) throws TableException
    {
        statistics = pick(s, getStatistics(), "statistic");
        changed();
    }

    private static String[] pick(String[] wanted, String[] known, String what) throws TableException
    {
        String[] out = new String[wanted == null ? 0 : wanted.length];
        for (int i = 0; i < out.length; i++)
        {
            for (String k : known)
                if (k.equalsIgnoreCase(wanted[i]))
                    out[i] = k;
            if (out[i] == null)
                throw new TableException("The MDDB has no " + what + " " + wanted[i] + ".");
        }
        return out;
    }

    public String[] getMeasures() throws TableException
    {
        check();
        return list("measures");
    }

    public String[] getStatistics() throws TableException
    {
        check();
        String[] s = list("statistics");
        return s.length > 0 ? s : ALL_STATISTICS.clone();
    }

    public MemberInterface[] getMeasureMembers() throws TableException
    {
        String[] m = getMeasures();
        MemberInterface[] out = new MemberInterface[m.length];
        for (int i = 0; i < m.length; i++)
            out[i] = new Member(m[i], cube.getProperty("measure." + m[i] + ".label", m[i]), false);
        return out;
    }

    public MemberInterface[] getStatisticMembers() throws TableException
    {
        String[] s = getStatistics();
        MemberInterface[] out = new MemberInterface[s.length];
        for (int i = 0; i < s.length; i++)
            out[i] = new Member(s[i], statisticLabel(s[i]), false);
        return out;
    }

    private static String statisticLabel(String s)
    {
        switch (s)
        {
        case "SUM":
            return "Sum";
        case "MEAN":
            return "Mean";
        case "MIN":
            return "Minimum";
        case "MAX":
            return "Maximum";
        default:
            return s;
        }
    }

    public TotalInterface[] getTotals() throws TableException
    {
        check();
        List<TotalInterface> out = new ArrayList<>();
        for (String[] axis : new String[][] { rows, columns })
            for (String d : axis)
                out.add(totals.computeIfAbsent(d, Total::new));
        return out.toArray(new TotalInterface[0]);
    }

    public void setTotals()
    {
        changed();
    }

    public Dictionary getAllLevels() throws TableException
    {
        check();
        return levels;
    }

    public synchronized void setSubsets() throws TableException
    {
        check();
        subsets.clear();
        for (Dimension d : dimensions)
            for (Level l : d.levels)
                if (l.getSubset() != null && l.getSubset().length > 0)
                {
                    Set<String> keep = new HashSet<>();
                    for (Object o : l.getSubset())
                        keep.add(String.valueOf(o));
                    subsets.put(l.getName(), keep);
                }
        changed();
    }

    public void setCommandsMask(long mask)
    {
        commandsMask = mask;
    }

    public long getCommandsMask()
    {
        return commandsMask;
    }

    public DimensionInterface[] getDimensions(int start, int count) throws TableException
    {
        check();
        int end = count < 0 ? dimensions.length : Math.min(dimensions.length, start + count);
        return Arrays.copyOfRange(dimensions, start, end, DimensionInterface[].class);
    }

    /** Orders the rows within their group by a column's values (column -1: the members' order). */
    public void setSort(int column, boolean ascending)
    {
        sortColumn = column;
        sortAscending = ascending;
        changed();
    }

    /** The levels whose members come in descending order (the others' ascending). */
    public void setDescending(Set<String> levels)
    {
        descending = levels;
        changed();
    }

    /** Whether the rows and the column members whose cells are all empty are left out of the table. */
    public void setExcludeEmpty(boolean exclude)
    {
        excludeEmpty = exclude;
        changed();
    }

    // ---- the computed table ----

    private synchronized void changed()
    {
        rowKeys = null;
    }

    private List<String[]> filtered() throws TableException
    {
        List<String[]> out = new ArrayList<>();
        for (String[] r : data)
        {
            boolean keep = true;
            for (Map.Entry<String, Set<String>> e : subsets.entrySet())
                keep &= e.getValue().contains(r[column(e.getKey())]);
            if (keep)
                out.add(r);
        }
        return out;
    }

    private String value(String[] r, String dim) throws TableException
    {
        StringBuilder sb = new StringBuilder();
        for (Level l : dimension(dim).levels)
            sb.append(sb.length() > 0 ? " / " : "").append(r[column(l.getName())]);
        return sb.toString();
    }

    private boolean matches(String[] r, String[] dims, String[] key) throws TableException
    {
        for (int i = 0; i < key.length; i++)
            if (!value(r, dims[i]).equals(key[i]))
                return false;
        return true;
    }

    private void compute() throws TableException
    {
        check();
        if (rowKeys != null)
            return;
        List<String[]> rowsData = filtered();
        colKeys = new ArrayList<>();
        keys(rowsData, columns, new String[0], colKeys, false);
        columnCells = new ArrayList<>();
        for (String[] ck : colKeys)
            for (String m : measures)
                for (String s : statistics)
                    columnCells.add(new String[] { String.join("\u0000", ck), m, s, String.valueOf(ck.length) });
        rowKeys = new ArrayList<>();
        keys(rowsData, rows, new String[0], rowKeys, true);
        if (excludeEmpty)
            dropEmpty(rowsData);
    }

    /** Leaves out the rows whose cells are all empty, then the column members whose cells are all empty in the rows kept. */
    private void dropEmpty(List<String[]> rowsData) throws TableException
    {
        int width = columnCells.size() / Math.max(1, colKeys.size());
        List<double[]> values = new ArrayList<>();
        for (java.util.Iterator<String[]> it = rowKeys.iterator(); it.hasNext(); )
        {
            String[] rk = it.next();
            double[] v = new double[columnCells.size()];
            boolean empty = true;
            for (int c = 0; c < v.length; c++)
                empty &= Double.isNaN(v[c] = cell(rowsData, rk, c));
            if (empty)
                it.remove();
            else
                values.add(v);
        }
        List<String[]> keptKeys = new ArrayList<>(), keptCells = new ArrayList<>();
        for (int k = 0; k < colKeys.size(); k++)
        {
            boolean empty = true;
            for (double[] v : values)
                for (int c = k * width; c < (k + 1) * width; c++)
                    empty &= Double.isNaN(v[c]);
            if (!empty)
            {
                keptKeys.add(colKeys.get(k));
                keptCells.addAll(columnCells.subList(k * width, (k + 1) * width));
            }
        }
        colKeys = keptKeys;
        columnCells = keptCells;
    }

    private void keys(List<String[]> rowsData, String[] dims, String[] prefix, List<String[]> out, boolean sortable) throws TableException
    {
        if (dims.length == 0)
        {
            out.add(new String[0]);
            return;
        }
        int level = prefix.length;
        List<String> values = new ArrayList<>();
        List<Level> ls = dimension(dims[level]).levels;
        Set<String> seen = new TreeSet<>((a, b) -> {
            String[] x = a.split(" / ", -1), y = b.split(" / ", -1);
            int c = 0;
            for (int i = 0; c == 0 && i < ls.size(); i++)
                c = descending.contains(ls.get(i).getName()) ? y[i].compareTo(x[i]) : x[i].compareTo(y[i]);
            return c;
        });
        for (String[] r : rowsData)
            if (matches(r, dims, prefix))
                seen.add(value(r, dims[level]));
        values.addAll(seen);
        if (sortable && sortColumn >= 0 && level == dims.length - 1)
        {
            final Map<String, Double> v = new HashMap<>();
            for (String s : values)
                v.put(s, cell(rowsData, append(prefix, s), sortColumn));
            values.sort((a, b) -> {
                int c = Double.compare(v.get(a).isNaN() ? Double.NEGATIVE_INFINITY : v.get(a), v.get(b).isNaN() ? Double.NEGATIVE_INFINITY : v.get(b));
                return sortAscending ? c : -c;
            });
        }
        for (String s : values)
        {
            String[] k = append(prefix, s);
            if (level == dims.length - 1)
                out.add(k);
            else
                keys(rowsData, dims, k, out, sortable);
        }
        Total t = totals.get(dims[level]);
        if (t != null && t.state)
            out.add(prefix);
    }

    private static String[] append(String[] a, String s)
    {
        String[] b = Arrays.copyOf(a, a.length + 1);
        b[a.length] = s;
        return b;
    }

    private double cell(List<String[]> rowsData, String[] rowKey, int column) throws TableException
    {
        String[] cc = columnCells.get(column);
        int n = Integer.parseInt(cc[3]);
        String[] colKey = n == 0 ? new String[0] : cc[0].split("\u0000", -1);
        int mc = column(cc[1]);
        double sum = 0, min = Double.NaN, max = Double.NaN;
        int count = 0;
        for (String[] r : rowsData)
            if (matches(r, rows, rowKey) && matches(r, columns, colKey))
            {
                double x;
                try
                {
                    x = Double.parseDouble(r[mc].trim());
                }
                catch (NumberFormatException e)
                {
                    continue;
                }
                sum += x;
                min = count == 0 ? x : Math.min(min, x);
                max = count == 0 ? x : Math.max(max, x);
                count++;
            }
        switch (cc[2])
        {
        case "N":
            return count;
        case "MEAN":
            return count == 0 ? Double.NaN : sum / count;
        case "MIN":
            return min;
        case "MAX":
            return max;
        default:
            return count == 0 ? Double.NaN : sum;
        }
    }

    /**
     * The detail of a cell (drill to detail): the data rows of its row member and its column member
     * (by the members' order on the axes), with the data's column names.
     */
    public synchronized javax.swing.table.TableModel getDetail(int row, int columnMember) throws TableException
    {
        compute();
        javax.swing.table.DefaultTableModel detail = new javax.swing.table.DefaultTableModel(header, 0);
        for (String[] r : filtered())
            if (matches(r, rows, rowKeys.get(row)) && matches(r, columns, colKeys.get(columnMember)))
                detail.addRow(r);
        return detail;
    }

    public int getAxisCount()
    {
        return 2;
    }

    public synchronized int getRowCount() throws TableException
    {
        compute();
        return rowKeys.size();
    }

    public synchronized int getColumnCount() throws TableException
    {
        compute();
        return columnCells.size();
    }

    private static String label(String[] key, int depth)
    {
        if (depth == 0 && key.length == 0)
            return "Total";
        String s = String.join(" | ", key);
        return key.length < depth ? (s.length() > 0 ? s + " | " : "") + "Total" : s;
    }

    public synchronized String getRowHeader(int row) throws TableException
    {
        compute();
        return rows.length == 0 ? "All" : label(rowKeys.get(row), rows.length);
    }

    public synchronized String getColumnHeader(int column) throws TableException
    {
        compute();
        String[] cc = columnCells.get(column);
        int n = Integer.parseInt(cc[3]);
        String key = columns.length == 0 ? "" : label(n == 0 ? new String[0] : cc[0].split("\u0000", -1), columns.length) + " | ";
        return key + cube.getProperty("measure." + cc[1] + ".label", cc[1]) + " " + statisticLabel(cc[2]);
    }

    public synchronized double getValue(int row, int column) throws TableException
    {
        compute();
        return cell(filtered(), rowKeys.get(row), column);
    }

    /**
     * The member properties of a level: property name to (member to value), in the order of their
     * file; empty for a level without properties.
     */
    public Map<String, Map<String, String>> getMemberProperties(String level) throws TableException
    {
        check();
        Map<String, Map<String, String>> out = new LinkedHashMap<>();
        String name = cube.getProperty("level." + level + ".properties");
        if (name == null)
            return out;
        try
        {
            String text = folder == null ? LocalServer.read(name)
                : new String(java.nio.file.Files.readAllBytes(new java.io.File(folder, name).toPath()), java.nio.charset.StandardCharsets.UTF_8);
            if (text == null)
                throw new TableException("The member properties of level " + level + " (" + name + ") were not found.");
            List<String[]> rows = LocalServer.readCsv(text);
            for (int c = 1; c < rows.get(0).length; c++)
            {
                Map<String, String> values = new LinkedHashMap<>();
                for (String[] r : rows.subList(1, rows.size()))
                    values.put(r[0], c < r.length ? r[c] : "");
                out.put(rows.get(0)[c], values);
            }
        }
        catch (IOException e)
        {
            throw new TableException(e.getMessage());
        }
        return out;
    }

    /** The members of a level (all of them, whatever the subsets). */
    public String[] getLevelMemberNames(Level level)
    {
        String[] m = levelMembers.get(level);
        return m == null ? new String[0] : m.clone();
    }

    public SubsetInterface[] getSubsets() throws TableException
    {
        check();
        List<SubsetInterface> out = new ArrayList<>();
        for (Dimension d : dimensions)
            for (Level l : d.levels)
                if (l.getSubset() != null && l.getSubset().length > 0)
                    out.add(l);
        return out.toArray(new SubsetInterface[0]);
    }

    public void setSubsets(SubsetInterface[] given) throws TableException
    {
        check();
        for (Dimension d : dimensions)
            for (Level l : d.levels)
            {
                l.setSubset(null);
                if (given != null)
                    for (SubsetInterface s : given)
                        if (s.getName().equalsIgnoreCase(l.getName()))
                            l.setSubset(s.getSubset());
            }
        setSubsets();
    }

    /** The pop-up commands of the server's table are not served here. */
    public void executeCommand(long mask, Object target) throws TableException
    {
        throw new TableException("Table commands are not served by the local server.");
    }

    public RangeInterface[] getRanges()
    {
        return new RangeInterface[0];
    }

    public boolean isCoordinatorEnabled()
    {
        return false;
    }

    public void refreshTable()
    {
        changed();
    }

    public synchronized Object[] getFormattedCells(int start, int end) throws TableException
    {
        compute();
        int cols = Math.max(1, columnCells.size());
        Object[] out = new Object[end - start + 1];
        List<String[]> rowsData = filtered();
        for (int i = start; i <= end; i++)
        {
            double v = cell(rowsData, rowKeys.get(i / cols), i % cols);
            out[i - start] = Double.isNaN(v) ? "." : v == Math.rint(v) ? String.format("%,.0f", v) : String.format("%,.2f", v);
        }
        return out;
    }

    /** Axis 0 is the column axis, 1 the row axis. */
    public synchronized AxisInterface getAxis(int index) throws TableException
    {
        compute();
        final String[] dims = index == 0 ? columns : rows;
        final List<String[]> keys = index == 0 ? colKeys : rowKeys;
        return new AxisInterface()
        {
            public int getMagnitude()
            {
                return keys.size();
            }

            public int getDimensionCount()
            {
                return dims.length;
            }

            public DimensionInterface[] getDimensions(int start, int count)
            {
                DimensionInterface[] out = new DimensionInterface[Math.max(0, Math.min(dims.length, start + count) - start)];
                for (int i = 0; i < out.length; i++)
                    try
                    {
                        out[i] = dimension(dims[start + i]);
                    }
                    catch (TableException e)
                    {
                        throw new IllegalStateException(e.getMessage());
                    }
                return out;
            }

            public AxisLabelInterface[] getLabels(final int coordinate)
            {
                String[] key = keys.get(coordinate);
                AxisLabelInterface[] out = new AxisLabelInterface[key.length];
                for (int i = 0; i < key.length; i++)
                {
                    final String value = key[i];
                    out[i] = new AxisLabelInterface()
                    {
                        public String getName()
                        {
                            return value;
                        }

                        public String getLabel()
                        {
                            return value;
                        }

                        public int getMinimumCoordinate()
                        {
                            return coordinate;
                        }

                        public int getMaximumCoordinate()
                        {
                            return coordinate;
                        }
                    };
                }
                return out;
            }
        };
    }

    /** The total of one dimension. */
    static class Total implements TotalInterface, java.io.Serializable
    {
        private final String name;
        private boolean state;

        Total(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }

        public boolean getTotalState()
        {
            return state;
        }

        public void setTotalState(boolean on)
        {
            state = on;
        }
    }
}
