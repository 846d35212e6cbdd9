/*
 * Starts the reader in-process against an in-memory directory and drives its window. A log-on with
 * a wrong password must show a message pane. After that pane is dismissed, a log-on with the right
 * password must fill the explorer tree with the package and its two children. The directory is
 * held in a static field so the AfterAll hook can close the windows and shut it down.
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The reader of a package stored by reference (referencereader.cfg): the directory refuses a wrong
 * password, the prompt comes back, and the right one shows the archive's packages.
 */
class ReferenceReaderTest {
    /**
     * Static so the static AfterAll hook can reach it; it stays null when the test is skipped, and
     * stop() then does nothing.
     */
    static InMemoryDirectoryServer directory;

    @Test
    void refusesAWrongPasswordThenShowsTheArchive() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (run under xvfb-run)");
        Path dir = Files.createTempDirectory("refreader");
        System.setProperty("TEMP", dir.toString());
        directory = startServers(dir);
        TransportReader.main(new String[] {"-ConfigFiles", "referencereader.cfg", resource("/referencereader-test.cfg").toString()});

        logOn("reader", "wrong");
        JOptionPane refused = inWindow(JOptionPane.class, p -> p.isShowing());
        assertNotNull(find(refused, JLabel.class, l -> l.getText().equals("Cannot login to localhost as reader")));
        onEdt(() -> { find(refused, JButton.class, b -> true).doClick(); return null; });

        logOn("reader", "secret");
        JTree tree = (JTree) factory("ExplorerTree");
        // The tree fills some time after log-on, so waitFor polls until the root has a child and
        // then hands back that root.
        TreeNode root = waitFor(() -> {
            TreeNode r = (TreeNode) tree.getModel().getRoot();
            return r.getChildCount() > 0 ? r : null;
        });
        assertEquals("By Reference Package", root.toString());
        assertEquals("Quarterly Report", root.getChildAt(0).toString());
        assertEquals("Archive", root.getChildAt(1).toString());
    }

    @AfterAll
    static void stop() throws Exception {
        if (directory != null) {
            closeWindows();
            directory.shutDown(true);
        }
    }
}
