// Stand-in for the maker's toolkit class com.ralnoro.atk.visual.AtkJTableCellRenderer: a table cell renderer whose
// look is set by the AtkJCellDecoders listening to its "item" property.
package com.ralnoro.atk.visual;

import java.awt.Component;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class AtkJTableCellRenderer extends DefaultTableCellRenderer {
    public static class Item extends AtkJRendererItem {
        private final int _row, _column;

        public Item(Object value, boolean selected, boolean focus, int row, int column) {
            super(value, selected, focus);
            _row = row;
            _column = column;
        }

        public int getRow() { return _row; }
        public int getColumn() { return _column; }
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setIcon(null);
        AtkJRendererItem.fire(this, new Item(value, isSelected, hasFocus, row, table.convertColumnIndexToModel(column)));
        return this;
    }
}
