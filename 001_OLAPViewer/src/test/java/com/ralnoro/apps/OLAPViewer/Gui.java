package com.ralnoro.apps.OLAPViewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;

import static org.junit.jupiter.api.Assertions.fail;

/** Drives AWT windows in tests: clicks (on the event thread), waits, finds dialogs. */
public class Gui
{
    public static boolean headless()
    {
        return GraphicsEnvironment.isHeadless();
    }

    /** A condition that may fail while the window is still busy (a failure counts as false). */
    public interface Condition
    {
        boolean get() throws Exception;
    }

    static boolean holds(Condition c)
    {
        try
        {
            return c.get();
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public static void waitFor(String what, Condition condition)
    {
        long end = System.currentTimeMillis() + 20000;
        while (!holds(condition))
        {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            sleep(50);
        }
        sync();
    }

    public static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }
    }

    /** Lets the event thread run what was queued so far. */
    public static void sync()
    {
        try
        {
            EventQueue.invokeAndWait(() -> { });
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /** Presses and releases the mouse on the component, later, on the event thread. */
    public static void click(Component c)
    {
        EventQueue.invokeLater(() -> {
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1));
        });
    }

    public static void later(Runnable r)
    {
        EventQueue.invokeLater(r);
    }

    /** The showing dialog with this title, waited for. */
    public static Dialog dialog(String title)
    {
        Dialog[] found = new Dialog[1];
        waitFor("dialog " + title, () -> {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle()))
                    found[0] = (Dialog) w;
            return found[0] != null;
        });
        return found[0];
    }

    public static boolean showing(String title)
    {
        for (Window w : Window.getWindows())
            if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle()))
                return true;
        return false;
    }

    /** The first component of the type in the container (depth first) passing the test. */
    public static <T> T find(Container in, Class<T> type, java.util.function.Predicate<T> test)
    {
        for (Component c : in.getComponents())
        {
            if (type.isInstance(c) && test.test(type.cast(c)))
                return type.cast(c);
            if (c instanceof Container)
            {
                T t = find((Container) c, type, test);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    /** Clicks the push button with this text in the window. */
    public static void press(Container in, String text)
    {
        com.ralnoro.visuals.PushButton b = find(in, com.ralnoro.visuals.PushButton.class, p -> text.equals(p.getText()));
        if (b == null)
            fail("no button " + text);
        click(b);
    }

    public static void closeAll()
    {
        for (Window w : Window.getWindows())
            if (w instanceof Frame || w instanceof Dialog)
                w.dispose();
    }
}
