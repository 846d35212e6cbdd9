// Stand-in for the maker's toolkit class com.ralnoro.atkx.visual.AtkJTablePanel: a scrolled JTable showing an
// AtkTable, or the TABLE value of an AtkData.
package com.ralnoro.atkx.visual;

import com.ralnoro.atk.model.AtkData;
import com.ralnoro.atk.model.AtkDataKey;
import com.ralnoro.atk.model.AtkJTableModel;
import com.ralnoro.atk.model.AtkTable;
import java.awt.BorderLayout;
import java.awt.Component;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class AtkJTablePanel extends JPanel {
    private final JTable _table = new JTable();
    private final JScrollPane _scroll = new JScrollPane(_table);

    public AtkJTablePanel() {
        super(new BorderLayout());
        _table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        add(_scroll, BorderLayout.CENTER);
    }

    public void setModel(Object model) {
        if (model instanceof AtkData) {
            model = ((AtkData) model).getValue(AtkDataKey.TABLE);
        }
        _table.setModel((model instanceof AtkTable) ? new AtkJTableModel((AtkTable) model) : new AtkJTableModel());
    }

    public void setRowHeaderView(Component view) {
        _scroll.setRowHeaderView(view);
    }
}
