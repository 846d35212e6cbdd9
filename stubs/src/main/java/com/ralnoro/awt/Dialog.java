// Stand-in for the maker's platform class com.ralnoro.awt.Dialog: an AWT dialog with insets that
// hides itself when its window is closed.
package com.ralnoro.awt;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class Dialog extends java.awt.Dialog implements DialogVisualComponent, DialogContainerComponent, java.beans.PropertyChangeListener
{
    private Insets insets;

    public Dialog(Frame owner)
    {
        this(owner, "", false);
    }

    public Dialog(Frame owner, String title)
    {
        this(owner, title, false);
    }

    public Dialog(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                Dialog.this.windowClosed();
            }
        });
    }

    /** The window's close box: hides the dialog. */
    protected void windowClosed()
    {
        setVisible(false);
    }

    public void initialize()
    {
    }

    public void setInsets(Insets insets)
    {
        this.insets = insets;
    }

    public Insets getInsets()
    {
        Insets i = super.getInsets();
        if (insets == null)
            return i;
        return new Insets(i.top + insets.top, i.left + insets.left, i.bottom + insets.bottom, i.right + insets.right);
    }

    /** Dialogs listen to the property changes of their parts; the base one ignores them. */
    public void propertyChange(java.beans.PropertyChangeEvent e)
    {
    }
}
