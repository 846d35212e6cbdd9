// Stand-in for the maker's toolkit class com.ralnoro.atk.event.AtkJTableActionAdapter: double click / Enter on a table.
package com.ralnoro.atk.event;

import javax.swing.JTable;

public class AtkJTableActionAdapter extends AtkActionEventAdapter {
    public AtkJTableActionAdapter(JTable table) {
        listenTo(table);
    }
}
