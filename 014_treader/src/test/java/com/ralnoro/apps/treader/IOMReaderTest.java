/*
 * Starts the in-memory directory and the IOM folder once for the class, then launches IOMReader
 * through main for each test. Each test logs on through the prompt and waits for the explorer tree
 * to fill. The tests are skipped when there is no display. All tests share the static directory,
 * and every window is disposed after each test so that the next main call starts from scratch.
 */
package com.ralnoro.apps.treader;

import static com.ralnoro.apps.treader.ReaderFixture.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** IOMReader logs on to the directory through its prompt and shows the packages of the IOM server's folder. */
class IOMReaderTest {
    static InMemoryDirectoryServer directory;
    static Path browser;

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (run under xvfb-run)");
        Path dir = Files.createTempDirectory("iomreader");
        // Records what the reader opens in a browser, so that a test can wait for a matching log
        // line.
        browser = recordingBrowser(dir);
        System.setProperty("TEMP", dir.toString());
        directory = startServers(dir);
    }

    /**
     * Launches with two config files after the option, logs on, and waits until the tree root
     * shows "IOM Package", then returns that root.
     */
    static TreeNode open(String user, String password) throws Exception {
        IOMReader.main(new String[] {"-configFiles", resource("/iomreader-test.cfg").toString(), resource("/treader-test.cfg").toString()});
        logOn(user, password);
        JTree tree = (JTree) factory("ExplorerTree");
        return waitFor(() -> {
            TreeNode root = (TreeNode) tree.getModel().getRoot();
            return "IOM Package".equals(root.toString()) ? root : null;
        });
    }

    @Test
    void logsOnAndOpensAnEntryOfTheServersPackages() throws Exception {
        TreeNode root = open("uid=reader", "secret");
        // The server's folder yields two entries under the root.
        assertEquals(2, root.getChildCount());
        JTree tree = (JTree) factory("ExplorerTree");
        // Selecting the first child fills the contents table; the Report entry is then chosen and
        // viewed, which must open a page ending in index.html.
        onEdt(() -> { tree.setSelectionPath(new TreePath(new Object[] {root, root.getChildAt(0)})); return null; });
        selectEntry("Report");
        click("ViewItem");
        browsed(browser, l -> l.endsWith("index.html"));
    }

    @Test
    void takesAConfigFileJoinedToItsOption() throws Exception {
        // The option is also accepted with its value joined by "=", here with a single file.
        IOMReader.main(new String[] {"-configFiles=" + resource("/iomreader-test.cfg")});
        logOn("uid=reader", "secret");
        JTree tree = (JTree) factory("ExplorerTree");
        // waitFor treats Boolean.FALSE like null and keeps polling.
        waitFor(() -> ((TreeNode) tree.getModel().getRoot()).getChildCount() == 2);
    }

    @Test
    void aWrongPasswordIsRefused() throws Exception {
        // With a wrong password, the status bar button must show "Failed" and the root gets no
        // children.
        TreeNode root = open("uid=reader", "wrong");
        JButton severity = (JButton) factory("StatusBarTool");
        waitFor(() -> "Failed".equals(severity.getText()));
        assertEquals(0, root.getChildCount());
    }

    @AfterEach
    void close() throws Exception {
        // When start was skipped, no reader windows exist to close.
        if (directory != null) {
            closeWindows();
        }
    }

    @AfterAll
    static void stop() {
        if (directory != null) {
            // shutDown(true) also closes any client connections still open.
            directory.shutDown(true);
        }
    }
}
