// Builds the saved form of the OLAP viewer's window, OLAPViewerApps.ser: the Hashtable of named
// components (and their layout constraints, "__<name>Constraint") that OLAPViewerApps.createComponents
// loads. Run at build time (see the pom) as a single-file program: java OLAPViewerAppsForm.java <out>.
import com.ralnoro.apps.webEIS.viewer.bean.ReportDocument;
import com.ralnoro.apps.webEIS.viewer.bean.ReportViewer;
import com.ralnoro.rmi.Connection;
import com.ralnoro.util.PropertySerializer;
import com.ralnoro.visuals.BaseButton;
import com.ralnoro.visuals.BorderedContainer;
import com.ralnoro.visuals.LabelView;
import com.ralnoro.visuals.PushButton;
import com.ralnoro.visuals.SelectionGroup;
import com.ralnoro.visuals.ToggleButton;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

/**
 * Each named part is created, put into the shared table and nested into its parent, so the whole
 * window can be written as one object at the end.
 */
public class OLAPViewerAppsForm
{
    /**
     * Maps each component name to its component, and each "__<name>Constraint" to its layout
     * constraint; group reads buttons back out of it, so every button must be put here before a
     * group names it.
     */
    static Hashtable<String, Object> table = new Hashtable<>();

    /**
     * Wraps the named buttons, in the order given, in a bordered strip with left-aligned flow
     * layout, 1-pixel gaps and 2-pixel insets. It registers the strip under its own name and
     * returns it so the caller can nest it in the button bar.
     */
    static BorderedContainer group(String name, String... buttons)
    {
        BorderedContainer c = new BorderedContainer();
        c.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        c.setInsets(2, 2, 2, 2);
        for (String b : buttons)
            c.add((BaseButton) table.get(b));
        table.put(name, c);
        return c;
    }

    /**
     * Constraint for a full-width row in a single-column grid bag. Only a growing row gets
     * vertical weight and fills both ways: row(1, true) for the viewer gives weighty 1 and fill
     * BOTH. The other rows get weighty 0 and fill HORIZONTAL, so all extra height goes to the
     * viewer.
     */
    static GridBagConstraints row(int y, boolean grow)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = y;
        c.weightx = 1;
        c.weighty = grow ? 1 : 0;
        c.fill = grow ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
        return c;
    }

    public static void main(String[] args) throws Exception
    {
        ReportDocument document = new ReportDocument();
        table.put("eisDocument", document);
        table.put("connection", new Connection());
        // The five view toggles share one selection group, so choosing one deselects the others.
        SelectionGroup viewers = new SelectionGroup();
        table.put("viewerGroup", viewers);
        for (String b : new String[] { "btnTable", "btnVerticalBar", "btnHorizontalBar", "btnPie", "btnScatter" })
        {
            ToggleButton t = new ToggleButton();
            viewers.add(t);
            table.put(b, t);
        }
        // Index 0 is btnTable, the first toggle added, so the table view starts selected.
        viewers.setSelectedIndex(0);
        for (String b : new String[] { "btnApplyQuery", "btnAddRow", "btnAddCol", "btnAddMeasure", "btnAddStat", "btnRemoveRow",
                "btnRemoveCol", "btnRemoveMeasure", "btnRemoveStat", "btnRotate", "btnSubset", "btnSortAsc", "btnSortDsc", "btnTotals",
                "btnCompute", "btnExport", "btnPrint", "btnMail", "btnNewMDDB", "btnTree", "btnNotes", "btnHelp" })
            table.put(b, new PushButton());

        BorderedContainer buttons = new BorderedContainer();
        buttons.getBorder().setStyle(0);
        buttons.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 2));
        buttons.add(group("containerViewers", "btnTable", "btnVerticalBar", "btnHorizontalBar", "btnPie", "btnScatter"));
        buttons.add(group("containerApplyQuery", "btnApplyQuery"));
        buttons.add(group("containerAdd", "btnAddRow", "btnAddCol", "btnAddMeasure", "btnAddStat"));
        buttons.add(group("containerRemove", "btnRemoveRow", "btnRemoveCol", "btnRemoveMeasure", "btnRemoveStat"));
        buttons.add(group("containerManipulate", "btnRotate", "btnSubset", "btnSortAsc", "btnSortDsc", "btnTotals", "btnCompute"));
        buttons.add(group("containerExternals", "btnExport", "btnPrint", "btnMail"));
        buttons.add(group("containerNewMDDB", "btnNewMDDB"));
        buttons.add(group("containerTree", "btnTree"));
        buttons.add(group("containerHelp", "btnNotes", "btnHelp"));
        table.put("containerButtons", buttons);
        // Top to bottom, the rows are title 0, viewer 1, buttons 2 and status 3.
        table.put("__containerButtonsConstraint", row(2, false));

        LabelView title = new LabelView();
        title.setAlignment(1);
        table.put("lblTitle", title);
        table.put("__lblTitleConstraint", row(0, false));

        ReportViewer viewer = new ReportViewer();
        // The viewer holds the same document object stored as eisDocument; one serialization
        // stream keeps that shared reference, so the loaded form has a single document.
        viewer.setDocument(document);
        table.put("eisViewer", viewer);
        table.put("__eisViewerConstraint", row(1, true));

        table.put("lblStatus", new LabelView(" "));
        table.put("__lblStatusConstraint", row(3, false));

        // The frame entry carries the GridBagLayout that the row constraints are meant for.
        PropertySerializer applet = new PropertySerializer();
        applet.put("layout", new GridBagLayout());
        table.put("Frame OLAPViewerApps", applet);

        // args[0] is the output path; with no argument this throws ArrayIndexOutOfBoundsException
        // before any file is opened.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(args[0])))
        {
            out.writeObject(table);
        }
    }
}
