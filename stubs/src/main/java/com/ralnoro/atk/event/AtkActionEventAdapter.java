// Stand-in for the maker's toolkit class com.ralnoro.atk.event.AtkActionEventAdapter: turns a view's "activate"
// gesture (double click, Enter) into ActionEvents whose source is the adapter.
package com.ralnoro.atk.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public abstract class AtkActionEventAdapter {
    private final Vector<ActionListener> _listeners = new Vector<ActionListener>();

    public void addActionListener(ActionListener l) {
        _listeners.addElement(l);
    }

    public void removeActionListener(ActionListener l) {
        _listeners.removeElement(l);
    }

    protected void fireActionPerformed(String command) {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
        for (ActionListener l : new Vector<ActionListener>(_listeners)) {
            l.actionPerformed(event);
        }
    }

    /** Fires on a double click or the Enter key on the given component. */
    protected void listenTo(javax.swing.JComponent c) {
        c.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent e) {
                if (e.getClickCount() == 2 && javax.swing.SwingUtilities.isLeftMouseButton(e)) {
                    fireActionPerformed("activate");
                }
            }
        });
        c.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent e) {
                if (e.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER) {
                    e.consume();
                    fireActionPerformed("activate");
                }
            }
        });
    }
}
