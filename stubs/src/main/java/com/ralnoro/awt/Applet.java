// Stand-in for the maker's platform class com.ralnoro.awt.Applet: the applet base of the maker's
// programs, which keeps its life-cycle state (1 started, 2 stopped, 3 initialised, 4 destroyed).
package com.ralnoro.awt;

public class Applet extends java.applet.Applet
{
    private int state;

    public Applet()
    {
        setLayout(new java.awt.BorderLayout());
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }
}
