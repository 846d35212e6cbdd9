package com.ralnoro.apps.treader;

import static com.ralnoro.apps.treader.ReaderFixture.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.ralnoro.atk.AtkJDriver;
import java.awt.GraphicsEnvironment;
import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** IOMReader opens its window; without a directory server the login fails and the tree stays empty. */
class IOMReaderTest {
    @Test
    void opensTheWindowAndReportsTheFailedLogin() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (run under xvfb-run)");
        IOMReader.main(new String[] {"-configFiles", resource("/iomreader-test.cfg").toString()});
        assertTrue(onEdt(() -> AtkJDriver.getCurrent().getFrame().isShowing()));
        JButton severity = (JButton) factory("StatusBarTool");
        waitFor(() -> "Failed".equals(severity.getText()));
        JTree tree = (JTree) factory("ExplorerTree");
        TreeNode root = onEdt(() -> (TreeNode) tree.getModel().getRoot());
        assertEquals("IOM Package", root.toString());
        assertEquals(0, root.getChildCount());
    }

    @AfterAll
    static void stop() throws Exception {
        if (!GraphicsEnvironment.isHeadless()) {
            closeWindows();
        }
    }
}
