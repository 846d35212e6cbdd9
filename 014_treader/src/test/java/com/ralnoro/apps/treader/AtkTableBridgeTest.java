/*
 * Builds AtkTableBridge over a Table with one row of cells a, b, c, whose columns the bridge names
 * A, B, C. It checks that a subset of column names picks and orders the visible columns, whether
 * it is set after or before a "Column Added" event. It also checks that copies made with either
 * create overload keep that order, and that without a subset every column is shown.
 */
package com.ralnoro.apps.treader;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.atk.model.AtkTable;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Copies of a bridged table keep the view's columns and values together. */
class AtkTableBridgeTest {
    @Test
    void aCopyOfASubsetInAnotherOrderKeepsEachValueUnderItsColumn() {
        Table table = new Table();
        table.setRow(new Object[] {"a", "b", "c"}, 0);
        AtkTableBridge bridge = new AtkTableBridge(table);
        // The column event comes before the subset here, unlike in the second test.
        bridge.firePropertyChange("Column Added", null, null);
        bridge.setSubsetColumnNames(new String[] {"C", "A"});
        // Both create overloads (a row range and an array of row indexes) must give C before A,
        // each with its own cell.
        for (AtkTable copy : new AtkTable[] {bridge.create(0, 0), bridge.create(new int[] {0})}) {
            assertEquals("C", copy.getColumnName(0));
            assertEquals("c", copy.getCell(0, 0));
            assertEquals("a", copy.getCell(0, 1));
        }
    }

    @Test
    void aSubsetSetBeforeAnyColumnEventShowsTheCellsOfItsOwnColumns() {
        Table table = new Table();
        table.setRow(new Object[] {"a", "b", "c"}, 0);
        AtkTableBridge bridge = new AtkTableBridge(table);
        bridge.setSubsetColumnNames(new String[] {"C", "A"});
        // Even with no column event yet, the subset alone decides the count and the order.
        assertEquals(2, bridge.getColumnCount());
        assertEquals("C", bridge.getColumnName(0));
        assertEquals("c", bridge.getCell(0, 0));
        assertEquals("a", bridge.getCell(0, 1));
    }

    @Test
    void withoutASubsetOrAnyColumnEventTheSubsetIsEveryColumnOfTheTable() {
        Table table = new Table();
        table.setRow(new Object[] {"a", "b"}, 0);
        // The names come back as an Enumeration and are turned into a List for comparison.
        assertEquals(List.of("A", "B"), Collections.list(new AtkTableBridge(table).getSubsetColumnNames()));
    }
}
