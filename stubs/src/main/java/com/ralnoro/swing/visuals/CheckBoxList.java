// Stand-in for the maker's platform class com.ralnoro.swing.visuals.CheckBoxList: a list whose items
// show a check box; a click toggles the item's selection.
package com.ralnoro.swing.visuals;

import java.awt.Component;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A one-index setSelectionInterval removes an already selected index and otherwise adds to the
 * selection, so selections accumulate; one shared JCheckBox paints every row.
 */
public class CheckBoxList extends JList
{
    public CheckBoxList()
    {
        setSelectionModel(new DefaultListSelectionModel()
        {
            public void setSelectionInterval(int a, int b)
            {
                if (a == b && isSelectedIndex(a))
                    removeSelectionInterval(a, b);
                else
                    addSelectionInterval(a, b);
            }
        });
        setCellRenderer(new ListCellRenderer()
        {
            private final JCheckBox box = new JCheckBox();

            public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
            {
                box.setText(value == null ? "" : value.toString());
                box.setSelected(selected);
                box.setBackground(list.getBackground());
                box.setForeground(list.getForeground());
                box.setFont(list.getFont());
                return box;
            }
        });
    }
}
