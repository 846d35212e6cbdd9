/*
 * Runs three commands through the command director on a sample package file, outside any window.
 * They fetch the package list of the transport, then the entries of its first package, then run
 * the data set viewer on the entry named Class data. Each command's results are the input of the
 * next, and the test checks the status and the table the viewer returns.
 */
package com.ralnoro.apps.treader;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.atk.AtkCommandDirector;
import com.ralnoro.atk.command.AtkCommand;
import com.ralnoro.atk.model.AtkData;
import com.ralnoro.atk.model.AtkDataKey;
import com.ralnoro.atk.model.AtkDataObject;
import com.ralnoro.atk.model.AtkDataType;
import com.ralnoro.atk.model.AtkTableModel;
import com.ralnoro.retrieve.spk.Spk;
import java.nio.file.Files;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** The older data set viewer command reads a data set entry of the package file into a table. */
class ViewDatasetCmdTest {
    @Test
    void readsEveryRowOfADataSetEntry() throws Exception {
        Spk spk = new Spk();
        spk.setFileName(ReaderFixture.samplePackage(Files.createTempDirectory("treader")).toString());
        AtkData transport = new AtkDataObject("Transport", AtkDataType.getType("Transport"));
        transport.setValue(AtkDataKey.getKey("Transport"), spk);
        AtkData packages = (AtkData) run(new GetTransportPackagesCmd(), transport).getResults();
        AtkData report = (AtkData) ((Vector) packages.getValue(AtkDataKey.getKey("Packages"))).get(0);
        AtkData entries = (AtkData) run(new GetEntriesCmd(), report).getResults();
        AtkData dataset = null;
        // Scans all entries by their text; if two share the name the last is used, and if none
        // matches, dataset stays null.
        for (Object e : (Vector) entries.getValue(AtkDataKey.getKey("Entries"))) {
            if (e.toString().equals("Class data")) {
                dataset = (AtkData) e;
            }
        }
        AtkCommand view = run(new ViewDatasetCmd(), dataset);
        assertEquals(4, view.getStatus(), view.getStatusText());
        AtkTableModel table = (AtkTableModel) ((AtkData) view.getResults()).getValue(AtkDataKey.TABLE);
        assertEquals(5, table.getRowCount());
        assertEquals("Name", table.getColumnName(0));
        assertEquals("Alfred", table.getCell(0, 0));
        assertEquals("Henry", table.getCell(4, 0));
    }

    /**
     * runNow hands back the command it ran, and the test then reads that command's status and
     * results.
     */
    private static AtkCommand run(AtkCommand cmd, Object source) {
        return (AtkCommand) AtkCommandDirector.getInstance().runNow(cmd, source);
    }
}
