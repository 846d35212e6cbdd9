// Stand-in for the maker's toolkit class com.ralnoro.atk.visual.AtkJWindowFactory: builds a dialog around the
// content a subclass makes for its model. Buttons send "ok" (ok() then close), "apply" (ok()), "cancel"
// (cancel() then close) or "close" to getActionListener(), in any case ("OK", "Cancel"). It is no Component itself.
package com.ralnoro.atk.visual;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

public class AtkJWindowFactory {
    private Frame _parent;
    private Object _model;
    private JDialog _window;
    private String _title;
    private Dimension _preferredSize;
    private boolean _accepted;
    private ActionListener _actionListener;

    public AtkJWindowFactory() {
    }

    public AtkJWindowFactory(Frame parent) {
        _parent = parent;
    }

    public Object getModel() {
        return _model;
    }

    public void setModel(Object model) {
        _model = model;
        if (_window != null) {
            modelChanged(model);
        }
    }

    public ActionListener getActionListener() {
        if (_actionListener == null) {
            _actionListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    processActionEvent(e);
                }
            };
        }
        return _actionListener;
    }

    public Window getWindow() {
        if (_window == null) {
            _window = new JDialog(_parent, (_title == null) ? "" : _title);
            _window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            _window.getContentPane().setLayout(new BorderLayout());
            _window.getContentPane().add(createContent(_model), BorderLayout.CENTER);
            _window.addWindowListener(new WindowAdapter() {
                public void windowOpened(WindowEvent e) {
                    AtkJWindowFactory.this.windowOpened();
                }

                public void windowClosing(WindowEvent e) {
                    _accepted = false;
                    cancel();
                    close();
                }
            });
            if (_preferredSize != null) {
                _window.setPreferredSize(_preferredSize);
            }
        }
        return _window;
    }

    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        _title = title;
        if (_window != null) {
            _window.setTitle((title == null) ? "" : title);
        }
    }

    public void pack() {
        getWindow().pack();
    }

    public void validate() {
        getWindow().validate();
    }

    public void setPreferredSize(int width, int height) {
        _preferredSize = new Dimension(width, height);
        if (_window != null) {
            _window.setPreferredSize(_preferredSize);
        }
    }

    /** Shows the window for the model; a modal one returns when closed, true when closed by "ok". */
    public boolean show(boolean modal) {
        _accepted = false;
        JDialog w = (JDialog) getWindow();
        modelChanged(_model);
        w.pack();
        w.setModal(modal);
        w.setLocationRelativeTo(_parent);
        w.setVisible(true);
        return _accepted;
    }

    protected Container createContent(Object data) {
        return new javax.swing.JPanel();
    }

    protected void modelChanged(Object model) {
    }

    protected void ok() {
    }

    protected void cancel() {
    }

    protected void close() {
        if (_window != null) {
            _window.setVisible(false);
            _window.dispose();
        }
    }

    protected void windowOpened() {
    }

    protected void processActionEvent(ActionEvent e) {
        String command = e.getActionCommand();
        if ("ok".equalsIgnoreCase(command)) {
            _accepted = true;
            ok();
            close();
        } else if ("apply".equalsIgnoreCase(command)) {
            ok();
        } else if ("cancel".equalsIgnoreCase(command)) {
            _accepted = false;
            cancel();
            close();
        } else if ("close".equalsIgnoreCase(command)) {
            close();
        }
    }
}
