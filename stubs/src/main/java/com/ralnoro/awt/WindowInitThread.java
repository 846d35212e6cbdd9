// Stand-in for the maker's platform class com.ralnoro.awt.WindowInitThread: builds a window off the
// caller's thread: create the components, make the remote ones, add them, wire the listeners, lay
// out, then postInit.
package com.ralnoro.awt;

public class WindowInitThread extends Thread
{
    private final WindowInit2Interface target;

    public WindowInitThread(WindowInit2Interface target)
    {
        super("WindowInitThread");
        this.target = target;
    }

    public void run()
    {
        target.createComponents();
        target.createROCFComponents();
        target.addComponents();
        target.initConnections();
        if (target instanceof java.awt.Container)
            ((java.awt.Container) target).validate();
        target.postInit();
        if (target instanceof java.awt.Container)
        {
            ((java.awt.Container) target).validate();
            ((java.awt.Container) target).repaint();
        }
    }
}
