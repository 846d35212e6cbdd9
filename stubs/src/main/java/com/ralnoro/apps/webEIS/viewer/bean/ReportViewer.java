// Stand-in for com.ralnoro.apps.webEIS.viewer.bean.ReportViewer, the report view of the maker's EIS
// web viewer (another application, not among the parts). It shows the visible section of its
// ReportDocument (1 table, then the charts the document lists: vertical bars, horizontal bars, pie,
// scatter) over the document's multidimensional table, a "data center" tree of the cube on the left
// (control area option 2 shows it, 3 hides it), an Apply button and a status line. The numbered
// commands are: 1/2 add row/column dimensions, 3 add statistics, 22 add measures, 4/5/6/23 remove
// them (these wait for 14 apply query), 7 open another MDDB, 8 compute (percent of row/column
// total), 9 subset a level, 10 totals, 11 print, 12 rotate, 13 mail, 19 export CSV, 20/21 sort by the
// selected column (click a column header) ascending/descending.
package com.ralnoro.apps.webEIS.viewer.bean;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.mdtable.DimensionInterface;
import com.ralnoro.mdtable.MemberInterface;
import com.ralnoro.mdtable.StaticMultidimensionalCubeInterface;
import com.ralnoro.models.Node;
import com.ralnoro.rmi.Rocf;
import com.ralnoro.sasserver.mdtable.LocalCubeTable;
import com.ralnoro.sasserver.mdtable.Dimension;
import com.ralnoro.sasserver.mdtable.Level;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableInterface;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV2Interface;
import com.ralnoro.sasserver.mdtable.TotalInterface;
import com.ralnoro.sasserver.metabaselist.MetabaseListInterface;
import com.ralnoro.collection.hlist.HListInterface;
import com.ralnoro.collection.hlist.StringItem;
import com.ralnoro.util.Command;
import com.ralnoro.util.SimpleCommand;
import com.ralnoro.visuals.LabelView;
import com.ralnoro.visuals.OkCancelHelpDialog;
import com.ralnoro.visuals.PushButton;
import com.ralnoro.visuals.TreeView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportViewer extends com.ralnoro.awt.Container implements PropertyChangeListener
{
    private ReportDocument document;
    private int section = 1;
    private int controlAreaOptions = 2;
    private Font controlAreaFont;
    private boolean applyQueryButtonVisible = true;

    private transient TreeView tree;
    private transient SectionView view;
    private transient PushButton applyButton;
    private transient LabelView status;
    private transient String[][] pending;
    private transient int selectedColumn = -1;
    private transient int computeMode;
    private transient Map<Integer, SimpleCommand> commands;

    public ReportViewer()
    {
        setLayout(new BorderLayout(4, 4));
    }

    public void setDocument(ReportDocument document)
    {
        this.document = document;
        document.addPropertyChangeListener(this);
    }

    public ReportDocument getDocument()
    {
        return document;
    }

    private void build()
    {
        if (view != null)
            return;
        if (document != null)
            document.addPropertyChangeListener(this);
        tree = new TreeView();
        view = new SectionView();
        applyButton = new PushButton(text("apply"));
        applyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                getCommand(14).execute(null);
            }
        });
        status = new LabelView(" ");
        com.ralnoro.awt.Container south = new com.ralnoro.awt.Container();
        south.setLayout(new BorderLayout(4, 0));
        south.add("Center", status);
        south.add("East", applyButton);
        add("West", tree);
        add("Center", view);
        add("South", south);
        applyOptions();
    }

    public void addNotify()
    {
        build();
        super.addNotify();
        refresh();
    }

    private void applyOptions()
    {
        tree.setVisible(controlAreaOptions == 2);
        if (controlAreaFont != null)
            tree.setFont(controlAreaFont);
        applyButton.setVisible(applyQueryButtonVisible);
        invalidate();
        validate();
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        if (e.getSource() == document)
        {
            pending = null;
            selectedColumn = -1;
            setStatus(" ");
            refresh();
        }
    }

    /** The document's table, or null. */
    public MultidimensionalTableInterface getTable()
    {
        return document == null ? null : document.getSectionMultidimensionalTableInterface(section);
    }

    /** The computed table, when the document's table is one of the local server's. */
    private LocalCubeTable data()
    {
        Object t = getTable();
        return t instanceof LocalCubeTable ? (LocalCubeTable) t : null;
    }

    /** Rebuilds the data-center tree and repaints the section. */
    public void refresh()
    {
        if (view == null)
            return;
        Node root = new Node(text("dataCenter"));
        try
        {
            MultidimensionalTableInterface t = getTable();
            if (t instanceof StaticMultidimensionalCubeInterface)
            {
                root.setNodeText(t.getDatabase());
                for (DimensionInterface d : ((StaticMultidimensionalCubeInterface) t).getDimensions(0, -1))
                {
                    Node n = new Node(d.getLabel());
                    root.addNodeChild(n);
                    if (d instanceof Dimension && ((Dimension) d).isMeasure())
                        for (String m : t.getMeasures())
                            n.addNodeChild(new Node(m));
                    else if (d instanceof Dimension)
                        for (com.ralnoro.mdtable.LevelInterface l : ((Dimension) d).getLevels(0, ((Dimension) d).getLevelCount()))
                            n.addNodeChild(new Node(l.getLabel()));
                }
            }
        }
        catch (Exception e)
        {
            setStatus(e.getMessage());
        }
        tree.setModelInterface(root);
        if (tree.getRoot() != null)
            tree.getRoot().setExpanded(true);
        view.repaint();
        tree.repaint();
    }

    public void setStatus(String text)
    {
        if (status != null)
            status.setText(text == null || text.length() == 0 ? " " : text);
    }

    public String getStatus()
    {
        return status == null ? null : status.getText();
    }

    // ---- properties the applet sets ----

    public void setSectionVisible(int section)
    {
        this.section = section;
        if (view != null)
            view.repaint();
    }

    public int getSectionVisible()
    {
        return section;
    }

    public void setControlAreaFont(Font f)
    {
        controlAreaFont = f;
        if (tree != null)
            applyOptions();
    }

    public void setControlAreaOptions(int options)
    {
        controlAreaOptions = options;
        if (tree != null)
            applyOptions();
    }

    public int getControlAreaOptions()
    {
        return controlAreaOptions;
    }

    public void setApplyQueryButtonVisible(boolean visible)
    {
        applyQueryButtonVisible = visible;
        if (applyButton != null)
            applyOptions();
    }

    /** The column sort and export work on (-1: none); a click on a column header selects it. */
    public void setSelectedColumn(int column)
    {
        selectedColumn = column;
        if (view != null)
            view.repaint();
    }

    // ---- commands ----

    public SimpleCommand getCommand(int id)
    {
        if (commands == null)
            commands = new HashMap<>();
        return commands.computeIfAbsent(id, ViewerCommand::new);
    }

    private class ViewerCommand implements SimpleCommand
    {
        private final int id;

        public Object clone() throws CloneNotSupportedException
        {
            return super.clone();
        }

        ViewerCommand(int id)
        {
            this.id = id;
        }

        public boolean isExecutable()
        {
            MultidimensionalTableInterface t = getTable();
            if (t == null)
                return false;
            long mask = t instanceof MultidimensionalTableV2Interface ? ((MultidimensionalTableV2Interface) t).getCommandsMask() : 0x3f;
            switch (id)
            {
            case 8:
                return (mask & 2) != 0;
            case 9:
                return (mask & 8) != 0;
            case 10:
                return (mask & 4) != 0;
            case 19:
                return (mask & 0x20) != 0 && "table".equals(kind());
            case 13:
                return "table".equals(kind());
            case 20:
            case 21:
                return "table".equals(kind()) && selectedColumn >= 0;
            default:
                return true;
            }
        }

        public void execute(Object argument)
        {
            if (!isExecutable())
            {
                setStatus(text("notNow"));
                return;
            }
            try
            {
                run(id);
            }
            catch (Exception e)
            {
                setStatus(e.getMessage());
            }
            view.repaint();
        }
    }

    private String kind()
    {
        return document == null ? null : document.getSectionKind(section);
    }

    private String[][] query() throws Exception
    {
        if (pending == null)
        {
            MultidimensionalTableInterface t = getTable();
            pending = new String[][] { t.getRowAxis(), t.getColumnAxis(), t.getSelectedStatistics(), t.getSelectedMeasures() };
        }
        return pending;
    }

    private void run(int id) throws Exception
    {
        MultidimensionalTableInterface t = getTable();
        switch (id)
        {
        case 1:
        case 2:
        {
            String[][] q = query();
            List<String> free = new ArrayList<>();
            List<String> labels = new ArrayList<>();
            for (DimensionInterface d : ((StaticMultidimensionalCubeInterface) t).getDimensions(0, -1))
                if (!((Dimension) d).isMeasure() && !Arrays.asList(q[0]).contains(d.getName()) && !Arrays.asList(q[1]).contains(d.getName()))
                {
                    free.add(d.getName());
                    labels.add(d.getLabel());
                }
            int[] pick = choose(text(id == 1 ? "addRow" : "addColumn"), labels, true, null);
            if (pick != null)
                edit(id == 1 ? 0 : 1, free, pick, true);
            break;
        }
        case 3:
        case 22:
        {
            String[][] q = query();
            int axis = id == 3 ? 2 : 3;
            List<String> free = new ArrayList<>(Arrays.asList(id == 3 ? t.getStatistics() : t.getMeasures()));
            free.removeAll(Arrays.asList(q[axis]));
            int[] pick = choose(text(id == 3 ? "addStatistic" : "addMeasure"), labels(t, free), true, null);
            if (pick != null)
                edit(axis, free, pick, true);
            break;
        }
        case 4:
        case 5:
        case 6:
        case 23:
        {
            int axis = id == 4 ? 0 : id == 5 ? 1 : id == 6 ? 2 : 3;
            List<String> have = new ArrayList<>(Arrays.asList(query()[axis]));
            int[] pick = choose(text(id == 4 ? "removeRow" : id == 5 ? "removeColumn" : id == 6 ? "removeStatistic" : "removeMeasure"), labels(t, have), true,
                    null);
            if (pick != null)
                edit(axis, have, pick, false);
            break;
        }
        case 14:
            if (pending != null)
            {
                String[][] q = pending;
                pending = null;
                t.setRowAxis(q[0]);
                t.setColumnAxis(q[1]);
                t.setSelectedStatistics(q[2]);
                t.setSelectedMeasures(q[3]);
                selectedColumn = -1;
            }
            setStatus(" ");
            refresh();
            break;
        case 7:
            newDatabase();
            break;
        case 8:
        {
            int[] pick = choose(text("compute"), Arrays.asList(text("computeNone"), text("computeRow"), text("computeColumn")), false,
                    new int[] { computeMode });
            if (pick != null && pick.length > 0)
                computeMode = pick[0];
            break;
        }
        case 9:
            subset(t);
            break;
        case 10:
        {
            TotalInterface[] totals = t.getTotals();
            List<String> names = new ArrayList<>();
            List<Integer> on = new ArrayList<>();
            for (int i = 0; i < totals.length; i++)
            {
                names.add(totals[i].getName());
                if (totals[i].getTotalState())
                    on.add(i);
            }
            int[] pick = choose(text("totals"), labels(t, names), true, on.stream().mapToInt(Integer::intValue).toArray());
            if (pick != null)
            {
                for (int i = 0; i < totals.length; i++)
                    totals[i].setTotalState(false);
                for (int i : pick)
                    totals[i].setTotalState(true);
                t.setTotals();
            }
            break;
        }
        case 11:
            print();
            break;
        case 12:
        {
            String[] rows = t.getRowAxis();
            t.setRowAxis(t.getColumnAxis());
            t.setColumnAxis(rows);
            pending = null;
            selectedColumn = -1;
            break;
        }
        case 13:
            mail();
            break;
        case 19:
            export();
            break;
        case 20:
        case 21:
            if (t instanceof LocalCubeTable)
                ((LocalCubeTable) t).setSort(selectedColumn, id == 20);
            setStatus(text(id == 20 ? "sortedAsc" : "sortedDesc"));
            break;
        default:
            setStatus(text("notNow"));
        }
    }

    /** The labels the table shows for these dimension, measure or statistic names. */
    private static List<String> labels(MultidimensionalTableInterface t, List<String> names) throws Exception
    {
        Map<String, String> label = new HashMap<>();
        for (DimensionInterface d : ((StaticMultidimensionalCubeInterface) t).getDimensions(0, -1))
            label.put(d.getName(), d.getLabel());
        for (MemberInterface m : t.getMeasureMembers())
            label.put(m.getName(), m.getLabel());
        for (MemberInterface m : t.getStatisticMembers())
            label.put(m.getName(), m.getLabel());
        List<String> out = new ArrayList<>();
        for (String n : names)
            out.add(label.getOrDefault(n, n));
        return out;
    }

    private void edit(int axis, List<String> from, int[] pick, boolean add) throws Exception
    {
        String[][] q = query();
        List<String> now = new ArrayList<>(Arrays.asList(q[axis]));
        for (int i : pick)
            if (add)
                now.add(from.get(i));
            else
                now.remove(from.get(i));
        q[axis] = now.toArray(new String[0]);
        setStatus(text(applyQueryButtonVisible ? "pendingHere" : "pending"));
    }

    private void subset(MultidimensionalTableInterface t) throws Exception
    {
        Dictionary levels = t.getAllLevels();
        List<Level> all = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (DimensionInterface d : ((StaticMultidimensionalCubeInterface) t).getDimensions(0, -1))
            for (com.ralnoro.mdtable.LevelInterface l : ((Dimension) d).getLevels(0, ((Dimension) d).getLevelCount()))
            {
                all.add((Level) l);
                labels.add(d.getLabel() + ": " + l.getLabel());
            }
        int[] pick = choose(text("subsetLevel"), labels, false, null);
        if (pick == null || pick.length == 0)
            return;
        Level level = all.get(pick[0]);
        List<String> members = Arrays.asList(((LocalCubeTable) t).getLevelMemberNames(level));
        List<Integer> on = new ArrayList<>();
        if (level.getSubset() != null)
            for (Object o : level.getSubset())
                on.add(members.indexOf(String.valueOf(o)));
        int[] chosen = choose(text("subsetMembers") + " " + level.getLabel(), members, true, on.stream().mapToInt(Integer::intValue).toArray());
        if (chosen == null)
            return;
        Object[] subset = new Object[chosen.length];
        for (int i = 0; i < chosen.length; i++)
            subset[i] = members.get(chosen[i]);
        level.setSubset(subset);
        t.setSubsets();
    }

    private void newDatabase() throws Exception
    {
        MetabaseListInterface list = (MetabaseListInterface) new Rocf().newInstance(MetabaseListInterface.class, document.getConnection());
        List<String> names = new ArrayList<>();
        HListInterface databases = list.getDatabases();
        for (int i = 0; i < ((com.ralnoro.util.Countable) databases).count(); i++)
            names.add(databases.getString(i));
        int[] pick = choose(text("newMddb"), names, false, null);
        if (pick == null || pick.length == 0)
            return;
        HListInterface d = list.getDetails(names.get(pick[0]));
        document.setSectionDatabase(1, document.getConnection(), ((StringItem) d.getItem("METABASE")).getValue(),
                ((StringItem) d.getItem("DATABASE")).getValue());
    }

    /** The table as text lines: a header line, then a line a row, fields separated by sep. */
    public String tableText(char sep) throws Exception
    {
        LocalCubeTable d = data();
        StringBuilder sb = new StringBuilder();
        sb.append(csv(""));
        for (int c = 0; c < d.getColumnCount(); c++)
            sb.append(sep).append(csv(d.getColumnHeader(c)));
        sb.append('\n');
        for (int r = 0; r < d.getRowCount(); r++)
        {
            sb.append(csv(d.getRowHeader(r)));
            for (int c = 0; c < d.getColumnCount(); c++)
                sb.append(sep).append(format(shown(r, c)));
            sb.append('\n');
        }
        return sb.toString();
    }

    private static String csv(String s)
    {
        return s.indexOf(',') >= 0 || s.indexOf('"') >= 0 ? '"' + s.replace("\"", "\"\"") + '"' : s;
    }

    private void export() throws Exception
    {
        String name = ask(text("export"), text("fileName"), "report.csv");
        if (name == null)
            return;
        try (Writer w = new FileWriter(name))
        {
            w.write(tableText(','));
        }
        setStatus(text("exported") + " " + new File(name).getAbsolutePath());
    }

    private void mail() throws Exception
    {
        String to = ask(text("mail"), text("mailTo"), "");
        if (to == null)
            return;
        javax.mail.Session session = javax.mail.Session.getInstance(System.getProperties());
        javax.mail.internet.MimeMessage m = new javax.mail.internet.MimeMessage(session);
        m.setRecipients(javax.mail.Message.RecipientType.TO, to);
        m.setSubject(document.getSectionMultidimensionalTableInterface(1).getDatabase());
        m.setText(tableText('\t'));
        try
        {
            javax.mail.Transport.send(m);
            setStatus(text("mailed") + " " + to);
        }
        catch (javax.mail.MessagingException e)
        {
            setStatus(text("mailFailed") + " " + e.getMessage());
        }
    }

    private void print()
    {
        if (javax.print.PrintServiceLookup.lookupDefaultPrintService() == null)
        {
            setStatus(text("noPrinter"));
            return;
        }
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(new Printable()
        {
            public int print(Graphics g, PageFormat pf, int page)
            {
                if (page > 0)
                    return NO_SUCH_PAGE;
                g.translate((int) pf.getImageableX(), (int) pf.getImageableY());
                view.paintSection(g, (int) pf.getImageableWidth(), (int) pf.getImageableHeight());
                return PAGE_EXISTS;
            }
        });
        try
        {
            if (job.printDialog())
                job.print();
        }
        catch (Exception e)
        {
            setStatus(e.getMessage());
        }
    }

    /** A value as shown: computed as a percent of its row or column total when compute is set. */
    public double shown(int row, int column) throws Exception
    {
        LocalCubeTable d = data();
        double v = d.getValue(row, column);
        if (computeMode == 0)
            return v;
        double total = 0;
        if (computeMode == 1)
            for (int c = 0; c < d.getColumnCount(); c++)
                total += leaf(d.getColumnHeader(c)) ? nz(d.getValue(row, c)) : 0;
        else
            for (int r = 0; r < d.getRowCount(); r++)
                total += leaf(d.getRowHeader(r)) ? nz(d.getValue(r, column)) : 0;
        return total == 0 ? Double.NaN : 100 * v / total;
    }

    private static boolean leaf(String header)
    {
        return !header.startsWith("Total") && !header.contains("Total |") && !header.endsWith("| Total");
    }

    private static double nz(double v)
    {
        return Double.isNaN(v) ? 0 : v;
    }

    private String format(double v)
    {
        if (Double.isNaN(v))
            return ".";
        if (computeMode != 0)
            return String.format("%.1f%%", v);
        return v == Math.rint(v) ? String.format("%,.0f", v) : String.format("%,.2f", v);
    }

    // ---- dialogs ----

    private Frame frame()
    {
        Frame f = com.ralnoro.awt.util.Util.getParentFrame(this);
        return f == null ? new Frame() : f;
    }

    /** A modal list dialog; the chosen indexes, or null when cancelled. */
    private int[] choose(String title, List<String> items, boolean multiple, int[] selected)
    {
        ChoiceDialog dlg = new ChoiceDialog(frame(), title, items, multiple, selected);
        dlg.setVisible(true);
        return dlg.cancelled ? null : dlg.list.getSelectedIndexes();
    }

    private String ask(String title, String label, String value)
    {
        AskDialog dlg = new AskDialog(frame(), title, label, value);
        dlg.setVisible(true);
        return dlg.cancelled ? null : dlg.field.getText();
    }

    /** A list to choose from, with OK and Cancel. */
    public static class ChoiceDialog extends OkCancelHelpDialog
    {
        public final java.awt.List list;
        boolean cancelled;

        ChoiceDialog(Frame owner, String title, List<String> items, boolean multiple, int[] selected)
        {
            super(owner, title);
            setModal(true);
            initialize();
            list = new java.awt.List(Math.min(12, Math.max(4, items.size())), multiple);
            for (String s : items)
                list.add(s);
            if (selected != null)
                for (int i : selected)
                    if (i >= 0)
                        list.select(i);
            getMainPanel().setLayout(new BorderLayout());
            getMainPanel().setInsets(10, 10, 10, 10);
            getMainPanel().add("Center", list);
            pack();
            centerOver(owner);
        }

        protected void cancel()
        {
            cancelled = true;
            super.cancel();
        }
    }

    /** One text to enter, with OK and Cancel. */
    public static class AskDialog extends OkCancelHelpDialog
    {
        public final java.awt.TextField field;
        boolean cancelled;

        AskDialog(Frame owner, String title, String label, String value)
        {
            super(owner, title);
            setModal(true);
            initialize();
            field = new java.awt.TextField(value, 30);
            getMainPanel().setLayout(new GridLayout(2, 1, 4, 4));
            getMainPanel().setInsets(10, 10, 10, 10);
            getMainPanel().add(new LabelView(label));
            getMainPanel().add(field);
            pack();
            centerOver(owner);
        }

        protected void cancel()
        {
            cancelled = true;
            super.cancel();
        }
    }

    private static String text(String key)
    {
        return java.util.ResourceBundle.getBundle("com.ralnoro.apps.webEIS.viewer.bean.Resources").getString("ReportViewer." + key + ".txt");
    }

    // ---- the section view ----

    /** Paints the visible section: the table or a chart of the selected (else first) column. */
    private class SectionView extends com.ralnoro.awt.Component
    {
        private static final int ROW_HEADER = 150, COLUMN = 105;

        SectionView()
        {
            setBackground(Color.white);
            enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK);
        }

        protected void processMouseEvent(MouseEvent e)
        {
            if (e.getID() == MouseEvent.MOUSE_PRESSED && "table".equals(kind()) && e.getY() < lineHeight() + 4 && e.getX() > ROW_HEADER)
            {
                int c = (e.getX() - ROW_HEADER) / COLUMN;
                try
                {
                    if (data() != null && c < data().getColumnCount())
                        setSelectedColumn(c == selectedColumn ? -1 : c);
                }
                catch (Exception x)
                {
                    setStatus(x.getMessage());
                }
            }
            super.processMouseEvent(e);
        }

        private int lineHeight()
        {
            return getFont() == null ? 18 : getFontMetrics(getFont()).getHeight() + 4;
        }

        public void paint(Graphics g)
        {
            g.setColor(Color.white);
            g.fillRect(0, 0, getWidth(), getHeight());
            paintSection(g, getWidth(), getHeight());
        }

        void paintSection(Graphics g, int w, int h)
        {
            g.setFont(getFont() != null ? getFont() : new Font("Dialog", Font.PLAIN, 12));
            g.setColor(Color.black);
            String message = null;
            if (document == null)
                message = text("noDocument");
            else if (document.getError() != null)
                message = document.getError();
            else if (kind() == null)
                message = text("noSection") + " " + section;
            else if (data() == null)
                message = text("noData");
            if (message != null)
            {
                g.drawString(message, 10, 20);
                return;
            }
            try
            {
                if ("table".equals(kind()))
                    paintTable(g, w, h);
                else
                    paintChart(g, w, h, kind());
            }
            catch (Exception e)
            {
                g.drawString(String.valueOf(e.getMessage()), 10, 20);
            }
        }

        private void paintTable(Graphics g, int w, int h) throws Exception
        {
            LocalCubeTable d = data();
            FontMetrics fm = g.getFontMetrics();
            int lh = lineHeight();
            g.setColor(new Color(220, 220, 235));
            g.fillRect(0, 0, w, lh + 4);
            for (int c = 0; c < d.getColumnCount(); c++)
            {
                int x = ROW_HEADER + c * COLUMN;
                if (c == selectedColumn)
                {
                    g.setColor(new Color(184, 207, 229));
                    g.fillRect(x, 0, COLUMN, lh + 4);
                }
                g.setColor(Color.black);
                g.drawString(clip(fm, d.getColumnHeader(c), COLUMN - 6), x + 3, 2 + fm.getAscent());
            }
            int y = lh + 4;
            for (int r = 0; r < d.getRowCount() && y < h; r++)
            {
                String header = d.getRowHeader(r);
                if (!leaf(header))
                {
                    g.setColor(new Color(240, 240, 240));
                    g.fillRect(0, y, w, lh);
                }
                g.setColor(Color.black);
                g.drawString(clip(fm, header, ROW_HEADER - 6), 3, y + fm.getAscent() + 2);
                for (int c = 0; c < d.getColumnCount(); c++)
                {
                    String s = format(shown(r, c));
                    g.drawString(s, ROW_HEADER + (c + 1) * COLUMN - 6 - fm.stringWidth(s), y + fm.getAscent() + 2);
                }
                y += lh;
                g.setColor(Color.lightGray);
                g.drawLine(0, y - 1, w, y - 1);
            }
        }

        private String clip(FontMetrics fm, String s, int width)
        {
            while (s.length() > 1 && fm.stringWidth(s) > width)
                s = s.substring(0, s.length() - 1);
            return s;
        }

        private void paintChart(Graphics g, int w, int h, String kind) throws Exception
        {
            LocalCubeTable d = data();
            int col = selectedColumn >= 0 && selectedColumn < d.getColumnCount() ? selectedColumn : 0;
            List<String> labels = new ArrayList<>();
            List<Double> values = new ArrayList<>();
            List<Double> second = new ArrayList<>();
            for (int r = 0; r < d.getRowCount(); r++)
                if (leaf(d.getRowHeader(r)) && d.getColumnCount() > 0)
                {
                    labels.add(d.getRowHeader(r));
                    values.add(nz(shown(r, col)));
                    second.add(d.getColumnCount() > 1 ? nz(shown(r, (col + 1) % d.getColumnCount())) : (double) r);
                }
            FontMetrics fm = g.getFontMetrics();
            g.setColor(Color.black);
            g.drawString(d.getColumnCount() > 0 ? d.getColumnHeader(col) : "", 10, fm.getAscent() + 2);
            if (values.isEmpty())
                return;
            double max = 0;
            for (double v : values)
                max = Math.max(max, Math.abs(v));
            if (max == 0)
                max = 1;
            Color[] palette = { new Color(70, 110, 200), new Color(200, 80, 70), new Color(90, 170, 90), new Color(230, 170, 50),
                    new Color(150, 90, 180), new Color(60, 170, 170) };
            int top = fm.getHeight() + 10, n = values.size();
            if (kind.equals("vbar"))
            {
                int base = h - fm.getHeight() - 10, bw = Math.max(4, (w - 40) / n - 10);
                for (int i = 0; i < n; i++)
                {
                    int bh = (int) ((base - top) * values.get(i) / max), x = 20 + i * (bw + 10);
                    g.setColor(palette[i % palette.length]);
                    g.fillRect(x, base - bh, bw, bh);
                    g.setColor(Color.black);
                    g.drawString(clip(fm, labels.get(i), bw + 8), x, base + fm.getAscent() + 2);
                }
                g.drawLine(10, base, w - 10, base);
            }
            else if (kind.equals("hbar"))
            {
                int bh = Math.max(4, (h - top - 10) / n - 6);
                for (int i = 0; i < n; i++)
                {
                    int y = top + i * (bh + 6), bw = (int) ((w - ROW_HEADER - 20) * values.get(i) / max);
                    g.setColor(Color.black);
                    g.drawString(clip(fm, labels.get(i), ROW_HEADER - 10), 5, y + bh / 2 + fm.getAscent() / 2);
                    g.setColor(palette[i % palette.length]);
                    g.fillRect(ROW_HEADER, y, bw, bh);
                }
            }
            else if (kind.equals("pie"))
            {
                double sum = 0;
                for (double v : values)
                    sum += Math.abs(v);
                int size = Math.min(w - ROW_HEADER - 40, h - top - 20), angle = 0;
                for (int i = 0; i < n; i++)
                {
                    int a = i == n - 1 ? 360 - angle : (int) Math.round(360 * Math.abs(values.get(i)) / sum);
                    g.setColor(palette[i % palette.length]);
                    g.fillArc(20, top, size, size, angle, a);
                    angle += a;
                    g.fillRect(size + 40, top + i * (fm.getHeight() + 4), 10, 10);
                    g.setColor(Color.black);
                    g.drawString(labels.get(i), size + 56, top + i * (fm.getHeight() + 4) + 10);
                }
            }
            else
            {
                double maxX = 0;
                for (double v : second)
                    maxX = Math.max(maxX, Math.abs(v));
                if (maxX == 0)
                    maxX = 1;
                int left = 50, base = h - 30;
                g.drawLine(left, top, left, base);
                g.drawLine(left, base, w - 20, base);
                for (int i = 0; i < n; i++)
                {
                    int x = left + (int) ((w - left - 40) * second.get(i) / maxX), y = base - (int) ((base - top) * values.get(i) / max);
                    g.setColor(palette[i % palette.length]);
                    g.fillOval(x - 4, y - 4, 8, 8);
                    g.setColor(Color.black);
                    g.drawString(clip(fm, labels.get(i), 100), x + 6, y);
                }
            }
        }
    }
}
