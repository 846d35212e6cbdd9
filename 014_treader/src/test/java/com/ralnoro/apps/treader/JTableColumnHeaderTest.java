/*
 * Checks that JTableColumnHeader sizes a plain JTable's columns when the header is laid out
 * through setBounds. The checks cover a column set to its preferred cell width, an index beyond
 * the table's columns, and detaching the header with a null table.
 */
package com.ralnoro.apps.treader;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTable;
import org.junit.jupiter.api.Test;

/** The header sizes columns that have no renderers of their own, as a new table's columns are. */
class JTableColumnHeaderTest {
    @Test
    void sizesColumnsByTheirHeaderOrTheirCellsWithTheDefaultRenderers() {
        JTable table = new JTable(new Object[][] {{"Alfred", "a much longer cell value"}}, new Object[] {"Name", "Note"});
        JTableColumnHeader header = new JTableColumnHeader();
        header.setTable(table);
        // Column 1 is set to PREFERRED_CELL_WIDTH; the test expects it to end up wider than column
        // 0, whose header and cell text are both shorter.
        header.setColumnInformation(1, JTableColumnHeader.PREFERRED_CELL_WIDTH);
        // Giving the header its bounds is what triggers the column sizing checked below.
        header.setBounds(0, 0, 1000, 20);
        int name = table.getColumnModel().getColumn(0).getWidth();
        int note = table.getColumnModel().getColumn(1).getWidth();
        assertTrue(name > 0 && note > name, name + " " + note);
    }

    @Test
    void sizesTheTableWhenColumnsAreSetUpBeyondItsColumnCount() {
        JTable table = new JTable(new Object[][] {{"Alfred"}}, new Object[] {"Name"});
        JTableColumnHeader header = new JTableColumnHeader();
        header.setTable(table);
        // Index 2 does not exist in this one-column table, yet sizing must still give column 0 a
        // width.
        header.setColumnInformation(2, 50);
        header.setBounds(0, 0, 1000, 20);
        assertTrue(table.getColumnModel().getColumn(0).getWidth() > 0);
    }

    @Test
    void isDetachedFromItsTableBySettingNoTable() {
        JTable table = new JTable(new Object[][] {{"Alfred"}}, new Object[] {"Name"});
        JTableColumnHeader header = new JTableColumnHeader();
        header.setTable(table);
        // A null table detaches the header, and the header then uses a column model other than the
        // table's.
        header.setTable(null);
        assertNull(header.getTable());
        assertNotSame(table.getColumnModel(), header.getColumnModel());
        // Laying out a header with no table must not throw.
        header.setBounds(0, 0, 1000, 20);
    }
}
