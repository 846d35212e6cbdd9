// Part of the stand-in for the maker's OLAP server (com.ralnoro.sasserver): a multidimensional
// table over a small cube served in this process (read by OlapDataStore). Rows (axis 1) and
// columns (axis 0) nest the dimensions put on them; the columns end with the statistics
// dimension (_STATS_: each selected measure and statistic). Each dimension shows the level
// below its drill path; drill down (256) narrows it to a member, drill up (4096) widens it again,
// expand (512) / collapse (64) show or hide a member's children under it. Subsets keep only the
// facts whose level values are in them. Cells are the statistics of the matching facts.
package com.ralnoro.sasserver.mdtable;

import com.ralnoro.Component;
import com.ralnoro.collection.ContentsChangedEvent;
import com.ralnoro.collection.ContentsChangedListener;
import com.ralnoro.collection.ContentsChangedSource;
import com.ralnoro.collection.Dictionary;
import com.ralnoro.collection.StaticPropertyBagInterface;
import com.ralnoro.mdtable.AxisInterface;
import com.ralnoro.mdtable.AxisLabelInterface;
import com.ralnoro.mdtable.DimensionInterface;
import com.ralnoro.mdtable.DrillEvent;
import com.ralnoro.mdtable.DrillListener;
import com.ralnoro.mdtable.DrillSource;
import com.ralnoro.mdtable.LevelInterface;
import com.ralnoro.mdtable.MemberInterface;
import com.ralnoro.mdtable.StaticMultidimensionalTableStyleInterface;
import com.ralnoro.mdtable.StaticMultidimensionalTableTypeInterface;
import com.ralnoro.mdtable.StaticMultidimensionalTableTypeStylesInterface;
import com.ralnoro.rmi.Connection;
import com.ralnoro.rmi.RemoteBaseClient;
import com.ralnoro.rmi.Rocf;
import com.ralnoro.table.TableException;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

public class LocalMultidimensionalTable extends Component
    implements MultidimensionalTableV3Interface, RemoteMultidimensionalTableInterface,
    StaticMultidimensionalTableStyleInterface, StaticMultidimensionalTableTypeInterface,
    StaticMultidimensionalTableTypeStylesInterface, ContentsChangedSource, DrillSource, RemoteBaseClient
{
    public static final long DRILL_DOWN = 256L;
    public static final long DRILL_UP = 4096L;
    public static final long EXPAND = 512L;
    public static final long COLLAPSE = 64L;
    public static final long DRILLED = 0x1000L;
    public static final String STATS = "_STATS_";
    public static final String TOTAL = "_Total_";
    /** The commands this table supports. */
    static final long COMMANDS = DRILL_DOWN | EXPAND | COLLAPSE | DRILL_UP | 8L | 128L;

    private String metabase;
    private String database;
    private String application;
    private boolean coordinatorEnabled;
    private boolean verifyEnabled;
    private boolean statisticLabelHidden;

    private transient OlapDataStore.Cube cube;
    private final List<Dimension> dimensions = new ArrayList<>();
    private final Map<String, Level> levels = new LinkedHashMap<>();
    private final Map<String, Integer> levelDepth = new LinkedHashMap<>();
    private final List<Member> measures = new ArrayList<>();
    private final List<Member> statistics = new ArrayList<>();
    private Dimension statsDimension;

    private final List<Dimension> rowDims = new ArrayList<>();
    private final List<Dimension> colDims = new ArrayList<>();
    private final List<String> selectedMeasures = new ArrayList<>();
    private final Map<String, List<String>> statsPerMeasure = new LinkedHashMap<>();
    private final Map<String, Object[]> appliedSubsets = new LinkedHashMap<>();
    private final Map<String, List<String>> drillPaths = new LinkedHashMap<>();
    private final Map<String, Set<List<String>>> expanded = new LinkedHashMap<>();

    private transient Axis[] axes;
    private final List<ContentsChangedListener> contentsListeners = new ArrayList<>();
    private final List<DrillListener> drillListeners = new ArrayList<>();
    private transient Rocf factory;
    private transient Connection connection;

    // ---------------------------------------------------------------- data source

    public String getMetabase()
    {
        return metabase;
    }

    public void setMetabase(String metabase) throws TableException
    {
        if (metabase != null && metabase.equalsIgnoreCase(this.metabase))
            return;
        this.metabase = metabase;
        unload();
        resetSelection();
    }

    public String getDatabase()
    {
        return database;
    }

    public void setDatabase(String database) throws TableException
    {
        if (database != null && database.equalsIgnoreCase(this.database))
            return;
        this.database = database;
        unload();
        resetSelection();
    }

    public String getApplication()
    {
        return application;
    }

    /** An application names a database of the server (olapdata/sources.properties). */
    public void setApplication(String application) throws TableException
    {
        Properties src;
        try
        {
            src = OlapDataStore.sources();
        }
        catch (IOException e)
        {
            throw new TableException(e.getMessage());
        }
        String db = src.getProperty("application." + application);
        if (db == null || db.indexOf('.') < 0)
            throw new TableException("Application " + application + " not found");
        this.application = application;
        metabase = db.substring(0, db.indexOf('.'));
        database = db.substring(db.indexOf('.') + 1);
        unload();
        initializeTable();
    }

    private void unload()
    {
        cube = null;
        axes = null;
    }

    /** Forgets what was selected on the former data source. */
    private void resetSelection()
    {
        rowDims.clear();
        colDims.clear();
        selectedMeasures.clear();
        statsPerMeasure.clear();
        appliedSubsets.clear();
        drillPaths.clear();
        expanded.clear();
    }

    /** Builds the table anew from the data source, with the cube's default selection. */
    public void initializeTable() throws TableException
    {
        unload();
        resetSelection();
        load();
        changed();
    }

    /** Loads the cube of metabase.database and sets the cube's default selection. */
    private boolean load() throws TableException
    {
        if (cube != null)
            return true;
        if (metabase == null || database == null)
            return false;
        OlapDataStore.Cube c = OlapDataStore.load(metabase, database);
        dimensions.clear();
        levels.clear();
        levelDepth.clear();
        measures.clear();
        statistics.clear();
        for (String dn : OlapDataStore.list(c.get("dimensions", "")))
        {
            Dimension d = new Dimension(dn.toUpperCase(), c.get(dn + ".label", dn), 0);
            int depth = 0;
            for (String ln : OlapDataStore.list(c.get(dn + ".levels", dn)))
            {
                c.column(ln);
                Level l = new Level(ln.toUpperCase(), c.get(ln + ".label", ln), d, this);
                d.levels.add(l);
                levels.put(l.getName(), l);
                levelDepth.put(l.getName(), depth++);
            }
            dimensions.add(d);
        }
        for (String mn : OlapDataStore.list(c.get("measures", "")))
        {
            c.column(mn);
            measures.add(new Member(mn.toUpperCase(), c.get(mn + ".label", mn), false));
        }
        for (String sn : OlapDataStore.list(c.get("statistics", "SUM,N,MEAN,MIN,MAX")))
            statistics.add(new Member(sn.toUpperCase(), c.get("statistic." + sn + ".label", sn), false));
        statsDimension = new Dimension(STATS, c.get("statistics.label", "Statistic"), Dimension.STATISTICS);
        Level sl = new Level(STATS, statsDimension.getLabel(), statsDimension, this);
        statsDimension.levels.add(sl);
        levels.put(STATS, sl);
        levelDepth.put(STATS, 0);
        cube = c;
        // the selection made before the cube was loaded (by the tags) is kept
        if (rowDims.isEmpty() && colDims.isEmpty())
        {
            setAxisDims(rowDims, OlapDataStore.list(c.get("rows", "")));
            setAxisDims(colDims, OlapDataStore.list(c.get("columns", "")));
        }
        if (selectedMeasures.isEmpty())
            for (String m : OlapDataStore.list(c.get("defaultMeasures", measures.isEmpty() ? "" : measures.get(0).getName())))
                selectedMeasures.add(m.toUpperCase());
        String[] dflt = OlapDataStore.list(c.get("defaultStatistics", "SUM"));
        for (String m : selectedMeasures)
            if (!statsPerMeasure.containsKey(m))
                statsPerMeasure.put(m, new ArrayList<>(Arrays.asList(dflt)));
        axes = null;
        return true;
    }

    private void requireCube() throws TableException
    {
        if (!load())
            throw new TableException("No database set");
    }

    private Dimension findDimension(String name)
    {
        for (Dimension d : dimensions)
            if (d.getName().equalsIgnoreCase(name) || d.getLabel().equalsIgnoreCase(name))
                return d;
        Level l = findLevelNamed(name);
        return l == null || l.getDimension() == statsDimension ? null : l.getDimension();
    }

    private Level findLevelNamed(String name)
    {
        for (Level l : levels.values())
            if (l.getName().equalsIgnoreCase(name) || l.getLabel().equalsIgnoreCase(name))
                return l;
        return null;
    }

    private void setAxisDims(List<Dimension> axis, String[] names) throws TableException
    {
        List<Dimension> chosen = new ArrayList<>();
        if (names != null)
            for (String n : names)
            {
                if (n == null || n.trim().length() == 0)
                    continue;
                Dimension d = findDimension(n.trim());
                if (d == null)
                    throw new TableException("No dimension " + n + " in " + metabase + "." + database);
                if (!chosen.contains(d))
                    chosen.add(d);
            }
        List<Dimension> other = axis == rowDims ? colDims : rowDims;
        other.removeAll(chosen);
        axis.clear();
        axis.addAll(chosen);
    }

    // ---------------------------------------------------------------- selection

    public String[] getRowAxis() throws TableException
    {
        load();
        return names(rowDims);
    }

    public void setRowAxis(String[] dims) throws TableException
    {
        requireCube();
        setAxisDims(rowDims, dims);
        changed();
    }

    public String[] getColumnAxis() throws TableException
    {
        load();
        return names(colDims);
    }

    public void setColumnAxis(String[] dims) throws TableException
    {
        requireCube();
        setAxisDims(colDims, dims);
        changed();
    }

    private static String[] names(List<Dimension> dims)
    {
        String[] a = new String[dims.size()];
        for (int i = 0; i < a.length; i++)
            a[i] = dims.get(i).getName();
        return a;
    }

    public String[] getSelectedMeasures() throws TableException
    {
        load();
        return selectedMeasures.toArray(new String[0]);
    }

    public void setSelectedMeasures(String[] names) throws TableException
    {
        requireCube();
        selectedMeasures.clear();
        if (names != null)
            for (String n : names)
            {
                Member m = find(measures, n);
                if (m == null)
                    throw new TableException("No measure " + n);
                if (!selectedMeasures.contains(m.getName()))
                    selectedMeasures.add(m.getName());
                if (!statsPerMeasure.containsKey(m.getName()))
                    statsPerMeasure.put(m.getName(), new ArrayList<>(Arrays.asList(OlapDataStore.list(cube.get("defaultStatistics", "SUM")))));
            }
        changed();
    }

    private static Member find(List<Member> list, String name)
    {
        if (name == null)
            return null;
        for (Member m : list)
            if (m.getName().equalsIgnoreCase(name.trim()) || m.getLabel().equalsIgnoreCase(name.trim()))
                return m;
        return null;
    }

    public MemberInterface[] getMeasureMembers() throws TableException
    {
        requireCube();
        return measures.toArray(new MemberInterface[0]);
    }

    public MemberInterface[] getAvailableStatistics(String measure) throws TableException
    {
        requireCube();
        Member m = find(measures, measure);
        String[] allowed = m == null ? null : OlapDataStore.list(cube.get(m.getName() + ".statistics", ""));
        if (allowed == null || allowed.length == 0)
            return statistics.toArray(new MemberInterface[0]);
        List<Member> r = new ArrayList<>();
        for (String s : allowed)
            if (find(statistics, s) != null)
                r.add(find(statistics, s));
        return r.toArray(new MemberInterface[0]);
    }

    public MemberInterface[] getSelectedStatistics(String measure) throws TableException
    {
        requireCube();
        Member m = find(measures, measure);
        List<String> s = m == null ? null : statsPerMeasure.get(m.getName());
        List<Member> r = new ArrayList<>();
        if (s != null)
            for (String n : s)
                r.add(find(statistics, n));
        return r.toArray(new MemberInterface[0]);
    }

    public String[] getSelectedStatistics() throws TableException
    {
        load();
        Set<String> all = new java.util.LinkedHashSet<>();
        for (String m : selectedMeasures)
            if (statsPerMeasure.get(m) != null)
                all.addAll(statsPerMeasure.get(m));
        return all.toArray(new String[0]);
    }

    public void setSelectedStatistics(String measure, String[] stats) throws TableException
    {
        requireCube();
        Member m = find(measures, measure);
        if (m == null)
            throw new TableException("No measure " + measure);
        List<String> s = new ArrayList<>();
        if (stats != null)
            for (String n : stats)
            {
                Member st = find(statistics, n);
                if (st == null)
                    throw new TableException("No statistic " + n);
                if (!s.contains(st.getName()))
                    s.add(st.getName());
            }
        statsPerMeasure.put(m.getName(), s);
        changed();
    }

    public boolean isStatisticsPerMeasureSupported()
    {
        return true;
    }

    public Dictionary getAllLevels() throws TableException
    {
        requireCube();
        Dictionary d = new Dictionary();
        for (Level l : levels.values())
            d.set(l.getName(), l);
        return d;
    }

    /** The level of that name or label; for a dimension's name, the level it shows now. */
    public LevelInterface findLevel(String name) throws TableException
    {
        requireCube();
        Level l = findLevelNamed(name);
        if (l == null)
            for (Dimension d : dimensions)
                if (d.getName().equalsIgnoreCase(name) || d.getLabel().equalsIgnoreCase(name))
                    l = d.levels.get(Math.min(drillPath(d).size(), d.levels.size() - 1));
        return l;
    }

    /** The cube level of that name or label, or null. */
    public Object findCubeLevel(String name) throws TableException
    {
        requireCube();
        return findLevelNamed(name);
    }

    // ---------------------------------------------------------------- subsets

    public SubsetInterface[] getSubsets() throws TableException
    {
        requireCube();
        List<SubsetInterface> r = new ArrayList<>();
        for (Level l : levels.values())
            if (l.getDimension() != statsDimension)
            {
                l.setSubset(appliedSubsets.get(l.getName()));
                r.add(l);
            }
        return r.toArray(new SubsetInterface[0]);
    }

    /** Applies the subsets given (null clears every subset). */
    public void setSubsets(SubsetInterface[] subsets) throws TableException
    {
        requireCube();
        appliedSubsets.clear();
        if (subsets != null)
            for (SubsetInterface s : subsets)
                if (s != null && s.getSubset() != null && s.getSubset().length > 0)
                    appliedSubsets.put(s.getName().toUpperCase(), s.getSubset().clone());
        changed();
    }

    /** Applies the subsets set on the levels of getAllLevels. */
    public void setSubsets() throws TableException
    {
        requireCube();
        setSubsets(levels.values().toArray(new SubsetInterface[0]));
    }

    public RangeInterface[] getRanges()
    {
        return new RangeInterface[0];
    }

    private boolean passesSubsets(String[] fact) throws TableException
    {
        for (Map.Entry<String, Object[]> e : appliedSubsets.entrySet())
        {
            if (!levels.containsKey(e.getKey()) || STATS.equals(e.getKey()))
                continue;
            String v = fact[cube.column(e.getKey())];
            boolean in = false;
            for (Object o : e.getValue())
                if (v.equals(String.valueOf(o)))
                    in = true;
            if (!in)
                return false;
        }
        return true;
    }

    /** The values of a level in the facts that pass the applied subsets. */
    MemberInterface[] getLevelMembers(Level level) throws TableException
    {
        requireCube();
        if (level.getDimension() == statsDimension)
        {
            List<MemberInterface> r = new ArrayList<>();
            for (String[] s : statCombinations())
                r.add(new Member(s[0] + "." + s[1], statLabel(s[0], s[1]), false));
            return r.toArray(new MemberInterface[0]);
        }
        int col = cube.column(level.getName());
        TreeSet<String> values = new TreeSet<>();
        for (String[] f : cube.facts)
            if (passesSubsets(f))
                values.add(f[col]);
        List<MemberInterface> r = new ArrayList<>();
        for (String v : values)
            r.add(new Member(v, v, false));
        return r.toArray(new MemberInterface[0]);
    }

    public int _getMemberCount(String level, String flag) throws TableException
    {
        Level l = findLevelNamed(level);
        return l == null ? 0 : getLevelMembers(l).length;
    }

    // ---------------------------------------------------------------- axes

    /** One entry of a dimension on an axis: the member path of one row (or column). */
    private static final class Entry
    {
        final List<String> path;
        final boolean total;

        Entry(List<String> path, boolean total)
        {
            this.path = path;
            this.total = total;
        }
    }

    /** The shown part of one dimension on an axis. */
    private final class AxisDim implements DimensionInterface
    {
        final Dimension dim;
        final int first;
        int last;
        final List<Entry> entries = new ArrayList<>();

        AxisDim(Dimension dim, int first)
        {
            this.dim = dim;
            this.first = first;
            this.last = first;
        }

        public String getName()
        {
            return dim.getName();
        }

        public String getLabel()
        {
            return dim.getLabel();
        }

        public int getLevelCount()
        {
            return last - first + 1;
        }

        public LevelInterface[] getLevels(int start, int count)
        {
            List<LevelInterface> r = new ArrayList<>();
            for (int i = first + start; i <= last && r.size() < count; i++)
                r.add(dim.levels.get(i));
            return r.toArray(new LevelInterface[0]);
        }
    }

    private final class Axis implements AxisInterface
    {
        final List<AxisDim> dims = new ArrayList<>();
        final List<AxisLabel[]> labels = new ArrayList<>();
        final List<Entry[]> tuples = new ArrayList<>();

        public int getMagnitude()
        {
            return tuples.size();
        }

        public int getDimensionCount()
        {
            return dims.size();
        }

        public DimensionInterface[] getDimensions(int start, int count)
        {
            return dims.subList(start, Math.min(dims.size(), start + count)).toArray(new DimensionInterface[0]);
        }

        public AxisLabelInterface[] getLabels(int coordinate)
        {
            return labels.get(coordinate);
        }
    }

    private List<String[]> statCombinations()
    {
        List<String[]> r = new ArrayList<>();
        for (String m : selectedMeasures)
            for (String s : statsPerMeasure.getOrDefault(m, new ArrayList<>()))
                r.add(new String[] {m, s});
        return r;
    }

    private String statLabel(String measure, String stat)
    {
        Member m = find(measures, measure);
        Member s = find(statistics, stat);
        String ml = m == null ? measure : m.getLabel();
        return statisticLabelHidden || s == null ? ml : ml + " " + s.getLabel();
    }

    private List<String> drillPath(Dimension d)
    {
        return drillPaths.computeIfAbsent(d.getName(), k -> new ArrayList<>());
    }

    private Set<List<String>> expandedOf(Dimension d)
    {
        return expanded.computeIfAbsent(d.getName(), k -> new HashSet<>());
    }

    /** Distinct values of level depth among facts under the given path (and the subsets). */
    private List<String> children(Dimension d, List<String> path) throws TableException
    {
        int depth = path.size();
        int col = cube.column(d.levels.get(depth).getName());
        TreeSet<String> values = new TreeSet<>();
        for (String[] f : cube.facts)
            if (passesSubsets(f) && matches(f, d, path))
                values.add(f[col]);
        return new ArrayList<>(values);
    }

    private boolean matches(String[] f, Dimension d, List<String> path) throws TableException
    {
        for (int i = 0; i < path.size(); i++)
            if (!f[cube.column(d.levels.get(i).getName())].equals(path.get(i)))
                return false;
        return true;
    }

    private void addEntries(AxisDim ad, List<String> path) throws TableException
    {
        for (String v : children(ad.dim, path))
        {
            List<String> p = new ArrayList<>(path);
            p.add(v);
            ad.entries.add(new Entry(p, false));
            if (expandedOf(ad.dim).contains(p) && p.size() < ad.dim.levels.size())
            {
                ad.last = Math.max(ad.last, p.size());
                addEntries(ad, p);
            }
        }
    }

    private AxisDim axisDim(Dimension d) throws TableException
    {
        if (d == statsDimension)
        {
            AxisDim ad = new AxisDim(d, 0);
            for (String[] s : statCombinations())
                ad.entries.add(new Entry(Arrays.asList(s[0] + "." + s[1]), false));
            return ad;
        }
        List<String> dp = drillPath(d);
        AxisDim ad = new AxisDim(d, dp.size());
        addEntries(ad, dp);
        return ad;
    }

    private Axis buildAxis(List<Dimension> dims, boolean columns) throws TableException
    {
        Axis a = new Axis();
        for (Dimension d : dims)
            a.dims.add(axisDim(d));
        if (columns)
            a.dims.add(axisDim(statsDimension));
        // cartesian product of the dimensions' entries, outer dimension first
        List<Entry[]> tuples = new ArrayList<>();
        tuples.add(new Entry[0]);
        for (AxisDim ad : a.dims)
        {
            List<Entry[]> next = new ArrayList<>();
            for (Entry[] t : tuples)
                for (Entry e : ad.entries)
                {
                    Entry[] n = Arrays.copyOf(t, t.length + 1);
                    n[t.length] = e;
                    next.add(n);
                }
            tuples = next;
        }
        if (a.dims.isEmpty())
            tuples.clear();
        a.tuples.addAll(tuples);
        // labels: one per shown level of each dimension
        for (int c = 0; c < tuples.size(); c++)
        {
            List<AxisLabel> ls = new ArrayList<>();
            Entry[] t = tuples.get(c);
            for (int di = 0; di < a.dims.size(); di++)
            {
                AxisDim ad = a.dims.get(di);
                Entry e = t[di];
                for (int k = ad.first; k <= ad.last; k++)
                {
                    AxisLabel l;
                    if (ad.dim == statsDimension)
                    {
                        String[] ms = e.path.get(0).split("\\.");
                        l = new AxisLabel(this, ad.dim, 0, e.path, false, e.path.get(0), statLabel(ms[0], ms[1]));
                    }
                    else if (k < e.path.size())
                    {
                        List<String> p = e.path.subList(0, k + 1);
                        l = new AxisLabel(this, ad.dim, k, new ArrayList<>(p), false, p.get(k), p.get(k));
                        boolean hasChildren = k + 1 < ad.dim.levels.size();
                        if (hasChildren)
                        {
                            l.mask |= DRILL_DOWN;
                            l.mask |= expandedOf(ad.dim).contains(p) ? COLLAPSE : EXPAND;
                        }
                        if (k == ad.first && !drillPath(ad.dim).isEmpty())
                            l.mask |= DRILLED;
                    }
                    else
                        l = new AxisLabel(this, ad.dim, k, e.path, true, TOTAL, "Total");
                    ls.add(l);
                }
            }
            a.labels.add(ls.toArray(new AxisLabel[0]));
        }
        // spans: a label spans the neighbouring coordinates whose labels up to it are the same
        int slots = tuples.isEmpty() ? 0 : a.labels.get(0).length;
        for (int s = 0; s < slots; s++)
        {
            int start = 0;
            for (int c = 1; c <= tuples.size(); c++)
                if (c == tuples.size() || !sameUpTo(a.labels.get(c - 1), a.labels.get(c), s))
                {
                    for (int i = start; i < c; i++)
                    {
                        a.labels.get(i)[s].min = start;
                        a.labels.get(i)[s].max = c - 1;
                    }
                    start = c;
                }
        }
        return a;
    }

    private static boolean sameUpTo(AxisLabel[] x, AxisLabel[] y, int slot)
    {
        for (int s = 0; s <= slot; s++)
            if (x[s].dimension != y[s].dimension || x[s].total != y[s].total || !x[s].path.equals(y[s].path))
                return false;
        return true;
    }

    private Axis[] axes() throws TableException
    {
        if (axes == null)
        {
            requireCube();
            axes = new Axis[] {buildAxis(colDims, true), buildAxis(rowDims, false)};
        }
        return axes;
    }

    public int getAxisCount() throws TableException
    {
        return load() ? 2 : 0;
    }

    public AxisInterface getAxis(int index) throws TableException
    {
        return index < 0 || index > 1 ? null : axes()[index];
    }

    public long getCommandsMask()
    {
        return COMMANDS;
    }

    public long[][] getCommandsMasks(int axis, int start, int count) throws TableException
    {
        Axis a = axes()[axis];
        long[][] r = new long[count][];
        for (int i = 0; i < count; i++)
        {
            AxisLabel[] ls = a.labels.get(start + i);
            r[i] = new long[ls.length];
            for (int k = 0; k < ls.length; k++)
                r[i][k] = ls[k].mask;
        }
        return r;
    }

    // ---------------------------------------------------------------- cells

    public Object[] getFormattedCells(int start, int end) throws TableException
    {
        Axis cols = axes()[0];
        Axis rows = axes()[1];
        int nc = cols.getMagnitude();
        if (nc == 0 || end < start)
            return new Object[0];
        // the rectangle with corners start and end, row by row
        int r0 = start / nc, c0 = start % nc, r1 = end / nc, c1 = end % nc;
        Object[] r = new Object[(r1 - r0 + 1) * (c1 - c0 + 1)];
        int i = 0;
        for (int row = r0; row <= r1; row++)
            for (int col = c0; col <= c1; col++)
                r[i++] = format(rows.tuples.get(row), rows.dims, cols.tuples.get(col), cols.dims);
        return r;
    }

    private String format(Entry[] rt, List<AxisDim> rd, Entry[] ct, List<AxisDim> cd) throws TableException
    {
        String measure = null;
        String stat = null;
        List<String[]> facts = new ArrayList<>();
        for (String[] f : cube.facts)
        {
            if (!passesSubsets(f))
                continue;
            boolean ok = true;
            for (int i = 0; i < rt.length && ok; i++)
                ok = matches(f, rd.get(i).dim, rt[i].path);
            for (int i = 0; i < ct.length && ok; i++)
                if (cd.get(i).dim != statsDimension)
                    ok = matches(f, cd.get(i).dim, ct[i].path);
            if (ok)
                facts.add(f);
        }
        for (int i = 0; i < ct.length; i++)
            if (cd.get(i).dim == statsDimension)
            {
                String[] ms = ct[i].path.get(0).split("\\.");
                measure = ms[0];
                stat = ms[1];
            }
        if (measure == null)
            return "";
        int col = cube.column(measure);
        double sum = 0, min = Double.NaN, max = Double.NaN;
        int n = 0;
        for (String[] f : facts)
        {
            if (f[col].length() == 0)
                continue;
            double v = Double.parseDouble(f[col]);
            sum += v;
            min = n == 0 ? v : Math.min(min, v);
            max = n == 0 ? v : Math.max(max, v);
            n++;
        }
        DecimalFormat fmt = new DecimalFormat(cube.get(measure + ".format", "#,##0.##"));
        switch (stat)
        {
            case "N":
                return String.valueOf(n);
            case "SUM":
                return n == 0 ? "." : fmt.format(sum);
            case "MEAN":
                return n == 0 ? "." : fmt.format(sum / n);
            case "MIN":
                return n == 0 ? "." : fmt.format(min);
            case "MAX":
                return n == 0 ? "." : fmt.format(max);
            default:
                throw new TableException("Statistic " + stat + " is not computed by this server");
        }
    }

    public boolean isCellStylesSupported()
    {
        return false;
    }

    public Object getCellStyle(int cell)
    {
        return null;
    }

    public String[] getCellType(int cell)
    {
        return null;
    }

    public StaticPropertyBagInterface getCellTypeStyle(String type)
    {
        return null;
    }

    // ---------------------------------------------------------------- commands and events

    public void executeCommand(long mask, Object target) throws TableException
    {
        if (!(target instanceof AxisLabel) || ((AxisLabel) target).table != this)
            throw new TableException("Command target is not a label of this table");
        AxisLabel l = (AxisLabel) target;
        if (l.total || l.dimension == statsDimension)
            throw new TableException("Command not allowed on " + l.getLabel());
        List<String> dp = drillPath(l.dimension);
        if (mask == DRILL_DOWN)
        {
            if (l.level + 1 >= l.dimension.levels.size())
                throw new TableException("Cannot drill below " + l.getLabel());
            dp.clear();
            dp.addAll(l.path);
            expandedOf(l.dimension).clear();
            changed();
            fireDrill(l);
        }
        else if (mask == DRILL_UP)
        {
            if (!dp.isEmpty())
                dp.remove(dp.size() - 1);
            expandedOf(l.dimension).clear();
            changed();
            fireDrill(l);
        }
        else if (mask == EXPAND)
        {
            expandedOf(l.dimension).add(new ArrayList<>(l.path));
            changed();
        }
        else if (mask == COLLAPSE)
        {
            expandedOf(l.dimension).removeIf(p -> p.size() >= l.path.size() && p.subList(0, l.path.size()).equals(l.path));
            changed();
        }
        else
            throw new TableException("Unknown table command " + mask);
    }

    /** The drill path of every dimension, e.g. "Geography: East > Boston". */
    public String getDrillPathText()
    {
        StringBuilder sb = new StringBuilder();
        for (Dimension d : dimensions)
        {
            List<String> dp = drillPaths.get(d.getName());
            if (dp == null || dp.isEmpty())
                continue;
            if (sb.length() > 0)
                sb.append("; ");
            sb.append(d.getLabel()).append(": ").append(String.join(" > ", dp));
        }
        return sb.toString();
    }

    private void changed()
    {
        axes = null;
        ContentsChangedEvent e = new ContentsChangedEvent(this);
        for (ContentsChangedListener l : new ArrayList<>(contentsListeners))
            l.contentsChanged(e);
    }

    private void fireDrill(AxisLabel l)
    {
        DrillEvent e = new DrillEvent(this, l);
        for (DrillListener dl : new ArrayList<>(drillListeners))
            dl.drill(e);
    }

    public void addContentsChangedListener(ContentsChangedListener l)
    {
        contentsListeners.add(l);
    }

    public void removeContentsChangedListener(ContentsChangedListener l)
    {
        contentsListeners.remove(l);
    }

    public void addDrillListener(DrillListener l)
    {
        drillListeners.add(l);
    }

    public void removeDrillListener(DrillListener l)
    {
        drillListeners.remove(l);
    }

    // ---------------------------------------------------------------- settings

    public boolean isCoordinatorEnabled()
    {
        return coordinatorEnabled;
    }

    public void setCoordinatorEnabled(boolean b)
    {
        coordinatorEnabled = b;
    }

    public boolean isVerifyEnabled()
    {
        return verifyEnabled;
    }

    public void setVerifyEnabled(boolean b)
    {
        verifyEnabled = b;
    }

    public boolean isStatisticLabelHidden()
    {
        return statisticLabelHidden;
    }

    public void setStatisticLabelHidden(boolean b)
    {
        statisticLabelHidden = b;
        axes = null;
    }

    /** Rebuilds the axes from the data. */
    public void refreshTable()
    {
        axes = null;
    }

    public Rocf _RemoteObject_getClassFactory()
    {
        return factory;
    }

    public Connection _RemoteObject_getContext()
    {
        return connection;
    }

    public void _RemoteObject_setContext(Rocf factory, Connection connection)
    {
        this.factory = factory;
        this.connection = connection;
    }
}
