/*
 * Writes a two-row table through the archiver, reads the text back into a new table, and checks
 * that each row matches.
 */
package com.ralnoro.apps.treader;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import org.junit.jupiter.api.Test;

/** Values written by the archiver read back as they were. */
class TableArchiverTest {
    @Test
    void valuesWithBackslashesAndDelimitersReadBackUnderTheirOwnColumns() {
        Table table = new Table();
        // The values hold backslashes and commas, one ending in a backslash, so escaping must be
        // undone value by value.
        table.setRow(new Object[] {"C:\\", "b", "x\\,y"}, 0);
        table.setRow(new Object[] {"a,b", "c", "d\\"}, 1);
        StringWriter out = new StringWriter();
        assertTrue(TableArchiver.writeValuesTo(table, out));
        Table read = TableArchiver.copyValuesInto(new Table(), new StringReader(out.toString()));
        assertArrayEquals(table.getRow(0), read.getRow(0), out.toString());
        assertArrayEquals(table.getRow(1), read.getRow(1), out.toString());
    }
}
