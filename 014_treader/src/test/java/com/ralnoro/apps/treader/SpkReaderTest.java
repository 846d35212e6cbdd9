/*
 * Starts the package file reader once, in-process, on a sample package copied into a temporary
 * directory. The tests drive its Swing window through menu items, the explorer tree and the
 * Contents table. The tree, the temporary directory and the browser record are static and shared
 * by all tests. So each test first selects the package or entry it needs, and the AfterEach hook
 * closes the dialogs a test leaves open. Swing objects are read and changed on the event thread
 * through onEdt, and the class is skipped when no display is present.
 */
package com.ralnoro.apps.treader;

import static com.ralnoro.apps.treader.ReaderFixture.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.ralnoro.atk.model.AtkTreeNode;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The package file reader, started as SpkReader on the sample package, in a window (needs a display). */
class SpkReaderTest {
    static Path dir;
    /**
     * Passed to browsed() to find the targets the reader sent to its browser.
     */
    static Path browser;
    static JTree tree;

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (run under xvfb-run)");
        dir = Files.createTempDirectory("treader");
        browser = recordingBrowser(dir);
        // TEMP points at the temporary directory before main runs; the view tests look for the
        // extracted files there.
        System.setProperty("TEMP", dir.toString());
        Path spk = samplePackage(dir);
        SpkReader.main(new String[] {"-file", spk.toString(), "-configFiles", resource("/treader-test.cfg").toString()});
        tree = (JTree) factory("ExplorerTree");
        // Waits until the root shows both top-level packages, so no test starts before the package
        // file has been read.
        waitFor(() -> ((TreeNode) tree.getModel().getRoot()).getChildCount() == 2);
    }

    /**
     * Skipped when start() was cut short by the display assumption, since tree stays null then.
     */
    @AfterEach
    void closeOthers() throws Exception {
        if (tree != null) {
            closeDialogs();
        }
    }

    @AfterAll
    static void stop() throws Exception {
        if (tree != null) {
            closeWindows();
        }
    }

    /**
     * Looks up nodes on the event thread by the text toString gives, one name per level, starting
     * under the root. The children are scanned to the end, so with two equal names the later one
     * wins, and a name that is not found fails the test. Example: path("Quarterly Report",
     * "Appendix") yields the root, then the report node, then its Appendix child.
     */
    static TreePath path(String... names) throws Exception {
        return onEdt(() -> {
            TreeNode node = (TreeNode) tree.getModel().getRoot();
            TreePath p = new TreePath(node);
            for (String n : names) {
                TreeNode next = null;
                for (int i = 0; i < node.getChildCount(); i++) {
                    if (n.equals(node.getChildAt(i).toString())) {
                        next = node.getChildAt(i);
                    }
                }
                assertNotNull(next, "no tree node " + n);
                node = next;
                p = p.pathByAddingChild(node);
            }
            return p;
        });
    }

    static void select(String... names) throws Exception {
        TreePath p = path(names);
        onEdt(() -> { tree.setSelectionPath(p); return null; });
    }

    /**
     * Reads the Name column (index 1) of every row of the Contents table, in row order, on the
     * event thread.
     */
    static String[] entries() throws Exception {
        JTable table = (JTable) factory("Contents");
        return onEdt(() -> {
            String[] names = new String[table.getRowCount()];
            for (int r = 0; r < names.length; r++) {
                names[r] = table.getValueAt(r, 1).toString();
            }
            return names;
        });
    }

    @Test
    void listsPackagesAndTheEntriesOfTheSelectedOne() throws Exception {
        assertEquals("Quarterly Report", path("Quarterly Report").getLastPathComponent().toString());
        select("Quarterly Report");
        JTable table = (JTable) factory("Contents");
        assertEquals("Type", onEdt(() -> table.getColumnName(0)));
        assertEquals("Name", onEdt(() -> table.getColumnName(1)));
        // sorted by name; the nested package is a tree node, not a row
        assertArrayEquals(new String[] {"Class data", "Raw data", "Report", "Report home page", "run.sas"}, entries());
    }

    @Test
    void expandsNestedPackagesAndListsTheirEntries() throws Exception {
        // The report is expanded before Appendix is looked up, and Appendix before Sources, so
        // each lookup goes through the children the tree holds after expansion.
        TreePath report = path("Quarterly Report");
        onEdt(() -> { tree.expandPath(report); return null; });
        TreePath appendix = path("Quarterly Report", "Appendix");
        select("Quarterly Report", "Appendix");
        assertArrayEquals(new String[] {"Method"}, entries());
        onEdt(() -> { tree.expandPath(appendix); return null; });
        select("Quarterly Report", "Appendix", "Sources");
        assertArrayEquals(new String[] {"Source list"}, entries());
    }

    @Test
    void showsPropertiesOfPackageAndEntry() throws Exception {
        select("Archive");
        clickLater("PropertiesItem");
        // The properties dialog is found by a label holding the package's creation year; the
        // package name must be a label in that same container.
        JLabel created = inWindow(JLabel.class, l -> l.isShowing() && l.getText().contains("2013"));
        assertNotNull(find(created.getParent(), JLabel.class, l -> "Archive".equals(l.getText())));
        closeDialogs();
        select("Quarterly Report");
        selectEntry("Report");
        clickLater("PropertiesItem");
        // An entry's properties show its content type as a label.
        assertNotNull(inWindow(JLabel.class, l -> l.isShowing() && "text/html".equals(l.getText())));
    }

    @Test
    void viewsEntriesInTheBrowserAndTheDataSetWindow() throws Exception {
        select("Quarterly Report");
        selectEntry("Report");
        click("ViewItem");
        String page = browsed(browser, l -> l.endsWith("index.html"));
        // The logged target is a URL; the text after its first colon is the file path. For
        // example, file:/x/index.html gives /x/index.html, which must exist.
        assertTrue(new File(page.substring(page.indexOf(':') + 1)).isFile());
        // Viewing the report also puts its stylesheet into the TEMP directory beside the page.
        assertTrue(new File(dir.toFile(), "style.css").isFile());

        selectEntry("Report home page");
        click("ViewItem");
        // This entry reaches the browser as an http URL, not as a file path.
        browsed(browser, l -> l.equals("http://localhost/report/home.html"));

        selectEntry("Class data");
        clickLater("ViewItem");
        Object contents = factory("Contents");
        // The data set window's table is told apart from Contents by identity and by its five
        // rows.
        JTable rows = inWindow(JTable.class, t -> t != contents && t.getRowCount() == 5);
        assertEquals("Alfred", onEdt(() -> rows.getValueAt(0, 0)));
        assertEquals(112.5, onEdt(() -> rows.getValueAt(0, 4)));
        // The fifth row has no value in column 4, and it reads back as null.
        assertNull(onEdt(() -> rows.getValueAt(4, 4)));
    }

    @Test
    void changesTheRowCountOfTheDataSetWindow() throws Exception {
        select("Quarterly Report");
        selectEntry("Class data");
        clickLater("ViewItem");
        Object contents = factory("Contents");
        JTable rows = inWindow(JTable.class, t -> t != contents && t.isShowing() && t.getRowCount() == 5);
        JSlider slider = inWindow(JSlider.class, Component::isShowing);
        WholeNumberField field = inWindow(WholeNumberField.class, Component::isShowing);
        // Typing a number and posting the field's action applies it as the row count.
        onEdt(() -> { field.setText("3"); field.postActionEvent(); return null; });
        assertEquals(3, (int) onEdt(rows::getRowCount));
        // Enter on the slider applies its current value
        onEdt(() -> {
            slider.setValue(4);
            slider.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0))
                    .actionPerformed(new ActionEvent(slider, ActionEvent.ACTION_PERFORMED, null));
            return null;
        });
        assertEquals(4, (int) onEdt(rows::getRowCount));
        // asking for more rows than the data set has shows them all
        onEdt(() -> { field.setText("10"); field.postActionEvent(); return null; });
        assertEquals(5, (int) onEdt(rows::getRowCount));
    }

    @Test
    void savesEveryFileOfAnEntryThroughTheSaveAsWindow() throws Exception {
        select("Quarterly Report");
        selectEntry("Report");
        Path out = Files.createDirectories(dir.resolve("saved"));
        clickLater("SaveItem");
        // the user names the first file; the next one is offered beside it
        JFileChooser first = inWindow(JFileChooser.class, c -> c.isShowing());
        onEdt(() -> {
            first.setSelectedFile(out.resolve("index.html").toFile());
            first.approveSelection();
            return null;
        });
        JFileChooser next = inWindow(JFileChooser.class, c -> c.isShowing() && c != first);
        // Compared as canonical files, so a temporary directory reached through a symbolic link
        // still matches.
        assertEquals(out.resolve("style.css").toFile().getCanonicalFile(), onEdt(() -> next.getSelectedFile().getCanonicalFile()));
        onEdt(() -> { next.approveSelection(); return null; });
        // Both files are read only after the second one exists and its chooser has closed.
        waitFor(() -> Files.exists(out.resolve("style.css")) && !next.isShowing());
        assertArrayEquals(Files.readAllBytes(resource("/sample-spk/report/index.html")), Files.readAllBytes(out.resolve("index.html")));
        assertArrayEquals(Files.readAllBytes(resource("/sample-spk/report/style.css")), Files.readAllBytes(out.resolve("style.css")));
    }

    @Test
    void viewsAnEntryWhenTheBrowserAndTheFileHaveSpacesInTheirPaths() throws Exception {
        select("Quarterly Report");
        selectEntry("Raw data");
        Path spaced = Files.createDirectories(dir.resolve("with space"));
        Path log = spaced.resolve("args.log");
        Path script = spaced.resolve("browser.sh");
        // The script appends each argument on its own line, so a path split at its space would
        // write two or more lines.
        Files.write(script, ("#!/bin/sh\nprintf '%s\\n' \"$@\" >> '" + log + "'\n").getBytes());
        script.toFile().setExecutable(true);
        // The recording browser's setting is kept here and put back, with TEMP, in the finally
        // block, because the reader and these system properties are shared with the other tests.
        String recording = System.getProperty("BROWSER");
        System.setProperty("BROWSER", script.toString());
        System.setProperty("TEMP", spaced.toString());
        try {
            click("ViewItem");
            // the browser gets the file's URL as one argument
            String page = browsed(log, l -> l.endsWith("data.bin"));
            assertEquals(1, Files.readAllLines(log).size());
            assertTrue(new File(page.substring(page.indexOf(':') + 1)).isFile());
        } finally {
            System.setProperty("BROWSER", recording);
            System.setProperty("TEMP", dir.toString());
        }
    }

    @Test
    void closingTheOverwriteQuestionKeepsTheExistingFile() throws Exception {
        select("Quarterly Report");
        selectEntry("run.sas");
        Path existing = Files.createDirectories(dir.resolve("kept")).resolve("run.sas");
        Files.write(existing, "keep".getBytes());
        clickLater("SaveItem");
        JFileChooser chooser = inWindow(JFileChooser.class, c -> c.isShowing());
        onEdt(() -> { chooser.setSelectedFile(existing.toFile()); return null; });
        // Approved through invokeLater so this thread stays free to find and close the question
        // that follows.
        SwingUtilities.invokeLater(chooser::approveSelection);
        JOptionPane question = inWindow(JOptionPane.class, p -> p.isShowing());
        Window w = SwingUtilities.getWindowAncestor(question);
        // Sends the same event as the window's close button, so the question ends without a
        // choice.
        onEdt(() -> { w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)); return null; });
        // a closed question is no answer: the file stays and the chooser stays open
        waitFor(() -> !question.isShowing());
        // Gives the event thread time to act on the closed question before the chooser is checked.
        Thread.sleep(500);
        assertTrue(onEdt(chooser::isShowing));
        assertEquals("keep", new String(Files.readAllBytes(existing)));
    }

    @Test
    void selectingAPackageRunsItsTargetWithTheFileName() throws Exception {
        select("Quarterly Report");
        // Selecting the package alone sends its run.sas target to the browser.
        String run = browsed(browser, l -> l.endsWith("run.sas"));
        String text = new String(Files.readAllBytes(new File(run.substring(run.indexOf(':') + 1)).toPath()));
        // The target file must begin with a %LET line that sets spkfile to the package file's
        // path, followed by the program.
        assertTrue(text.startsWith("%LET spkfile=" + dir.resolve("sample.spk") + ";"), text);
        assertTrue(text.contains("proc print"), text);
    }

    @Test
    void opensHelpAndAboutAndReportsFailuresInTheStatusBar() throws Exception {
        click("HelpItem");
        // Help opens as a separate frame, found among all windows by its title.
        waitFor(() -> java.util.Arrays.stream(java.awt.Window.getWindows())
                .anyMatch(w -> w.isShowing() && w instanceof javax.swing.JFrame
                        && "Package Reader Help".equals(((javax.swing.JFrame) w).getTitle())));
        click("AboutItem");
        assertNotNull(inWindow(JLabel.class, l -> l.getText().startsWith("Version ")));

        select("Archive");
        selectEntry("Salaries");
        clickLater("ViewItem");
        // The OK button is picked by the read-protected message in its own window.
        JButton ok = inWindow(JButton.class, b -> b.isShowing() && b.getParent() != null
                && find(javax.swing.SwingUtilities.getWindowAncestor(b), JLabel.class,
                        l -> l.getText().contains("read-protected")) != null);
        onEdt(() -> { ok.doClick(); return null; });
        JButton tool = (JButton) factory("StatusBarTool");
        // Once the error is dismissed, the status bar tool's text turns to Failed.
        waitFor(() -> "Failed".equals(tool.getText()));
    }
}
