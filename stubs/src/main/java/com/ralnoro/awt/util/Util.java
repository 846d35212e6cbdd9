// Stand-in for the maker's platform class com.ralnoro.awt.util.Util: helpers for AWT components.
package com.ralnoro.awt.util;

import com.ralnoro.util.SimpleCommand;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

public class Util
{
    /** Runs the command on the component. */
    public static void apply(Component c, SimpleCommand command)
    {
        command.execute(c);
    }

    /** The frame that holds the component, or null. */
    public static Frame getParentFrame(Component c)
    {
        while (c != null && !(c instanceof Frame))
            c = c.getParent();
        return (Frame) c;
    }

    /** Centres the window over the component (over the screen when it is not showing). */
    public static void centerOver(Window w, Component c)
    {
        Dimension size = w.getSize();
        Point p;
        Dimension over;
        if (c != null && c.isShowing())
        {
            p = c.getLocationOnScreen();
            over = c.getSize();
        }
        else
        {
            p = new Point(0, 0);
            over = Toolkit.getDefaultToolkit().getScreenSize();
        }
        w.setLocation(Math.max(0, p.x + (over.width - size.width) / 2), Math.max(0, p.y + (over.height - size.height) / 2));
    }

    public static void centerOverWindow(Window w, Component c)
    {
        centerOver(w, c);
    }

    /** Centres the window on the screen. */
    public static void center(Window w)
    {
        centerOver(w, null);
    }

    /** Enables or disables the container and every component in it. */
    public static void setEnabledOnContainer(java.awt.Container c, boolean enabled)
    {
        c.setEnabled(enabled);
        for (Component child : c.getComponents())
        {
            if (child instanceof java.awt.Container)
                setEnabledOnContainer((java.awt.Container) child, enabled);
            else
                child.setEnabled(enabled);
        }
    }
}
