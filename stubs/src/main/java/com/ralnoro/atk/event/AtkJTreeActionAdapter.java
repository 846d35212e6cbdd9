// Stand-in for the maker's toolkit class com.ralnoro.atk.event.AtkJTreeActionAdapter: double click / Enter on a tree.
package com.ralnoro.atk.event;

import javax.swing.JTree;

public class AtkJTreeActionAdapter extends AtkActionEventAdapter {
    public AtkJTreeActionAdapter(JTree tree) {
        listenTo(tree);
    }
}
