// Stand-in for the maker's toolkit class com.ralnoro.atk.visual.AtkJHeaderCellRenderer: a column header renderer
// (look set by its AtkJCellDecoders) that sends an ActionEvent, with the model column index as its command, when
// its header is clicked.
package com.ralnoro.atk.visual;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class AtkJHeaderCellRenderer extends DefaultTableCellRenderer {
    private final Vector<ActionListener> _listeners = new Vector<ActionListener>();
    private final Vector<JTableHeader> _headers = new Vector<JTableHeader>();

    public void addActionListener(ActionListener l) {
        _listeners.addElement(l);
    }

    public void removeActionListener(ActionListener l) {
        _listeners.removeElement(l);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, false, false, row, column);
        JTableHeader header = (table == null) ? null : table.getTableHeader();
        if (header != null) {
            setForeground(header.getForeground());
            setBackground(header.getBackground());
            setFont(header.getFont());
            if (!_headers.contains(header)) {
                _headers.addElement(header);
                header.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        JTableHeader h = (JTableHeader) e.getSource();
                        int viewColumn = h.columnAtPoint(e.getPoint());
                        if (viewColumn < 0) {
                            return;
                        }
                        TableColumn col = h.getColumnModel().getColumn(viewColumn);
                        if (col.getHeaderRenderer() == AtkJHeaderCellRenderer.this) {
                            ActionEvent ae = new ActionEvent(h.getTable(), ActionEvent.ACTION_PERFORMED,
                                    String.valueOf(col.getModelIndex()));
                            for (ActionListener l : new Vector<ActionListener>(_listeners)) {
                                l.actionPerformed(ae);
                            }
                        }
                    }
                });
            }
        }
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        AtkJRendererItem.fire(this, new AtkJRendererItem(value, false, false));
        return this;
    }
}
