// Stand-in for the maker's toolkit class com.ralnoro.atk.event.AtkJTableSelectionAdapter: the AtkData of the
// selected table rows; getAtkData(table, cell) gets the row in cell.x and the column in cell.y.
package com.ralnoro.atk.event;

import com.ralnoro.atk.model.AtkData;
import java.awt.Point;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AtkJTableSelectionAdapter extends AtkItemEventAdapter {
    private final JTable _table;

    public AtkJTableSelectionAdapter(JTable table) {
        _table = table;
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting() && _table.getSelectedRow() >= 0) {
                    Object[] sel = getSelectedObjects();
                    fireItemStateChanged((sel != null && sel.length > 0) ? sel[0] : null);
                }
            }
        });
    }

    public AtkData getAtkData(JTable table, Point cell) {
        Object value = table.getModel().getValueAt(cell.x, cell.y);
        return (value instanceof AtkData) ? (AtkData) value : null;
    }

    public Object[] getSelectedObjects() {
        int[] rows = _table.getSelectedRows();
        if (rows == null || rows.length == 0 || _table.getModel().getColumnCount() == 0) {
            return null;
        }
        Object[] objs = new Object[rows.length];
        for (int i = 0; i < rows.length; i++) {
            objs[i] = getAtkData(_table, new Point(_table.convertRowIndexToModel(rows[i]), 0));
        }
        return objs;
    }
}
