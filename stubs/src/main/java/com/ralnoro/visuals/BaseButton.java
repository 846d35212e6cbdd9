// Stand-in for the maker's platform class com.ralnoro.visuals.BaseButton: a lightweight button
// showing an icon and/or a text in a raised border; a click fires an ActionEvent.
package com.ralnoro.visuals;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

public class BaseButton extends com.ralnoro.awt.Component
{
    private String text;
    private IconInterface defaultIcon;
    private Insets insets = new Insets(2, 2, 2, 2);
    private Point contentShift = new Point(1, 1);
    private boolean focusPainted = true;
    private BaseBorder border = new BaseBorder(1);
    protected transient boolean pressed;
    private transient ActionListener actionListener;

    public BaseButton()
    {
        enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK);
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
        invalidate();
        repaint();
    }

    public IconInterface getDefaultIcon()
    {
        return defaultIcon;
    }

    public void setDefaultIcon(IconInterface icon)
    {
        defaultIcon = icon;
        invalidate();
        repaint();
    }

    public void setInsets(Insets insets)
    {
        this.insets = insets;
    }

    public void setContentShift(Point p)
    {
        contentShift = p;
    }

    public void setFocusPainted(boolean b)
    {
        focusPainted = b;
    }

    public BaseBorder getBorder()
    {
        return border;
    }

    public void setEnabled(boolean b)
    {
        super.setEnabled(b);
        repaint();
    }

    public synchronized void addActionListener(ActionListener l)
    {
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    public synchronized void removeActionListener(ActionListener l)
    {
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }

    protected void fireAction()
    {
        if (actionListener != null)
            actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, text == null ? "" : text));
    }

    /** What a click does: fires the action. */
    protected void clicked()
    {
        fireAction();
    }

    protected void processMouseEvent(MouseEvent e)
    {
        if (isEnabled())
        {
            if (e.getID() == MouseEvent.MOUSE_PRESSED)
            {
                pressed = true;
                repaint();
            }
            else if (e.getID() == MouseEvent.MOUSE_RELEASED && pressed)
            {
                pressed = false;
                repaint();
                if (contains(e.getX(), e.getY()))
                    clicked();
            }
            else if (e.getID() == MouseEvent.MOUSE_EXITED && pressed)
            {
                pressed = false;
                repaint();
            }
        }
        super.processMouseEvent(e);
    }

    /** Whether the button is shown pushed in. */
    protected boolean isDown()
    {
        return pressed;
    }

    protected Dimension computePreferredSize()
    {
        int w = 0, h = 0;
        if (defaultIcon instanceof java.awt.Component)
        {
            Dimension d = ((java.awt.Component) defaultIcon).getPreferredSize();
            w = d.width;
            h = d.height;
        }
        if (text != null && getFont() != null)
        {
            FontMetrics fm = getFontMetrics(getFont());
            w += (w > 0 ? 4 : 0) + fm.stringWidth(text);
            h = Math.max(h, fm.getHeight());
        }
        return new Dimension(w + insets.left + insets.right + 4, h + insets.top + insets.bottom + 4);
    }

    public void paint(Graphics g)
    {
        int w = getWidth(), h = getHeight();
        boolean down = isDown();
        int saved = border.getStyle();
        if (saved != 0 && down)
            border.setStyle(2);
        border.paint(this, g, 0, 0, w, h);
        border.setStyle(saved);
        int dx = down ? contentShift.x : 0, dy = down ? contentShift.y : 0;
        int x = insets.left + 2 + dx;
        if (defaultIcon != null)
        {
            int iw = w - insets.left - insets.right - 4, ih = h - insets.top - insets.bottom - 4;
            if (defaultIcon instanceof java.awt.Component)
                iw = Math.min(iw, ((java.awt.Component) defaultIcon).getPreferredSize().width);
            defaultIcon.paint(this, g, x, insets.top + 2 + dy, iw, ih);
            x += iw + 4;
        }
        if (text != null)
        {
            g.setFont(getFont());
            FontMetrics fm = g.getFontMetrics();
            if (defaultIcon == null)
                x = (w - fm.stringWidth(text)) / 2 + dx;
            g.setColor(isEnabled() ? (getForeground() != null ? getForeground() : Color.black) : Color.gray);
            g.drawString(text, x, (h - fm.getHeight()) / 2 + fm.getAscent() + dy);
        }
        if (!isEnabled())
        {
            g.setColor(new Color(192, 192, 192, 150));
            g.fillRect(1, 1, w - 2, h - 2);
        }
    }
}
