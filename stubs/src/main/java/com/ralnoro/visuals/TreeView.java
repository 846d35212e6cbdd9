// Stand-in for the maker's platform class com.ralnoro.visuals.TreeView: shows a tree of Nodes, one
// per line, indented by depth, with their icons. A click selects a node (ItemEvent, the item is its
// NodeView); a double-click fires a NodeActionEvent "defaultAction".
package com.ralnoro.visuals;

import com.ralnoro.models.Node;
import com.ralnoro.models.NodeActionEvent;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class TreeView extends com.ralnoro.awt.Component implements ItemSelectable
{
    private static int defaultWidth = 150;
    private NodeView root;
    private NodeView selected;
    private final NodeStyle defaultNodeStyle = new NodeStyle();
    private transient ItemListener itemListener;
    private transient ActionListener actionListener;

    /** Display settings of the nodes, e.g. "imageVisible". */
    public static class NodeStyle extends Hashtable
    {
        public void set(String name, Object value)
        {
            put(name, value);
        }
    }

    public TreeView()
    {
        enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK);
        setBackground(Color.white);
    }

    public static int getDefaultWidth()
    {
        return defaultWidth;
    }

    public static void setDefaultWidth(int w)
    {
        defaultWidth = w;
    }

    public NodeStyle getDefaultNodeStyle()
    {
        return defaultNodeStyle;
    }

    public void setModelInterface(Node rootNode)
    {
        root = rootNode == null ? null : new NodeView(rootNode, 0);
        selected = null;
        repaint();
    }

    public NodeView getRoot()
    {
        return root;
    }

    public NodeView getSelectedNode()
    {
        return selected;
    }

    /** Shows the node (expanding its parents) and selects it when select is true. */
    public void scrollToNode(NodeView node, boolean select)
    {
        expandTo(root, node);
        if (select)
            select(node);
        repaint();
    }

    private boolean expandTo(NodeView from, NodeView node)
    {
        if (from == null)
            return false;
        if (from == node)
            return true;
        for (NodeView c : from.children)
            if (expandTo(c, node))
            {
                from.setExpanded(true);
                return true;
            }
        return false;
    }

    public void select(NodeView node)
    {
        selected = node;
        repaint();
        if (itemListener != null && node != null)
            itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, node, ItemEvent.SELECTED));
    }

    private List<NodeView> lines()
    {
        List<NodeView> out = new ArrayList<>();
        if (root != null)
            collect(root, out);
        return out;
    }

    private void collect(NodeView v, List<NodeView> out)
    {
        out.add(v);
        if (v.isExpanded())
            for (NodeView c : v.children)
                collect(c, out);
    }

    private int lineHeight()
    {
        return getFont() == null ? 18 : Math.max(18, getFontMetrics(getFont()).getHeight() + 2);
    }

    protected Dimension computePreferredSize()
    {
        return new Dimension(defaultWidth, Math.max(100, lines().size() * lineHeight()));
    }

    public void paint(Graphics g)
    {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(Color.gray);
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        g.setFont(getFont());
        FontMetrics fm = g.getFontMetrics();
        int lh = lineHeight(), y = 2;
        boolean images = !Boolean.FALSE.equals(defaultNodeStyle.get("imageVisible"));
        for (NodeView v : lines())
        {
            int x = 4 + v.getDepth() * 14;
            if (v == selected)
            {
                g.setColor(new Color(184, 207, 229));
                g.fillRect(1, y, getWidth() - 2, lh);
            }
            if (v.getNodeChildCount() > 0)
            {
                g.setColor(Color.black);
                g.drawString(v.isExpanded() ? "-" : "+", x, y + (lh - fm.getHeight()) / 2 + fm.getAscent());
            }
            x += 10;
            if (images && v.getDefaultIcon() != null)
            {
                v.getDefaultIcon().paint(this, g, x, y + 1, 16, 16);
                x += 20;
            }
            g.setColor(Color.black);
            String t = v.getNode().getNodeText();
            g.drawString(t == null ? "" : t, x, y + (lh - fm.getHeight()) / 2 + fm.getAscent());
            y += lh;
        }
    }

    protected void processMouseEvent(MouseEvent e)
    {
        if (e.getID() == MouseEvent.MOUSE_PRESSED)
        {
            List<NodeView> l = lines();
            int i = (e.getY() - 2) / lineHeight();
            if (i >= 0 && i < l.size())
            {
                NodeView v = l.get(i);
                if (e.getClickCount() >= 2)
                {
                    if (actionListener != null)
                        actionListener.actionPerformed(new NodeActionEvent(this, "defaultAction", v));
                }
                else
                {
                    if (v.getNodeChildCount() > 0 && e.getX() < 4 + v.getDepth() * 14 + 10)
                        v.setExpanded(!v.isExpanded());
                    select(v);
                }
                invalidate();
                if (getParent() != null)
                    getParent().validate();
                repaint();
            }
        }
        super.processMouseEvent(e);
    }

    public Object[] getSelectedObjects()
    {
        return selected == null ? null : new Object[] { selected };
    }

    public synchronized void addItemListener(ItemListener l)
    {
        itemListener = AWTEventMulticaster.add(itemListener, l);
    }

    public synchronized void removeItemListener(ItemListener l)
    {
        itemListener = AWTEventMulticaster.remove(itemListener, l);
    }

    public synchronized void addActionListener(ActionListener l)
    {
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }
}
