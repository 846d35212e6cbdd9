/*
 * Each test starts the viewer through its main, or through an applet host, with parameters written
 * to a temporary directory. It then drives the window with Gui clicks and key events and waits on
 * conditions, because the work runs later on the event thread. The running instance is fetched
 * from GlobalInfoTable after start-up. Tests are skipped without a display, and every frame and
 * dialog is disposed afterwards, so a later test's title lookup cannot find a leftover dialog. The
 * cases cover opening with subsets, the error boxes for missing sources, applet-mode help and
 * notes, view switching, hints, the About box and the report commands.
 */
package com.ralnoro.apps.OLAPViewer;

import com.ralnoro.GlobalInfoTable;
import com.ralnoro.apps.webEIS.viewer.bean.ReportViewer;
import com.ralnoro.sasserver.mdtable.LocalCubeTable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/** The viewer's jobs, run through its main under a display (xvfb-run). */
class OLAPViewerAppsTest
{
    /**
     * A fresh directory per test holds the properties file, the fake browser script and the
     * export.
     */
    @TempDir
    Path dir;

    @BeforeEach
    void display()
    {
        // An assumption rather than an assertion, so the test is reported as skipped, not failed,
        // on a headless run.
        assumeFalse(Gui.headless(), "needs a display");
    }

    @AfterEach
    void close()
    {
        Gui.closeAll();
    }

    /** Starts the viewer on the sample cube (rows PRODUCT, columns TIME) and waits for postInit. */
    OLAPViewerApps start(String... extra) throws Exception
    {
        // The file gives the viewer a metabase, a database, one row, column, measure and
        // statistic, and the title the postInit wait looks for.
        Path params = dir.resolve("viewer.properties");
        Files.write(params, Arrays.asList("data.MDDB.Metabase=SASHELP.MBEIS", "data.MDDB.Database=SASHELP.PRDMDDB", "data.Rows=PRODUCT",
                "data.Columns=TIME", "data.Measures=ACTUAL", "data.Statistics=SUM", "title.Text=Sales Report"));
        // The properties path goes first and the extras follow: start("a", "b") runs main with
        // [path, "a", "b"].
        String[] args = new String[extra.length + 1];
        args[0] = params.toString();
        System.arraycopy(extra, 0, args, 1, extra.length);
        OLAPViewerApps.main(args);
        // main returns nothing, so the instance is read from the global table it registers in.
        OLAPViewerApps app = (OLAPViewerApps) GlobalInfoTable.getApplet();
        // postInit is taken as done once the help URL is set and the title shows the text from
        // title.Text.
        Gui.waitFor("postInit", () -> app._helpURL != null && app.lblTitle != null && "Sales Report".equals(app.lblTitle.getText()));
        return app;
    }

    static LocalCubeTable table(OLAPViewerApps app)
    {
        return (LocalCubeTable) app.eisViewer.getTable();
    }

    @Test
    void opensTheReportOnTheCubeTheParametersName() throws Exception
    {
        // Restricts the data to Canada and to the products BED and DESK, and hides the tree
        // button.
        OLAPViewerApps app = start("data.Subset1=COUNTRY=Canada", "data.Subset2=PRODUCT=BED DESK", "btnVisible.Tree=false");
        LocalCubeTable t = table(app);
        assertArrayEquals(new String[] { "PRODUCT" }, t.getRowAxis());
        assertEquals("FURNITURE / BED", t.getRowHeader(0));
        // With totals on, the last row header is the total.
        assertEquals("Total", t.getRowHeader(t.getRowCount() - 1));
        // the chosen products only, however the start meets the table's first computing
        assertEquals(3, t.getRowCount());
        // Canada, BED, Q1 only (subset): 1164 in prdmddb.csv
        assertEquals(1164, t.getValue(0, 0), 0.001);
        assertTrue(app.lblTitle.isVisible());
        // a group whose only button is hidden goes too
        assertFalse(app.containerTree.isVisible());
        assertTrue(app.containerHelp.isVisible());
    }

    @Test
    void showsItsErrorBoxWithoutADataSource()
    {
        // No arguments means no parameters at all, so the first check to fail is the missing
        // metabase.
        OLAPViewerApps.main(new String[0]);
        // Titles and messages come from the same resource strings the viewer uses, so the test
        // does not depend on their wording.
        Dialog box = Gui.dialog(OLAPViewerApps.getResourceString("Err.Error"));
        assertTrue(Gui.find(box, com.ralnoro.visuals.LabelView.class, l -> l.getText().contains(OLAPViewerApps.getResourceString("Err.NoMetabase"))) != null);
        Gui.press(box, "OK");
        Gui.waitFor("box closed", () -> !box.isShowing());
    }

    @Test
    void setsUpItsButtonsAndTitleAfterTheBoxForAMissingDatabase() throws Exception
    {
        Path params = dir.resolve("viewer.properties");
        // A metabase without a database leads to the NoMDDB error instead.
        Files.write(params, Arrays.asList("data.MDDB.Metabase=SASHELP.MBEIS", "title.Text=Sales Report"));
        OLAPViewerApps.main(new String[] { params.toString() });
        OLAPViewerApps app = (OLAPViewerApps) GlobalInfoTable.getApplet();
        Dialog box = Gui.dialog(OLAPViewerApps.getResourceString("Err.Error"));
        assertTrue(Gui.find(box, com.ralnoro.visuals.LabelView.class, l -> l.getText().contains(OLAPViewerApps.getResourceString("Err.NoMDDB"))) != null);
        Gui.press(box, "OK");
        // After the box is dismissed, start-up still goes on to set the title and help URL.
        Gui.waitFor("postInit", () -> app._helpURL != null && app.lblTitle != null && "Sales Report".equals(app.lblTitle.getText()));
    }

    @Test
    void asAnAppletOpensHelpInTheBrowserAndReportsABadAddress() throws Exception
    {
        Path opened = dir.resolve("opened.txt");
        Path browser = dir.resolve("browser.sh");
        Files.write(browser, Arrays.asList("#!/bin/sh", "echo \"$@\" >> " + opened));
        assertTrue(browser.toFile().setExecutable(true));
        System.setProperty("ralnoro.browser", browser.toString());
        Path page = dir.resolve("report.html");
        // Help gets a well-formed address and Notes one that is not, so both outcomes are
        // exercised.
        Files.write(page, Arrays.asList("<applet code=\"com.ralnoro.apps.OLAPViewer.OLAPViewerApps.class\" width=\"800\" height=\"600\">",
                "<param name=\"data.MDDB.Metabase\" value=\"SASHELP.MBEIS\">", "<param name=\"data.MDDB.Database\" value=\"SASHELP.PRDMDDB\">",
                "<param name=\"URL.Help\" value=\"http://localhost/help.html\">", "<param name=\"URL.Notes\" value=\"not an address\">", "</applet>"));
        // the page's applet as a browser loads it: the class fresh, its main never run
        OLAPViewerApps._inApplet = true;
        com.ralnoro.util.AppletHost.main(new String[] { page.toString() });
        OLAPViewerApps app = (OLAPViewerApps) GlobalInfoTable.getApplet();
        // The page sets no title, so only the help URL marks postInit.
        Gui.waitFor("postInit", () -> app._helpURL != null);
        Gui.click(app.btnHelp);
        Gui.waitFor("browser", () -> new String(Files.readAllBytes(opened)).trim().equals("http://localhost/help.html"));
        Gui.click(app.btnNotes);
        // The bad Notes address first raises a box titled OLAPViewerApps, and only after OK does
        // the status line show the BadURL text.
        Dialog box = Gui.dialog("OLAPViewerApps");
        Gui.press(box, "OK");
        Gui.waitFor("bad address", () -> OLAPViewerApps.getResourceString("Err.BadURL").equals(app.lblStatus.getText()));
    }

    @Test
    void switchesSectionsTogglesTheTreeShowsHintsAndAbout() throws Exception
    {
        OLAPViewerApps app = start();
        ReportViewer viewer = app.eisViewer;
        // The bar chart is section 2, and export is disabled there; going back to the table
        // (section 1) enables it again.
        Gui.click(app.btnVerticalBar);
        Gui.waitFor("bar chart", () -> viewer.getSectionVisible() == 2);
        assertFalse(app.btnExport.isEnabled());
        Gui.click(app.btnTable);
        Gui.waitFor("table", () -> viewer.getSectionVisible() == 1 && app.btnExport.isEnabled());

        // The tree button toggles: the first click is expected to give control-area options 3, the
        // second 2.
        Gui.click(app.btnTree);
        Gui.waitFor("tree hidden", () -> viewer.getControlAreaOptions() == 3);
        Gui.click(app.btnTree);
        Gui.waitFor("tree shown", () -> viewer.getControlAreaOptions() == 2);

        // Moving the mouse onto a button puts that button's tooltip text in the status line.
        Gui.later(() -> app.btnRotate.dispatchEvent(new MouseEvent(app.btnRotate, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)));
        Gui.waitFor("hint", () -> OLAPViewerApps.getResourceString("BtnRotate.Tooltip.txt").equals(app.lblStatus.getText()));

        // Ctrl+Shift+A sent to the frame opens the About box.
        Gui.later(() -> app.dispatchEvent(new KeyEvent(app, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK, KeyEvent.VK_A, 'A')));
        Dialog about = Gui.dialog(OLAPViewerApps.getResourceString("About.txt"));
        Gui.press(about, OLAPViewerApps.getResourceString("OK.txt"));
        Gui.waitFor("about closed", () -> !about.isShowing());
    }

    /** Opens the command's list dialog by its button, picks the items, presses OK. */
    static void pick(com.ralnoro.visuals.PushButton button, String title, String... items)
    {
        // The list ends up with exactly the named items selected: each other item is deselected,
        // so an empty items list clears every selection (as the second Totals pick does).
        Gui.click(button);
        Dialog d = Gui.dialog(title);
        ReportViewer.ChoiceDialog c = (ReportViewer.ChoiceDialog) d;
        for (int i = 0; i < c.list.getItemCount(); i++)
            if (Arrays.asList(items).contains(c.list.getItem(i)))
                c.list.select(i);
            else
                c.list.deselect(i);
        Gui.press(d, "OK");
        Gui.waitFor(title + " closed", () -> !d.isShowing());
    }

    @Test
    void runsTheReportCommands() throws Exception
    {
        OLAPViewerApps app = start();
        LocalCubeTable t = table(app);

        // With no column selected, sorting only posts a note. Column 0 is then selected on the
        // event thread, and invokeAndWait makes sure this is done before the descending sort is
        // clicked.
        Gui.click(app.btnSortAsc);
        Gui.waitFor("no-sort note", () -> OLAPViewerApps.getResourceString("Note.NoSort").equals(app.lblStatus.getText()));
        EventQueue.invokeAndWait(() -> app.eisViewer.setSelectedColumn(0));
        Gui.click(app.btnSortDsc);
        Gui.waitFor("sorted", () -> t.getRowHeader(0).equals("OFFICE / DESK") && t.getValue(0, 0) >= t.getValue(1, 0));

        // Picking a dimension only stages it; the row axis stays PRODUCT until Apply.
        pick(app.btnAddRow, "Add row dimensions", "Country");
        assertArrayEquals(new String[] { "PRODUCT" }, t.getRowAxis());
        Gui.click(app.btnApplyQuery);
        Gui.waitFor("applied", () -> Arrays.asList(t.getRowAxis()).contains("COUNTRY"));

        // Rotating swaps the axes, so the column dimension TIME becomes the only row dimension.
        Gui.click(app.btnRotate);
        Gui.waitFor("rotated", () -> Arrays.equals(t.getRowAxis(), new String[] { "TIME" }));

        // the list names the dimensions by their labels, as the table does
        pick(app.btnTotals, "Totals", "Time");
        // Totals are indexed in dimension order: after choosing only Time, entry 0 is on and entry
        // 1 is off.
        Gui.waitFor("the time total alone", () -> t.getTotals()[0].getTotalState() && !t.getTotals()[1].getTotalState());
        pick(app.btnTotals, "Totals");
        Gui.waitFor("totals off", () -> !t.getRowHeader(t.getRowCount() - 1).contains("Total"));

        // Subsetting takes two dialogs: one to choose the level, then its member list, where item
        // 1 is selected.
        pick(app.btnSubset, "Subset: choose a level", "Country: Country");
        Dialog members = Gui.dialog("Subset: members of Country");
        ((ReportViewer.ChoiceDialog) members).list.select(1);
        Gui.press(members, "OK");
        Gui.waitFor("subset", () -> t.getSubsets().length == 1);

        Path csv = dir.resolve("report.csv");
        Gui.click(app.btnExport);
        // The export asks for a path; the file's appearance is the signal that export finished.
        Dialog ask = Gui.dialog("Export");
        ((ReportViewer.AskDialog) ask).field.setText(csv.toString());
        Gui.press(ask, "OK");
        Gui.waitFor("export", () -> Files.exists(csv));
        // The header line starts with an empty corner cell and then the first column, Germany's
        // BED sales sum, since the country dimension was added and then rotated.
        assertTrue(new String(Files.readAllBytes(csv)).startsWith(",FURNITURE / BED | Germany | Actual Sales Sum"));
    }
}
