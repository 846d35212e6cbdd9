/*
 * Drives the builder application end to end and checks what it shows and writes. Each test either
 * starts the app through its main in this JVM, or runs it as a child process to check argument
 * handling. It then clicks buttons, fills dialogs and checks fields, the submitted job's log and
 * the files written under a per-test temporary folder. start points the connections file into that
 * folder before main runs, and connected builds on start by pressing Connect. Tests are skipped
 * without a display, and all windows are closed after each test.
 */
package com.ralnoro.apps.OLAPViewerBuilder;

import com.ralnoro.GlobalInfoTable;
import com.ralnoro.apps.OLAPViewerBuilder.util.DetailInfo;
import com.ralnoro.idesupport.IDEData;
import com.ralnoro.rmi.ConnectionListPanel;
import com.ralnoro.table.RowTemplateTableInterface;
import com.ralnoro.visuals.DualSelector;
import com.ralnoro.visuals.GraphicalCheckBox;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/** The builder's jobs, run through its main under a display (xvfb-run). */
class OLAPViewerBuilderAppsTest
{
    /**
     * JUnit gives each test a fresh folder, which holds the connections file, the child process
     * output and the generated web folder.
     */
    @TempDir
    Path dir;

    @BeforeEach
    void display()
    {
        // assumeFalse marks the test as skipped rather than failed when no display is present.
        assumeFalse(Gui.headless(), "needs a display");
    }

    @AfterEach
    void close()
    {
        // The app runs inside this JVM, so windows left open by one test could otherwise be found
        // by the next one's dialog and component lookups.
        Gui.closeAll();
    }

    OLAPViewerBuilderApps start()
    {
        // The connections file is set before main runs, so the app reads and saves connections
        // only in this test's folder; in most tests the file does not exist yet.
        IDEData.setConnectionsFile(dir.resolve("connections.properties").toString());
        OLAPViewerBuilderApps.main(new String[0]);
        // The cast fetches the instance main just created from GlobalInfoTable, so the test can
        // reach its fields.
        OLAPViewerBuilderApps app = (OLAPViewerBuilderApps) GlobalInfoTable.getApplet();
        // Startup completes on its own after main returns, so the test waits for a current
        // connection and a filled server list before touching any control.
        Gui.waitFor("postInit", () -> app._currentConnection != null && app.chServer.getItemCount() > 0);
        return app;
    }

    /** Connects to the local server and waits for the preselected sample MDDB's layout. */
    OLAPViewerBuilderApps connected()
    {
        OLAPViewerBuilderApps app = start();
        Gui.action(app.btnConnect);
        // The layout counts as loaded once the rows field reads PRODUCT and Generate is enabled.
        Gui.waitFor("layout", () -> "PRODUCT".equals(app.txtRows.getText()) && app.btnGenerate.isEnabled());
        return app;
    }

    int run(String... args) throws Exception
    {
        // The child uses the test JVM's own java executable and class path, so it runs the same
        // classes under test.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Four fixed entries precede the arguments; run("one", "two") gives java, -cp, the class
        // path, the main class, one, two.
        String[] cmd = new String[args.length + 4];
        cmd[0] = java;
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = OLAPViewerBuilderApps.class.getName();
        System.arraycopy(args, 0, cmd, 4, args.length);
        // stdout and stderr both go to out.txt, which the help check reads back.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
        // A child that does not exit within 30 seconds fails the test instead of hanging it.
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        return p.exitValue();
    }

    @Test
    void printsUsageForHelpAndTooManyArgumentsElseOpensItsTabs() throws Exception
    {
        // --help and two arguments both exit with status 1, but only the --help output is checked
        // for the usage line.
        assertEquals(1, run("--help"));
        assertTrue(new String(Files.readAllBytes(dir.resolve("out.txt"))).contains("Usage: OLAPViewerBuilderApps"));
        assertEquals(1, run("one", "two"));

        OLAPViewerBuilderApps app = start();
        // Without arguments the app shows six tabs; the last one, Manage, exists but is hidden.
        assertEquals(6, app.tabView.getTabCount());
        assertEquals("Manage", app.tabView.getView(5).getText());
        assertFalse(app.tabView.getView(5).isVisible());
    }

    @Test
    void theIndexEntrysCustomizeButtonShowsWholeAndOpensItsDialogOnAClickInItsMiddle() throws Exception
    {
        OLAPViewerBuilderApps app = start();
        // Both rectangles use screen coordinates, so containment shows the whole button lies
        // inside the window.
        java.awt.Rectangle button = new java.awt.Rectangle(app.btnCustTOCNodes.getLocationOnScreen(), app.btnCustTOCNodes.getSize());
        java.awt.Rectangle window = new java.awt.Rectangle(app.getLocationOnScreen(), app.getSize());
        assertTrue(window.contains(button), button + " lies in " + window);
        // Robot sends a real mouse click at the button's centre instead of firing its action, and
        // the dialog's appearance shows the click was handled.
        java.awt.Robot robot = new java.awt.Robot();
        robot.mouseMove((int) button.getCenterX(), (int) button.getCenterY());
        robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        Gui.press(Gui.dialog("Index entry properties"), "Cancel");
    }

    @Test
    void savesEditedConnectionsToTheConnectionsFile() throws Exception
    {
        OLAPViewerBuilderApps app = start();
        Gui.action(app.btnConnections);
        Dialog dlg = Gui.dialog("Remote Connections");
        // The predicate accepts any panel, so the first ConnectionListPanel in the dialog is
        // taken.
        ConnectionListPanel panel = Gui.find(dlg, ConnectionListPanel.class, p -> true);
        // The panel is edited on the event thread; fields 0, 1 and 2 hold name, host and port, as
        // the saved properties confirm.
        EventQueue.invokeAndWait(() -> {
            panel.addNew();
            panel.getField(0).setText("Test server");
            panel.getField(1).setText("localhost");
            panel.getField(2).setText("8591");
            panel.apply();
        });
        Gui.press(dlg, "Close");
        // The file may be written some time after Close, so the test waits for it to appear.
        Gui.waitFor("saved", () -> Files.exists(dir.resolve("connections.properties")));
        Properties p = new Properties();
        p.load(Files.newInputStream(dir.resolve("connections.properties")));
        // A count of 2 with the new entry at index 1 means one connection existed before and the
        // new one was appended.
        assertEquals("2", p.getProperty("connection.count"));
        assertEquals("Test server", p.getProperty("connection.1.name"));
        assertEquals("8591", p.getProperty("connection.1.port"));
    }

    @Test
    void aFailedConnectShowsItsErrorBoxAlone() throws Exception
    {
        // A single connection to a host other than localhost is written before startup, so Connect
        // fails and an Error box appears.
        Files.write(dir.resolve("connections.properties"), java.util.Arrays.asList("connection.count=1", "connection.0.name=Remote",
                "connection.0.host=farhost", "connection.0.port=5307"));
        OLAPViewerBuilderApps app = start();
        Gui.action(app.btnConnect);
        Dialog box = Gui.dialog("Error");
        Gui.press(box, "OK");
        Gui.waitFor("box closed", () -> !box.isShowing());
        // the refresh after the failure ran to its end: the data list is empty and usable again
        assertFalse(app._updatingChData);
        assertEquals(0, app.chData.getItemCount());
        assertFalse(app.btnGenerate.isEnabled());
    }

    @Test
    void connectsListsTheDataAndPicksAxesAndStatistics() throws Exception
    {
        OLAPViewerBuilderApps app = connected();
        // Two data sets are listed, and the first one is preselected.
        assertEquals(2, app.chData.getItemCount());
        assertEquals("MDDB Example Sales Data (SASHELP.PRDMDDB)", app.chData.getText());
        assertEquals("TIME", app.txtColumns.getText());
        assertEquals("ACTUAL", app.txtAnalysis.getText());
        assertEquals("SUM", app.txtStatistics.getText());

        Gui.click(app.btnRows);
        Dialog rows = Gui.dialog("Row Axis");
        DualSelector dual = Gui.find(rows, DualSelector.class, d -> true);
        // List 2 holds the chosen dimensions, so one entry means only Product is on the rows
        // before the move.
        assertEquals(1, dual.getList2Items().count(), "Product is on the rows");
        // the first dimension offered is Country: Time is on the columns
        EventQueue.invokeAndWait(() -> dual.moveToList2(new int[] { 0 }));
        Gui.press(rows, "OK");
        // The moved dimension is appended after the existing one, giving PRODUCT COUNTRY.
        Gui.waitFor("rows", () -> "PRODUCT COUNTRY".equals(app.txtRows.getText()));

        Gui.click(app.btnStatistics);
        Dialog stats = Gui.dialog("Statistics");
        DualSelector statDual = Gui.find(stats, DualSelector.class, d -> true);
        EventQueue.invokeAndWait(() -> statDual.moveToList2(new int[] { 0 }));
        Gui.press(stats, "OK");
        Gui.waitFor("statistics", () -> "SUM MEAN".equals(app.txtStatistics.getText()));
    }

    @Test
    void generatesTheReportFromTheSettingsAndManagesTheReports() throws Exception
    {
        OLAPViewerBuilderApps app = connected();
        // Choosing the second data set reloads the layout, and STORE in the rows field marks that
        // the reload is complete.
        Gui.choose(app.chData, "Store Visits (WORK.VISITS)");
        Gui.waitFor("visits", () -> "STORE".equals(app.txtRows.getText()));
        // The first advanced setting names the web folder that generation writes into, here inside
        // the temp folder.
        Path web = dir.resolve("web");
        ((DetailInfo) app._advancedInfo.get(0)).setDetail(web.toString());

        Gui.click(app.btnCustRptTitle);
        Dialog props = Gui.dialog("Title properties");
        // the title's size shows the same in the size field and in its list
        com.ralnoro.visuals.ComboBox size = Gui.find(props, com.ralnoro.visuals.ComboBox.class, c -> true);
        assertEquals("24", size.getText());
        assertEquals("24", Gui.find(size, java.awt.Choice.class, c -> true).getSelectedItem());
        // The background Choice is told apart from other Choice controls by its current value,
        // red.
        com.ralnoro.awt.Choice background = Gui.find(props, com.ralnoro.awt.Choice.class, c -> "red".equals(c.getSelectedItem()));
        Gui.choose(background, "blue");
        Gui.waitFor("preview", () -> "blue".equals(background.getSelectedItem()));
        // a size typed that the list lacks shows in both when the dialog opens again
        EventQueue.invokeAndWait(() -> Gui.find(size, com.ralnoro.awt.TextField.class, c -> true).setText("22"));
        Gui.press(props, "OK");
        // OK writes the colour into the app's field, and waiting avoids racing the event thread.
        Gui.waitFor("colour", () -> "blue".equals(app._bgColor));
        Gui.click(app.btnCustRptTitle);
        Dialog again = Gui.dialog("Title properties");
        assertEquals("22", Gui.find(again, java.awt.Choice.class, c -> c.getParent() instanceof com.ralnoro.visuals.ComboBox).getSelectedItem());
        Gui.press(again, "Cancel");

        // The third radio button of the group is clicked, then the first selected checkbox on the
        // buttons tab is cleared; the wait checks that the first button info became hidden.
        Gui.click((Component) app.radioBox1.getSelectionGroup().get(2));
        Gui.click(Gui.find(app.tabButtons, GraphicalCheckBox.class, c -> c.isSelected()));
        Gui.waitFor("hidden", () -> !((com.ralnoro.apps.OLAPViewerBuilder.util.ButtonInfo) app._buttonInfo.get(0)).isVisible());

        // Generate asks to create the missing folder, and %BldNav appearing in the job log marks
        // the end of generation.
        Gui.click(app.btnGenerate);
        Dialog create = Gui.dialog("Create folder");
        Gui.press(create, "OK");
        Gui.waitFor("generated", () -> app.submit.getLogText().contains("%BldNav"));
        String log = app.submit.getLogText();
        assertTrue(Files.isDirectory(web.resolve("reports")));
        // Line breaks are removed and ";%" collapsed so each setting matches however the log
        // splits statements; backslashes become slashes so Windows paths match too.
        for (String item : new String[] { "Outfile=\"" + web.toString().replace('\\', '/') + "/reports/report.html\"", "TCBack=\"blue\"",
                "EISFile=\"OLAPViewer3.eis\"", "vAddCol=\"false\"", "Rows=\"STORE\"", "SASHost=\"localhost\"" })
            assertTrue(log.replace("\n", "").replace(";%", "%").contains(item), item);
        // Generation writes the page, a links.csv entry and an index linking to it, all under
        // reports.
        assertTrue(new String(Files.readAllBytes(web.resolve("reports/links.csv"))).contains("\"report.html\",\"OLAP Report\""));
        String page = new String(Files.readAllBytes(web.resolve("reports/report.html")));
        // The page's applet params carry the chosen cube, the blue title background, size 22 and
        // the two hidden buttons.
        for (String param : new String[] { "data.MDDB.Database\" value=\"WORK.VISITS", "title.Color.Background\" value=\"blue", "title.Font.Size\" value=\"22",
                "btnVisible.Add.Col\" value=\"false", "btnVisible.Pie\" value=\"false", "data.EIS\" value=\"OLAPViewer3.eis" })
            assertTrue(page.contains("<param name=\"" + param + "\">"), param);
        assertTrue(new String(Files.readAllBytes(web.resolve("reports/index.html"))).contains("<a href=\"report.html\">OLAP Report</a>"));

        // the page opens in the viewer on the chosen cube
        com.ralnoro.apps.OLAPViewer.OLAPViewerApps.main(new String[] { web.resolve("reports/report.html").toString() });
        // The viewer runs in this JVM too; its frame is found by title, and the wait passes once
        // the table's row axis is exactly STORE.
        Gui.waitFor("viewer", () -> {
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (w instanceof java.awt.Frame && "OLAPViewerApps".equals(((java.awt.Frame) w).getTitle()))
                {
                    com.ralnoro.apps.webEIS.viewer.bean.ReportViewer v = Gui.find(w, com.ralnoro.apps.webEIS.viewer.bean.ReportViewer.class, x -> true);
                    return java.util.Arrays.equals(new String[] { "STORE" }, v.getTable().getRowAxis());
                }
            return false;
        });

        Gui.click(app.btnManage);
        RowTemplateTableInterface reports = (RowTemplateTableInterface) app.reportsDS;
        // Manage selects tab 5 and lists the single report just generated.
        Gui.waitFor("manage", () -> app.tabView.getSelectedIndex() == 5 && reports.getRowCount() == 1);
        EventQueue.invokeAndWait(() -> app.tableView1.setCurrentRow(0));
        Gui.click(app.btnDeleteReport);
        Gui.waitFor("deleted", () -> reports.getRowCount() == 0);
        Gui.click(app.btnRegenHtml);
        // Regenerating the index runs the job a second time, so splitting the log on %BldNav
        // yields three pieces.
        Gui.waitFor("index", () -> app.submit.getLogText().split("%BldNav", -1).length == 3);
        // With its only report deleted, the index contains no list items.
        assertFalse(new String(Files.readAllBytes(web.resolve("reports/index.html"))).contains("<li>"));
    }

    @Test
    void anEmptyPackageGeneratesTheReportInTheWebFolder() throws Exception
    {
        OLAPViewerBuilderApps app = connected();
        Path web = dir.resolve("web");
        ((DetailInfo) app._advancedInfo.get(0)).setDetail(web.toString());
        ((DetailInfo) app._advancedInfo.get(1)).setDetail("");
        // With the second advanced setting empty, the page and index go directly into the web
        // folder rather than a reports subfolder.
        Gui.click(app.btnGenerate);
        Gui.press(Gui.dialog("Create folder"), "OK");
        Gui.waitFor("generated", () -> app.submit.getLogText().contains("%BldNav"));
        assertTrue(Files.exists(web.resolve("report.html")));
        assertTrue(new String(Files.readAllBytes(web.resolve("index.html"))).contains("<a href=\"report.html\">OLAP Report</a>"));
    }
}
