// Stand-in for the maker's platform class com.ralnoro.awt.Container: a lightweight container with
// insets and a border (a BaseBorder, plain by default) painted around its children.
package com.ralnoro.awt;

import com.ralnoro.visuals.BaseBorder;

import java.awt.Graphics;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class Container extends java.awt.Container implements ContainerVisualComponent, PropertyChangeListener
{
    private Insets insets = new Insets(0, 0, 0, 0);
    private BaseBorder border = new BaseBorder();

    public Container()
    {
    }

    public void initialize()
    {
    }

    public void setInsets(Insets insets)
    {
        this.insets = (Insets) insets.clone();
        invalidate();
    }

    public void setInsets(int top, int left, int bottom, int right)
    {
        setInsets(new Insets(top, left, bottom, right));
    }

    public Insets getInsets()
    {
        Insets b = border.getBorderInsets(this);
        return new Insets(insets.top + b.top, insets.left + b.left, insets.bottom + b.bottom, insets.right + b.right);
    }

    public BaseBorder getBorder()
    {
        return border;
    }

    public void setBorder(BaseBorder border)
    {
        this.border = border;
    }

    public java.awt.Component add(ComponentVisualComponent c)
    {
        return add((java.awt.Component) c);
    }

    public java.awt.Component add(Component c)
    {
        return add((java.awt.Component) c);
    }

    public java.awt.Component add(Container c)
    {
        return add((java.awt.Component) c);
    }

    public void paint(Graphics g)
    {
        border.paint(this, g, 0, 0, getWidth(), getHeight());
        super.paint(g);
    }

    public void update(Graphics g)
    {
        paint(g);
    }

    public void propertyChange(PropertyChangeEvent e)
    {
    }

    public void firePropertyChange(String name, Object oldValue, Object newValue)
    {
        super.firePropertyChange(name, oldValue, newValue);
    }
}
