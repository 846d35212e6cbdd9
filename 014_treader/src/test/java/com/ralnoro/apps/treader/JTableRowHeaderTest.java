/*
 * Builds a JTableRowHeader for a two-row table inside a scroll pane and checks that its list
 * belongs to the table and uses the header's renderer. It also checks that adding a table row
 * fires exactly one list event and gives the new row the label "3".
 */
package com.ralnoro.apps.treader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.concurrent.atomic.AtomicInteger;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.DefaultTableModel;
import org.junit.jupiter.api.Test;

/** The row header labels the rows of its table and follows their changes. */
class JTableRowHeaderTest {
    @Test
    void aHeaderMadeWithItsTableLinesUpWithTheRowsAndFollowsNewOnes() {
        DefaultTableModel model = new DefaultTableModel(new Object[][] {{"Alfred"}, {"Alice"}}, new Object[] {"Name"});
        JTable table = new JTable(model);
        JTableRowHeader header = new JTableRowHeader(table);
        // The header is installed as the scroll pane's row header view, the way it is used.
        new JScrollPane(table).setRowHeaderView(header);
        assertSame(table, header.getTable());
        assertSame(header.getListCellRenderer(), header.getRowHeaderList().getCellRenderer());
        AtomicInteger changes = new AtomicInteger();
        header.getRowHeaderList().getModel().addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) { changes.incrementAndGet(); }
            public void intervalRemoved(ListDataEvent e) { changes.incrementAndGet(); }
            public void contentsChanged(ListDataEvent e) { changes.incrementAndGet(); }
        });
        // One added row must produce a single list data event and not one per cell or column.
        model.addRow(new Object[] {"Barbara"});
        assertEquals(1, changes.get());
        // Row labels count from 1, so index 2 holds "3".
        assertEquals("3", header.getRowHeaderList().getModel().getElementAt(2));
    }
}
