// Builds the saved form of the OLAP viewer builder's window, OLAPViewerBuilderApps.ser: the
// Hashtable of named components (and their layout constraints, "__<name>Constraint") that
// OLAPViewerBuilderApps.createComponents loads. The texts are set by postInit, except those of the
// Build/Manage buttons. Run at build time (see the pom) as a single-file program:
// java OLAPViewerBuilderAppsForm.java <out>.
import com.ralnoro.awt.Button;
import com.ralnoro.awt.Choice;
import com.ralnoro.awt.TextField;
import com.ralnoro.collection.OrderedCollection;
import com.ralnoro.rmi.Connection;
import com.ralnoro.sasserver.dataset.DataSet;
import com.ralnoro.sasserver.submit.Submit;
import com.ralnoro.table.TableView;
import com.ralnoro.util.PropertySerializer;
import com.ralnoro.visuals.AutoSizingGridLayout;
import com.ralnoro.visuals.BorderedContainer;
import com.ralnoro.visuals.GraphicalCheckBox;
import com.ralnoro.visuals.LabelView;
import com.ralnoro.visuals.PushButton;
import com.ralnoro.visuals.RadioBox;
import com.ralnoro.visuals.SelectionGroup;
import com.ralnoro.visuals.TabFolder;
import com.ralnoro.visuals.TabbedView;
import com.ralnoro.visuals.ToggleButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

/**
 * Unlike in the viewer form, a component is created, registered and nested in one expression
 * through put, so the tree below is built bottom-up.
 */
public class OLAPViewerBuilderAppsForm
{
    /**
     * Name-to-object table written whole at the end; whatever is in it when main writes it is what
     * createComponents can find by name.
     */
    static Hashtable<String, Object> table = new Hashtable<>();

    /**
     * Stores the object under the name and returns it with its own type, so a call can both
     * register a part and pass it on as a child.
     */
    static <T> T put(String name, T o)
    {
        table.put(name, o);
        return o;
    }

    /** A container of the given components in a grid; titled ones show an etched border. */
    static BorderedContainer box(String name, boolean titled, int rows, int cols, int remainderColumn, Component... parts)
    {
        BorderedContainer c = put(name, new BorderedContainer());
        if (!titled)
            c.getBorder().setStyle(0);
        c.setInsets(titled ? new Insets(8, 10, 8, 10) : new Insets(2, 2, 2, 2));
        AutoSizingGridLayout layout = new AutoSizingGridLayout(rows, cols, 8, 6, true, false, true);
        if (remainderColumn > 0)
            layout.setRemainderColumn(remainderColumn);
        c.setLayout(layout);
        for (Component p : parts)
            c.add(p);
        return c;
    }

    /**
     * Registers a text field sized by columns; its text is left empty here.
     */
    static TextField text(String name, int columns)
    {
        TextField t = put(name, new TextField());
        t.setColumns(columns);
        return t;
    }

    /**
     * A small push button labelled "..." next to a text field.
     */
    static PushButton dots(String name)
    {
        return put(name, new PushButton("..."));
    }

    /**
     * Grid bag cell with 4/6-pixel insets. A cell that does not grow keeps its preferred size
     * (fill NONE), so its anchor decides where it sits: cell(0, 0, 2, false, WEST) puts the app
     * title at the left across both columns.
     */
    static GridBagConstraints cell(int x, int y, int width, boolean grow, int anchor)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = width;
        c.weightx = 1;
        c.weighty = grow ? 1 : 0;
        c.fill = grow ? GridBagConstraints.BOTH : GridBagConstraints.NONE;
        c.anchor = anchor;
        c.insets = new Insets(4, 6, 4, 6);
        return c;
    }

    public static void main(String[] args) throws Exception
    {
        // Non-visual parts saved alongside the window so createComponents can fetch them by name.
        put("connection2", new Connection());
        put("submit", new Submit());
        put("colDataTypes", new OrderedCollection());
        put("reportsDS", new DataSet());

        // General
        TabFolder tabGen = put("tabGen", new TabFolder());
        BorderedContainer titleLabels = box("cntrReportTitleLabels", false, 0, 1, 0, put("lblTitle", new LabelView()));
        BorderedContainer titleValues = box("cntrReportTitleValues", false, 1, 0, 1, text("txtTitle", 30), put("btnCustRptTitle", new PushButton()),
                put("cboxTitle", new GraphicalCheckBox()));
        BorderedContainer reportTitle = box("cntrReportTitle", false, 1, 0, 2, titleLabels, titleValues);
        BorderedContainer tocNode = box("cntrTOCNodeText", false, 1, 0, 2, put("lblTOCNode", new LabelView()), text("txtTOCNode", 30),
                put("btnCustTOCNodes", new PushButton()));
        BorderedContainer titles = box("cntrTitles", true, 0, 1, 1, reportTitle, tocNode);
        BorderedContainer outputLabel = box("borderedContainer8", false, 0, 1, 0, put("lblOutputFile", new LabelView()));
        BorderedContainer outputValue = box("borderedContainer10", false, 0, 1, 0, text("txtOutputFile", 30));
        BorderedContainer netscape = box("borderedContainer12", false, 0, 1, 0, put("cboxNetscape", new GraphicalCheckBox()));
        // The inner row holding the output label and field is created by box, which registers it.
        BorderedContainer outputs = box("cntrOutputFiles", true, 0, 1, 0, box("borderedContainerOutput", false, 1, 0, 2, outputLabel, outputValue), netscape);
        // It is taken out again, so it is saved only as a child of cntrOutputFiles and is not
        // reachable by its name.
        table.remove("borderedContainerOutput");
        // the boxes take the tab's width, and the title fields what their buttons leave of it
        AutoSizingGridLayout general = new AutoSizingGridLayout(0, 1, 8, 8, true, false, true);
        general.setRemainderColumn(1);
        tabGen.setLayout(general);
        tabGen.setInsets(8, 8, 8, 8);
        tabGen.add(titles);
        tabGen.add(outputs);

        // Data
        TabFolder tabData = put("tabData", new TabFolder());
        Choice chServer = put("chServer", new Choice());
        Choice chDataSource = put("chDataSource", new Choice());
        Choice chData = put("chData", new Choice());
        // Three rows of label, choice and button; in the middle row a blank component takes the
        // button's cell, so the third row's parts stay in their columns.
        BorderedContainer source = box("cntrDataSource", true, 3, 3, 2, put("lblServer", new LabelView()), chServer, put("btnConnections", new Button()),
                put("lblDataSource", new LabelView()), chDataSource, new com.ralnoro.awt.Component(),
                put("lblData", new LabelView()), chData, put("btnConnect", new Button()));
        // Blank components on either side of the totals check box put it in the middle column,
        // under the text fields.
        BorderedContainer layout = box("cntrMDDBLayout", true, 5, 3, 2, put("lblRows", new LabelView()), text("txtRows", 30), dots("btnRows"),
                put("lblColumns", new LabelView()), text("txtColumns", 30), dots("btnColumns"),
                put("lblAnalysis", new LabelView()), text("txtAnalysis", 30), dots("btnAnalysis"),
                put("lblStatistics", new LabelView()), text("txtStatistics", 30), dots("btnStatistics"),
                new com.ralnoro.awt.Component(), put("cboxTotals", new GraphicalCheckBox()), new com.ralnoro.awt.Component());
        tabData.setLayout(new AutoSizingGridLayout(0, 1, 8, 8, true, false, true));
        tabData.setInsets(8, 8, 8, 8);
        tabData.add(source);
        tabData.add(layout);

        // Viewers
        TabFolder tabViewers = put("tabViewers", new TabFolder());
        // Five empty items are added so that later code only has to set their texts.
        RadioBox radio = put("radioBox1", new RadioBox());
        for (int i = 0; i < 5; i++)
            radio.addItem("");
        tabViewers.setLayout(new FlowLayout(FlowLayout.LEFT, 8, 8));
        tabViewers.add(radio);

        // Buttons and Advanced: filled by createComponents
        TabFolder tabButtons = put("tabButtons", new TabFolder());
        TabFolder tabAdvanced = put("tabAdvanced", new TabFolder());

        // Manage
        TabFolder tabManage = put("tabManageReports", new TabFolder());
        BorderedContainer manageButtons = box("borderedContainer24", false, 1, 0, 0, put("btnDeleteReport", new PushButton()),
                put("btnRegenHtml", new PushButton()));
        // The manage buttons sit on top and the reports table takes the rest of the tab.
        tabManage.setLayout(new BorderLayout(8, 8));
        tabManage.setInsets(8, 8, 8, 8);
        tabManage.add("North", manageButtons);
        tabManage.add("Center", put("tableView1", new TableView()));

        TabbedView tabs = put("tabView", new TabbedView());
        // The tabs appear in the order they are added here.
        for (TabFolder f : new TabFolder[] { tabGen, tabData, tabViewers, tabButtons, tabAdvanced, tabManage })
            tabs.addTab(f);

        LabelView appTitle = put("lblAppTitle", new LabelView());
        appTitle.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 16));
        put("__lblAppTitleConstraint", cell(0, 0, 2, false, GridBagConstraints.WEST));
        // The only growing cell, so the tab view takes all extra width and height.
        GridBagConstraints tabCell = cell(0, 1, 2, true, GridBagConstraints.CENTER);
        put("__tabViewConstraint", tabCell);

        // Build and Manage share one selection group, so only one of them can be chosen.
        SelectionGroup views = put("grpViewChoice", new SelectionGroup());
        ToggleButton build = put("btnBuild", new ToggleButton("Build"));
        ToggleButton manage = put("btnManage", new ToggleButton("Manage"));
        views.add(build);
        views.add(manage);
        BorderedContainer viewButtons = box("cntrViewButtons", false, 1, 0, 0, build, manage);
        // The bottom row: the view buttons and Help at the left of column 0, with Generate in
        // column 1 anchored east, at the right edge.
        BorderedContainer bottom = box("borderedContainer27", false, 1, 0, 0, viewButtons, put("btnHelp", new PushButton()));
        put("__borderedContainer27Constraint", cell(0, 2, 1, false, GridBagConstraints.WEST));
        put("btnGenerate", new PushButton());
        put("__btnGenerateConstraint", cell(1, 2, 1, false, GridBagConstraints.EAST));

        // The frame entry carries the GridBagLayout that the "__…Constraint" cells are meant for.
        PropertySerializer applet = new PropertySerializer();
        applet.put("layout", new GridBagLayout());
        table.put("Frame OLAPViewerBuilderApps", applet);

        // args[0] is the output file; the stream is closed even if writing fails.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(args[0])))
        {
            out.writeObject(table);
        }
    }
}
