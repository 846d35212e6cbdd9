// Stand-in for the maker's platform class com.ralnoro.awt.Component: a lightweight component with a
// preferred size that can be set. Used as is, it is an empty spacer.
package com.ralnoro.awt;

import java.awt.Dimension;

public class Component extends java.awt.Component implements ComponentVisualComponent
{
    private Dimension preferred;

    public void initialize()
    {
    }

    public void setPreferredSize(Dimension d)
    {
        preferred = d;
        invalidate();
    }

    public Dimension getPreferredSize()
    {
        return preferred != null ? new Dimension(preferred) : computePreferredSize();
    }

    protected Dimension computePreferredSize()
    {
        return new Dimension(0, 0);
    }

    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }

    public void firePropertyChange(String name, Object oldValue, Object newValue)
    {
        super.firePropertyChange(name, oldValue, newValue);
    }
}
