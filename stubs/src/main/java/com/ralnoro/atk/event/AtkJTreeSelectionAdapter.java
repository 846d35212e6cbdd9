// Stand-in for the maker's toolkit class com.ralnoro.atk.event.AtkJTreeSelectionAdapter: the selected tree nodes.
package com.ralnoro.atk.event;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class AtkJTreeSelectionAdapter extends AtkItemEventAdapter {
    private final JTree _tree;

    public AtkJTreeSelectionAdapter(JTree tree) {
        _tree = tree;
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                TreePath path = _tree.getSelectionPath();
                if (path != null) {
                    fireItemStateChanged(path.getLastPathComponent());
                }
            }
        });
    }

    public Object[] getSelectedObjects() {
        TreePath[] paths = _tree.getSelectionPaths();
        if (paths == null) {
            return null;
        }
        Object[] objs = new Object[paths.length];
        for (int i = 0; i < paths.length; i++) {
            objs[i] = paths[i].getLastPathComponent();
        }
        return objs;
    }
}
