package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.apps.tfm.planning.GridBucketTableAdapter;
import com.ralnoro.apps.tfm.planning.remote.Controller;
import com.ralnoro.swing.visuals.table.DataCell;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Test helper: the planning server of the sample set-up in this process, and the applet hosted in
 * its frame for one session, driven like a user (mouse and keys through java.awt.Robot).
 */
class AppletHarness
{
    static final String SAMPLE = "../009_tfm/src/main/webapp/WEB-INF/tfm.properties";

    static Controller server;

    final WebDataEntryFrame frame;
    final WebDataEntry applet;
    final Robot robot;

    AppletHarness(String readAction) throws Exception
    {
        this(session(readAction), "http://localhost:8080/tfm/", true);
    }

    /** The applet parameters of a new session of PLANNER on the sample form. */
    static Map session(String readAction) throws Exception
    {
        return WebDataEntryFrame.logOn(server(), "PLANNER", 0, readAction);
    }

    /** The planning server of the sample set-up (started once). */
    static Controller server() throws Exception
    {
        org.junit.jupiter.api.Assumptions.assumeFalse(java.awt.GraphicsEnvironment.isHeadless(), "no display");
        int port;
        // a free port, so that the tests do not meet a planning server running on this machine
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        server = WebDataEntryFrame.startSampleServer(SAMPLE, port);
        return server;
    }

    /** Opens the applet with the parameters; with waitForGrid, until its grid shows the model. */
    AppletHarness(final Map params, final String codeBase, boolean waitForGrid) throws Exception
    {
        // the applet needs a display (the build runs the tests under xvfb-run)
        org.junit.jupiter.api.Assumptions.assumeFalse(java.awt.GraphicsEnvironment.isHeadless(), "no display");
        final AtomicReference<WebDataEntryFrame> ref = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> ref.set(new WebDataEntryFrame(new WebDataEntry(), params, url(codeBase))));
        frame = ref.get();
        applet = (WebDataEntry) frame.applet;
        // init can end in a modal message, so the frame is opened without waiting for it
        SwingUtilities.invokeLater(() -> frame.open());
        robot = new Robot();
        robot.setAutoDelay(20);
        for (int i = 0; waitForGrid && i < 150 && (grid() == null || model() == null || grid().getRowCount() == 0); i++)
            Thread.sleep(100);
        idle();
    }

    static URL url(String s)
    {
        try
        {
            return new URL(s);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    GridView grid()
    {
        return (GridView) find(frame.getContentPane(), GridView.class);
    }

    /** The showing modal dialog, if any (waits up to 5 s for one). */
    java.awt.Dialog dialog() throws Exception
    {
        for (int i = 0; i < 50; i++)
        {
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (w instanceof java.awt.Dialog && w.isShowing())
                    return (java.awt.Dialog) w;
            Thread.sleep(100);
        }
        return null;
    }

    /** Clicks the button with the text in the showing dialog. */
    void pressInDialog(String text) throws Exception
    {
        java.awt.Dialog d = dialog();
        AbstractButton b = onEdt(() -> findButton(d, text));
        SwingUtilities.invokeLater(() -> b.doClick());
        idle();
    }

    GridBucketTableAdapter model()
    {
        GridView g = grid();
        return g == null ? null : (GridBucketTableAdapter) g.getModel();
    }

    static Component find(Container c, Class type)
    {
        for (Component child : c.getComponents())
        {
            if (type.isInstance(child))
                return child;
            if (child instanceof Container)
            {
                Component found = find((Container) child, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    static java.util.List<Component> findAll(Container c, Class type)
    {
        java.util.List<Component> found = new java.util.ArrayList<>();
        for (Component child : c.getComponents())
        {
            if (type.isInstance(child))
                found.add(child);
            if (child instanceof Container)
                found.addAll(findAll((Container) child, type));
        }
        return found;
    }

    AbstractButton button(String text) throws Exception
    {
        return onEdt(() -> findButton(frame.getContentPane(), text));
    }

    /** Clicks the button with the text (without waiting for what it runs, which may show a dialog). */
    void click(String text) throws Exception
    {
        AbstractButton b = button(text);
        SwingUtilities.invokeLater(() -> b.doClick());
        idle();
    }

    static AbstractButton findButton(Container c, String text)
    {
        for (Component child : c.getComponents())
        {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
                return (AbstractButton) child;
            if (child instanceof Container)
            {
                AbstractButton b = findButton((Container) child, text);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    <T> T onEdt(Callable<T> call) throws Exception
    {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                result.set(call.call());
            }
            catch (Exception e)
            {
                error.set(e);
            }
        });
        if (error.get() != null)
            throw error.get();
        return result.get();
    }

    /**
     * Waits until the event thread has handled what the last step posted: the display has taken
     * the robot's input, and the event queue stayed empty over a few passes of the event thread.
     */
    void idle() throws Exception
    {
        java.awt.Toolkit.getDefaultToolkit().sync();
        java.awt.EventQueue queue = java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue();
        for (int quiet = 0; quiet < 3; )
        {
            SwingUtilities.invokeAndWait(() -> { });
            quiet = queue.peekEvent() == null ? quiet + 1 : 0;
            Thread.sleep(10);
        }
    }

    /** Clicks the data cell at row r, column c (from 1) with the mouse button given. */
    void clickCell(int r, int c, int button) throws Exception
    {
        Point p = onEdt(() -> {
            GridView g = grid();
            DataCell cell = g.getCell(g.getRow(r), g.getColumn(c));
            g.scrollToCell(cell, false);
            g.paintImmediately(0, 0, g.getWidth(), g.getHeight());
            Rectangle b = cell.getBounds();
            Point s = g.getLocationOnScreen();
            return new Point(s.x + b.x + b.width / 2, s.y + b.y + b.height / 2);
        });
        robot.mouseMove(p.x, p.y);
        robot.mousePress(button);
        robot.mouseRelease(button);
        idle();
    }

    void clickCell(int r, int c) throws Exception
    {
        clickCell(r, c, InputEvent.BUTTON1_DOWN_MASK);
    }

    void type(String text) throws Exception
    {
        for (char ch : text.toCharArray())
        {
            int code = ch == '.' ? KeyEvent.VK_PERIOD : KeyEvent.getExtendedKeyCodeForChar(ch);
            robot.keyPress(code);
            robot.keyRelease(code);
        }
        idle();
    }

    void key(int code) throws Exception
    {
        robot.keyPress(code);
        robot.keyRelease(code);
        idle();
    }

    /** Types the text into the data cell at r, c and ends the entry with Enter. */
    void enter(int r, int c, String text) throws Exception
    {
        // a click on the current cell would start editing at the click point instead
        if (!onEdt(() -> grid().getCurrentElement() == grid().getCell(grid().getRow(r), grid().getColumn(c))))
            clickCell(r, c);
        type(text);
        key(KeyEvent.VK_ENTER);
    }

    String cellText(int r, int c) throws Exception
    {
        return onEdt(() -> model().getFormattedCell(r, c));
    }

    void close() throws Exception
    {
        for (java.awt.Window w : java.awt.Window.getWindows())
            if (w instanceof java.awt.Dialog && w.isShowing())
                SwingUtilities.invokeAndWait(() -> w.dispose());
        SwingUtilities.invokeAndWait(() -> frame.close());
    }

    /** Runs the popup menu item with the text, after a right click on the cell at r, c. */
    void popup(int r, int c, String item) throws Exception
    {
        clickCell(r, c, InputEvent.BUTTON3_DOWN_MASK);
        // the click comes back from the X server: under load the popup may show after the queue was quiet
        long end = System.currentTimeMillis() + 5000;
        while (onEdt(() -> javax.swing.MenuSelectionManager.defaultManager().getSelectedPath().length == 0)
               && System.currentTimeMillis() < end)
            idle();
        javax.swing.JMenuItem mi = onEdt(() -> {
            for (javax.swing.MenuElement e : javax.swing.MenuSelectionManager.defaultManager().getSelectedPath())
                if (e instanceof javax.swing.JPopupMenu)
                {
                    // "menu/item" names an item of a sub-menu
                    javax.swing.MenuElement menu = e;
                    for (String name : item.split("/"))
                        menu = menu == null ? null : findItem(menu, name);
                    return (javax.swing.JMenuItem) menu;
                }
            return null;
        });
        if (mi == null)
            throw new AssertionError("no popup item " + item);
        // as a click does: the menu closes, then the item runs
        SwingUtilities.invokeLater(() -> {
            javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
            mi.doClick();
        });
        idle();
    }

    static javax.swing.JMenuItem findItem(javax.swing.MenuElement menu, String text)
    {
        for (javax.swing.MenuElement e : menu.getSubElements())
        {
            if (e instanceof javax.swing.JMenuItem && text.equals(((javax.swing.JMenuItem) e).getText()))
                return (javax.swing.JMenuItem) e;
            javax.swing.JMenuItem found = findItem(e, text);
            if (found != null)
                return found;
        }
        return null;
    }
}
